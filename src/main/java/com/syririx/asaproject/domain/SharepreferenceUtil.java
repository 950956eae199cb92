/*
 * Reads and writes single boolean and string values in one private preferences file named config,
 * which is opened again on every call.
 */
package com.syririx.asaproject.domain;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录状态、token等简单数据，一个偏好文件
 */
public class SharepreferenceUtil {

    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    // 未保存过时为false
    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    // 未保存过时为""
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // commit writes synchronously before it returns, so the value is stored when the call
        // ends, at the cost of blocking the calling thread.
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }
}
