/*
 * Drives the app on a simulated device through member-profile scenarios: each test seeds server
 * state with Accounts requests, starts the Device, navigates by taps and then checks the current
 * activity, view texts and counts read back from the server. The static helpers post, follow,
 * profile and text wrap the request shapes and view lookups, so tests pass only ids and strings.
 * In every test the server setup runs before Device.start. Most taps are followed by waitIdle
 * before an assertion reads the screen.
 */
package com.elrator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrator.app.strain.AddStrainActivity;
import com.elrator.app.tabs.lounge.LoungeFollowingActivity;
import com.elrator.app.tabs.menu.dispensary.ClaimedDispensaryOfUser;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;
import com.elrator.stubs.device.Device;
import com.elrator.stubs.device.DeviceTest;

import org.json.JSONObject;
import org.junit.Test;

/** Member profiles, follows, following / followers, a member's bud thoughts, one's own profile. */
public class ProfileJobsTest extends DeviceTest {

    /**
     * Sends bud_thought_id "0" for a new top-level thought; the other test class passes an
     * existing thought id in that field to post a comment on it.
     */
    static void post(String userId, String text) throws Exception {
        Accounts.request("addBudThought", new JSONObject().put("UserId", userId).put("bud_thought_id", "0").put("bud_thought", text));
    }

    /**
     * The FollowerId key carries the member being followed. With 11 fans following one author,
     * that author's followerCount reads "11". Flag "1" follows and "0" undoes it.
     */
    static void follow(String userId, String memberId, String flag) throws Exception {
        Accounts.request("userfollowup", new JSONObject().put("Flag", flag).put("UserId", userId).put("FollowerId", memberId));
    }

    /**
     * Reads the first MemberProfile entry as seen by viewerId, so Flag reflects whether the viewer
     * follows memberId. The counts (userFollowers, followingsCount, budThoughtCount) come back as
     * strings, which is why the asserts compare against "1" and not 1.
     */
    static JSONObject profile(String memberId, String viewerId) throws Exception {
        return Accounts.request("memberprofile", new JSONObject().put("MemberId", memberId).put("UserId", viewerId))
                .getJSONArray("MemberProfile").getJSONObject(0);
    }

