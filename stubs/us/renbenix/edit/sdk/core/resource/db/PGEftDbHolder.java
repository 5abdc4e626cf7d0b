// Stand-in for the editing SDK's effect database holder, written from the first commit's callers only.
// No effects are installed, so there is no database: it gives null.
package us.renbenix.edit.sdk.core.resource.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PGEftDbHolder {

    private static PGEftDbHolder sInstance = new PGEftDbHolder();

    public static PGEftDbHolder instance() {
        return sInstance;
    }

    public SQLiteDatabase getWritableDatabase(Context context) {
        return null;
    }
}
