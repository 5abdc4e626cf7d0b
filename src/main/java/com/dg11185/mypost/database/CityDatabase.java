/*
 * Lazily creates one shared SQLite helper for the city database "mypost_city", schema version 4,
 * bound to the application context.
 */
package com.dg11185.mypost.database;

import com.dg11185.mypost.MainApp;

public class CityDatabase extends DatabaseHelper {
    private static CityDatabase instance;

    private CityDatabase() {
        super(MainApp.getInstance(), "mypost_city", null, 4);
    }

    public static CityDatabase getInstance() {
        if (instance == null) {
            instance = new CityDatabase();
        }
        return instance;
    }
}
