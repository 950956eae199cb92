/*
 * A Serializable record of one receiver, with every field held as a String, including sex, age,
 * areaid and the detail address. Being Serializable lets it travel as an Intent extra. Nothing
 * here validates or converts any value, so an age or phone number is kept exactly as it was set.
 */
package com.syririx.asaproject.javabean;

import java.io.Serializable;

/**
 * 收货人，在Intent中传递
 */
public class Receiver implements Serializable {
    /**
     * Stays null until set; nothing here generates it.
     */
    private String id;
    private String personName;
    private String sex;
    private String age;
    private String position;
    private String tel;
    /**
     * A single id string; nothing here links it to the Province or District ids.
     */
    private String areaid;
    private String p_detail_address;
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getP_detail_address() {
        return p_detail_address;
    }

    public void setP_detail_address(String p_detail_address) {
        this.p_detail_address = p_detail_address;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
