package com.syririx.asaproject.common;

/**
 * Names the area table and its two columns, an id and a name.
 */
public class Const_Area {
    public static final  String TABLE_NAME_AREA = "t_area";
    public static final  String TABLE_NAME_AREA_FIELD_ID = "id";
    public static final  String TABLE_NAME_AREA_FIELD_NAME = "name";
}
