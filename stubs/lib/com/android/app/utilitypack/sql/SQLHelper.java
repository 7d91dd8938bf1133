// Small working replacement of the in-house utility library: SQLiteOpenHelper base whose
// lifecycle hooks subclasses extend.
package com.android.app.utilitypack.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class SQLHelper extends SQLiteOpenHelper {

    public SQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The open, writable database. */
    public SQLiteDatabase getSQLiteDatabase() {
        return getWritableDatabase();
    }

    public abstract SQLiteDatabase getSqliteDatabase();
}
