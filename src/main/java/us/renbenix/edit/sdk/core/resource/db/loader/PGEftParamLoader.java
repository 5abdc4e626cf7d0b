/*
 * Reads the eft_param rows that match every column/value pair in the query and turns each row into
 * a PGParam. Each row's display info is fetched by PGEftParamDispInfoLoader, using that row's
 * eft_key and param_key. The loader opens its own transaction on the PGEftDbHolder database only
 * when none is already active, so a nested load runs inside the caller's transaction. Only the
 * outermost call commits, ends and closes.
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

import us.renbenix.edit.sdk.core.model.PGParam;
import us.renbenix.edit.sdk.core.resource.db.PGEftDbHolder;

public class PGEftParamLoader implements IPGEftLoader {
    private Context mContext;

    public PGEftParamLoader(Context context){
        this.mContext = context;
    }

    @Override
    public PGParam load(ContentValues query) {
        return null;
    }

    @Override
    public List loadList(ContentValues query) {
        // Stays null when no Context was given, so callers get null rather than an empty list in
        // that case.
        List<PGParam> lstParam = null;

        if (mContext != null){
            SQLiteDatabase db = PGEftDbHolder.instance().getWritableDatabase(mContext);

            // Recording whether a transaction was already open decides who finishes it. The nested
            // display-info load sees this method's transaction as open and leaves the commit and
            // close to this method.
            boolean inTransaction = db.inTransaction();
            if (!inTransaction){
                db.beginTransaction();
            }

            StringBuilder sql = new StringBuilder();
            String args[] = new String[query.size()];

            // Builds a WHERE clause of equality tests joined by AND, with ? placeholders. Key and
            // value come from the same entry in one pass, so args[i] always lines up with the i-th
            // placeholder. For example, {eft_key=blur, param_key=radius} gives "eft_key = ? AND
            // param_key = ?" with args {"blur","radius"}, in whatever order the set iterates.
            int i = 0;
            for (Iterator<Map.Entry<String, Object>> iterator = query.valueSet().iterator(); iterator.hasNext();i++){
                Map.Entry<String, Object> entry = iterator.next();
                sql.append(entry.getKey());
                sql.append(" = ?");

                args[i] = String.valueOf(entry.getValue());

                // No " AND " follows the last pair; with a single key no AND appears at all.
                if (i + 1 < query.keySet().size()){
                    sql.append(" AND ");
                }
            }

            PGEftParamDispInfoLoader eftParamDispInfoIPGEftLoader = new PGEftParamDispInfoLoader(mContext);

            // Created before the query, so a lookup that matches nothing returns an empty list
            // rather than null.
            lstParam = new ArrayList<PGParam>();
            Cursor cursor = db.query("eft_param", null, sql.toString(), args, null, null, null);
            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                do {
                    PGParam param = new PGParam();
                    param.param_key = cursor.getString(cursor.getColumnIndex("param_key"));
                    param.eft_gpu_cmd = cursor.getString(cursor.getColumnIndex("eft_gpu_cmd"));
                    param.eft_key = cursor.getString(cursor.getColumnIndex("eft_key"));
                    param.def_val = cursor.getString(cursor.getColumnIndex("def_val"));
                    param.max = cursor.getString(cursor.getColumnIndex("max"));
                    param.min = cursor.getString(cursor.getColumnIndex("min"));
                    param.val = cursor.getString(cursor.getColumnIndex("val"));
                    param.no_eft_val = cursor.getString(cursor.getColumnIndex("no_eft_val"));
                    param.param_type = cursor.getString(cursor.getColumnIndex("param_type"));
                    param.step = cursor.getString(cursor.getColumnIndex("step"));

                    // A row with a null or empty GPU command falls back to its effect key.
                    if (param.eft_gpu_cmd == null  || "".equals(param.eft_gpu_cmd)){
                        param.eft_gpu_cmd = param.eft_key;
                    }

                    // Display info is looked up by this row's effect key and param key.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("eft_key", param.eft_key);
                    contentValues.put("param_key", param.param_key);

                    param.param_disp_info = eftParamDispInfoIPGEftLoader.load(contentValues);

                    lstParam.add(param);
                }while (cursor.moveToNext());
            }

            if (cursor != null){
                cursor.close();
            }

            if (!inTransaction){
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }

        return lstParam;
    }
}
