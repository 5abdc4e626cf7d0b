/*
 * Creates and upgrades the local city table through SQLiteOpenHelper, which calls onCreate for a
 * new database and onUpgrade when the version passed in is higher than the stored one.
 */
package com.dg11185.mypost.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 城市数据库：建立 CityDao 读取的表 tb_city
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_city (id INTEGER PRIMARY KEY, name TEXT, postnum TEXT, areanum TEXT, "
                + "lat REAL, lng REAL, parentid INTEGER, provincename TEXT, cityname TEXT, county TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored city row; the table is recreated empty and nothing here
        // refills it.
        db.execSQL("DROP TABLE IF EXISTS tb_city");
        onCreate(db);
    }
}
