/*
 * Drives the Lounge feeds and post screens after seeding posts, follows, likes and locations
 * directly on the server through small helpers over Accounts.request. The server returns post text
 * Base64-encoded in BudThought, so decoded turns it back into UTF-8 before it is compared.
 * newestOf reads the first entry of a member's lounge list, which the tests treat as the latest
 * post. started waits once after launch so the first feed page is loaded before any tap. Pictures
 * are 40 by 30 PNG temp files written with ImageIO and handed to the device's picker.
 */
package com.elrator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrator.app.tabs.lounge.AddBudThoughtActivity;
import com.elrator.app.tabs.lounge.BudThoughtAndStrainRowDetails;
import com.elrator.app.tabs.lounge.LoungeAllActivity;
import com.elrator.app.tabs.lounge.LoungeBaseActivity;
import com.elrator.app.tabs.lounge.LoungeDisplayLikeListActivity;
import com.elrator.app.tabs.lounge.LoungeFollowingActivity;
import com.elrator.app.tabs.lounge.LoungeLocalActivity;
import com.elrator.app.tabs.lounge.LoungeSearchUsingHashedText;
import com.elrator.app.tabs.menu.dispensary.AtTheRateDispensaryDetails;
import com.elrator.stubs.device.Device;
import com.elrator.stubs.device.DeviceTest;

import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/** The Lounge: feeds, posting, comments, likes, report and share, delete, single post, links. */
public class LoungeJobsTest extends DeviceTest {

    private static String post(String userId, String text) throws Exception {
        // An id of "0" asks for a new post, and the id the server assigns is returned.
        return Accounts.request("addBudThought", new JSONObject().put("UserId", userId).put("bud_thought_id", "0")
                .put("bud_thought", text)).getString("bud_thought_id");
    }

    private static void follow(String userId, String followedId) throws Exception {
        // With Flag "1", userId starts following followedId.
        Accounts.request("userfollowup", new JSONObject().put("UserId", userId).put("FollowerId", followedId).put("Flag", "1"));
    }

    private static String decoded(JSONObject row) throws Exception {
        // Decoded as UTF-8, so text with accents or emoji compares as typed.
        return new String(Base64.getDecoder().decode(row.getString("BudThought")), "UTF-8");
    }

    /** The member's newest post or strain entry on the server, as the feeds list it. */
    private static JSONObject newestOf(String userId) throws Exception {
        // Each call is a fresh request, so it sees any change made since the last one.
        return Accounts.request("loungeOfUser", new JSONObject().put("UserId", userId)).getJSONArray("LoungeList").getJSONObject(0);
    }

