/*
 * Checks for an 11-digit number made of a 1, then a digit from 3 to 9, then nine more digits:
 * 13800000000 passes and 12345 fails.
 */
package com.syririx.asaproject.utils;

/**
 * 手机号码格式：中国移动、中国联通、中国电信的11位号码
 */
public class PhonenumUtils {

    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }
}
