/*
 * Shared base for SQLite DAOs. The constructor builds a profile database helper for the given
 * schema version and opens a writable database, which subclasses use through the protected field;
 * close releases it through the helper.
 */
package com.norsarel.conveniencego.profile.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norsarel.conveniencego.profile.schema.ProfileDatabaseHelper;

/**
 * Base class for DAOs that open the profile database for writing
 */
public abstract class DatabaseDao {

    protected SQLiteDatabase database;
    protected ProfileDatabaseHelper dbHelper;

    public DatabaseDao(Context context, int dbVersion) {
        dbHelper = new ProfileDatabaseHelper(context, dbVersion);
        if (database == null || !database.isOpen()) {
            openWritableDatabase();
        }
    }

    private void openWritableDatabase() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }
}
