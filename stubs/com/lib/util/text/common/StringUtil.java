package com.lib.util.text.common;

/**
 * Stand-in for an outside string helper library (not served by any registry): string checks.
 */
public class StringUtil {

    /** True when s is null or holds only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
