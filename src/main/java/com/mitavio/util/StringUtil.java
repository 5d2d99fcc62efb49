package com.mitavio.util;

public final class StringUtil {

    /**
     * true for null or ""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
