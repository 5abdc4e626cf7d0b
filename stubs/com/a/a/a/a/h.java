package com.a.a.a.a;

/**
 * Stand-in for an outside string helper library (not served by any registry), under the
 * obfuscated name the app uses: string checks.
 */
public class h {

    /** True when s is null or has no characters (the app's other callers use isEmpty for the same check). */
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
