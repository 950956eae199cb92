package com.syririx.asaproject.common;

/**
 * Names the local database file asa.db and sets its version number to 1.
 */
public class DBInfo {
    public static final String DATABASE_NAME = "asa.db";
    public static final int DATABASE_VERSION = 1;

}
