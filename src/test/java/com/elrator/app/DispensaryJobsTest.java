/*
 * Exercises the Dispensary tab with the device placed by gps before the tab loads, since the lists
 * depend on that point. dispensaryTab, open and page wrap the tap-then-wait sequences; open also
 * hides the address block so the page lists have room. count reads the item count of the list on
 * screen, footer rows included. request builds a flat JSON body from alternating key and value
 * strings and sends it through Accounts. The tests use it to change follows and followers on the
 * server behind the device, then check that the screen catches up.
 */
package com.elrator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrator.app.tabs.menu.MenuAllActivity;
import com.elrator.app.tabs.menu.dispensary.AtTheRateDispensaryDetails;
import com.elrator.app.utils.SharedPref;
import com.elrator.stubs.device.Device;
import com.elrator.stubs.device.DeviceTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The Dispensary tab — lists, follow, details with their pages, @mention details, the name sync. */
public class DispensaryJobsTest extends DeviceTest {

    private static Device dispensaryTab(double lat, double lon) {
        Device d = Device.start();
        d.gps(lat, lon);
        d.tapText("Dispensary");
        d.waitIdle();
        return d;
    }

    private static void open(Device d, String dispensary) {
        d.tapText(dispensary);
        d.waitIdle();
        d.tap("handlerTBtn"); // hides the address block, so the page's list has room
    }

    private static void page(Device d, String tab) {
        d.tapText(tab);
        d.waitIdle();
    }

    private static int count(Device d) {
        // Where a list pages, its loading footer counts as a row, so an otherwise empty list still
        // counts 1.
        return ((ListView) d.view("android:list")).getCount();
    }

    private static JSONObject request(String rquest, String... kv) throws Exception {
        JSONObject body = new JSONObject();
        // Keys sit at even indexes and values right after them; an odd number of arguments makes
        // the last key read past the array and throw.
        for (int i = 0; i < kv.length; i += 2) {
            body.put(kv[i], kv[i + 1]);
        }
        return Accounts.request(rquest, body);
    }

    @Test
    public void allIsNearestFirstRefreshReplacesItAndSearchNeedsAWord() throws Exception {
        String me = Accounts.newMemberLoggedIn("disp_lists");
        Device d = dispensaryTab(39.147, -84.523); // on Ludlow Ave

        String all = d.screen();
        // The first two rows are the two dispensaries nearest that point, nearest first.
        assertTrue(all, all.contains("row 0: \"Clifton Cannabis Co.\""));
        assertTrue(all, all.contains("row 1: \"Northside Botanicals\""));
        int rows = count(d);
        // The follow is made on the server after the list loaded. The pull refresh must replace
        // the rows rather than append them, so the count stays the same while a row now shows
        // UnFollow.
        request("menufollowup", "Flag", "1", "MenuId", "5", "UserId", me);
        d.refresh("pull_refresh_list");
        d.waitIdle();
        assertEquals(rows, count(d));
        assertTrue(d.screen().contains("\"0 miles away\" \"UnFollow\""));

        d.tap("tabRadioBtnDispsearch");
        // An empty search sets an error on the field and leaves the list empty; a street name then
        // matches exactly one dispensary.
        d.tap("searchBtn");
        assertNotNull(((EditText) d.view("searchET")).getError());
        assertEquals(0, count(d));
        d.type("searchET", "hamilton ave");
        d.tap("searchBtn");
        d.waitIdle();
        assertEquals(1, count(d));
        assertTrue(d.screen().contains("row 0: \"Northside Botanicals\""));
    }

    @Test
    public void followInAllShowsInFollowingWhereUnfollowDropsIt() throws Exception {
        String me = Accounts.newMemberLoggedIn("disp_follow");
        Device d = dispensaryTab(39.1003, -84.5125); // at Queen City Green

        // Following from All turns the button into UnFollow, and the tab behind
        // tabRadioBtnDispLocal then lists the same dispensary first.
        d.tap("followUnfollowBtn");
        d.waitIdle();
        assertTrue(d.screen().contains("row 0: \"Queen City Green\""));
        assertTrue(d.screen().contains("\"UnFollow\""));
        d.tap("tabRadioBtnDispLocal");
        d.waitIdle();
        assertTrue(d.screen().contains("row 0: \"Queen City Green\""));

        // Unfollowing there empties the list down to its footer, and the server's follow list
        // reports success "0".
        d.tap("followUnfollowBtn");
        d.waitIdle();
        assertTrue(d.screen().contains("(1 rows)")); // the footer only
        assertEquals("0", request("followupmenulist", "UserId", me).getString("success"));
    }

