package com.syririx.asaproject.common;

/**
 * Names the version table and its three columns: version, versionno and flg.
 */
public class Const_Version {
    public static final  String TABLE_NAME_VERSIONINFO = "t_version";
    public static final  String TABLE_NAME_VERSIONINFO_FIELD_VERSION = "version";
    public static final  String TABLE_NAME_VERSIONINFO_FIELD_VERSIONNO = "versionno";
    public static final  String TABLE_NAME_VERSIONINFO_FIELD_FLG = "flg";
}
