/*
 * Pairs a product unit id with a count, both kept as strings and never parsed.
 */
package com.syririx.asaproject.javabean;

public class Product {
    private String productunit_id;
    private String pcount;

    public String getPcount() {
        return pcount;
    }

    public void setPcount(String pcount) {
        this.pcount = pcount;
    }

    public String getProductunit_id() {
        return productunit_id;
    }

    public void setProductunit_id(String productunit_id) {
        this.productunit_id = productunit_id;
    }


}
