/*
 * Drives the account screens through Device, which taps views by id, types into fields and waits
 * for background work. Each test then checks what the screen shows and what SharedPref holds.
 * Members are created directly on the server with Accounts before Device.start(), so every test
 * begins from a known login state. Tests that start logged out begin by tapping the hub's buttons,
 * while logged-in tests go straight to the tab bar. The helpers at the end read a view's text, an
 * EditText's inline error, or the message of the dialog on screen; a null error or null dialog
 * means the form passed and nothing popped up.
 */
package com.elrator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elrator.app.tabbar.TabHomeActivity;
import com.elrator.app.tabs.lounge.LoungeAllActivity;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.URLS;
import com.elrator.stubs.device.Device;
import com.elrator.stubs.device.DeviceTest;
import com.facebook.AccessToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Account jobs: log in, forgot password, register, log out, settings and profile, About, share. */
public class AccountJobsTest extends DeviceTest {

    /**
     * Robolectric's application context: SharedPref reads through it, so assertions see the same
     * preferences the activities wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logInFromTheHubRefusesEmptyFieldsAndAWrongPasswordThenOpensTheLounge() throws Exception {
        // Registering on the server first gives a known UserId, which is compared at the end with
        // the one the login screen saves.
        String userId = Accounts.register("acct_login");
        Device d = Device.start();
        d.tap("hubLoginBtn");

        // With both fields empty, each field must get its own error and no request is sent, which
        // is why no dialog may appear.
        d.tap("loginButton");
        assertNotNull(error(d, "userNameET"));
        assertNotNull(error(d, "passwordET"));
        assertNull(d.dialog());

        d.type("userNameET", "acct_login");
        // The server's refusal comes back in the background, so waitIdle must run before the
        // dialog is read; the login state must stay false.
        d.type("passwordET", "wrong1");
        d.tap("loginButton");
        d.waitIdle();
        assertEquals("Invalid user name or password.", message(d));
        assertFalse(SharedPref.isLoggedIn(app));
        // The positive button closes the dialog and leaves the form filled, so the retry only has
        // to retype the password.
        d.dialog("positive");

        d.type("passwordET", Accounts.PASSWORD);
        d.tap("loginButton");
        d.waitIdle();
        // On success the tab bar is on top and its current tab is the Lounge's All feed.
        assertEquals(TabHomeActivity.class, d.top().getClass());
        assertTrue(d.current() instanceof LoungeAllActivity);
        assertTrue(SharedPref.isLoggedIn(app));
        // Login saves more than the user details: the experience, medicinal-use and profile lists
        // sent by the server are stored too, and the first entry of each is checked.
        assertEquals(userId, SharedPref.getUserDetailsFromSP(app).get("UserId"));
        assertEquals("Happy", SharedPref.getExpOrMedListFromSP("ExperienceList", app).get(0).get("exp_med"));
        assertEquals("Stress", SharedPref.getExpOrMedListFromSP("MedicinalUseList", app).get(0).get("exp_med"));
        assertEquals("Daytime", SharedPref.getProfileListFromSP(app).get(0));
    }

    @Test
    public void forgotPasswordChecksTheEmailAndAnswersWithTheServersMessage() {
        Device d = Device.start();
        d.tap("hubLoginBtn");
        d.tap("forgotPasswordTv");

        // A malformed address is refused on the device with a field error, before any request goes
        // out.
        d.type("emailET", "not-an-email");
        d.tap("sendBtn");
        assertNotNull(error(d, "emailET"));

        // An unknown address reaches the server, and the server's own wording is shown in the
        // dialog.
        d.type("emailET", "nobody_here@mail.example");
        d.tap("sendBtn");
        d.waitIdle();
        assertEquals("This email address is not registered.", message(d));
        d.dialog("positive");

        // A registered address gets the success message, and after it is dismissed no further
        // dialog is left open.
        d.type("emailET", "owner@queencitygreen.example");
        d.tap("sendBtn");
        d.waitIdle();
        assertEquals("Your password has been sent to your email address.", message(d));
        d.dialog("positive");
        assertNull(d.dialog());
    }

    @Test
    public void signUpFromTheHubShowsTheTermsAndLogsTheNewMemberIn() throws Exception {
        Device d = Device.start();
        d.tap("hubSignUpBtn");
        // From the sign-up screen the terms open in a WebView that must load
        // URLS.TERMS_AND_CONDITIONS_URL and show the page title.
        d.tapText("Service Terms");
        d.tap("tandcBtn");
        d.waitIdle();
        assertEquals(TermsAndConditionActivity.class, d.top().getClass());
        assertEquals(URLS.TERMS_AND_CONDITIONS_URL, ((WebView) d.view("termsWebView")).getUrl());
        assertTrue(d.screen().contains("page: Terms and Conditions"));
        // Back returns to the sign-up form, which must still accept the fields below.
        d.back();

        d.type("userNameET", "acct_signup");
        d.type("passwordET", "secret12");
        d.type("confirmPasswordET", "secret12");
        d.type("emailET", "acct_signup@mail.example");
        d.tap("registrationBtn");
        d.waitIdle();
        assertTrue(d.current() instanceof LoungeAllActivity);
        assertEquals("Welcome to ElraTor, acct_signup!", d.toast());
        assertTrue(SharedPref.isLoggedIn(app));
        // The UserId saved on the device must equal the one the server returns for a fresh login
        // with the same credentials.
        JSONObject login = Accounts.request("login", new JSONObject().put("UserName", "acct_signup").put("Password", "secret12"));
        assertEquals(login.getString("UserId"), SharedPref.getUserDetailsFromSP(app).get("UserId"));
    }

    @Test
    public void registrationRefusesBadFieldsAndATakenUserName() {
        Device d = Device.start();
        d.tap("hubSignUpBtn");
        // All three local checks fire on one tap: a numeric user name, mismatched passwords, and
        // an address without an at sign; each field shows its own message and no request is made.
        d.type("userNameET", "12345678");
        d.type("passwordET", "secret12");
        d.type("confirmPasswordET", "secret13");
        d.type("emailET", "acct_taken.mail.example");
        d.tap("registrationBtn");
        assertEquals("User Name can't be numeric", error(d, "userNameET"));
        assertEquals("Password and confirm password must be same", error(d, "passwordET"));
        assertEquals("Please enter a valid email address", error(d, "emailET"));
        assertNull(d.dialog());

        d.type("userNameET", "acct_takenname");
        // A password equal to the user name is refused locally, even though both fields match each
        // other.
        d.type("passwordET", "acct_takenname");
        d.type("confirmPasswordET", "acct_takenname");
        d.type("emailET", "acct_taken@mail.example");
        d.tap("registrationBtn");
        assertEquals("User name and password can not be same", error(d, "passwordET"));

        // A name the server already holds passes the local checks. The email typed in the previous
        // step is still valid, so the server is what refuses it. The user stays on the
        // registration screen and stays logged out.
        d.type("userNameET", "queencitygreen");
        d.type("passwordET", "secret12");
        d.type("confirmPasswordET", "secret12");
        d.tap("registrationBtn");
        d.waitIdle();
        assertEquals("This user name is already taken.", message(d));
        assertEquals(RegistrationActivity.class, d.top().getClass());
        assertFalse(SharedPref.isLoggedIn(app));
    }

    @Test
    public void logOutFromMoreAndFromSettingsLeavesAGuestAndRememberMeRefillsTheLogin() throws Exception {
        Accounts.newMemberLoggedIn("acct_logout");
        // Remember-me is on and a Facebook access token is set, so logging out can be seen to
        // clear the token while keeping the saved credentials for the login form.
        SharedPref.saveLoginRememberState(app, true);
        AccessToken.setCurrentAccessToken(new AccessToken());
        Device d = Device.start();

        d.tapText("More");
        // Logging out from More sets UserId to "0", removes the Facebook token and lands in the
        // Lounge as a guest.
        d.tap("login_btn");
        assertTrue(d.current() instanceof LoungeAllActivity);
        assertFalse(SharedPref.isLoggedIn(app));
        assertEquals("0", SharedPref.getUserDetailsFromSP(app).get("UserId"));
        assertNull(AccessToken.getCurrentAccessToken());

        d.tapText("More");
        // As a guest the same button opens the hub, and Skip goes back to the More tab.
        d.tap("login_btn");
        d.tap("hubSkipBtn");
        assertEquals(MoreActivity.class, d.current().getClass());
        d.tap("login_btn");
        d.tap("hubLoginBtn");
        // Because remember-me was on, the login form opens already filled with the last name and
        // password, even after the logout.
        assertEquals("acct_logout", text(d, "userNameET"));
        assertEquals(Accounts.PASSWORD, text(d, "passwordET"));
        d.tap("loginButton");
        d.waitIdle();
        assertTrue(SharedPref.isLoggedIn(app));

        d.tapText("More");
        d.tap("setting_btn");
        d.waitIdle();
        // The settings screen has its own logout. It puts the login hub on top, and back from
        // there leaves no activity at all.
        d.tap("logoutIBtn");
        assertEquals(HomeWithLoginActivity.class, d.top().getClass());
        assertFalse(SharedPref.isLoggedIn(app));
        d.back();
        assertNull(d.top());
    }

    @Test
    public void settingsShowTheProfileAndSaveChangesWithAPictureFromTheCameraScreen() throws Exception {
        String userId = Accounts.newMemberLoggedIn("acct_settings");
        // A small 40 by 30 PNG on disk is what the device's picker hands back when the gallery is
        // chosen.
        File picture = File.createTempFile("profile", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Device d = Device.start();
        d.tapText("More");
        d.tap("setting_btn");
        d.waitIdle();
        assertEquals("acct_settings@mail.example", text(d, "emailET"));

        // The picture path runs edit photo, gallery, pick, then okImage on the camera screen
        // before the profile is saved.
        d.tap("addEditPhotoBtn");
        d.tap("galleryImage");
        d.pick(picture);
        d.waitIdle();
        d.tap("okImage");
        d.waitIdle();
        // A non-ASCII city name checks that the text survives the save and the reload unchanged.
        d.type("cityET", "Montr\u00e9al");
        d.type("bioET", "Likes #sativa");
        d.tap("saveBtn");
        d.waitIdle();
        assertEquals("Profile updated successfully.", message(d));
        d.dialog("positive");

        // Reopening settings reloads the profile, so the fields show the saved values; the
        // server's profile must now hold an https thumbnail.
        d.tap("setting_btn");
        d.waitIdle();
        assertEquals("Montr\u00e9al", text(d, "cityET"));
        assertEquals("Likes #sativa", text(d, "bioET"));
        JSONObject profile = Accounts.request("showuserprofile", new JSONObject().put("UserId", userId))
                .getJSONArray("Profiledetail").getJSONObject(0);
        assertTrue(profile.getString("ProfileImagethumb").startsWith("https:"));
    }

    @Test
    public void settingsRefuseNumericFieldsAndAnEmailTakenByAnotherMember() throws Exception {
        String userId = Accounts.newMemberLoggedIn("acct_settings_bad");
        Device d = Device.start();
        d.tapText("More");
        d.tap("setting_btn");
        d.waitIdle();

        // A numeric city is refused locally with a field error and no dialog.
        d.type("cityET", "12345");
        d.tap("saveBtn");
        assertEquals("City name can't be numeric", error(d, "cityET"));
        assertNull(d.dialog());

        d.type("cityET", "Dayton");
        // An address held by another member passes the local checks but the server refuses it. The
        // whole save is refused, so the server keeps the old email and the city stays empty,
        // although the typed city was valid.
        d.type("emailET", "owner@queencitygreen.example");
        d.tap("saveBtn");
        d.waitIdle();
        assertEquals("This email address is already registered.", message(d));
        JSONObject profile = Accounts.request("showuserprofile", new JSONObject().put("UserId", userId))
                .getJSONArray("Profiledetail").getJSONObject(0);
        assertEquals("acct_settings_bad@mail.example", profile.getString("Email"));
        assertEquals("", profile.getString("city"));
    }

    @Test
    public void aboutOpensInTheMoreTabAndShareOpensTheShareSheet() {
        Device d = Device.start();
        // A guest opens About inside the More tab, so the tab bar stays on top; back returns to
        // More.
        d.tap("hubSkipBtn");
        d.tapText("More");
        d.tap("about_btn");
        assertEquals(TabHomeActivity.class, d.top().getClass());
        assertEquals(AboutActivity.class, d.current().getClass());
        d.back();
        assertEquals(MoreActivity.class, d.current().getClass());

        // Share hands off to the system share sheet, and while it shows no activity of the app is
        // on top.
        d.tap("share_with_friend_btn");
        assertNull(d.top());
        assertTrue(d.screen(), d.screen().contains("share sheet"));
        d.back();
        assertEquals(MoreActivity.class, d.current().getClass());
    }

    private static String text(Device d, String id) {
        // Works for any TextView, EditText included.
        return ((TextView) d.view(id)).getText().toString();
    }

    private static String error(Device d, String id) {
        CharSequence error = ((EditText) d.view(id)).getError();
        // Null when the field carries no error.
        return error == null ? null : error.toString();
    }

    private static String message(Device d) {
        // android:message is the platform alert dialog's message view, so this reads whichever
        // dialog is on screen.
        return text(d, "android:message");
    }
}
