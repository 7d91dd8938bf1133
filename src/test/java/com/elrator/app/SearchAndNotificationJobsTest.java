/*
 * Checks the Lounge's search screens, the notification list and push handling on the simulated
 * device. Tests seed the server through Accounts.request and the local postPhoto and post helpers,
 * then start the Device and assert on screens, toasts, dialogs, stored preferences and posted
 * notifications. broadcast delivers a registration intent to each matching receiver in the app's
 * manifest. Device.push feeds a key/value payload whose UserId, type and typeId entries decide
 * whether a notification appears and what a tap on it opens.
 */
package com.elrator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.app.utilitypack.web.HttpsConnection;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabbar.TabHomeActivity;
import com.elrator.app.tabs.lounge.BudThoughtAndStrainRowDetails;
import com.elrator.app.tabs.lounge.LoungeSearchUsingHashedText;
import com.elrator.app.tabs.lounge.NotificationActivity;
import com.elrator.app.tabs.lounge.NotificationLoungeActivity;
import com.elrator.app.utils.SharedPref;
import com.elrator.stubs.device.Device;
import com.elrator.stubs.device.DeviceTest;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The Lounge's search (photos, people, users, hashtags), the notification list and push. */
public class SearchAndNotificationJobsTest extends DeviceTest {

    /** A bud thought with a picture, as AddBudThoughtActivity sends it. */
    private static void postPhoto(String userId, String text) throws Exception {
        // Builds a multipart body of two text parts and one image file, then posts it through
        // HttpsConnection. Unlike post, it sends no parent id and ignores the reply.
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("UserId", new StringBody(userId));
        entity.addPart("bud_thought", new StringBody(text));
        // The relative path resolves against the process's working directory, so the test must run
        // from the module root for the file to be found.
        entity.addPart("budThoughtPicture", new FileBody(new File("src/main/res/drawable/arrow_bottom.png")));
        HttpsConnection.createHttpConnection(RuntimeEnvironment.getApplication()).openHttpConnection_post_All_Multipart(
                entity, "https://www.app-backend.example/production/api1.5/api.php?rquest=addBudThought", null);
    }

    /**
     * Returns the new thought's id from the reply. Passing it as parentId makes a later post a
     * comment on it, and parentId "0" makes a new thought.
     */
    private static String post(String userId, String text, String parentId) throws Exception {
        return Accounts.request("addBudThought", new JSONObject().put("UserId", userId).put("bud_thought", text)
                .put("bud_thought_id", parentId)).getString("bud_thought_id");
    }

