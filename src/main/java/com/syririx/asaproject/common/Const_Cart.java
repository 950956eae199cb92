package com.syririx.asaproject.common;

/**
 * Holds the cart table name and its column names. Several constant names differ from the column
 * they point to: DESCRIPTION is the longName column and TITLE is the name column. Go by the string
 * values when writing queries.
 */
public class Const_Cart {
    public static final  String TABLE_NAME_MYCART = "t_cart";
    public static final  String TABLE_NAME_MYCART_FIELD_ID = "id";
    public static final  String TABLE_NAME_MYCART_FIELD_PRICE = "aprice";
    public static final  String TABLE_NAME_MYCART_FIELD_MAINIMG = "mainImg";
    public static final  String TABLE_NAME_MYCART_FIELD_DESCRIPTION = "longName";
    public static final  String TABLE_NAME_MYCART_FIELD_PNO = "pno";
    public static final  String TABLE_NAME_MYCART_FIELD_TITLE = "name";
    public static final  String TABLE_NAME_MYCART_FIELD_P_ID = "product_id";
    public static final  String TABLE_NAME_MYCART_FIELD_OLDPRICE = "oldprice";
    public static final  String TABLE_NAME_MYCART_FIELD_UNITNAME = "unit_name";
    public static final  String TABLE_NAME_MYCART_PRODUCT_COUNT = "product_count";
    public static final  String TABLE_NAME_MYCART_PRODUCT_XIAOJI = "xiaoji";
}
