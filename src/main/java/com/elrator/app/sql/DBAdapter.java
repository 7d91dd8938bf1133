/*
 * Owns the app's SQLite schema of two tables, a strain library and a dispensary list, on top of
 * SQLHelper. onCreate builds both tables. onUpgrade drops and rebuilds them and clears their saved
 * sync timestamps. The table objects are created once per adapter and handed out through getters,
 * so callers can run their queries against the database this helper opens.
 */
package com.elrator.app.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.app.utilitypack.sql.SQLHelper;
import com.elrator.app.utils.SharedPref;

public class DBAdapter extends SQLHelper {

    private StrainLibTable strainLibTable =  new StrainLibTable();
    private DispensayListTable dispensaryListTable = new DispensayListTable();
    private Context context;

    public DBAdapter(Context context, String name, int tableVersion) {
        super(context, name, null, tableVersion);
        this.context = context;
    }

    private void createInitialTables(SQLiteDatabase sqlDB){
        strainLibTable.createTable(sqlDB);
        dispensaryListTable.createTable(sqlDB);
    }

    @Override
    public void onCreate(SQLiteDatabase sqlDB) {
        // The tables are created before super.onCreate runs, so they already exist for anything
        // the base class does on creation.
        createInitialTables(sqlDB);
        super.onCreate(sqlDB);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlDB, int oldVersion, int newVersion) {
        super.onUpgrade(sqlDB, oldVersion, newVersion);
        // The drop has to come before createInitialTables, because createTable uses IF NOT EXISTS
        // and would otherwise leave the old schema in place. As a result, every stored row is lost
        // on each version increase.
        strainLibTable.dropTable(sqlDB);
        dispensaryListTable.dropTable(sqlDB);

        // Reset sync timestamps so the tables are fully reloaded
        SharedPref.saveStrainLibUnixTimeStampInSP(context, "0");
        SharedPref.saveDispensaryListLibUnixTimeStampInSP(context, "0");

        createInitialTables(sqlDB);
    }

    @Override
    public SQLiteDatabase getSqliteDatabase() {
        return super.getSQLiteDatabase();
    }

    public StrainLibTable getStrainLibTable(){
        return strainLibTable;
    }

    public DispensayListTable getDispensaryListTable(){
        return dispensaryListTable;
    }
}
