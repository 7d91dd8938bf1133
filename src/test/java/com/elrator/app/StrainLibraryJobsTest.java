/*
 * Exercises the Strain Library tab through Device: the launch sync and pull-to-refresh, dropping a
 * retired strain at sync time, search, the details page with its reviews and Find tabs, and adding
 * from the library. The helpers read the list's adapter items, which are SearchHashMap rows, so
 * names and review counts are checked on the data rather than on screen text. Tests that need a
 * member register or log in through Accounts before Device.start. Otherwise libraryAsGuest enters
 * as a guest by skipping the login hub.
 */
package com.elrator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrator.app.sql.DBAdapter;
import com.elrator.app.strain.AddStrainActivity;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.app.strainlibrary.NewStrainLibDetailsActivity;
import com.elrator.app.strainlibrary.SearchHashMap;
import com.elrator.app.strainlibrary.ShowStrainLibraryList;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;
import com.elrator.app.utils.SharedPref;
import com.elrator.stubs.device.Device;
import com.elrator.stubs.device.DeviceTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The Strain Library tab: sync and browse, search, details, add from it. */
public class StrainLibraryJobsTest extends DeviceTest {

    /** From the launcher, as a guest, to the Strain Library tab. */
    private static Device libraryAsGuest() {
        Device d = Device.start();
        // Waiting before the skip lets the launch work finish, so the library list is filled when
        // the tab opens.
        d.waitIdle();
        d.tap("hubSkipBtn");
        d.tapText("Strain Librar");
        d.waitIdle();
        return d;
    }

