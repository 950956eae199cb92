/*
 * A Serializable pair of d_id and d_name with plain accessors, so an instance can be put in an
 * Intent or Bundle as an extra.
 */
package com.syririx.asaproject.javabean;

import java.io.Serializable;

/**
 * 区：六位的id和名称
 */
public class District implements Serializable {
    private String d_id;
    private String d_name;

    public String getD_id() {
        return d_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public String getD_name() {
        return d_name;
    }

    public void setD_name(String d_name) {
        this.d_name = d_name;
    }
}
