package com.selrono.ochentayocho.utils;

/**
 * 字符串工具
 */
public class StringUtil {
    /**
     * @return true for null, empty or whitespace-only text
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
