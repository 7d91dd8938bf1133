/*
 * Checks StrainLibTable directly on the app's database, without the UI. insertOrUpdateDataMap keys
 * rows by starin_lib_id, so a repeated id replaces the stored row, including its status. The query
 * with "status LIKE 'N'" ordered by strain_name lists only live rows, while getAllDataFromTable
 * still counts every row.
 */
package com.elrator.app.sql;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.elrator.app.ElraTorApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** The library sync's rule: one row per strain id, and only rows with status 'N' are listed. */
@RunWith(RobolectricTestRunner.class)
public class StrainLibTableTest {

    /**
     * Only the id, name and status columns are filled, since these are all the rule needs.
     */
    private static HashMap<String, String> strain(String id, String name, String status) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("starin_lib_id", id);
        map.put("strain_name", name);
        map.put("status", status);
        return map;
    }

    @Test
    public void syncReplacesRowsByIdAndListsOnlyLiveOnesByName() {
        DBAdapter dbAdapter = ((ElraTorApp) RuntimeEnvironment.getApplication()).getDbAdapter();
        SQLiteDatabase db = dbAdapter.getSqliteDatabase();
        StrainLibTable table = dbAdapter.getStrainLibTable();

        table.insertOrUpdateDataMap(db, strain("1", "Purple Haze", "N"));
        table.insertOrUpdateDataMap(db, strain("2", "Blue Dream", "N"));
        table.insertOrUpdateDataMap(db, strain("3", "Amnesia", "N"));
        // Id 1 is written again, so Purple Haze becomes Purple Kush. Id 3 is then marked "D",
        // which hides Amnesia from the list.
        table.insertOrUpdateDataMap(db, strain("1", "Purple Kush", "N"));
        table.insertOrUpdateDataMap(db, strain("3", "Amnesia", "D"));

        ArrayList<HashMap<String, String>> rows = table.getAllDataFromTableWithAscendingOrder(db, "strain_name", "status LIKE 'N'", null);
        assertEquals(2, rows.size());
        assertEquals("Blue Dream", rows.get(0).get("strain_name"));
        assertEquals("Purple Kush", rows.get(1).get("strain_name"));
        // Five writes leave three rows, one per id, and the retired row still counts here.
        assertEquals(3, table.getAllDataFromTable(db).size());
    }
}
