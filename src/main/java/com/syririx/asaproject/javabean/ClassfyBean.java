/*
 * Holds one category entry: code, name, en_name and the image fields mainimg and icon. It has
 * plain getters and setters, and all fields start null with nothing checking them.
 */
package com.syririx.asaproject.javabean;

/**
 * 首页餐饮业态分类
 */
public class ClassfyBean {
    private String code;
    private String name;
    private String en_name;
    private String mainimg;
    private String icon;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getMainimg() {
        return mainimg;
    }

    public void setMainimg(String mainimg) {
        this.mainimg = mainimg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
