/*
 * Holds uid, customer_id, receive_id and the product list. There are setters but no getters, so
 * the fields are read only by reflection, and any field left unset stays null.
 */
package com.syririx.asaproject.javabean;

import java.util.List;

/**
 * 提交订单的内容，Gson把它写成请求体
 */
public class Submit {
    private String uid;
    private String customer_id;
    private String receive_id;
    private List<Product> product;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setReceive_id(String receive_id) {
        this.receive_id = receive_id;
    }

    public void setProduct(List<Product> product) {
        this.product = product;
    }
}
