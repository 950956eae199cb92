/*
 * Serializable city record holding an id, a name and its list of District entries, with plain
 * getters and setters.
 */
package com.syririx.asaproject.javabean;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {
    private String c_id;
    private String c_name;

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_name() {
        return c_name;
    }


    /**
     * String conversion yields only the name, and null if no name was set.
     */
    @Override
    public String toString() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }


    public List<District> getList_district() {
        return list_district;
    }

    public void setList_district(List<District> list_district) {
        this.list_district = list_district;
    }

    private List<District> list_district;


}
