// Stand-in for the editing SDK's tools, written from the first commit's callers (the menu beans) only.
// Looks a resource id up by name; 0 when there is none.
package us.renbenix.edit.sdk.base;

import android.content.Context;

public class PGEditTools {

    public static int getDrawableByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStringByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
