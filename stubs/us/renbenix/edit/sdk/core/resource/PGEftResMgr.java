// Stand-in for the editing SDK's effect resource manager, written from the first commit's callers only.
// It has no effect resources: it installs nothing (false) and lists nothing.
package us.renbenix.edit.sdk.core.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.edit.sdk.core.model.PGEft;
import us.renbenix.edit.sdk.core.model.PGEftPkg$PG_EFT_TYPE;

public class PGEftResMgr {

    private static PGEftResMgr sInstance = new PGEftResMgr();

    public static PGEftResMgr instance() {
        return sInstance;
    }

    public void init(Context context) {
    }

    public boolean installEffects() {
        return false;
    }

    public boolean uninstallEffects() {
        return false;
    }

    public List loadEftPkgDispInfosByType(PGEftPkg$PG_EFT_TYPE type) {
        return new ArrayList();
    }

    public List loadAdvanceParamDispInfosByEftKey(String pkgKey) {
        return new ArrayList();
    }

    public List loadEftDispInfosByPkgKey(String pkgKey) {
        return new ArrayList();
    }

    public PGEft loadEftByEftKey(String eftKey) {
        return null;
    }
}