    @Test
    public void guestIsAskedToLogInToFollowOrSeeFollowing() {
        Device d = Device.start();
        d.tap("hubSkipBtn");
        d.tapText("Dispensary");
        d.waitIdle();

        // For a guest, follow raises the register prompt. After the negative button, the tab
        // behind tabRadioBtnDispLocal shows a not-logged-in message and the All screen stays
        // current.
        d.tap("followUnfollowBtn");
        assertTrue(d.screen().contains("Please register to post in the Lounge."));
        d.dialog("negative");
        d.tapText("Dispensary");
        d.waitIdle();
        d.tap("tabRadioBtnDispLocal");
        assertTrue(d.screen().contains("You are not logged in! Please Login or Signup."));
        assertTrue(d.current() instanceof MenuAllActivity);
    }

    @Test
    public void detailsShowMenuFollowPagesCallAndLocation() throws Exception {
        Accounts.newMemberLoggedIn("disp_details");
        Device d = dispensaryTab(39.1003, -84.5125);
        open(d, "Queen City Green");

        // The details open on the menu page, where the strain shows with its THC figure.
        assertTrue(d.screen().contains("\"Blue Dream\" \"19.5% THC\""));
        d.tap("followUnfollowBtn");
        d.waitIdle();
        assertEquals("UnFollow", ((TextView) d.view("followUnfollowBtn")).getText().toString());
        page(d, "Strains");
        assertTrue(d.screen().contains("row 0: \"Blue Dream\" \"Hybrid\""));
        // The right arrow is tapped before the later pages are opened.
        d.tap("rightArrowButton");
        d.waitIdle();
        page(d, "Bud Thoughts");
        assertTrue(d.screen().contains("\"Fresh Blue Dream just landed at Queen City Green!"));
        page(d, "Followers");
        assertTrue(d.screen().contains("\"disp_details\""));
        page(d, "Photos");
        // A dispensary without photos answers with a toast instead of a page.
        assertEquals("Photos not found.", d.toast());

        // handlerTBtn brings the address block back, since open hid it, so phone and address can
        // be tapped.
        d.tap("handlerTBtn");
        d.tap("phoneTv");
        // A hand-off to another app shows as a screen starting with "== (to another app", and back
        // returns from it.
        assertTrue(d.screen().startsWith("== (to another app: CALL tel:(513) 555-0101)"));
        d.back();
        d.tap("addressTv");
        // The location screen shows the coordinates the device was given, and its map button hands
        // them on as a geo VIEW.
        assertEquals("39.1003, -84.5125", ((TextView) d.view("locationLatLngTv")).getText().toString());
        d.tap("locationMapBtn");
        assertTrue(d.screen().startsWith("== (to another app: VIEW geo:39.1003,-84.5125?q="));
        d.back();
        // Three backs leave the map hand-off, the location screen and the details; the follow made
        // on the details shows in the list.
        d.back();
        d.back();
        d.waitIdle();
        assertTrue(d.screen().contains("row 0: \"Queen City Green\""));
        assertTrue(d.screen().contains("\"UnFollow\""));
    }

    @Test
    public void reviewNeedsAnOptionAndTextThenJoinsTheListAndCount() throws Exception {
        Accounts.newMemberLoggedIn("disp_review");
        Device d = dispensaryTab(39.109, -84.499);
        open(d, "Mount Adams Apothecary");
        page(d, "Reviews");
        // The review count view is found through the page tagged DispReviewsActivity in the
        // flipper. The reference is kept, so the later assertion reads the same view after the
        // post.
        TextView reviewCount = (TextView) ((android.view.ViewGroup) d.view("viewFlippers")).findViewWithTag("DispReviewsActivity")
                .findViewById(R.id.countTv);
        int before = Integer.parseInt(reviewCount.getText().toString());

        d.tap("writeReviewIBtn");
        // One tap with nothing chosen gives both complaints: a toast for the missing option and an
        // error on the text field.
        d.tap("postBtn");
        assertEquals("Please select at least one option.", d.toast());
        assertNotNull(((EditText) d.view("addReviewET")).getError());
        d.tap("firstVisitCB");
        d.type("addReviewET", "Calm shop, helpful staff");
        d.tap("postBtn");
        d.waitIdle();
        assertTrue(d.screen().contains("Review posted successfully."));
        d.dialog("positive");
        // The new review heads the list and the kept count view rises by exactly one.
        assertTrue(d.screen().contains("row 0: \"disp_review\""));
        assertEquals(before + 1, Integer.parseInt(reviewCount.getText().toString()));
    }

