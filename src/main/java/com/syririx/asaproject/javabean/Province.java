/*
 * A Serializable pair of p_id and p_name with plain accessors; both start null until set.
 */
package com.syririx.asaproject.javabean;

import java.io.Serializable;

/**
 * 省：两位的id和名称
 */
public class Province implements Serializable {
    private String p_id;
    private String p_name;

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }
}
