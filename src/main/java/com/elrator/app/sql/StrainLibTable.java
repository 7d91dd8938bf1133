/*
 * Defines the strain library table and adds two direct queries over it besides the BaseTable
 * pass-through operations. Rows are keyed by starin_lib_id and hold the strain name, species,
 * lineage, description, smell, taste, review count and status, all as varchar2 text.
 * getSpeciesAndLineageDataFromTable looks up one strain by exact name.
 * getStrainNameFromTableWithAscendingOrder lists names sorted by strain_name under a filter the
 * caller passes in. Both return an empty collection, not null, when the database is closed or
 * nothing matches.
 */
package com.elrator.app.sql;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.android.app.utilitypack.sql.BaseTable;
import com.android.app.utilitypack.sql.TableInterface;
import com.elrator.app.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class StrainLibTable extends BaseTable implements TableInterface {
    private String tableName;

    public StrainLibTable(){
        // The table name is the class's simple name, StrainLibTable, which is the name DBAdapter's
        // instance uses because it calls this constructor.
        super(StrainLibTable.class.getSimpleName());
        tableName = StrainLibTable.class.getSimpleName();
    }

    public StrainLibTable(String tableName){
        super(tableName);
        this.tableName = tableName;
    }

    public void alterTable(SQLiteDatabase sqlDB){
        try {
            // This is the same status-column change as in DispensayListTable; a duplicate-column
            // failure is logged, not thrown.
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
            // The key column is spelled starin_lib_id, and any query or selection condition
            // against this table must use that exact spelling.
            String tableCreationQuery = "create table IF NOT EXISTS "+tableName +
                    " (starin_lib_id varchar2  primary key  , strain_name varchar2  , species varchar2  , lineage varchar2  , description varchar2 " +
                    ",smell varchar2  , taste varchar2  , reviewCount varchar2  , status varchar2 )";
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

    /**
     * Returns a map from column name to value, holding the keys species and lineage for a row
     * whose strain_name equals strainName exactly. A closed database or an unmatched name gives an
     * empty map.
     */
    public HashMap<String, String> getSpeciesAndLineageDataFromTable(SQLiteDatabase sqlDB, String strainName) {
        HashMap<String, String> speciesAndLineageDataMap = new HashMap<String, String>();
        if (!sqlDB.isOpen()) {
            return speciesAndLineageDataMap;
        }

        // The name is bound through the ? placeholder, so quotes or other SQL characters in a
        // strain name need no escaping.
        String[] selectionArgs = new String[]{strainName};

        Cursor c = sqlDB.query(tableName, new String[]{"species", "lineage"}, "strain_name" + "=?", selectionArgs, null, null, null);
        
        try {
            if (c.getCount() == 0) {
                c.close();
                return speciesAndLineageDataMap;
            }

            // Only the first matching row is read
            c.moveToFirst();
            // The do-while(false) runs its body exactly once. The inner loop walks getColumnCount,
            // which here is just the two requested columns, species and lineage.
            do {
                String columnValue;
                for (int counter = 0; counter < c.getColumnCount(); counter++) {
                    String columnName = c.getColumnName(counter);
                    // A NULL column value comes back as null and is still stored in the map under
                    // its column name.
                    columnValue = c.getString(counter);
                    speciesAndLineageDataMap.put(columnName, columnValue);
                }
            } while (false);
            c.close();

        } catch (Exception e) {
            Logger.printException(e);
        }
        return speciesAndLineageDataMap;
    }

    /**
     * condition is a raw WHERE clause with no bound arguments, so any values must be written into
     * it literally; a null condition selects every row. The order-by uses SQLite's default
     * ascending order, so rows Blue and Amber give [Amber, Blue], and duplicate names are all
     * kept.
     */
    public ArrayList<String> getStrainNameFromTableWithAscendingOrder(SQLiteDatabase sqlDB, String condition){
        ArrayList<String> starinNameList = new ArrayList<String>();
        if (sqlDB.isOpen()) {
            Cursor c = sqlDB.query(tableName, new String[]{"strain_name"}, condition, null, null, null, "strain_name");

            try {
                if (c.getCount() == 0) {
                    c.close();
                    return starinNameList;
                }

                c.moveToFirst();
                do {
                    // Index 0 is strain_name, the only column this query requests.
                    starinNameList.add(c.getString(0));
                }
                while (c.moveToNext());
                c.close();
            }
            catch (Exception e) {
                Logger.printException(e);
            }
        }
        return starinNameList;
    }

    @Override
    public ArrayList<HashMap<String, String>> getAllDataFromTableWithAscendingOrder(SQLiteDatabase sqlDB, String columnNameToOrderBy, String selectionCondition, String[] selectionArgs) {
        return super.getAllRowsFromTableWithAscendingOrder(sqlDB, columnNameToOrderBy, selectionCondition, selectionArgs);
    }

    public void dropTable(SQLiteDatabase sqLiteDatabase){
        // Without IF EXISTS, a missing table makes execSQL throw; the exception is logged, so
        // onUpgrade still reaches createInitialTables.
        String command = "DROP TABLE "+ tableName;
        try {
            sqLiteDatabase.execSQL(command);
        }
        catch (Exception e) {
            Logger.printException(e);
        }
    }
}
