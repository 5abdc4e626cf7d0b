/*
 * Lists the effect packages in the eft_pkg table that match all column/value pairs in the query,
 * building one PGEftPkg per row. For each row, a PGEftPkgDispInfoLoader fetches the package's
 * display info by eft_pkg_key. Because this method opens its transaction first, those nested loads
 * see it as active and leave the commit and close to this outer call.
 */
package us.renbenix.edit.sdk.core.resource.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import us.renbenix.edit.sdk.core.model.PGEftPkg;
import us.renbenix.edit.sdk.core.resource.db.PGEftDbHolder;

public class PGEftPkgLoader implements IPGEftLoader {
    private Context mContext;

    public PGEftPkgLoader(Context context){
        this.mContext = context;
    }

    @Override
    public PGEftPkg load(ContentValues query) {
        return null;
    }

    @Override
    public List loadList(ContentValues query) {
        // Null only when no Context was given; otherwise the result is a list, possibly empty.
        List<PGEftPkg> lstEftPkg = null;

        if (mContext != null){
            SQLiteDatabase db = PGEftDbHolder.instance().getWritableDatabase(mContext);

            boolean inTransaction = db.inTransaction();
            if (!inTransaction){
                db.beginTransaction();
            }

            StringBuilder sql = new StringBuilder();
            String args[] = new String[query.size()];

            // For example, {type=filter} gives the selection "type = ?" with args {"filter"}; each
            // extra key adds " AND key = ?".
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

            // One display-info loader is reused for every row.
            PGEftPkgDispInfoLoader eftPkgDispInfoIPGEftLoader = new PGEftPkgDispInfoLoader(mContext);

            lstEftPkg = new ArrayList<PGEftPkg>();
            Cursor cursor = db.query("eft_pkg", null, sql.toString(), args, null, null, null);
            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();

                do {
                    PGEftPkg eftPkg = new PGEftPkg();
                    eftPkg.eft_pkg_key = cursor.getString(cursor.getColumnIndex("eft_pkg_key"));
                    eftPkg.type = cursor.getString(cursor.getColumnIndex("type"));
                    eftPkg.pkg_group_key = cursor.getString(cursor.getColumnIndex("pkg_group_key"));
                    eftPkg.guid = cursor.getString(cursor.getColumnIndex("guid"));
                    eftPkg.ver_int = cursor.getInt(cursor.getColumnIndex("ver_int"));

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("eft_pkg_key", eftPkg.eft_pkg_key);
                    // Null when the package has no display-info rows.
                    eftPkg.eft_pkg_disp_info = eftPkgDispInfoIPGEftLoader.load(contentValues);

                    lstEftPkg.add(eftPkg);
                }while (cursor.moveToNext());
            }

            if (cursor != null){
                cursor.close();
            }

            // Skipped when this runs inside a caller's transaction, so the caller's database stays
            // open.
            if (!inTransaction){
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }

        return lstEftPkg;
    }
}
