// Small working replacement of the in-house utility library: what each table class offers.
package com.android.app.utilitypack.sql;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public interface TableInterface {

    void createTable(SQLiteDatabase sqlDB);

    long insertDataMap(SQLiteDatabase sqlDB, HashMap<String, String> dataMap);

    long insertDataList(SQLiteDatabase sqlDB, ArrayList<HashMap<String, String>> dataMapList);

    int deleteTableData(SQLiteDatabase sqlDB);

    ArrayList<HashMap<String, String>> getAllDataFromTable(SQLiteDatabase sqlDB);

    void insertOrUpdateDataMap(SQLiteDatabase sqlDB, HashMap<String, String> dataMap);

    ArrayList<HashMap<String, String>> getAllDataFromTableWithAscendingOrder(SQLiteDatabase sqlDB,
            String columnNameToOrderBy, String selectionCondition, String[] selectionArgs);
}
