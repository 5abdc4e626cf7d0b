// Stand-in for the editing SDK's loader of parameter display info, written from the first commit's
// callers (PGEftParamLoader) only. There is no effect database, so it loads nothing.
package us.renbenix.edit.sdk.core.resource.db.loader;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

public class PGEftParamDispInfoLoader implements IPGEftLoader {

    public PGEftParamDispInfoLoader(Context context) {
    }

    @Override
    public Object load(ContentValues query) {
        return null;
    }

    @Override
    public List loadList(ContentValues query) {
        return null;
    }
}
