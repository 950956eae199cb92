package com.syririx.asaproject.common;

/**
 * Holds the collected-products table name and column names. Its column strings are the same as the
 * first nine in the cart and product tables, without product_count or xiaoji.
 */
public class Const_Collect {
    public static final  String TABLE_NAME_MYCOLLECT = "t_collect";
    public static final  String TABLE_NAME_MYCOLLECT_FIELD_ID = "id";
    public static final  String TABLE_NAME_MYCOLLECT_FIELD_PRICE = "aprice";
    public static final  String TABLE_NAME_MYCOLLECT_FIELD_MAINIMG = "mainImg";
    public static final  String TABLE_NAME_MYCOLLECT_FIELD_DESCRIPTION = "longName";
    public static final  String TABLE_NAME_MYCOLLECT_FIELD_PNO = "pno";
    public static final  String TABLE_NAME_MYCOLLECT_FIELD_TITLE = "name";
    public static final  String TABLE_NAME_MYCOLLECT_FIELD_P_ID = "product_id";
    public static final  String TABLE_NAME_MYCOLLECT_FIELD_OLDPRICE = "oldprice";
    public static final  String TABLE_NAME_MYCOLLECT_FIELD_UNITNAME = "unit_name";
}
