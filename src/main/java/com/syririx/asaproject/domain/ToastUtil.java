/*
 * Static helpers that build an Android Toast from the given context and message and show it at
 * once, differing only in how long it stays on screen.
 */
package com.syririx.asaproject.domain;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类，方便管理
 *
 */
abstract public class ToastUtil
{

    /**
     * 弹出长提示
     */
    public static void showLongToast(Context context, CharSequence msg)
    {
        // LENGTH_LONG selects the platform's longer display time; the Toast is not kept, so it
        // cannot be cancelled early from here.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 弹出短提示
     */
    public static void showShortToast(Context context, CharSequence msg)
    {
        // Same as the long variant except for LENGTH_SHORT.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
