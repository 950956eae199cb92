/*
 * Gives an EditText focus and then asks the input method to show the soft keyboard for it.
 */
package com.syririx.asaproject.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 使EditText获取焦点并弹出软键盘
 */
public class KyeBoardUtil {

    public static void openKeybord(EditText editText, Context context) {
        // requestFocus has no effect on a view that cannot take focus, so both focus flags are set
        // first, including the touch-mode one.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
