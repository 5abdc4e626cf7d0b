/*
 * Wraps android.util.Log so that each message gets a bracketed level label, and every call is
 * dropped while a shared static switch is off.
 */
package us.renbenix.edit.sdk.core.utils;

import android.util.Log;

public class SdkLog {

    /**
     * Read by every level method and set only by enableLog; it starts true, so messages are
     * written until logging is turned off.
     */
    private static boolean sEnableLog = true;

    public static void d(String tag, String msg) {

        if (sEnableLog) {
            Log.d(tag, format(LOG_TAG.DEBUG.name(), msg));
        }
    }

    public static void e(String tag, String msg) {

        if (sEnableLog) {
            Log.e(tag, format(LOG_TAG.ERROR.name(), msg));
        }
    }

    public static void enableLog(boolean enable) {
        sEnableLog = enable;
    }

    public static void f(String tag, String msg) {

        if (sEnableLog) {
            // Footprint messages go out at verbose priority.
            Log.v(tag, format(LOG_TAG.FOOTPRINT.name(), msg));
        }
    }

    private static String format(String lt, String msg) {
        StringBuilder sb = new StringBuilder();
        // For example, an INFO label and the message "done" give "[INFO]done", with no space after
        // the label.
        sb.append("[").append(lt).append("]").append(msg);

        return sb.toString();
    }

    public static void i(String tag, String msg) {

        if (sEnableLog) {
            Log.i(tag, format(LOG_TAG.INFO.name(), msg));
        }
    }

    public static void w(String tag, String msg) {

        if (sEnableLog) {
            Log.w(tag, format(LOG_TAG.WARNING.name(), msg));
        }
    }
}
