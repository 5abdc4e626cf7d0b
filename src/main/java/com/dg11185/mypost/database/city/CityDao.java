/*
 * Reads rows of the tb_city table from the shared city database and maps each row to a City
 * object. One lazily created instance keeps the helper. Each query opens a readable database and
 * stores it in a field. It fills a list from the cursor, then closes the cursor and the database
 * before returning, so callers get a list that no longer depends on either.
 */
package com.dg11185.mypost.database.city;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.database.CityDatabase;
import com.dg11185.mypost.database.bean.City;

import java.util.ArrayList;
import java.util.List;

public class CityDao {
    private static CityDao instance;
    private CityDatabase cityDatabase;
    private SQLiteDatabase database;

    private CityDao() {
        cityDatabase = CityDatabase.getInstance();
    }

    public static CityDao getInstance() {
        if (instance == null) {
            instance = new CityDao();
        }
        return instance;
    }

    /**
     * Returns the direct children of the given parent id, sorted by id ascending, or an empty list
     * when no row matches.
     */
    public List<City> getCitiesByParentId(int parentId) {
        database = cityDatabase.getReadableDatabase();
        Cursor cursor = database.query("tb_city", null,
                "parentid = ? ", new String[]{String.valueOf(parentId)},
                null, null, "id ASC");
        List<City> cityList = new ArrayList<>();
        // moveToNext starts before the first row, so every row is visited once and an empty result
        // skips the loop.
        while (cursor.moveToNext()) {
            cityList.add(cursorToCity(cursor));
        }
        cursor.close();
        database.close();
        return cityList;
    }

    /**
     * Each column index is looked up by name on every call; getColumnIndex gives -1 for an unknown
     * column, so a renamed column makes the getter fail.
     */
    private City cursorToCity(Cursor cursor) {
        City city = new City();
        city.id = cursor.getInt(cursor.getColumnIndex("id"));
        city.name = cursor.getString(cursor.getColumnIndex("name"));
        city.postNum = cursor.getString(cursor.getColumnIndex("postnum"));
        city.areaNum = cursor.getString(cursor.getColumnIndex("areanum"));
        city.lat = cursor.getDouble(cursor.getColumnIndex("lat"));
        city.lng = cursor.getDouble(cursor.getColumnIndex("lng"));
        city.parentId = cursor.getInt(cursor.getColumnIndex("parentid"));
        city.provinceName = cursor.getString(cursor.getColumnIndex("provincename"));
        city.cityName = cursor.getString(cursor.getColumnIndex("cityname"));
        city.county = cursor.getString(cursor.getColumnIndex("county"));

        // id plus name is string concatenation, not addition, e.g. id 3 and name A give 3A.
        AppUtils.logDebug(city.id + city.name + city.provinceName + city.cityName + city.county);
        return city;
    }
}
