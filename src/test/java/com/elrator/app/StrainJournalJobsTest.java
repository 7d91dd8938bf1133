/*
 * Drives the My Elrator strain journal through Device: adding strains from the blank form, from
 * the library and from the profile, then viewing, editing, changing pictures and removing. Static
 * helpers set up server state directly with Accounts.request and a multipart upload, so a test can
 * begin with strains already in the journal. After the UI steps, each test reads the server's
 * straindetail and strainJournal answers to check what was saved. journalTab needs a logged-in
 * member already stored, which Accounts.newMemberLoggedIn or loginAs provides.
 */
package com.elrator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.app.utilitypack.web.HttpsConnection;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.stubs.device.Device;
import com.elrator.stubs.device.DeviceTest;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** My Elrator: add a strain; the strain journal: browse, view and edit, pictures, remove. */
public class StrainJournalJobsTest extends DeviceTest {

    /**
     * The path is relative to the working directory. Device.pick refuses a path that is not a
     * file, so this drawable must exist.
     */
    private static final File PICTURE = new File("src/main/res/drawable/add_photo.png");

    /**
     * Creates a strain on the server with fixed traits and returns its StrainId. The profile
     * argument decides which journal group the strain falls in. The edit test expects these traits
     * back on the form, with the smell shown as "Citrus, Pine".
     */
    private static String addStrain(String userId, String name, String profile) throws Exception {
        return Accounts.request("addstrain", new JSONObject().put("UserId", userId).put("StrainName", name).put("Species", "Sativa")
                .put("Consumption", "Vaporize").put("SmellRating", "pine, Citrus.").put("StrengthRate", "High").put("profileType", profile)
                .put("OverallRating", 4.5).put("Description", "Bright and clear").put("DispensaryId", "5")).getString("StrainId");
    }

    /** Pictures in the first slots, as addstrainimages gets them from the add form. */
    private static void addPictures(String strainId, int count) throws Exception {
        // Each slot n, counted from 1, gets a StrainsImageStatus_n of "0" and a StrainsImageData_n
        // file part. For example, count 2 fills slots 1 and 2.
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("StrainId", new StringBody(strainId));
        for (int n = 1; n <= count; n++) {
            entity.addPart("StrainsImageStatus_" + n, new StringBody("0"));
            entity.addPart("StrainsImageData_" + n, new FileBody(PICTURE));
        }
        // The upload goes through the app's own HttpsConnection rather than the UI, so the
        // pictures exist before the device starts.
        HttpsConnection.createHttpConnection(RuntimeEnvironment.getApplication()).openHttpConnection_post_All_Multipart(
                entity, "https://api.strainlog.example/production/api1.5/api.php?rquest=addstrainimages", null);
    }

    /**
     * Only the first element of StrainDetail is read. The remove test relies on the key being
     * absent once a strain is deleted.
     */
    private static JSONObject detail(String strainId) throws Exception {
        return Accounts.request("straindetail", new JSONObject().put("StrainId", strainId)).getJSONArray("StrainDetail").getJSONObject(0);
    }

    /**
     * Each element of profileListArray is one profile group, with a profile_name and a
     * strainDataArray of that group's strains.
     */
    private static JSONArray journal(String userId) throws Exception {
        return Accounts.request("strainJournal", new JSONObject().put("UserId", userId)).getJSONArray("profileListArray");
    }

    private static Device journalTab() {
        Device d = Device.start();
        d.tapText("My Elrator");
        // The My Elrator tab loads before its journal button is tapped; tap refuses a view that is
        // not shown. Callers do their own waitIdle after this helper returns.
        d.waitIdle();
        d.tap("strain_journal_button");
        return d;
    }

