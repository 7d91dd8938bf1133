/*
 * Defines the dispensary list table and routes each data operation to the BaseTable helpers under
 * this table's name. The default constructor names the table after the class, DispensayListTable;
 * the other constructor applies the same schema under any name the caller gives. Every column is
 * varchar2 text, keyed by DispensaryId. Failures in alterTable, createTable and dropTable are
 * logged rather than thrown, so callers get no signal when a statement fails.
 */
package com.elrator.app.sql;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.android.app.utilitypack.sql.BaseTable;
import com.android.app.utilitypack.sql.TableInterface;
import com.elrator.app.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class DispensayListTable extends BaseTable implements TableInterface {
    private String tableName;

    public DispensayListTable(){
        super(DispensayListTable.class.getSimpleName());
        tableName = DispensayListTable.class.getSimpleName();
    }

    public DispensayListTable(String tableName){
        super(tableName);
        this.tableName = tableName;
    }

    public void alterTable(SQLiteDatabase sqlDB){
        try {
            // Adds the status column with default 'N' for rows that lack it. If the table already
            // has a status column, SQLite rejects the statement and the exception is only logged.
            String tableCreationQuery = "Alter Table " + tableName + " ADD column status varchar2  default 'N'";
            sqlDB.execSQL(tableCreationQuery);
        }
        catch (SQLException e) {
            Logger.printException(e);
        }
    }

    @Override
    public void createTable(SQLiteDatabase sqlDB){
        try {
            // IF NOT EXISTS makes repeat calls harmless. It also means a changed column list here
            // never reaches an existing table unless that table is dropped first, as
            // DBAdapter.onUpgrade does.
            String tableCreationQuery = "create table IF NOT EXISTS " + tableName +
                    " (DispensaryId varchar2  primary key  , DispensaryName varchar2  , ZipCode varchar2  , City varchar2  , status varchar2  )";
            super.createSqlTable(sqlDB, tableCreationQuery);
        }
        catch (SQLException e) {
            Logger.printException(e);
        }
    }

    @Override
    public long insertDataMap(SQLiteDatabase sqlDB, HashMap<String, String> dataMap) {
        return super.insertSingleRow(sqlDB, dataMap);
    }

    @Override
    public long insertDataList(SQLiteDatabase sqlDB, ArrayList<HashMap<String, String>> dataMapList) {
        return super .insertAllRows(sqlDB, dataMapList);
    }

    @Override
    public int deleteTableData(SQLiteDatabase sqlDB) {
        return super. deleteTableAllRows(sqlDB);
    }

    @Override
    public ArrayList<HashMap<String, String>> getAllDataFromTable(SQLiteDatabase sqlDB) {
        return super. getAllRowsFromTable(sqlDB);
    }

    @Override
    public void insertOrUpdateDataMap(SQLiteDatabase sqlDB, HashMap<String, String> dataMap) {
        super.insertOrUpdateSingleRow(sqlDB, dataMap);
    }

    @Override
    public ArrayList<HashMap<String, String>> getAllDataFromTableWithAscendingOrder(SQLiteDatabase sqlDB, String columnNameToOrderBy, String selectionCondition, String[] selectionArgs) {
        return super.getAllRowsFromTableWithAscendingOrder(sqlDB, columnNameToOrderBy, selectionCondition, selectionArgs);
    }

    public void dropTable(SQLiteDatabase sqLiteDatabase){
        // There is no IF EXISTS, so dropping a missing table throws; the catch only logs it, which
        // lets onUpgrade go on to recreate the table.
        String command = "DROP TABLE "+ tableName;
        try {
            sqLiteDatabase.execSQL(command);
        }
        catch (Exception e) {
            Logger.printException(e);
        }
    }
}
