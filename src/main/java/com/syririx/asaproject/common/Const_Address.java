/*
 * Holds the table name and column names for stored addresses as constants. Queries and table
 * definitions that use these names must match the stored schema, so changing a value without
 * changing the table leaves queries naming columns that do not exist.
 */
package com.syririx.asaproject.common;

public class Const_Address {
    public static final  String TABLE_NAME_ADDRESS = "t_address";
    public static final  String TABLE_NAME_ADDRESS_FIELD_ID = "id";
    public static final  String TABLE_NAME_ADDRESS_FIELD_PERSONNAME = "personName";
    public static final  String TABLE_NAME_ADDRESS_FIELD_PERSONSEX = "sex";
    public static final  String TABLE_NAME_ADDRESS_FIELD_PERSONTEL = "tel";
    public static final  String TABLE_NAME_ADDRESS_FIELD_PERSONAREA = "area";
    public static final  String TABLE_NAME_ADDRESS_FIELD_PERSONAREAID = "areaID";
    public static final  String TABLE_NAME_ADDRESS_FIELD_PDETAILADDRESS = "p_detail_address";
    public static final  String TABLE_NAME_ADDRESS_FIELD_PERSONAGE = "age";
    public static final  String TABLE_NAME_ADDRESS_FIELD_PERSONPOSITION = "position";
    public static final  String TABLE_NAME_ADDRESS_FIELD_MES = "mes";

}
