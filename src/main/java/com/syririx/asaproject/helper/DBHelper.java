/*
 * Owns the app's local SQLite database, named and versioned through DBInfo, and is reached through
 * one shared instance. On the first open of a missing database file, SQLiteOpenHelper calls
 * onCreate, which creates eight tables for collected items, cart, products, areas, addresses, user
 * info, the first page's location and version data. Each statement uses IF NOT EXISTS, so running
 * it against existing tables leaves them as they are. A version bump runs onUpgrade, which only
 * logs, so schema edits made in onCreate reach only databases created from scratch.
 */
package com.syririx.asaproject.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syririx.asaproject.common.DBInfo;

public class DBHelper extends SQLiteOpenHelper
{


    /**
     * Shared helper kept for the life of the process once created.
     */
    private static DBHelper instance;

    private DBHelper(Context context)
    {
        super(context, DBInfo.DATABASE_NAME, null, DBInfo.DATABASE_VERSION);
    }

    /**
     * Creates the helper on the first call only; later calls return that same object and ignore
     * the context they pass.
     */
    public static DBHelper getInstance(Context context)
    {
        if (instance == null) instance = new DBHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // In t_collect, t_cart and t_product, "id" is UNIQUE NOT NULL, so inserting a second row
        // with an existing id, or one with no id, fails with a constraint error. The separate _id
        // column is the SQLite row key.
        String sql_collect = "CREATE TABLE IF NOT EXISTS t_collect("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER UNIQUE NOT NULL,"
                + "name VARCHAR(50),"
                + "aprice VARCHAR(50),"
                + "longName VARCHAR(200),"
                + "oldprice VARCHAR(50),"
                + "pno VARCHAR(50),"
                + "product_id VARCHAR(50)," +
                "unit_name VARCHAR(50),"
                + "mainImg VARCHAR(50));";
        db.execSQL(sql_collect);
        System.out.println("sql_collect:" + sql_collect);

        // t_cart has the t_collect columns plus xiaoji and product_count, all stored as text.
        String sql_cart = "CREATE TABLE IF NOT EXISTS t_cart("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER UNIQUE NOT NULL,"
                + "name VARCHAR(50),"
                + "aprice VARCHAR(50),"
                + "longName VARCHAR(200),"
                + "oldprice VARCHAR(50),"
                + "pno VARCHAR(50),"
                + "product_id VARCHAR(50),"
                + "mainImg VARCHAR(50),"
                + "unit_name VARCHAR(50),"
                + "xiaoji VARCHAR(200),"
                + "product_count VARCHAR(50));";
        db.execSQL(sql_cart);
        System.out.println("sql_cart:  " + sql_cart);

        // t_product is declared with the same column list as t_cart.
        String sql_product = "CREATE TABLE IF NOT EXISTS t_product("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER UNIQUE NOT NULL,"
                + "name VARCHAR(50),"
                + "aprice VARCHAR(50),"
                + "longName VARCHAR(200),"
                + "oldprice VARCHAR(50),"
                + "pno VARCHAR(50),"
                + "product_id VARCHAR(50),"
                + "mainImg VARCHAR(50),"
                + "unit_name VARCHAR(50),"
                + "xiaoji VARCHAR(200),"
                + "product_count VARCHAR(50));";
        db.execSQL(sql_product);
        System.out.println("sql_product:  " + sql_product);

        // Area ids are text rather than integers, but are still unique and required.
        String sql_area = "CREATE TABLE IF NOT EXISTS t_area("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id VARCHAR(255) UNIQUE NOT NULL,"
                + "name VARCHAR(300));";
        db.execSQL(sql_area);
        System.out.println("sql_area:  " + sql_area);

        System.out.println("====DBHelper.onCreate(SQLiteDatabase db)===");

        // _id here lacks AUTOINCREMENT, so SQLite may reuse the id of a deleted row. The "id"
        // column has no UNIQUE constraint, so duplicate ids are accepted.
        String sql_address = "CREATE TABLE IF NOT EXISTS t_address("
                + " _id INTEGER PRIMARY KEY ,"
                + "personName VARCHAR(255),"
                + "sex VARCHAR(300),"
                + "age VARCHAR(300),"
                + "position VARCHAR(300),"
                + "tel VARCHAR(300),"
                + "area VARCHAR(300),"
                + "areaID VARCHAR(300),"
                + "p_detail_address VARCHAR(550)," +
                "id VARCHAR(100)," +
                "mes VARCHAR(300));";
        db.execSQL(sql_address);
        System.out.println("sql_address:  " + sql_address);


        String sql_userinfo = "CREATE TABLE IF NOT EXISTS t_userinfo("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "address VARCHAR(255),"
                + "account VARCHAR(255),"
                + "id VARCHAR(255),"
                + "name VARCHAR(255),"
                + "areapathid VARCHAR(255),"
                + "receiver_user VARCHAR(255),"
                + "businesstype_code VARCHAR(255)," +
                "freezemoney VARCHAR(255)," +
                "tel VARCHAR(100));";
        db.execSQL(sql_userinfo);
        System.out.println("sql_userinfo:  " + sql_userinfo);

        String sql_masking = "CREATE TABLE IF NOT EXISTS t_fistpage("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "province_name VARCHAR(255),"
                + "city_name VARCHAR(255),"
                + "distrct_name VARCHAR(100));";
        db.execSQL(sql_masking);
        System.out.println("sql_masking:  " + sql_masking);

        // versionno and flg are INTEGER columns; SQLite ignores the length in parentheses.
        String sql_version="CREATE TABLE IF NOT EXISTS t_version("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "version VARCHAR(255),"
                + "versionno INTEGER(100),"
                + "flg INTEGER(100));";
        db.execSQL(sql_version);
        System.out.println("sql_version:  " + sql_version);
        System.out.println("====DBHelper.onCreate(SQLiteDatabase db)===");
    }

    /**
     * Creates no tables and changes no columns, so a higher DATABASE_VERSION leaves an existing
     * schema as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        System.out.println("====DBHelper.onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)==");
    }


}
