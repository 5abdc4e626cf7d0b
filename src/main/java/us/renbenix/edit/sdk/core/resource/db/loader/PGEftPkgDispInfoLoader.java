/*
 * Loads the display info for one effect package from eft_pkg_disp_info, which holds one row per
 * language for a package. Package-wide fields come from the first matching row, and each matching
 * row adds a PGLanguageInfo to the language map, keyed by its lang column. The loader joins a
 * transaction that is already open on the PGEftDbHolder database, and otherwise opens, commits and
 * closes its own. This is how PGEftPkgLoader can call it once for each package row inside its own
 * transaction.
 */
package us.renbenix.edit.sdk.core.resource.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import us.renbenix.edit.sdk.core.model.PGEftPkgDispInfo;
import us.renbenix.edit.sdk.core.model.PGLanguageInfo;
import us.renbenix.edit.sdk.core.resource.db.PGEftDbHolder;

public class PGEftPkgDispInfoLoader implements IPGEftLoader {
    private Context mContext;

    public PGEftPkgDispInfoLoader(Context context){
        this.mContext = context;
    }

    @Override
    public PGEftPkgDispInfo load(ContentValues query) {
        // Returned as null when there is no Context or when no row matches.
        PGEftPkgDispInfo pkgDispInfo = null;

        if (mContext != null){
            SQLiteDatabase db = PGEftDbHolder.instance().getWritableDatabase(mContext);

            boolean inTransaction = db.inTransaction();
            if (!inTransaction){
                db.beginTransaction();
            }

            StringBuilder sql = new StringBuilder();
            String args[] = new String[query.size()];

            // Uses the same clause building as the other loaders: one "column = ?" per query
            // entry, joined by AND, with each value at the matching index in args.
            int i = 0;
            for (Iterator<Map.Entry<String, Object>> iterator = query.valueSet().iterator(); iterator.hasNext();i++){
                Map.Entry<String, Object> entry = iterator.next();
                sql.append(entry.getKey());
                sql.append(" = ?");

                args[i] = String.valueOf(entry.getValue());

                if (i + 1 < query.keySet().size()){
                    sql.append(" AND ");
                }
            }

            Cursor cursor = db.query("eft_pkg_disp_info", null, sql.toString(), args, null, null, null);
            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                pkgDispInfo = new PGEftPkgDispInfo();
                // eft_pkg_key, color and icon are read from the first row only; differing values
                // in later rows are ignored.
                pkgDispInfo.eft_pkg_key = cursor.getString(cursor.getColumnIndex("eft_pkg_key"));
                pkgDispInfo.color = cursor.getString(cursor.getColumnIndex("color"));
                pkgDispInfo.icon = cursor.getString(cursor.getColumnIndex("icon"));
                do{
                    PGLanguageInfo languageInfo = new PGLanguageInfo();
                    languageInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    languageInfo.desc = cursor.getString(cursor.getColumnIndex("desc"));
                    languageInfo.locale = cursor.getString(cursor.getColumnIndex("lang"));

                    // A repeated locale replaces the earlier entry, so the map holds one entry per
                    // lang value.
                    pkgDispInfo.language.put(languageInfo.locale, languageInfo);
                }while (cursor.moveToNext());
            }

            if (cursor != null){
                cursor.close();
            }

            // Only the call that opened the transaction commits it and closes the database.
            if (!inTransaction){
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }

        return pkgDispInfo;
    }

    @Override
    public List loadList(ContentValues query) {
        return null;
    }
}
