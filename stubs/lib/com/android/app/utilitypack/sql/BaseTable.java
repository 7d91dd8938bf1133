// Small working replacement of the in-house utility library: row operations on one table, rows
// being maps of column name to text value.
package com.android.app.utilitypack.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseTable {

    private final String tableName;

    public BaseTable(String tableName) {
        this.tableName = tableName;
    }

    public void createSqlTable(SQLiteDatabase sqlDB, String createQuery) {
        sqlDB.execSQL(createQuery);
    }

    /** Returns the new row id, -1 on failure. */
    public long insertSingleRow(SQLiteDatabase sqlDB, HashMap<String, String> dataMap) {
        return sqlDB.insert(tableName, null, toValues(dataMap));
    }

    /** Inserts the rows in one transaction; returns how many went in. */
    public long insertAllRows(SQLiteDatabase sqlDB, ArrayList<HashMap<String, String>> dataMapList) {
        long count = 0;
        sqlDB.beginTransaction();
        try {
            for (HashMap<String, String> dataMap : dataMapList) {
                if (insertSingleRow(sqlDB, dataMap) != -1) {
                    count++;
                }
            }
            sqlDB.setTransactionSuccessful();
        } finally {
            sqlDB.endTransaction();
        }
        return count;
    }

    /** Inserts the row, replacing any row with the same primary key. */
    public void insertOrUpdateSingleRow(SQLiteDatabase sqlDB, HashMap<String, String> dataMap) {
        sqlDB.insertWithOnConflict(tableName, null, toValues(dataMap), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int deleteTableAllRows(SQLiteDatabase sqlDB) {
        return sqlDB.delete(tableName, "1", null);
    }

    public ArrayList<HashMap<String, String>> getAllRowsFromTable(SQLiteDatabase sqlDB) {
        return toRows(sqlDB.query(tableName, null, null, null, null, null, null));
    }

    public ArrayList<HashMap<String, String>> getAllRowsFromTableWithAscendingOrder(SQLiteDatabase sqlDB,
            String columnNameToOrderBy, String selectionCondition, String[] selectionArgs) {
        return toRows(sqlDB.query(tableName, null, selectionCondition, selectionArgs, null, null,
                columnNameToOrderBy + " ASC"));
    }

    private static ContentValues toValues(Map<String, String> dataMap) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
        return values;
    }

    private static ArrayList<HashMap<String, String>> toRows(Cursor cursor) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
