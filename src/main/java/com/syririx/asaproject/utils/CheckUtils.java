/*
 * Accepts only whole strings with no leading zero, spaces or sign: 1 to 99, 100 to 119, or 120. So
 * "05" and "121" fail, and null is false.
 */
package com.syririx.asaproject.utils;

/**
 * 年龄格式：1到120的整数
 */
public class CheckUtils {

    public static boolean isAge(String age) {
        return age != null && age.matches("[1-9]\\d?|1[01]\\d|120");
    }
}
