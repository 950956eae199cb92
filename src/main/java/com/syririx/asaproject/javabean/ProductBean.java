package com.syririx.asaproject.javabean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable product record in which every field, prices included, is a string.
 * getProductBeanFromJsonObject fills it from a JSON object. product_count is never set by the
 * constructor or the JSON factory, so it stays null until setProduct_count is called.
 */
public class ProductBean implements Serializable {
    private String id;
    private String name;
    private String pno;
    private String longname;
    private String mainimg;
    private String product_id;
    private String aprice;
    private String oldprice;
    private String unit_name;
    private String product_count;

    /**
     * Sets every field except product_count. Values are stored as given, with no null or format
     * checks.
     */
    public ProductBean(String id, String name, String pno, String longname, String mainimg, String product_id, String aprice, String oldprice,String unit_name) {
        this.id = id;
        this.name = name;
        this.pno = pno;
        this.longname = longname;
        this.mainimg = mainimg;
        this.product_id = product_id;
        this.aprice = aprice;
        this.oldprice = oldprice;
        this.unit_name=unit_name;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getLongname() {
        return longname;
    }

    public void setLongname(String longname) {
        this.longname = longname;
    }

    public String getMainimg() {
        return mainimg;
    }

    public void setMainimg(String mainimg) {
        this.mainimg = mainimg;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getAprice() {
        return aprice;
    }

    public void setAprice(String aprice) {
        this.aprice = aprice;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    /**
     * Reads nine keys with optString, which returns an empty string for a missing key and the text
     * form of non-string values. For example, {"id":5,"aprice":"9.90"} gives id "5", aprice "9.90"
     * and "" for the other seven fields. The keys are all lowercase, so "longname" and "mainimg"
     * must match the JSON exactly. No product count is read. A null jsonObject throws
     * NullPointerException.
     */
    public static ProductBean getProductBeanFromJsonObject(JSONObject jsonObject) {
        String id = jsonObject.optString("id");
        String name = jsonObject.optString("name");
        String pno = jsonObject.optString("pno");
        String longname = jsonObject.optString("longname");
        String mainimg = jsonObject.optString("mainimg");
        String product_id = jsonObject.optString("product_id");
        String aprice = jsonObject.optString("aprice");
        String oldprice = jsonObject.optString("oldprice");
        String unit_name = jsonObject.optString("unit_name");

        // The arguments must stay in constructor order, since all nine are Strings and a swap
        // would still compile.
        ProductBean productBean = new ProductBean(id,name,pno,longname,mainimg,product_id,aprice,oldprice,unit_name);
        return productBean;
    }

    public String getProduct_count() {
        return product_count;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

}