    private static String text(Device d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    @Test
    public void loungeSearchShowsPhotosPeopleUsersAndHashtagsAndOpensThem() throws Exception {
        String bob = Accounts.register("srchx_bob");
        postPhoto(bob, "older #srchx_green");
        // The order of the posts matters: the search's first photo row, item 0, is expected to be
        // this later post.
        postPhoto(bob, "newest photo of bob");
        String ann = Accounts.newMemberLoggedIn("srchx_ann");
        Device d = Device.start();

        d.tap("btn_new_search");
        d.waitIdle();
        d.item("android:list", 0);
        d.waitIdle();
        assertTrue(d.current() instanceof BudThoughtAndStrainRowDetails);
        assertTrue(d.screen().contains("newest photo of bob"));
        d.back();

        d.tapText("PEOPLE");
        d.waitIdle();
        assertTrue(d.screen().contains("row 0: \"srchx_bob\" \"Follow\""));
        d.tapText("Follow");
        d.waitIdle();
        // The row's button switches from Follow to UnFollow, and the server's Flag for ann viewing
        // bob becomes "1".
        assertTrue(d.screen().contains("row 0: \"srchx_bob\" \"UnFollow\""));
        assertEquals("1", Accounts.request("memberprofile", new JSONObject().put("MemberId", bob).put("UserId", ann))
                .getJSONArray("MemberProfile").getJSONObject(0).getString("Flag"));

        d.tap("new_search_TV");
        d.type("new_search_ET", "srchx_");
        d.tap("new_search_button");
        d.waitIdle();
        // Two rows are the two accounts this test registers with the "srchx_" prefix, srchx_bob
        // and srchx_ann.
        assertTrue(d.screen().contains("(2 rows)"));
        d.tapText("srchx_bob");
        d.waitIdle();
        assertEquals("srchx_bob", text(d, "userNameTv"));
        d.back();
        d.tapText("TAGS");
        d.tapText("#srchx_green");
        d.waitIdle();
        assertTrue(d.current() instanceof LoungeSearchUsingHashedText);
        assertEquals("#srchx_green", text(d, "tabTitleTv"));
        assertTrue(d.screen().contains("older #srchx_green"));
    }

    @Test
    public void searchIsNotDoubledOnReturnFindsNothingForNoMatchAndAsksAGuestToLogIn() throws Exception {
        postPhoto(Accounts.register("srch_cat"), "cat photo");
        Device d = Device.start();
        // Skipping the hub runs the app as a guest, which the last step of this test relies on.
        d.tap("hubSkipBtn");
        d.tap("btn_new_search");
        d.waitIdle();
        int photos = ((AdapterView<?>) d.view("android:list")).getCount();
        d.back();
        d.tap("btn_new_search");
        d.waitIdle();
        // Leaving search and opening it again must show the same number of photos, so returning
        // does not append a second copy of the results.
        assertEquals(photos, ((AdapterView<?>) d.view("android:list")).getCount());

        d.tap("new_search_button");
        d.type("new_search_ET", "srch_cat");
        d.tap("new_search_button");
        d.waitIdle();
        assertTrue(d.screen().contains("listView ListView (1 rows)"));
        d.type("new_search_ET", "srch_nobody_zz");
        d.tap("new_search_button");
        d.waitIdle();
        // A name that matches no one gives an empty list rather than keeping the previous single
        // row.
        assertTrue(d.screen().contains("listView ListView (0 rows)"));
        d.type("new_search_ET", "srch_cat");
        d.tap("new_search_button");
        d.waitIdle();
        d.tap("userNameButton");
        // A guest tapping a user name gets a dialog asking to log in instead of a profile.
        assertTrue(d.dialog() != null && d.screen().contains("Uh oh!"));
    }

    @Test
    public void notificationButtonListsLikeCommentMentionAndFollowAndOpensWhatEachNames() throws Exception {
        String bob = Accounts.register("ntf_bob");
        String ann = Accounts.newMemberLoggedIn("ntf_ann");
        String thought = post(ann, "ann's first thought", "0");
        Accounts.request("likeBudThought", new JSONObject().put("UserId", bob).put("bud_thought_id", thought).put("Flag", "1"));
        post(bob, "nice one", thought);
        post(bob, "hello @ntf_ann", "0");
        // Four actions in this order (like, comment, mention, follow) appear newest first, so the
        // follow is row 0 and the like is row 3.
        Accounts.request("userfollowup", new JSONObject().put("UserId", bob).put("FollowerId", ann).put("Flag", "1"));
        Device d = Device.start();

        d.tap("notification_lounge_button");
        d.waitIdle();
        assertTrue(d.current() instanceof NotificationLoungeActivity);
        String screen = d.screen();
        assertTrue(screen, screen.contains("row 0: \"ntf_bob started following you\""));
        assertTrue(screen.contains("row 1: \"ntf_bob mentioned you in a bud thought\""));
        assertTrue(screen.contains("row 2: \"ntf_bob commented on your bud thought\""));
        assertTrue(screen.contains("row 3: \"ntf_bob liked your bud thought\""));

        d.tapText("ntf_bob liked your bud thought");
        d.waitIdle();
        assertTrue(d.current() instanceof BudThoughtAndStrainRowDetails);
        assertTrue(d.screen().contains("ann's first thought"));
        d.back();
        d.tapText("ntf_bob started following you");
        d.waitIdle();
        assertEquals("ntf_bob", text(d, "userNameTv"));

        // The list screen that a single post's notification button opens as a Lounge child.
        ((TabGroupActivity) d.current().getParent()).startChildActivity("NotificationActivity",
                new Intent(d.current(), NotificationActivity.class).putExtra("fromWhere", "LoungeBaseActivity"));
        d.waitIdle();
        assertTrue(d.current() instanceof NotificationActivity);
        // This screen lists the same notifications in the same order, with the like still at row
        // 3.
        assertTrue(d.screen(), d.screen().contains("row 3: \"ntf_bob liked your bud thought\""));
    }

    @Test
    public void undoneLikeAndFollowAndOwnLikeLeaveNoNotification() throws Exception {
        String bob = Accounts.register("ntf_undo_bob");
        String ann = Accounts.newMemberLoggedIn("ntf_undo_ann");
        String thought = post(ann, "to be liked", "0");
        JSONObject like = new JSONObject().put("UserId", bob).put("bud_thought_id", thought);
        // The same JSONObject is reused, and put overwrites Flag, so the second request sends "0"
        // and undoes the like; the follow below works the same way.
        Accounts.request("likeBudThought", like.put("Flag", "1"));
        Accounts.request("likeBudThought", like.put("Flag", "0"));
        JSONObject follow = new JSONObject().put("UserId", bob).put("FollowerId", ann);
        Accounts.request("userfollowup", follow.put("Flag", "1"));
        Accounts.request("userfollowup", follow.put("Flag", "0"));
        // Ann likes her own thought as well, and the empty list shows that this creates no
        // notification either.
        Accounts.request("likeBudThought", new JSONObject().put("UserId", ann).put("bud_thought_id", thought).put("Flag", "1"));
        Device d = Device.start();

        d.tap("notification_lounge_button");
        d.waitIdle();
        assertEquals("No notifications yet.", d.toast());
    }

    /** The GCM registration reply, as the system broadcasts it to the manifest's receiver. */
    private static void broadcast(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The query is limited to the app's own package; each receiver gets a copy of the intent
        // addressed to its component, and the shared intent is left unchanged across iterations.
        // If nothing matches, nothing is sent.
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent.setPackage(app.getPackageName()), 0)) {
            app.sendBroadcast(new Intent(intent).setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name)));
        }
    }

    @Test
    public void registrationStoresTheTokenAndAPushOpensWhatItNamesOnTheLoungeTab() throws Exception {
        String ann = Accounts.newMemberLoggedIn("push_ann");
        String thought = post(ann, "pushed thought", "0");
        Device d = Device.start();
        d.tapText("More");

        broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-push-ann"));
        d.waitIdle();
        // The receiver stores the registration_id in shared preferences.
        assertEquals("token-push-ann", SharedPref.getGCMRegistrationIdFromSP(RuntimeEnvironment.getApplication()));

        Map<String, String> push = new HashMap<>();
        push.put("data", "bob liked your bud thought");
        push.put("UserId", ann);
        push.put("type", "0");
        push.put("typeId", thought);
        // The payload names ann as the user and the thought's id as typeId. Tapping the
        // notification must bring TabHomeActivity to the top on tab 1, showing that thought's
        // detail screen.
        d.push(push);
        d.tapText("bob liked your bud thought");
        d.waitIdle();
        assertEquals(TabHomeActivity.class, d.top().getClass());
        assertEquals(1, ((TabHomeActivity) d.top()).getTabHost().getCurrentTab());
        assertTrue(d.current() instanceof BudThoughtAndStrainRowDetails);
        assertTrue(d.screen().contains("pushed thought"));
    }

    @Test
    public void pushWithoutUserShowsNothingAdminPushOpensNothingAndLoggedOutOpensTheHub() throws Exception {
        Accounts.loginAs("push_out", "0");
        // The account exists, but the stored login state is false, so the app runs as logged out.
        SharedPref.setLoginState(RuntimeEnvironment.getApplication(), false);
        Device d = Device.start();
        Map<String, String> push = new HashMap<>();
        push.put("data", "no-user");
        push.put("type", "2");
        d.push(push);
        // A payload without a UserId produces no notification at all.
        assertTrue(d.notifications().isEmpty());

        // The same map is reused, so from here on every push carries UserId "101", and each put
        // replaces data and type.
        push.put("UserId", "101");
        push.put("data", "admin news");
        push.put("type", "6");
        d.push(push);
        // Index 0 is this admin push, since the first push posted nothing. Its notification shows
        // the text but has no content intent, so a tap opens nothing.
        Notification admin = d.notifications().get(0);
        assertEquals("admin news", admin.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(admin.contentIntent);

        push.put("data", "someone followed you");
        push.put("type", "2");
        d.push(push);
        d.tapText("someone followed you");
        d.waitIdle();
        // When logged out, tapping a notification that would otherwise open content lands on
        // HomeWithLoginActivity.
        assertEquals(HomeWithLoginActivity.class, d.top().getClass());
    }
}