    /**
     * Fails with a ClassCastException if the id names a view that is not a TextView.
     */
    static String text(Device d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    /** Opens a member's profile by a tap on the name in the Lounge: header, counts and timeline. */
    @Test
    public void nameInTheLoungeOpensTheMembersProfile() throws Exception {
        // The author is only registered and never logged in; the viewer logged in next is the
        // account the device runs as.
        String author = Accounts.register("profile_open_author");
        post(author, "profile open one");
        post(author, "profile open two");
        Accounts.newMemberLoggedIn("profile_open_viewer");
        Device d = Device.start();
        d.waitIdle();

        d.tapText("profile_open_author");
        d.waitIdle();

        assertTrue(d.current() instanceof UserDetailsActivity);
        assertEquals("profile_open_author", text(d, "userNameTv"));
        // "2" matches the two thoughts posted above.
        assertEquals("2", text(d, "budThoughtCount"));
        assertEquals("Follow", text(d, "followUnfollowBtn"));
        assertNull(d.view("menuBtn"));
        // screen() wraps view texts in quotes, so matching with the quotes requires the whole text
        // and not just a substring of a longer one.
        assertTrue(d.screen().contains("\"profile open two\""));

        // Pulls to refresh before counting, so the check below also shows that a refresh replaces
        // the timeline rows rather than appending to them.
        d.refresh("pull_refresh_list");
        d.waitIdle();
        ListView rows = (ListView) d.view("android:list");
        // The ListView wraps its adapter in a HeaderViewListAdapter; counting the wrapped adapter
        // leaves out the header rows, so the count equals the two posts.
        assertEquals(2, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
    }

    /** Follow, then unfollow: the server's edge, the counts and the Following feed follow the button. */
    @Test
    public void followThenUnfollowChangesCountsAndTheFollowingFeed() throws Exception {
        String author = Accounts.register("profile_follow_author");
        post(author, "profile follow post");
        String viewer = Accounts.newMemberLoggedIn("profile_follow_viewer");
        Device d = Device.start();
        d.waitIdle();
        d.tapText("profile_follow_author");
        d.waitIdle();

        d.tap("followUnfollowBtn");
        d.waitIdle();
        assertEquals("UnFollow", text(d, "followUnfollowBtn"));
        // Each profile() call is a fresh request, so these reads show the server state after the
        // tap, not a cached copy.
        assertEquals("1", profile(author, viewer).getString("Flag"));
        assertEquals("1", profile(author, viewer).getString("userFollowers"));
        assertEquals("1", profile(viewer, viewer).getString("followingsCount"));

        // Back returns to the Lounge, whose Following tab then lists posts by followed members,
        // including the author's post.
        d.back();
        d.tap("tabRadioBtnFollowing");
        d.waitIdle();
        assertTrue(d.current() instanceof LoungeFollowingActivity);
        assertTrue(d.screen().contains("\"profile follow post\""));

        d.tapText("profile_follow_author");
        d.waitIdle();
        assertEquals("1", text(d, "followerCount"));
        d.tap("followUnfollowBtn");
        d.waitIdle();
        assertEquals("Follow", text(d, "followUnfollowBtn"));
        assertEquals("0", profile(author, viewer).getString("Flag"));
        assertEquals("0", profile(author, viewer).getString("userFollowers"));
    }

    /** Followers of a member, paged 10 a page down to the last one; a row opens that member; an empty list says so. */
    @Test
    public void followersListPagesToTheLastFollowerAndOpensOne() throws Exception {
        String author = Accounts.register("profile_fans_author");
        post(author, "profile fans post");
        // Eleven followers are one more than a page of 10, so the list needs a second page.
        for (int i = 0; i < 11; i++) {
            follow(Accounts.register("profile_fan_" + i), author, "1");
        }
        Accounts.newMemberLoggedIn("profile_fans_viewer");
        Device d = Device.start();
        d.waitIdle();
        d.tapText("profile_fans_author");
        d.waitIdle();
        assertEquals("11", text(d, "followerCount"));

        d.tap("followersCountTitle");
        d.waitIdle();
        assertTrue(d.current() instanceof Following_Followers_List);
        ListView list = (ListView) d.view("search_refresh_list");
        assertEquals(10, list.getAdapter().getCount());
        // Selecting row 9, the last row of the first page, makes the list fetch the next page: 10
        // rows become 11.
        list.setSelection(9);
        d.waitIdle();
        assertEquals(11, list.getAdapter().getCount());

        d.tapText("profile_fan_9");
        d.waitIdle();
        assertTrue(d.current() instanceof UserDetailsActivity);
        assertEquals("profile_fan_9", text(d, "userNameTv"));
        // Each fan follows only the author, so fan 9's following count is "1".
        assertEquals("1", text(d, "follwingCount"));

        // Fan 9 has no followers, so opening the list shows a toast instead of a screen.
        d.tap("followersCountTitle");
        d.waitIdle();
        assertEquals("No record found", d.toast());
    }

    /** One's own bud thoughts from the profile, paged to the last: like and unlike, remove one's own by a long
     *  press, comment. */
    @Test
    public void budThoughtListLikesCommentsAndRemovesOwnThoughts() throws Exception {
        String me = Accounts.newMemberLoggedIn("profile_thoughts_me");
        // Ten thoughts plus the newer one make 11. The last one posted is expected on the first
        // page.
        for (int i = 0; i < 10; i++) {
            post(me, "profile thought " + i);
        }
        post(me, "profile thought newer");
        Device d = Device.start();
        d.waitIdle();
        d.tapText("My Elrator");
        d.tap("profile_button");
        d.waitIdle();
        d.tap("budThoughtCountTitle");
        d.waitIdle();
        assertTrue(d.current() instanceof BudThoughtList);
        assertTrue(d.screen().contains("\"profile thought newer\""));
        ListView list = (ListView) d.view("search_refresh_list");
        int rows = list.getAdapter().getCount();
        // Scrolling to the last loaded row loads the rest: with 11 thoughts, a first page of 10
        // grows by one.
        list.setSelection(rows - 1);
        d.waitIdle();
        assertEquals(rows + 1, list.getAdapter().getCount());
        // Returns to the top so the following taps hit the first row, the newest thought.
        list.setSelection(0);
        d.waitIdle();

        d.tap("likeBtn");
        d.waitIdle();
        assertTrue(d.screen().contains("\"1 Likes ,\""));
        d.tap("likeBtn");
        d.waitIdle();
        // After the unlike, no "Likes ," text remains anywhere, so a zero count is hidden rather
        // than shown as "0 Likes ,".
        assertFalse(d.screen().contains("Likes ,"));

        // A long press on the row's date opens a confirm dialog; its positive button removes the
        // thought, taking the server count from 11 to 10.
        d.longTap("dateTimeTv");
        d.dialog("positive");
        d.waitIdle();
        assertFalse(d.screen().contains("profile thought newer"));
        assertEquals("10", profile(me, me).getString("budThoughtCount"));

        d.tap("commentBtn");
        d.waitIdle();
        d.type("commentET", "profile comment");
        d.tap("postBtn");
        d.waitIdle();
        assertTrue(d.current() instanceof ShowAndAddCommentActivity);
        assertTrue(d.screen().contains("\"profile comment\""));
    }

    /** My Elrator → Profile: own header without a follow button, counts by species, timeline (a long press removes
     *  one's own bud thought); Add strain opens its screen. */
    @Test
    public void ownProfileShowsCountsAndTimelineRemovesAThoughtAndOpensAddStrain() throws Exception {
        String me = Accounts.newMemberLoggedIn("profile_own_me");
        // One strain of species Indica makes indicaCountTv read "1".
        Accounts.request("addstrain", new JSONObject().put("UserId", me).put("StrainName", "Profile Kush").put("Species", "Indica"));
        post(me, "profile own thought");
        Device d = Device.start();
        d.waitIdle();
        d.tapText("My Elrator");
        d.tap("profile_button");
        d.waitIdle();

        assertTrue(d.current() instanceof MyElratorActivity);
        assertEquals("profile_own_me", text(d, "userNameTv"));
        assertNull(d.view("followUnfollowBtn"));
        assertEquals("1", text(d, "indicaCountTv"));
        assertEquals("1", text(d, "budThoughtCount"));
        assertTrue(d.screen().contains("\"profile own thought\""));

        d.longTap("dateTimeTv");
        d.dialog("positive");
        d.waitIdle();
        // After the only thought is removed, the timeline still shows the strain, so strains and
        // thoughts share it. The server count drops from 1 to 0.
        assertTrue(d.screen().contains("\"Profile Kush\""));
        assertEquals("0", profile(me, me).getString("budThoughtCount"));

        d.tap("addStrainBtn");
        d.waitIdle();
        assertTrue(d.current() instanceof AddStrainActivity);
    }

    /** The Menu of a dispensary owner's profile lists the dispensaries claimed, and one opens its details. */
    @Test
    public void ownersMenuListsClaimedDispensariesAndOpensOne() throws Exception {
        String viewer = Accounts.newMemberLoggedIn("profile_claimed_viewer");
        follow(viewer, "101", "1");
        Device d = Device.start();
        d.waitIdle();
        d.tap("tabRadioBtnFollowing");
        d.waitIdle();
        d.tapText("queencitygreen");
        d.waitIdle();

        // Unlike the profile in the first test, this member's profile has a menu button; it opens
        // the list of claimed dispensaries, and a row opens that dispensary's details.
        d.tap("menuBtn");
        d.waitIdle();
        assertTrue(d.current() instanceof ClaimedDispensaryOfUser);
        d.tapText("Queen City Green");
        d.waitIdle();
        assertTrue(d.current() instanceof DispensaryDetailsTabChooser);
        assertEquals("Queen City Green", text(d, "dispensaryNameTv"));
    }
}
