package com.syririx.asaproject.javabean;

/**
 * 地区：id和名称
 */
public class AreaBean {
    private String areaId;
    private String areaName;

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
