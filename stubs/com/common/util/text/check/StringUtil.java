package com.common.util.text.check;

/**
 * Stand-in for an outside string helper library (not served by any registry): string checks.
 */
public class StringUtil {

    /** True when s is null or has no characters. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