    @Test
    public void strainsPageNeedsAnOwnerOrAnUpgradedMenu() throws Exception {
        Accounts.newMemberLoggedIn("disp_strains");
        Device d = dispensaryTab(39.1003, -84.5125);
        open(d, "Over-the-Rhine Remedies");

        page(d, "Strains");
        // A dispensary with no strains shows a message naming it instead of a list.
        assertTrue(d.screen().contains("Over-the-Rhine Remedies has no strains listed at this time."));
    }

    @Test
    public void mentionInTheBioOpensAtTheRateDetailsWithItsPages() throws Exception {
        Accounts.newMemberLoggedIn("disp_mention");
        Device d = dispensaryTab(39.1003, -84.5125);
        d.tapText("Queen City Green");
        d.waitIdle();

        // The @handle in the dispensary's text opens AtTheRateDispensaryDetails, whose pages work
        // like the regular details.
        d.tapText("@queencitygreen");
        d.waitIdle();
        assertTrue(d.current() instanceof AtTheRateDispensaryDetails);
        d.tap("handlerTBtn");
        assertTrue(d.screen().contains("\"Blue Dream\""));
        page(d, "Strains");
        page(d, "Reviews");
        assertTrue(d.screen().contains("\"Smooth and sweet, great for a sunny afternoon. #bluedream\""));
        page(d, "Strains"); // the page can be opened again
        assertTrue(d.screen().contains("row 0: \"Blue Dream\" \"Hybrid\""));
    }

    @Test
    public void followersPageUntilTheLastPage() throws Exception {
        // Eleven new members follow the same dispensary, so with any earlier followers its list
        // runs past one page of ten.
        for (int i = 0; i < 11; i++) {
            String fan = Accounts.register("disp_fan_" + i);
            request("menufollowup", "Flag", "1", "MenuId", "3", "UserId", fan);
        }
        // A page size of 1000 fetches every follower at once, giving the total the paged list must
        // reach.
        int all = request("dispensaryFollowers", "DispensaryId", "3", "PageSize", "1000")
                .getJSONArray("followersList").length();
        Accounts.newMemberLoggedIn("disp_fans");
        Device d = dispensaryTab(39.165, -84.541);
        open(d, "Northside Botanicals");
        d.tap("rightArrowButton");
        d.waitIdle();
        page(d, "Followers");
        ListView list = (ListView) d.view("android:list");
        assertEquals(10 + 1, list.getCount()); // one page and its footer

        // Each scroll to the last row loads another page, and three scrolls are enough to reach
        // the end.
        for (int i = 0; i < 3; i++) {
            list.setSelection(list.getCount() - 1);
            d.waitIdle();
        }
        // The end of the list still keeps its footer, hence the extra row.
        assertEquals(all + 1, list.getCount());
    }

    @Test
    public void dispensaryNamesSyncedAtStartFillTheStrainFormsPicker() throws Exception {
        Accounts.newMemberLoggedIn("disp_names");
        Device d = Device.start();
        d.waitIdle();
        // The name sync at startup leaves a positive time stamp in SharedPref.
        assertTrue(Long.parseLong(SharedPref.getDispensaryListLibUnixTimeStampFromSP(RuntimeEnvironment.getApplication())) > 0);

        d.tapText("My Elrator");
        d.tap("dispensaryNameBtn");
        d.waitIdle();
        String names = d.screen();
        // The picker lists five dispensaries alphabetically, each as name, zip and city joined by
        // dashes.
        assertTrue(names, names.contains("(5 rows)"));
        assertTrue(names, names.contains("row 0: \"Clifton Cannabis Co. - 45220 - Cincinnati\""));
        assertTrue(names, names.contains("row 4: \"Queen City Green - 45202 - Cincinnati\""));
        // Typing filters the picker, and choosing the first match writes that dispensary's name
        // onto the button.
        d.type("otherDispET", "adams");
        d.item("dispListView", 0);
        assertEquals("Mount Adams Apothecary", ((TextView) d.view("dispensaryNameBtn")).getText().toString());
    }
}