    @Test
    public void addNewFillsEveryPickerTakesAGalleryPictureAndSaves() throws Exception {
        // The member is registered but not logged in, so the test logs in through the hub screens.
        String userId = Accounts.register("journal_add_a");
        Device d = Device.start();
        d.tap("hubLoginBtn");
        d.type("userNameET", "journal_add_a");
        d.type("passwordET", Accounts.PASSWORD);
        d.tap("loginButton");
        d.waitIdle();
        d.tapText("My Elrator");
        d.waitIdle();

        d.tap("strainNameBtn");
        d.waitIdle();
        // Picking "Blue Dream" fills Species Hybrid and lineage "Blueberry x Haze", as the
        // assertion on the saved detail below expects.
        d.tapText("Blue Dream");
        d.tap("dispensaryNameBtn");
        d.waitIdle();
        d.tapText("Northside Botanicals - 45223 - Cincinnati");
        d.tap("expBtn");
        d.tap("expMedCheckBox"); // the first row: Happy
        d.type("expET", "Giggly");
        d.tap("addExpBTn");
        d.tap("medBtn");
        d.type("medET", "Pain");
        d.tap("addMedBtn");
        d.tap("artistTV");
        d.waitIdle();
        d.tapText("Hillside Farms");
        // Star 4 is saved as OverallRating "4". Strength item 1 is saved as "Medium", and profile
        // item 1 puts the strain in the "Evening" group.
        d.item("ratingBar", 4);
        d.item("strengthSpinner", 1);
        d.item("proflieTypeSpinner", 1);
        d.tap("smellSpinner");
        // Row 3 of the smell dialog's multi-select list is "Pine". The positive button closes the
        // dialog and keeps the choice.
        d.item("android:select_dialog_listview", 3);
        d.dialog("positive");
        d.tap("select_photo_btn");
        // The gallery is answered with a media store content Uri, which Device's Gallery provider
        // serves from PICTURE.
        d.pick(PICTURE);
        d.waitIdle();
        d.tap("okImage"); // the filter screen
        d.waitIdle();
        // firstCancelIBtn appears only once the first picture slot is filled, and the name must
        // have survived the trip through the picture screens.
        assertTrue(d.screen(), d.screen().contains("strainNameBtn Button \"Blue Dream\"") && d.screen().contains("firstCancelIBtn"));
        d.type("noteET", "Sweet and easy");
        d.tap("editSaveBtn");
        d.waitIdle();

        assertEquals("Strain added", d.toast());
        assertTrue(d.screen(), d.screen().contains("row 0: \"Evening\" \"1\""));
        // The new member has one group holding one strain, so the first element at each level is
        // the strain just added.
        JSONObject s = detail(journal(userId).getJSONObject(0).getJSONArray("strainDataArray").getJSONObject(0).getString("StrainId"));
        // DispensaryId 3 comes from the picked dispensary row, and both experiences and the
        // medicinal use are saved as JSON arrays.
        assertEquals("Hybrid|Blueberry x Haze|Pine|Medium|4|Hillside Farms|3|[\"Happy\",\"Giggly\"]|[\"Pain\"]", s.getString("Species") + "|"
                + s.getString("Linage") + "|" + s.getString("SmellRating") + "|" + s.getString("StrengthRate") + "|"
                + s.getString("OverallRating") + "|" + s.getString("ArtistName") + "|" + s.getString("DispensaryId") + "|"
                + s.getJSONArray("ExperienceArray") + "|" + s.getJSONArray("MedicinalUseArray"));
        assertTrue(s.getJSONObject("StrainsImagesUrlArray").getJSONArray("ImagesUrl").getString(0).startsWith("https:"));
    }

    @Test
    public void addFromTheLibraryIsPrefilledTakesACameraPictureAndOpensTheJournal() throws Exception {
        // The member is logged in beforehand, so the library's add button opens the form directly
        // instead of the guest dialog.
        String userId = Accounts.newMemberLoggedIn("journal_add_lib");
        Device d = Device.start();
        d.tapText("Strain Librar");
        d.waitIdle();
        d.tapText("Blue Dream");
        d.waitIdle();
        d.tap("addStrainBtn");

        String form = d.screen();
        // The form is prefilled from the library's Blue Dream entry: species, the smell and taste
        // lists, and the lineage.
        assertTrue(form, form.contains("speciesSpinner Spinner \"Hybrid\"") && form.contains("\"Sweet, Berry, Herbal\"")
                && form.contains("\"Sweet, Blueberry, Vanilla\"") && form.contains("\"Blueberry x Haze\""));
        // captureImage belongs to the app's camera screen; okImage there answers the form, as the
        // existing comment says.
        d.tap("take_photo_btn");
        d.tap("captureImage");
        d.waitIdle();
        d.tap("okImage"); // answers the form through the camera screen (forwarded result 1111)
        d.waitIdle();
        assertTrue(d.screen(), d.screen().contains("firstCancelIBtn"));
        // Profile item 5 is saved in the "Sleep" group. A save from the library form ends on the
        // journal screen, NewMyElratorActivity.
        d.item("proflieTypeSpinner", 5);
        d.tap("editSaveBtn");
        d.waitIdle();

        assertTrue(d.current() instanceof NewMyElratorActivity);
        assertTrue(d.screen(), d.screen().contains("row 0: \"Sleep\" \"1\""));
        JSONObject s = detail(journal(userId).getJSONObject(0).getJSONArray("strainDataArray").getJSONObject(0).getString("StrainId"));
        // The smell is saved as the library prefilled it, because the form's smell was left
        // untouched.
        assertEquals("Sweet, Berry, Herbal", s.getString("SmellRating"));
        assertTrue(s.getJSONObject("StrainsImagesUrlArray").getJSONArray("ImagesUrl").getString(0).startsWith("https:"));
    }

