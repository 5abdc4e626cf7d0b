// Stand-in for the editing SDK's key check, written from the first commit's callers only.
// It grants nothing: whatever key it is asked about, it gives no effect key, no functions and no pixels.
package us.renbenix.edit.sdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PGPrivilege {

    public String getEffectKey(String key, Context context) {
        return null;
    }

    public List getFunctionList(String key, Context context) {
        return new ArrayList();
    }

    public int getPixel(String key, Context context) {
        return 0;
    }
}