    /** The rows of the library list, in order. */
    private static List<SearchHashMap<String, String>> rows(Device d) {
        Adapter adapter = ((AdapterView<?>) d.view("android:list")).getAdapter();
        List<SearchHashMap<String, String>> rows = new ArrayList<>();
        // A null adapter gives an empty list, which the search test relies on when nothing
        // matches.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add((SearchHashMap<String, String>) adapter.getItem(i));
        }
        return rows;
    }

    private static List<String> names(Device d) {
        List<String> names = new ArrayList<>();
        for (SearchHashMap<String, String> row : rows(d)) {
            names.add(row.getStrainName());
        }
        return names;
    }

    private static int reviews(Device d, String strain) {
        // A name not in the list gives index -1, and get then throws, so callers must pass a
        // strain that is listed.
        return Integer.parseInt(rows(d).get(names(d).indexOf(strain)).get("reviewCount"));
    }

    private static String text(Device d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    @Test
    public void launchSyncFillsTheLibraryAndPullToRefreshBringsChanges() throws Exception {
        Device d = libraryAsGuest();

        assertEquals(ShowStrainLibraryList.class, d.current().getClass());
        List<String> names = names(d);
        // The synced library lists 12 live strains, with Blue Dream first. The retired Purple Haze
        // is not among them.
        assertEquals(12, names.size());
        assertEquals("Blue Dream", names.get(0));
        assertFalse(names.contains("Purple Haze"));

        int before = reviews(d, "Jack Herer");
        String userId = Accounts.register("lib_sync_a");
        // A new member's addstrain for Jack Herer adds one review on the server. The device only
        // sees it after the pull-to-refresh.
        Accounts.request("addstrain", new JSONObject().put("UserId", userId).put("StrainName", "Jack Herer").put("Species", "Sativa"));
        d.refresh("ptrIndexListView");
        d.waitIdle();

        assertEquals(before + 1, reviews(d, "Jack Herer"));
        // The refresh changes a count but not which strains are listed or their order.
        assertEquals(names, names(d));
    }

    @Test
    public void aLaterSyncDropsAStrainRetiredSinceTheLastOne() {
        // A phone that last synced before Purple Haze was retired, and still holds it as live.
        ElraTorApp app = (ElraTorApp) RuntimeEnvironment.getApplication();
        DBAdapter db = app.getDbAdapter();
        // The stored sync time makes the next launch sync ask from that point, and the two rows
        // below are marked live ("N").
        SharedPref.saveStrainLibUnixTimeStampInSP(app, "1411000000");
        for (String[] strain : new String[][] {{"1", "Blue Dream", "Hybrid"}, {"13", "Purple Haze", "Sativa"}}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("starin_lib_id", strain[0]);
            row.put("strain_name", strain[1]);
            row.put("species", strain[2]);
            row.put("reviewCount", "0");
            row.put("status", "N");
            db.getStrainLibTable().insertOrUpdateDataMap(db.getSqliteDatabase(), row);
        }

        Device d = libraryAsGuest();

        assertTrue(names(d).contains("Blue Dream"));
        // The launch sync must mark Purple Haze as retired, so it disappears even though it was
        // stored locally as live.
        assertFalse(names(d).contains("Purple Haze"));
    }

    @Test
    public void searchMatchesNameStartsThenOtherTraitsAndMayFindNothing() {
        Device d = libraryAsGuest();

        // "gr" starts two names, and only those are listed, in name order.
        d.type("searchET", "gr");
        d.waitIdle();
        assertEquals(Arrays.asList("Granddaddy Purple", "Green Crack"), names(d));

        // No name starts with it; the lineages of these three hold it.
        d.type("searchET", "kush");
        d.waitIdle();
        assertEquals(Arrays.asList("Bubba Kush", "Girl Scout Cookies", "OG Kush"), names(d));

        // A term found nowhere leaves the list empty.
        d.type("searchET", "zzz");
        d.waitIdle();
        assertTrue(names(d).isEmpty());

        // The cross button restores all 12 rows and hides itself, so view returns null for it.
        d.tap("crossSearchBtn");
        d.waitIdle();
        assertEquals(12, names(d).size());
        assertNull(d.view("crossSearchBtn"));
    }

    @Test
    public void detailsShowTraitsMemberReviewsAndTheDispensariesCarryingIt() throws Exception {
        Accounts.newMemberLoggedIn("lib_details_a");
        Device d = Device.start();
        d.waitIdle();
        // The position is set before the library opens, so Find measures distances from it. gps
        // reaches the location managers of every activity on the stack.
        d.gps(39.165, -84.541);
        d.tapText("Strain Librar");
        d.waitIdle();
        d.tapText("Blue Dream");
        d.waitIdle();

        assertEquals(NewStrainLibDetailsActivity.class, d.current().getClass());
        assertEquals("Hybrid", text(d, "speciesTv"));
        assertEquals("Blueberry x Haze", text(d, "lineageTv"));
        ListView traits = (ListView) d.view("listView");
        // Position 3 of the traits list is the Negatives block. Its view is built from the adapter
        // directly, so the row need not be on screen.
        View negatives = traits.getAdapter().getView(3, null, traits);
        assertEquals("Negatives", ((TextView) negatives.findViewById(R.id.heading2TV)).getText().toString());
        assertEquals("Dry Mouth", ((TextView) negatives.findViewById(R.id.item1Tv)).getText().toString());

        d.tap("reviewTabButton");
        // Tapping a reviewer opens that member's strain read-only, which the disabled name button
        // shows.
        d.tapText("queencitygreen");
        d.waitIdle();
        assertEquals(ShowAndUpdateStrainActivity.class, d.current().getClass());
        assertFalse(d.view("strainNameBtn").isEnabled());
        d.back();

        d.tap("findTabButton");
        d.waitIdle();
        // Row 0 is the dispensary nearest to the first position.
        assertTrue(d.screen().contains("row 0: \"Northside Botanicals\""));
        d.tapText("Northside Botanicals");
        d.waitIdle();
        assertEquals(DispensaryDetailsTabChooser.class, d.current().getClass());
        assertEquals("Northside Botanicals", text(d, "dispensaryNameTv"));

        // The phone moves: the next Find page measures from the new fix, without the Dispensary tab.
        d.back();
        d.back();
        d.gps(39.00, -84.40);
        d.tapText("Blue Dream");
        d.waitIdle();
        d.tap("findTabButton");
        d.waitIdle();
        assertTrue(d.screen().contains("row 0: \"Queen City Green\""));
        d.tapText("Queen City Green");
        d.waitIdle();
        // The distance is measured from the new position set just above.
        assertEquals("9.19 miles", text(d, "milesAwayTv"));
    }

    @Test
    public void addFromTheLibraryAsksGuestsToLogInAndPrefillsTheForm() throws Exception {
        // The member is registered but not logged in, so the library is entered as a guest.
        Accounts.register("lib_add_a");
        Device d = libraryAsGuest();
        d.tapText("Granddaddy Purple");
        d.waitIdle();
        d.tap("addStrainBtn");
        // A guest's add tap opens the "Uh oh!" dialog, and its positive button leads to the login
        // hub.
        assertTrue(d.screen().contains("\"Uh oh!\""));

        d.dialog("positive");
        assertEquals(HomeWithLoginActivity.class, d.top().getClass());
        d.tap("hubLoginBtn");
        d.type("userNameET", "lib_add_a");
        d.type("passwordET", Accounts.PASSWORD);
        d.tap("loginButton");
        d.waitIdle();
        d.tapText("Strain Librar");
        d.waitIdle();
        d.tapText("Granddaddy Purple");
        d.waitIdle();
        // After logging in, the same tap opens AddStrainActivity, prefilled from Granddaddy
        // Purple's library entry.
        d.tap("addStrainBtn");
        d.waitIdle();

        assertEquals(AddStrainActivity.class, d.current().getClass());
        assertEquals("Granddaddy Purple", text(d, "strainNameBtn"));
        assertEquals("Indica", ((Spinner) d.view("speciesSpinner")).getSelectedItem());
        assertEquals("Purple Urkle x Big Bud", text(d, "lineageET"));
        // Library smell "Grape, Berry, Sweet" and taste "Grape, Berry, Earthy", in the order of the form's lists.
        assertEquals("Sweet, Berry, Grape", ((Spinner) d.view("smellSpinner")).getSelectedItem());
        assertEquals("Earthy, Berry, Grape", ((Spinner) d.view("tasteSpinner")).getSelectedItem());
    }
}