    @Test
    public void addFromTheProfileRefusesAnEmptyNameAndTakesTypedNewNames() throws Exception {
        String userId = Accounts.newMemberLoggedIn("journal_add_new");
        // A post is created first so that the profile list already has a row before the strain is
        // added.
        ProfileJobsTest.post(userId, "Porch first post");
        Device d = Device.start();
        d.tapText("My Elrator");
        d.waitIdle();
        d.tap("profile_button");
        d.waitIdle();
        d.tap("addStrainBtn");

        // The save is refused with a toast, and the empty journal checked next proves nothing was
        // sent to the server.
        d.tap("editSaveBtn");
        assertEquals("Strain Name can't be empty", d.toast());
        assertEquals(0, journal(userId).length());
        d.tap("strainNameBtn");
        d.type("starinNameET", "Porch Haze");
        // enter fires the field's keyboard action, DONE when imeOptions name none, which is how a
        // typed new name is accepted.
        d.enter("starinNameET");
        d.tap("artistTV");
        d.waitIdle();
        d.type("otherArtistET", "Porch Growers");
        d.enter("otherArtistET");
        d.tap("editSaveBtn");
        d.waitIdle();

        // Saving from the profile returns to MyElratorActivity rather than to the journal screen.
        assertTrue(d.current() instanceof MyElratorActivity);
        assertTrue(d.screen(), d.screen().contains("\"Porch Haze\""));
        ListView rows = (ListView) d.view("android:list");
        // The list wraps its adapter with header or footer views, so rows are counted on the
        // wrapped adapter: 2 means the post and the new strain, each once.
        assertEquals(2, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount()); // the post, once, and the strain
        JSONObject group = journal(userId).getJSONObject(0);
        assertEquals("Other", group.getString("profile_name")); // no profile type chosen: sent as ""
        JSONObject s = detail(group.getJSONArray("strainDataArray").getJSONObject(0).getString("StrainId"));
        // Nothing set the species, so it is saved empty. A typed artist has no id and is saved as
        // ArtistId "0".
        assertEquals("|Porch Growers|0", s.getString("Species") + "|" + s.getString("ArtistName") + "|" + s.getString("ArtistId"));
    }

    @Test
    public void journalGroupsByProfileAndAnEditShowsThereAfterARefresh() throws Exception {
        String userId = Accounts.newMemberLoggedIn("journal_edit");
        // Two Daytime strains and one Sleep strain give the two groups checked below. Only the
        // first strain gets a picture, in slot 1.
        String first = addStrain(userId, "Jack Herer", "Daytime");
        addPictures(first, 1);
        addStrain(userId, "Durban Poison", "Daytime");
        addStrain(userId, "Northern Lights", "Sleep");
        // The picture's URL is kept so the test can prove that an edit which does not touch
        // pictures leaves it unchanged.
        String oldPicture = detail(first).getJSONObject("StrainsImagesUrlArray").getJSONArray("ImagesUrl").getString(0);
        Device d = journalTab();
        d.waitIdle();
        assertTrue(d.screen(), d.screen().contains("row 0: \"Daytime\" \"2\"") && d.screen().contains("row 1: \"Sleep\" \"1\""));

        // A click on row 0 of the expandable list opens the Daytime group, so its strain names
        // become tappable.
        d.item("android:list", 0);
        d.tapText("Jack Herer");
        d.waitIdle();
        assertTrue(d.current() instanceof ShowAndUpdateStrainActivity);
        String shown = d.screen();
        // Each field is checked separately, and the whole screen is attached to the failure
        // message. Every value comes from addStrain; the dispensary is shown by the name belonging
        // to its id.
        for (String field : new String[] {"speciesSpinner Spinner \"Sativa\"", "consumptionSpinner Spinner \"Vaporize\"",
                "smellSpinner MultiSelectSpinner \"Citrus, Pine\"", "strengthSpinner Spinner \"High\"",
                "proflieTypeSpinner Spinner \"Daytime\"", "ratingBar RatingBar 4.5", "dispensaryNameBtn Button \"Clifton Cannabis Co.\""}) {
            assertTrue(field + "\n" + shown, shown.contains(field));
        }
        // The first tap on editSaveBtn starts editing, which the typing after it needs; the second
        // tap saves.
        d.tap("editSaveBtn");
        d.type("noteET", "Better in the evening");
        d.item("proflieTypeSpinner", 1);
        d.tap("editSaveBtn");
        d.waitIdle();

        assertTrue(d.current() instanceof NewMyElratorActivity);
        // The journal is not reloaded on return, so a pull-to-refresh is needed to see the
        // regrouping.
        d.refresh("strain_journal_exp_list_view");
        d.waitIdle();
        // Moving one strain leaves Daytime with 1, and Evening now holds 1. Its row position is
        // not fixed, so only the row's text is matched.
        assertTrue(d.screen(), d.screen().contains("row 0: \"Daytime\" \"1\"") && d.screen().contains(": \"Evening\" \"1\""));
        JSONObject s = detail(first);
        // The server returns the note Base64-encoded, and flag 0 decodes it with the default
        // options.
        assertEquals("Better in the evening", new String(android.util.Base64.decode(s.getString("Description"), 0)));
        assertEquals("4.5|Citrus, Pine", s.getString("OverallRating") + "|" + s.getString("SmellRating"));
        assertEquals(oldPicture, s.getJSONObject("StrainsImagesUrlArray").getJSONArray("ImagesUrl").getString(0)); // 3: unchanged
    }

