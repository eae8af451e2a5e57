// Stand-in for the AHibernate ORM (com.tgb.lk.ahibernate, not served): maps annotated beans onto Android SQLite tables.
package com.tgb.lk.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database file and creates one table per bean class from its annotations. A new version
 * drops the tables and creates them again.
 */
public class MyDBHelper extends SQLiteOpenHelper {

    private final Class<?>[] modelClasses;

    public MyDBHelper(Context context, String databaseName, CursorFactory factory, int databaseVersion,
            Class<?>[] modelClasses) {
        super(context, databaseName, factory, databaseVersion);
        this.modelClasses = modelClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> clazz : modelClasses) {
            TableHelper.createTable(db, clazz);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> clazz : modelClasses) {
            TableHelper.dropTable(db, clazz);
        }
        onCreate(db);
    }
}
