// Stand-in for the editing SDK's stored flags (HSL check), written from the first commit's callers only.
// It stores nothing: the check never counts as done.
package us.renbenix.edit.sdk.core.resource.SharedPreferences;

import android.content.Context;

public class PGSDKSharedPreferences {

    public static boolean isCheckedHSL(Context context) {
        return false;
    }

    public static void setSupportHSL(Context context, boolean support) {
    }

    public static void checkHSL(Context context) {
    }
}