    @Test
    public void editPicturesDeletesReplacesAndAddsSlots() throws Exception {
        String userId = Accounts.newMemberLoggedIn("journal_pics");
        // Two pictures are uploaded into slots 1 and 2, so the edit below exercises each action:
        // deleting, replacing and adding a slot.
        String id = addStrain(userId, "Green Crack", "Social");
        addPictures(id, 2);
        JSONArray before = detail(id).getJSONObject("StrainsImagesUrlArray").getJSONArray("ImagesUrl");
        Device d = journalTab();
        d.waitIdle();
        d.item("android:list", 0);
        d.tapText("Green Crack");
        d.waitIdle();

        d.tap("editSaveBtn");
        d.tap("firstCancelIBtn"); // 2: delete
        d.tap("secondSIv"); // 1: replace
        d.tap("select_photo_btn");
        d.pick(PICTURE);
        d.waitIdle();
        d.tap("thirdSIv"); // 0: add
        d.tap("select_photo_btn");
        d.pick(PICTURE);
        d.waitIdle();
        d.tap("editSaveBtn");
        d.waitIdle();

        JSONArray after = detail(id).getJSONObject("StrainsImagesUrlArray").getJSONArray("ImagesUrl");
        // The deleted first slot is returned as an empty URL, but it keeps its place in the array.
        assertEquals("", after.getString(0));
        // The replaced second slot gets a new URL, and the added third slot now has one too.
        assertNotEquals(before.getString(1), after.getString(1));
        assertTrue(after.getString(1).startsWith("https:") && after.getString(2).startsWith("https:"));
    }

    @Test
    public void removeAfterConfirmingLeavesTheJournalAndTheDispensaryStrains() throws Exception {
        Accounts.loginAs("queencitygreen", "101"); // the owner of Queen City Green, whose Strains page lists his journal
        // The strain is added to member 101's journal, so it shows on that member's dispensary
        // Strains page.
        String id = addStrain("101", "Remove Me Kush", "Creative");
        Device d = Device.start();
        d.tapText("Dispensary");
        d.waitIdle();
        d.tapText("Queen City Green");
        d.waitIdle();
        d.tap("handlerTBtn"); // hides the details: the pages' list comes into view
        d.tapText("Strains");
        d.waitIdle();
        // The new strain heads the Strains page, which proves it is listed there before the
        // removal.
        assertTrue(d.screen(), d.screen().contains("row 0: \"Remove Me Kush\" \"Sativa\""));

        d.tapText("My Elrator");
        d.waitIdle();
        d.tap("strain_journal_button");
        d.item("android:list", 0); // Creative
        // longTap walks up to the first long-clickable parent, which is the row, and the row's
        // long press opens the confirmation.
        d.longTap("strainJournalRow");
        // Declining keeps the strain, and the screen check proves that before the second,
        // confirmed long press.
        d.dialog("negative");
        assertTrue(d.screen().contains("\"Remove Me Kush\""));
        d.longTap("strainJournalRow");
        d.dialog("positive");
        d.waitIdle();

        assertEquals("Strain removed Successfully!", d.toast());
        // Creative held only this strain, so its group disappears along with the row.
        assertFalse(d.screen(), d.screen().contains("Creative") || d.screen().contains("Remove Me Kush"));
        // A deleted strain's detail answer no longer has a StrainDetail key.
        assertFalse(Accounts.request("straindetail", new JSONObject().put("StrainId", id)).has("StrainDetail"));
        d.tapText("Dispensary");
        // The Dispensary tab still shows the dispensary opened earlier; back returns to its list
        // so the page is loaded afresh.
        d.back();
        d.tapText("Queen City Green");
        d.waitIdle();
        d.tap("handlerTBtn");
        d.tapText("Strains");
        d.waitIdle();
        // Once the strain is gone, the next strain moves to row 0.
        assertTrue(d.screen(), d.screen().contains("row 0: \"Blue Dream\""));
    }
}
