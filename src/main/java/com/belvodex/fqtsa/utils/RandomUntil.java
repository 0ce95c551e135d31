/*
 * Builds random alphanumeric strings, drawing each character uniformly from the 62-symbol CHARS
 * alphabet with one shared SecureRandom; length 0 gives "", and a negative length throws from the
 * StringBuilder.
 */
package com.belvodex.fqtsa.utils;

import java.security.SecureRandom;

/**
 * 随机字符串(游客标识)
 */
public class RandomUntil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    //length位字母数字
    public static String getRandom(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
