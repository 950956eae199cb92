package com.syririx.asaproject.common;

/**
 * Names a table with province, city and district name columns; the district column is spelled
 * distrct_name, and queries must use that spelling.
 */
public class Const_FistPage {
    public static final  String TABLE_NAME_FISTPAGEADDRESS = "t_fistpage";
    public static final  String TABLE_NAME_FISTPAGEADDRESS_C = "city_name";
    public static final  String TABLE_NAME_FISTPAGEADDRESS_P = "province_name";
    public static final  String TABLE_NAME_FISTPAGEADDRESS_D = "distrct_name";
}
