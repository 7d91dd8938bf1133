/*
 * Checks the My Elrator charts and suggestion screens against a journal seeded directly on the
 * server. memberWithStrains logs in a new member and adds three strains: two hybrids filed under
 * Daytime and one indica under Evening. The chart counts are therefore known in advance, for
 * example Daytime 2, Evening 1, and Happy 2 among hybrids. chart() opens the tab and then the
 * chart button, waiting after each because both load from the server. The tests then follow the
 * charts and suggestion cards to strain lists, dispensary lists, map and dialer hand-offs, and
 * detail screens.
 */
package com.elrator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrator.app.strainlibrary.NewStrainLibDetailsActivity;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;
import com.elrator.stubs.device.Device;
import com.elrator.stubs.device.DeviceTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** My Elrator: charts, similar strains, where to buy, product suggestions. */
public class ChartAndSuggestionJobsTest extends DeviceTest {

    /** A logged-in member whose journal holds two hybrids (daytime) and an indica (nighttime). */
    private static String memberWithStrains(String name) throws Exception {
        // Login happens before any strain is added, so the journal belongs to the member the
        // device will show.
        String id = Accounts.newMemberLoggedIn(name);
        addStrain(id, "Blue Dream", "Hybrid", "Daytime", "[\"Happy\",\"Relaxed\"]", "[\"Stress\"]");
        addStrain(id, "Pineapple Express", "Hybrid", "Daytime", "[\"Happy\",\"Uplifted\"]", "[\"Pain\"]");
        addStrain(id, "Bubba Kush", "Indica", "Evening", "[\"Sleepy\"]", "[\"Insomnia\"]");
        return id;
    }

    private static void addStrain(String userId, String strain, String species, String profile, String exp, String med) throws Exception {
        // The experience and medicinal-use lists arrive as JSON text and are parsed into arrays;
        // every entry gets the same rating of 4.
        Accounts.request("addstrain", new JSONObject().put("UserId", userId).put("StrainName", strain).put("Species", species)
                .put("profileType", profile).put("OverallRating", "4").put("ExperienceArray", new JSONArray(exp))
                .put("MedicinalUseArray", new JSONArray(med)));
    }

    private static Device chart() {
        Device d = Device.start();
        d.tapText("My Elrator");
        d.waitIdle();
        // Both the tab and the chart screen load from the server, hence the wait after each tap.
        d.tap("chart_button");
        d.waitIdle();
        return d;
    }

    @Test
    public void chartsShowTheJournalByProfileAndSpecies() throws Exception {
        memberWithStrains("chart_view_a");
        Device d = chart();

        assertTrue(d.current() instanceof ChartActivity);
        // The screen dump quotes labels and values; two Daytime entries and one Evening entry give
        // 2 and 1.
        assertTrue(d.screen(), d.screen().contains("\"Profile\" \"Daytime\" \"2\" \"Evening\" \"1\""));
        d.item("chartExpandableListView", 0); // collapses My Journal: the experience charts come up
        // Happy counts 2 because both hybrids list it, while Relaxed and Uplifted come from one
        // hybrid each.
        assertTrue(d.screen(), d.screen().contains("\"Hybrid\" \"Happy\" \"2\" \"Relaxed\" \"1\" \"Uplifted\" \"1\" \"Find similar\""));
        d.item("chartExpandableListView", 1); // collapses the experience charts: the medicinal ones come up
        assertTrue(d.screen(), d.screen().contains("\"Medicinal\"") && d.screen().contains("\"Hybrid\" \"Pain\" \"1\" \"Stress\" \"1\""));
    }

    @Test
    public void chartFindOpensSimilarStrainsAndWhereToBuyThem() throws Exception {
        memberWithStrains("chart_find_a");
        Device d = chart();
        d.item("chartExpandableListView", 0);
        d.tap("find__button_on_chart"); // the hybrid experience chart
        d.waitIdle();

        // The similar-strains list must include other strains and one of the journal's hybrids,
        // and must leave out the indica and a sativa.
        assertTrue(d.current() instanceof StrainListActivity);
        String list = d.screen();
        assertTrue(list, list.contains("\"Girl Scout Cookies\"") && list.contains("\"Pineapple Express\""));
        assertFalse(list, list.contains("Bubba Kush") || list.contains("Sour Diesel"));

        // The position is set before a strain is chosen, so the dispensary list is built around it
        // and a dispensary outside the result is left out.
        d.gps(39.1003, -84.5125);
        d.tapText("Blue Dream");
        d.waitIdle();
        assertTrue(d.current() instanceof FoundDispensaryListActivity);
        String found = d.screen();
        assertTrue(found, found.contains("\"Queen City Green\"") && found.contains("\"Northside Botanicals\""));
        assertFalse(found, found.contains("Clifton"));

        // Tapping an address opens a screen whose map button hands a geo VIEW to another app. Two
        // backs return to the list, where a phone number hands a CALL to another app.
        d.tapText("4100 Hamilton Ave Cincinnati OH");
        d.tap("locationMapBtn");
        assertTrue(d.screen(), d.screen().contains("(to another app: VIEW geo:39.165,-84.541"));
        d.back();
        d.back();
        d.tapText("(513) 555-0103");
        assertTrue(d.screen(), d.screen().contains("(to another app: CALL tel:(513) 555-0103)"));
        d.back();
        // A dispensary name opens its tabbed details.
        d.tapText("Northside Botanicals");
        d.waitIdle();
        assertTrue(d.current() instanceof DispensaryDetailsTabChooser);
    }

    @Test
    public void productSuggestionsOpenStrainDetailsAndDispensaries() throws Exception {
        memberWithStrains("suggest_a");
        Device d = Device.start();
        d.tapText("My Elrator");
        d.waitIdle();
        d.tap("product_suggestion_button");
        d.waitIdle();

        String s = d.screen();
        assertTrue(s, s.contains("localDispNameTV1 TextView \"Queen City Green\""));
        // Strains already in the journal must not be offered as suggestions.
        assertFalse(s, s.contains("\"Blue Dream\"") || s.contains("\"Bubba Kush\"")); // tried: neither never tried nor suggested

        // text_view_1, find_nearby_button1 and img1 sit on the first suggestion card; they open
        // strain details, nearby dispensaries with distances, and dispensary details.
        d.tap("text_view_1");
        d.waitIdle();
        assertTrue(d.current() instanceof NewStrainLibDetailsActivity);
        d.back();
        d.tap("find_nearby_button1");
        d.waitIdle();
        assertTrue(d.current() instanceof FoundDispensaryListActivity);
        assertTrue(d.screen(), d.screen().contains("miles away"));
        d.back();
        d.tap("img1");
        d.waitIdle();
        assertTrue(d.current() instanceof DispensaryDetailsTabChooser);
    }

    @Test
    public void guestsAreAskedToLogInForSuggestions() {
        Device d = Device.start();
        // A guest gets a prompt to register instead of the never-tried pager, and the positive
        // button puts the login hub on top.
        d.tap("hubSkipBtn");
        d.waitIdle();
        d.tapText("My Elrator");

        assertTrue(d.screen(), d.screen().contains("Please register to start your Strain Journal."));
        assertFalse(d.screen(), d.screen().contains("never_tride_viewpager"));
        d.dialog("positive");
        assertEquals(HomeWithLoginActivity.class, d.top().getClass());
    }
}
