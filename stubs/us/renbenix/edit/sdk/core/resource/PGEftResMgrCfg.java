// Stand-in for the editing SDK's resource settings, written from the first commit's callers only.
// There are no face textures, so the folder is empty.
package us.renbenix.edit.sdk.core.resource;

import android.content.Context;

public class PGEftResMgrCfg {

    public static String getFaceResFolder(Context context) {
        return "";
    }
}
