/*
 * Null-or-empty string test and fixed-decimal formatting of floats.
 */
package com.belvodex.fqtsa.utils;

import java.math.BigDecimal;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    //保留decimals位小数(四舍五入)，如 12.3456 -> "12.3"
    public static String formatNumber(float value, int decimals) {
        // Converting through Float.toString keeps the short decimal form, so 2.675f with 2
        // decimals gives "2.68".
        return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
