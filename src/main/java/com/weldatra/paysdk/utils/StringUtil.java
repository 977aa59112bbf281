/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.weldatra.paysdk.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
