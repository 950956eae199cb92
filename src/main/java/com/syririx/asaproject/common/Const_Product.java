package com.syririx.asaproject.common;

/**
 * Holds the product table name and column names. Every column string is identical to those in
 * Const_Cart, including product_count and xiaoji, though t_product is a separate table. As in the
 * cart, DESCRIPTION maps to longName and TITLE to name.
 */
public class Const_Product {
    public static final  String TABLE_NAME_MYPRODUCT = "t_product";
    public static final  String TABLE_NAME_MYPRODUCT_FIELD_ID = "id";
    public static final  String TABLE_NAME_MYPRODUCT_FIELD_PRICE = "aprice";
    public static final  String TABLE_NAME_MYPRODUCT_FIELD_MAINIMG = "mainImg";
    public static final  String TABLE_NAME_MYPRODUCT_FIELD_DESCRIPTION = "longName";
    public static final  String TABLE_NAME_MYPRODUCT_FIELD_PNO = "pno";
    public static final  String TABLE_NAME_MYPRODUCT_FIELD_TITLE = "name";
    public static final  String TABLE_NAME_MYPRODUCT_FIELD_P_ID = "product_id";
    public static final  String TABLE_NAME_MYPRODUCT_FIELD_OLDPRICE = "oldprice";
    public static final  String TABLE_NAME_MYPRODUCT_FIELD_UNITNAME = "unit_name";
    public static final  String TABLE_NAME_MYPRODUCT_PRODUCT_COUNT = "product_count";
    public static final  String TABLE_NAME_MYPRODUCT_PRODUCT_XIAOJI = "xiaoji";
}