    private static File picture() throws Exception {
        File f = File.createTempFile("lounge", ".png");
        // Only the file's being a valid PNG matters, not what the picture shows.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The app from the launcher, with the first feed page loaded. */
    private static Device started() {
        Device d = Device.start();
        d.waitIdle();
        return d;
    }

    private static String text(Device d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    @Test
    public void feedsAllFollowingAndLocal() throws Exception {
        String a = Accounts.newMemberLoggedIn("lounge_feed_a");
        String b = Accounts.register("lounge_feed_b"), c = Accounts.register("lounge_feed_c");
        // a follows b, while c is placed far away, so c's post should reach only All and the Local
        // feed near that point.
        follow(a, b);
        post(b, "Followed friend checks in");
        Accounts.request("geoLocalLounge", new JSONObject().put("UserId", c).put("latitude", "61.2").put("longitude", "-149.9"));
        post(c, "Stranger up north");
        Device d = started();

        // All shows posts from everyone, strangers included.
        assertTrue(d.screen().contains("Stranger up north"));
        d.tap("tabRadioBtnFollowing");
        d.waitIdle();
        assertTrue(d.current() instanceof LoungeFollowingActivity);
        assertTrue(d.screen().contains("Followed friend checks in"));
        assertFalse(d.screen().contains("Stranger up north"));

        // The device is moved next to c's position before the Local tab is opened.
        d.gps(61.21, -149.88);
        d.tap("tabRadioBtnLocal");
        d.waitIdle();
        assertTrue(d.current() instanceof LoungeLocalActivity);
        String local = d.screen();
        assertTrue(local.contains("Stranger up north"));
        // Local holds only nearby posts, so neither the followed friend's post nor a dispensary
        // post may appear.
        assertFalse(local.contains("Followed friend") || local.contains("Fresh Blue Dream"));
    }

    @Test
    public void pagingLoadsTheLastPageAndPullToRefreshStartsAgain() throws Exception {
        String a = Accounts.newMemberLoggedIn("lounge_page_a"), b = Accounts.register("lounge_page_b");
        follow(a, b);
        // Twelve posts make a first page of 10 and a last page of 2.
        for (int i = 1; i <= 12; i++) {
            post(b, "Page post " + i);
        }
        Device d = started();
        d.tap("tabRadioBtnFollowing");
        d.waitIdle();
        LoungeBaseActivity feed = (LoungeBaseActivity) d.current();
        assertEquals(10, feed.getLoungeMapList().size());

        for (int scroll = 0; scroll < 2; scroll++) { // the second reaches the end of the last page: nothing more
            ListView list = (ListView) d.view("android:list");
            list.setSelection(list.getCount() - 1);
            d.waitIdle();
        }
        // Both pages are loaded: the second scroll hits the end and adds nothing.
        assertEquals(12, feed.getLoungeMapList().size());

        ((ListView) d.view("android:list")).setSelection(0); // back to the top, where a pull refreshes
        d.waitIdle();
        d.refresh("loung_pull_refresh_list");
        d.waitIdle();
        // The pull refresh starts over from the first page and replaces the list, so 10 rows
        // remain rather than 22.
        assertEquals(10, feed.getLoungeMapList().size());
    }

    @Test
    public void guestIsAskedToLogInForFollowingAndPosting() {
        Device d = started();
        d.tap("hubSkipBtn");
        d.waitIdle();
        // For a guest, Following and the add button both raise the register prompt and leave the
        // All feed current.
        d.tap("tabRadioBtnFollowing");
        assertTrue(d.screen().contains("Please register to post in the Lounge."));
        d.dialog("negative");
        d.waitIdle();
        assertTrue(d.current() instanceof LoungeAllActivity);

        d.tap("addBudThoughtBtn");
        assertTrue(d.screen().contains("Please register to post in the Lounge."));
        assertTrue(d.current() instanceof LoungeAllActivity);
    }

    @Test
    public void postABudThoughtWithAPicture() throws Exception {
        String a = Accounts.newMemberLoggedIn("lounge_post_a");
        Device d = started();
        d.tap("addBudThoughtBtn");
        assertTrue(d.top() instanceof AddBudThoughtActivity);
        // A gallery picture is attached before posting, and the post returns to All with the
        // member's own post in row 0.
        d.type("budThoughtET", "First light #sunrise");
        d.tap("budThoughtImageIBtn");
        d.tap("galleryBtn");
        d.pick(picture());
        d.tap("budThoughtPostBtn");
        d.waitIdle();

        assertTrue(d.current() instanceof LoungeAllActivity);
        assertTrue(d.screen().contains("row 0: \"lounge_post_a\""));
        assertTrue(d.screen().contains("First light #sunrise"));
        JSONObject mine = newestOf(a);
        assertEquals("First light #sunrise", decoded(mine));
        // The server keeps the text and flags the post as having an image.
        assertEquals("1", mine.getString("isImage"));

        d.tap("addBudThoughtBtn");
        d.type("budThoughtET", "Second light");
        d.tap("budThoughtImageIBtn");
        // The camera route ends in the same picker, and the server must again flag the post as
        // having an image.
        d.tap("cameraBtn");
        d.pick(picture());
        d.tap("budThoughtPostBtn");
        d.waitIdle();
        assertEquals("Second light", decoded(newestOf(a)));
        assertEquals("1", newestOf(a).getString("isImage"));
    }

    @Test
    public void emptyBudThoughtAndEmptyCommentAreRefused() throws Exception {
        String a = Accounts.newMemberLoggedIn("lounge_empty_a");
        String id = post(a, "Nobody comments here");
        Device d = started();
        d.tap("addBudThoughtBtn");
        // An empty post stays on the compose screen with an error on the text field.
        d.tap("budThoughtPostBtn");
        d.waitIdle();
        assertTrue(d.top() instanceof AddBudThoughtActivity);
        assertNotNull(((EditText) d.view("budThoughtET")).getError());
        d.back();

        // The comment button of the top row, the member's own post, opens the comment screen; an
        // empty comment is refused and the server's count stays 0.
        d.tap("commentBtn");
        d.waitIdle();
        d.tap("postBtn");
        d.waitIdle();
        assertTrue(d.current() instanceof ShowAndAddCommentActivity);
        assertNotNull(((EditText) d.view("commentET")).getError());
        assertEquals("Nobody comments here", text(d, "budThoughtTv"));
        JSONObject details = Accounts.request("getBudThought", new JSONObject().put("bud_thought_id", id)).getJSONObject("bud_thought_details");
        assertEquals("0", details.getString("CommentCount"));
        assertEquals("Nobody comments here", decoded(newestOf(a)));

        // The post is removed on the server before a real comment is sent, so the send fails: no
        // success toast, and the typed text stays in the field.
        Accounts.request("remove_bud_thought", new JSONObject().put("UserId", a).put("bud_thought_id", id));
        d.type("commentET", "Anyone here?");
        d.tap("postBtn");
        d.waitIdle();
        assertNotEquals("Comment sent successfully.", d.toast());
        assertEquals("Anyone here?", text(d, "commentET"));
    }

    @Test
    public void commentWithAPicture() throws Exception {
        String a = Accounts.newMemberLoggedIn("lounge_comment_a");
        String id = post(a, "What are you smoking tonight?");
        Device d = started();
        d.tap("commentBtn");
        d.waitIdle();
        // The count reads 0 before the comment and 1 after it, and the server's reply carries the
        // uploaded image.
        assertEquals("0", text(d, "commentCountTv"));
        d.type("commentET", "Granddaddy Purple #nightcap");
        d.tap("commentImageIBtn");
        d.tap("galleryBtn");
        d.pick(picture());
        d.tap("postBtn");
        d.waitIdle();

        assertEquals("1", text(d, "commentCountTv"));
        assertTrue(d.screen().contains("Granddaddy Purple #nightcap"));
        JSONObject reply = Accounts.request("getBudThought", new JSONObject().put("bud_thought_id", id))
                .getJSONObject("bud_thought_details").getJSONArray("reply").getJSONObject(0);
        assertFalse(reply.getString("originalimage").isEmpty());

        d.back();
        assertTrue(d.current() instanceof LoungeAllActivity);
        // Back in the feed, the row's first comment preview shows the new comment.
        assertEquals("Granddaddy Purple #nightcap", text(d, "commentTv1"));
    }

    @Test
    public void likeABudThoughtAndSeeWhoLiked() throws Exception {
        String a = Accounts.newMemberLoggedIn("lounge_like_a");
        String id = post(a, "Like me if you can");
        for (String name : new String[] {"lounge_like_b", "lounge_like_c", "lounge_like_e"}) {
            // Three other members like the post before launch, so the feed opens at three likes.
            Accounts.request("likeBudThought", new JSONObject().put("UserId", Accounts.register(name)).put("bud_thought_id", id).put("Flag", "1"));
        }
        Device d = started();
        assertEquals("3 Likes ,", text(d, "likeCountTv"));
        // The member's own tap makes four. The extra names beyond those shown collapse into a
        // tappable "more" text that lists all four likers.
        d.tap("likeBtn");
        d.waitIdle();
        assertEquals("4 Likes ,", text(d, "likeCountTv"));
        assertEquals("and 1 More Likes", text(d, "moreNameTv"));

        d.tap("moreNameTv");
        assertTrue(d.current() instanceof LoungeDisplayLikeListActivity);
        String likers = d.screen();
        for (String name : new String[] {"lounge_like_a", "lounge_like_b", "lounge_like_c", "lounge_like_e"}) {
            assertTrue(name, likers.contains(name));
        }
        assertEquals("4", newestOf(a).getString("LikeCount"));
    }

    @Test
    public void aSecondTapUnlikesAndStrainEntriesLikeToo() throws Exception {
        String a = Accounts.newMemberLoggedIn("lounge_unlike_a");
        // A strain entry becomes the member's newest feed item and takes likes like a post.
        Accounts.request("addstrain", new JSONObject().put("UserId", a).put("StrainName", "Sour Diesel").put("Species", "Sativa"));
        Device d = started();
        d.tap("likeBtn");
        d.waitIdle();
        assertEquals("1 Likes ", text(d, "likeCountTv"));
        assertEquals("1", newestOf(a).getString("LikeCount"));

        // A second tap takes the like back: the count text goes and the server returns to 0.
        d.tap("likeBtn");
        d.waitIdle();
        assertFalse(d.screen().contains("1 Likes"));
        assertEquals("0", newestOf(a).getString("LikeCount"));
    }

    @Test
    public void reportAndShareABudThought() throws Exception {
        Accounts.newMemberLoggedIn("lounge_report_a");
        post(Accounts.register("lounge_report_b"), "Questionable content");
        Device d = started();
        d.tap("bud_report_inapproriat");
        // Item 0 of the report menu reports the post; item 1 shares it.
        d.item("android:select_dialog_listview", 0);
        d.waitIdle();
        assertTrue(d.screen().contains("Thank you. Elrator will review the content of this post."));
        d.dialog("positive");

        d.tap("bud_report_inapproriat");
        d.item("android:select_dialog_listview", 1);
        d.waitIdle();
        assertTrue(d.top() instanceof ShareActivity);
        // The share text starts with the author's name and the post's text.
        assertTrue(text(d, "ed_description").startsWith("lounge_report_b's bud thought:Questionable content"));
        // Posting with neither network chosen asks for one, and a Twitter sign-in gives a
        // not-available message.
        d.tap("postBtn");
        assertTrue(d.screen().contains("Please select twitter or facebook to share."));
        d.dialog("positive");
        d.tap("twitterBtn");
        d.waitIdle();
        assertTrue(d.screen().contains("Twitter sign-in is not available."));
        d.dialog("positive");

        ShareActivity share = (ShareActivity) d.top();
        d.view("facebookBtn").setTag(true); // both networks signed in, as their sign-ins leave the buttons
        d.view("twitterBtn").setTag(true);
        // With both buttons tagged as signed in, the post builds Facebook sharing data whose url
        // points at the post's share page, and the Twitter post fails with a toast.
        d.tap("postBtn");
        d.waitIdle();
        assertTrue(share.getFacebookSharingData().getString("url").startsWith(
                "https://www.app.example/production/shareBudThought.php?id="));
        assertEquals("Posting to Twitter failed.", d.toast());
    }

    @Test
    public void deleteOwnBudThought() throws Exception {
        String a = Accounts.newMemberLoggedIn("lounge_delete_a");
        String id = post(a, "Posted by mistake");
        Device d = started();
        // A long press on the time of the member's own post asks to remove it. Confirming takes it
        // off the feed, and the server then reports success "0" for it.
        d.longTap("dateTimeTv");
        assertTrue(d.screen().contains("Do you want to remove bud thought?"));
        d.dialog("positive");
        d.waitIdle();

        assertFalse(d.screen().contains("Posted by mistake"));
        assertEquals("0", Accounts.request("getBudThought", new JSONObject().put("bud_thought_id", id)).getString("success"));
    }

    @Test
    public void reportingTwiceAndDeletingOthersPostsAreRefused() throws Exception {
        String a = Accounts.newMemberLoggedIn("lounge_rules_a");
        post(a, "Keep me after all");
        String id = post(Accounts.register("lounge_rules_b"), "Not yours to delete");
        Device d = started();
        // The other member posted last, so row 0 is theirs; a long press there raises no dialog
        // and the post stays on the server.
        d.longTap("dateTimeTv");
        assertTrue(d.dialog() == null);
        assertEquals("1", Accounts.request("getBudThought", new JSONObject().put("bud_thought_id", id)).getString("success"));

        // The first report is thanked, and the same member's second report of the same post is
        // turned away.
        for (int i = 0; i < 2; i++) {
            d.tap("bud_report_inapproriat");
            d.item("android:select_dialog_listview", 0);
            d.waitIdle();
            assertTrue(d.screen().contains(i == 0 ? "Thank you." : "You have already reported this post."));
            d.dialog("positive");
        }
    }

    @Test
    public void openASinglePostFromANotification() throws Exception {
        String a = Accounts.newMemberLoggedIn("lounge_single_a");
        String id = post(Accounts.register("lounge_single_b"), "Just one post to see");
        Device d = started();
        // A notification of type "0" carries a post id and opens the single post with a relative
        // time such as "3 minutes ago".
        d.push(Map.of("data", "lounge_single_b commented", "UserId", a, "type", "0", "typeId", id));
        d.tapText("lounge_single_b commented");
        d.waitIdle();

        assertTrue(d.current() instanceof BudThoughtAndStrainRowDetails);
        assertTrue(d.screen().contains("Just one post to see"));
        assertTrue(d.screen().matches("(?s).*\"\\d+ minutes? ago\".*"));

        d.back();
        // Type "1" carries a strain entry id and opens that entry with its strain and dispensary.
        d.push(Map.of("data", "queencitygreen added a strain", "UserId", a, "type", "1", "typeId", "301"));
        d.tapText("queencitygreen added a strain");
        d.waitIdle();
        assertTrue(d.screen(), d.screen().contains("\"Blue Dream\" \"Queen City Green\""));
    }

    @Test
    public void hashtagAndMemberMentionLinks() throws Exception {
        String a = Accounts.newMemberLoggedIn("lounge_tag_a"), b = Accounts.register("lounge_tag_b");
        post(a, "Meet @lounge_tag_b at #loungetagjob");
        Device d = started();
        // A hashtag opens a search showing the posts that carry it.
        d.tapText("#loungetagjob");
        d.waitIdle();
        assertTrue(d.current() instanceof LoungeSearchUsingHashedText);
        assertTrue(d.screen().contains("Meet @lounge_tag_b at #loungetagjob"));
        d.back();

        // A member mention opens that member's details, with MemberId set to the member's UserId.
        d.tapText("@lounge_tag_b");
        assertTrue(d.current() instanceof UserDetailsActivity);
        assertEquals(b, d.current().getIntent().getStringExtra("MemberId"));
    }

    @Test
    public void dispensaryOwnerMentionOpensTheDispensaryAndUnknownNamesAreNoLinks() throws Exception {
        Accounts.newMemberLoggedIn("lounge_at_a");
        post(Accounts.register("lounge_at_b"), "Ask @queencitygreen or @lounge_at_nobody");
        Device d = started();
        assertTrue(d.screen().contains("Ask @queencitygreen or @lounge_at_nobody"));
        // An @name that matches no member is plain text, so the device refuses the tap with
        // Device.Refused.
        assertThrows(Device.Refused.class, () -> d.tapText("@lounge_at_nobody")); // no member: no link
        d.tapText("@queencitygreen");
        assertTrue(d.current() instanceof AtTheRateDispensaryDetails);
        // A dispensary's handle opens its details, with DispensaryId passed in the intent.
        assertEquals("1", d.current().getIntent().getStringExtra("DispensaryId"));
    }
}
