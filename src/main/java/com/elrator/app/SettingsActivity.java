/*
 * Loads, edits and saves the signed-in user's profile settings. onCreate binds the form views,
 * measures the placeholder thumbnail and starts GetUserDetailsAsyncTask, whose parsed map fills
 * the form through setUserDetailsInUI. Saving validates the fields, builds a multipart body (with
 * a photo file when one was picked) and posts it on a worker thread, reporting back through
 * dialogs on the UI thread. A photo comes from a camera activity launched through the parent
 * activity; either result handler stores its path in profileImageRealPath for the next save. The
 * userType field, read once in onCreate, decides whether the extra checkbox options are loaded and
 * sent.
 */
package com.elrator.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.CheckBox;
import com.android.twitter.TwitterSession;
import com.elrator.app.dialogs.ImageSelectionDialog;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.facebook.login.LoginManager;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import pl.peldavio.dgcam.DgCamActivity;

/**
 * Expects to run as a child activity: the camera launch and the full-size image dialog both go
 * through getParent(). Results for request code 1111 may arrive through onActivtyResultInterface
 * as well as onActivityResult.
 */
public class SettingsActivity extends Activity implements onActivityResultInterface {
    /**
     * Pixel size of the user_thumb drawable, set in onCreate and used as the target size for every
     * thumbnail decoded or loaded into profileIv.
     */
    private int defaultImageHeight;
    private int defaultImageWidth;
    /**
     * File Uri created by openDeviceCamera before the camera starts. The 1111 result handlers fall
     * back to it when the result intent carries no data Uri.
     */
    private Uri mediaPopupPhotoUri;
    /**
     * Null until a photo is picked or taken in this activity. When set,
     * validateDataAndSendToServer attaches the file at this path as the UserProfileImage part.
     */
    private String profileImageRealPath;
    private EditText userNameET;
    private EditText emailET;
    private EditText zipCodeET;
    private RadioGroup profileRG;
    private EditText cityET;
    private EditText stateET;
    private EditText countryET;
    private SmartImageView profileIv;
    private Button addEditPhotoBTn;
    private EditText bioET;
    private CheckBox deliveryServiceCB;
    private CheckBox storeFrontCB;
    private CheckBox acceptCCCB;
    private CheckBox acceptAtmCB;
    private CheckBox years21CB;
    private CheckBox years18CB;
    private CheckBox securityCB;
    private CheckBox handicpCB;
    private RadioGroup receiveEmailRG;
    private Button saveBtn;
    /**
     * Read from shared preferences in onCreate. Only the value "2" enables loading and sending the
     * eight extra checkbox options.
     */
    private String userType;
    private RadioButton publicRB;
    private RadioButton privateRB;
    private RadioButton emailYesRB;
    private RadioButton emailNoRB;
    /**
     * Holds the checked radio id from the latest save attempt; it is written and read only inside
     * validateDataAndSendToServer.
     */
    private int receiveEmailType;

    /**
     * One listener shared by the photo, save and logout buttons, dispatching on the view id. Each
     * action's exceptions are swallowed, so a failing action never crashes the click.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.logoutIBtn:
                    try {
                        logout();
                    } catch (Exception e) {
                    }
                    break;
                case R.id.addEditPhotoBtn:
                    try {
                        openDeviceCamera();
                    } catch (Exception e) {
                    }
                    // The analytics event is recorded even when openDeviceCamera threw.
                    GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(SettingsActivity.this, "ui_action", "button_press", getResources().getString(R.string.editSettings), null);
                    break;
                case R.id.saveBtn:
                    try {
                        saveProfileToServer();
                    } catch (Exception e) {
                    }
                    // As with the photo button, the event is recorded whatever saveProfileToServer
                    // did.
                    GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(SettingsActivity.this, "ui_action", "button_press", getResources().getString(R.string.saveSettings), null);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);
        // Read before the views are bound because setUserDetailsInUI and
        // validateDataAndSendToServer both branch on it.
        userType = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("userType");
        userNameET = (EditText) findViewById(R.id.userNameET);
        emailET = (EditText) findViewById(R.id.emailET);
        zipCodeET = (EditText) findViewById(R.id.zipCodeET);
        cityET = (EditText) findViewById(R.id.cityET);
        stateET = (EditText) findViewById(R.id.stateET);
        countryET = (EditText) findViewById(R.id.countryET);
        bioET = (EditText) findViewById(R.id.bioET);
        profileRG = (RadioGroup) findViewById(R.id.profileRG);
        receiveEmailRG = (RadioGroup) findViewById(R.id.receiveEmaiRG);
        profileIv = (SmartImageView) findViewById(R.id.profileImageView);
        addEditPhotoBTn = (Button) findViewById(R.id.addEditPhotoBtn);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        deliveryServiceCB = (CheckBox) findViewById(R.id.deliveryCB);
        storeFrontCB = (CheckBox) findViewById(R.id.storeCB);
        acceptCCCB = (CheckBox) findViewById(R.id.acceptCCCB);
        acceptAtmCB = (CheckBox) findViewById(R.id.acceptAtmCB);
        years18CB = (CheckBox) findViewById(R.id.years18CB);
        years21CB = (CheckBox) findViewById(R.id.years21CB);
        handicpCB = (CheckBox) findViewById(R.id.handicapCB);
        securityCB = (CheckBox) findViewById(R.id.securityCB);
        publicRB = (RadioButton) findViewById(R.id.publicProfileRB);
        privateRB = (RadioButton) findViewById(R.id.privateProfileRB);
        emailYesRB = (RadioButton) findViewById(R.id.receiveEmailYesRB);
        emailNoRB = (RadioButton) findViewById(R.id.receiveEmailNoRB);

        addEditPhotoBTn.setOnClickListener(clickListener);
        saveBtn.setOnClickListener(clickListener);
        findViewById(R.id.logoutIBtn).setOnClickListener(clickListener);
        // The placeholder is decoded only to learn its width and height. It is recycled straight
        // away because only the two numbers are kept.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_thumb);

        defaultImageWidth = bitmap.getWidth();
        defaultImageHeight = bitmap.getHeight();
        bitmap.recycle();
        // Must come after the views are bound and the default sizes are set, since the fetched
        // data is written into those views at that size.
        getUserDetailsFromServer();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the camera records the screen again.
        GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, getResources().getString(R.string.SettingsActivity));
    }

    /**
     * Shows nothing itself. It installs a click listener on profileIv that opens a translucent
     * full-screen dialog loading the original-size image. setUserDetailsInUI calls it only when
     * both the thumbnail URL and the original URL start with https:.
     */
    private void showFullProfileImageInDialog(String imageUrl) {

        profileIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The guard is repeated inside the listener. An empty or non-https URL opens
                    // no dialog, but the analytics event below still fires.
                    if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("https:")) {

                        // The dialog is built on the parent activity, consistent with this
                        // activity being hosted inside it.
                        final Dialog dialog = new Dialog(getParent(), android.R.style.Theme_Translucent_NoTitleBar);

                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout
                                .layout_show_strain_image_dialog, null);

                        dialog.setContentView(dialogView);

                        SmartImageView imageView = (SmartImageView) dialogView.findViewById(R.id
                                .strainBigImageWebView);

                        ProgressBar pBar = (ProgressBar) dialogView.findViewById(R.id.thumbProgressBar);

                        // The cancel button only dismisses the dialog; the image view and progress
                        // bar are discarded with it.
                        dialogView.findViewById(R.id.cancelIBtn).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        });

                        imageView.setImageBitmapWidthHeight(dialogView.getWidth(), dialogView.getHeight());

                        imageView.setImageUrl(imageUrl, pBar);

                        dialog.show();

                    }
                } catch (Exception e) {

                }
                // Recorded on every tap of the profile image, whether or not a dialog opened.
                GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(SettingsActivity.this, "ui_action", "button_press", getResources().getString(R.string.imageSettings), null);
            }
        });
    }

    /**
     * Shows the cached user name at once, then starts the background fetch keyed by the stored
     * UserId. With no network it shows a finish dialog instead of the info dialog that the save
     * path uses.
     */
    private void getUserDetailsFromServer() {
        try {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
                String userID = userMap.get("UserId");
                String userName = userMap.get("UserName");
                userNameET.setText(userName);
                new GetUserDetailsAsyncTask().execute(userID);
            } else {
                DialogUtils.showFinishDialog(this, "Alert!",
                        " Network does not exists.\n Please connect and try again.");
            }
        } catch (Exception e) {
            Logger.printException(e);
        }

    }

    /**
     * Fills the form from the map built in GetUserDetailsAsyncTask.onPostExecute, whose getString
     * calls guarantee non-null values for the keys read here. The Bio value arrives Base64-encoded
     * and is decoded before display.
     */
    private void setUserDetailsInUI(HashMap<String, String> userInfoMap) {
        emailET.setText(userInfoMap.get("Email"));
        zipCodeET.setText(userInfoMap.get("ZipCode"));
        cityET.setText(userInfoMap.get("city"));
        stateET.setText(userInfoMap.get("State"));
        countryET.setText(userInfoMap.get("Country"));

        if (!TextUtils.isEmpty(userInfoMap.get("Bio").toString())) {
            bioET.setText(CommonUtils.DecodeBase64(userInfoMap.get("Bio").toString()));
        }

        String isEmailFromElraTor = userInfoMap.get("EmailsFromElrator");
        String privacy = userInfoMap.get("Privacy");

        // Exact comparison: only "yes" selects Yes. Any other value, including "Yes", selects No.
        if (isEmailFromElraTor.equals("yes")) {
            emailYesRB.setChecked(true);
        } else {
            emailNoRB.setChecked(true);
        }

        // Likewise, only the exact string "public" selects Public; anything else selects Private.
        if (privacy.equals("public")) {
            publicRB.setChecked(true);
        } else {
            privateRB.setChecked(true);
        }

        String thumbImageUrl = userInfoMap.get("ProfileImagethumb");
        String orgImageUrl = userInfoMap.get("ProfileImageoriginal");

        // Set before any image URL is given to profileIv, so the thumbnail is handled at the
        // placeholder's size.
        profileIv.setImageBitmapWidthHeight(defaultImageWidth, defaultImageHeight);

        // Only https URLs are loaded. Otherwise no download starts, so the progress bar is hidden
        // here. The full-size dialog is wired only when the thumbnail itself is valid.
        if (thumbImageUrl != null && thumbImageUrl.startsWith("https:")) {
            profileIv.setImageUrl(thumbImageUrl);
            if (orgImageUrl != null && orgImageUrl.startsWith("https:")) {
                showFullProfileImageInDialog(orgImageUrl);
            }
        } else {
            findViewById(R.id.imageDownloadProgressBar).setVisibility(View.GONE);

        }

        if (userType != null && userType.equals("2")) {
            // Extra options only exist for user type "2".
            String atm = userInfoMap.get("AcceptATMonSite");
            String cc = userInfoMap.get("AcceptCreditCard");
            String delivery = userInfoMap.get("DeliveryService");
            String store = userInfoMap.get("StoreFront");
            String years18 = userInfoMap.get("18YearsOld");
            String years21 = userInfoMap.get("21YearsOld");
            String handicap = userInfoMap.get("HandicapAssesseble");
            String security = userInfoMap.get("Security");

            // Only "1" checks a box. Any other value, or a missing one, leaves the box in its
            // current state rather than clearing it.
            if (atm != null && atm.equals("1")) {
                acceptAtmCB.setChecked(true);
            }
            if (cc != null && cc.equals("1")) {
                acceptCCCB.setChecked(true);
            }
            if (delivery != null && delivery.equals("1")) {
                deliveryServiceCB.setChecked(true);
            }
            if (store != null && store.equals("1")) {
                storeFrontCB.setChecked(true);
            }
            if (years18 != null && years18.equals("1")) {
                years18CB.setChecked(true);
            }
            if (years21 != null && years21.equals("1")) {
                years21CB.setChecked(true);
            }
            if (handicap != null && handicap.equals("1")) {
                handicpCB.setChecked(true);
            }
            if (security != null && security.equals("1")) {
                securityCB.setChecked(true);
            }
        }

    }

    /**
     * The network check happens before any field is read. UnsupportedEncodingException from
     * building the StringBody parts is caught and logged here, so nothing is sent.
     */
    private void saveProfileToServer() {
        try {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                validateDataAndSendToServer();
            } else {
                DialogUtils.showInfoDialog(this, "Alert!",
                        " Network does not exists.\n Please connect and try again.");
            }
        } catch (UnsupportedEncodingException e) {
            Logger.printException(e);
        }

    }

    /**
     * Runs every check before deciding, so each bad field shows its own error at the same time.
     * The request is built and sent only if no check failed. \d+ must match the whole string: zip
     * "12a" fails, while state "12 Main" passes. An empty state, city, country or bio also passes,
     * because \d+ needs at least one digit.
     */
    private void validateDataAndSendToServer() throws UnsupportedEncodingException {
        String email = emailET.getText().toString();
        String state = stateET.getText().toString();
        String city = cityET.getText().toString();
        String country = countryET.getText().toString();
        String zipCode = zipCodeET.getText().toString();
        String bio = bioET.getText().toString();

        boolean isValidate = true;
        Pattern onlyNumberPattern = Pattern.compile("\\d+");
        // An empty zip code is allowed; a non-empty one must be all digits, e.g. "90210" passes.
        if (zipCode.length() > 0 && !onlyNumberPattern.matcher(zipCode).matches()) {
            isValidate = false;
            zipCodeET.setError(Html.fromHtml("<font color='red'>Zip code can only be numeric</font>"));
        }

        if (onlyNumberPattern.matcher(state).matches()) {
            isValidate = false;
            stateET.setError(Html.fromHtml("<font color='red'>State name can't be numeric</font>"));
        }

        if (onlyNumberPattern.matcher(city).matches()) {
            isValidate = false;
            cityET.setError(Html.fromHtml("<font color='red'>City name can't be numeric</font>"));
        }

        // The special-character check takes precedence, so the country field shows at most one of
        // the two errors.
        if (CommonUtils.isStringHasSpecialCharacter(country)) {
            isValidate = false;
            countryET.setError(Html.fromHtml("<font color='red'>Country name can't have special characters</font>"));
        } else if (onlyNumberPattern.matcher(country).matches()) {
            isValidate = false;
            countryET.setError(Html.fromHtml("<font color='red'>Country name can't be numeric</font>"));
        }
        if (onlyNumberPattern.matcher(bio).matches()) {
            isValidate = false;
            bioET.setError(Html.fromHtml("<font color='red'>Bio can't be numeric</font>"));
        }
        if (isValidate) {

            // Any checked id other than the public button, including -1 when nothing is checked,
            // is sent as "private".
            int selectedProfileType = profileRG.getCheckedRadioButtonId();
            String selectedProfile;
            if (selectedProfileType == R.id.publicProfileRB) {
                selectedProfile = "public";
            } else {
                selectedProfile = "private";
            }

            // In the same way, anything but the Yes button, including no selection, is sent as
            // "no".
            receiveEmailType = receiveEmailRG.getCheckedRadioButtonId();
            String receiveEmail;
            if (receiveEmailType == R.id.receiveEmailYesRB) {
                receiveEmail = "yes";
            } else {
                receiveEmail = "no";
            }

            // The user id is read again from shared preferences at save time rather than taken
            // from the loaded profile.
            String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");

            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // Bio, Country, State and city get an explicit UTF-8 charset. The other text parts use
            // StringBody's default charset.
            multipartEntity.addPart("Bio", new StringBody(bio, Charset.forName("UTF-8")));
            multipartEntity.addPart("Country", new StringBody(country, Charset.forName("UTF-8")));
            multipartEntity.addPart("Email", new StringBody(email));
            multipartEntity.addPart("Privacy", new StringBody(selectedProfile));
            multipartEntity.addPart("ReceiveEmailFromElraTor", new StringBody(receiveEmail));
            multipartEntity.addPart("State", new StringBody(state, Charset.forName("UTF-8")));
            multipartEntity.addPart("city", new StringBody(city, Charset.forName("UTF-8")));
            multipartEntity.addPart("UserId", new StringBody(userId));
            multipartEntity.addPart("Zip", new StringBody(zipCode));
            // The userType part and the eight flags are added only for type "2". Each box becomes
            // "1" or "0", so unchecked options are sent explicitly, whereas loading only ever sets
            // boxes to checked.
            if (userType != null && userType.equals("2")) {
                multipartEntity.addPart("userType", new StringBody(userType));
                String cb;

                if (acceptAtmCB.isChecked()) {
                    cb = "1";
                } else {
                    cb = "0";
                }
                multipartEntity.addPart("AcceptATMonSite", new StringBody(cb));
                if (acceptCCCB.isChecked()) {
                    cb = "1";
                } else {
                    cb = "0";
                }
                multipartEntity.addPart("AcceptCreditCard", new StringBody(cb));
                if (deliveryServiceCB.isChecked()) {
                    cb = "1";
                } else {
                    cb = "0";
                }
                multipartEntity.addPart("DeliveryService", new StringBody(cb));
                if (storeFrontCB.isChecked()) {
                    cb = "1";
                } else {
                    cb = "0";
                }
                multipartEntity.addPart("StoreFront", new StringBody(cb));
                if (years18CB.isChecked()) {
                    cb = "1";
                } else {
                    cb = "0";
                }
                multipartEntity.addPart("18YearsOld", new StringBody(cb));
                if (years21CB.isChecked()) {
                    cb = "1";
                } else {
                    cb = "0";
                }
                multipartEntity.addPart("21YearsOld", new StringBody(cb));
                if (handicpCB.isChecked()) {
                    cb = "1";
                } else {
                    cb = "0";
                }
                multipartEntity.addPart("HandicapAssesseble", new StringBody(cb));
                if (securityCB.isChecked()) {
                    cb = "1";
                } else {
                    cb = "0";
                }
                multipartEntity.addPart("Security", new StringBody(cb));
            }

            // Attached only after a photo result in this activity set the path. Without one, no
            // image part is sent.
            if (profileImageRealPath != null) {
                addFileInMultiPart(profileImageRealPath, "UserProfileImage", multipartEntity);
            }
            updateUserDetailsToServer(multipartEntity);
        }

    }

    /**
     * The MIME type comes from the text after the last dot: "/x/com.elrator.app1234.png" gives
     * "image/png". A path with no dot gives index -1, so the whole path follows "image/".
     */
    private void addFileInMultiPart(String filePath, String KEY, MultipartEntity multipartEntity) {
        File file = new File(filePath);
        int lastSlashInded = filePath.lastIndexOf(".");
        String fileExtension = filePath.substring(lastSlashInded + 1, filePath.length());
        FileBody fBody = new FileBody(file, "image/" + fileExtension);
        multipartEntity.addPart(KEY, fBody);
    }

    /**
     * Shows the progress dialog on the calling UI thread, then does the network work on a new
     * thread. Every dialog afterwards is posted back with runOnUiThread. Success "1" shows a
     * finish dialog, and "0" with a msg shows that message. Anything else lands in the catch and
     * shows a generic failure.
     */
    private void updateUserDetailsToServer(final MultipartEntity multipartEntity) {
        DialogUtils.showProgressDialog(this, "Wait", "Updating...", false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsConnection httpcon = HttpsConnection
                        .createHttpConnection(getApplicationContext());
                String serverUrl = "https://www.app-backend.example/production/api1.5/api.php?rquest=updatesetting";
                String result = httpcon.openHttpConnection_post_All_Multipart(
                        multipartEntity, serverUrl, null);
                Logger.log("updateUserDetailsToServer RESULT:", "" + result);
                try {
                    // A null or non-JSON result throws here, which also ends in the generic
                    // failure dialog.
                    JSONObject resultJson = new JSONObject(result);
                    if (!resultJson.isNull("success")
                            && resultJson.getString("success").equals("1")) {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                DialogUtils
                                        .showFinishDialog(
                                                SettingsActivity.this,
                                                "Profile updated successfully.");
                            }
                        });
                    } else if (!resultJson.isNull("success")
                            && resultJson.getString("success").equals("0")) {
                        if (!resultJson.isNull("msg")) {
                            final String messsage = resultJson.getString("msg");

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    DialogUtils.showInfoDialog(
                                            SettingsActivity.this, "Alert!",
                                            messsage);
                                }
                            });

                        } else {
                            // A "0" response without a msg is thrown so it shares the generic
                            // failure path.
                            throw new Exception();
                        }
                    } else {
                        // A missing success field, or a value other than "1" or "0", takes the
                        // same failure path.
                        throw new Exception();
                    }
                } catch (Exception e) {
                    Logger.printException(e);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DialogUtils
                                    .showInfoDialog(
                                            SettingsActivity.this,
                                            "Alert",
                                            "Failed to update profile.\nPlease try again.");
                        }
                    });

                } finally {
                    // Runs after every outcome, so the progress dialog opened before the thread
                    // started is always dismissed.
                    DialogUtils.dismissProgressDialog();
                }
            }
        }).start();

    }

    /**
     * Takes the user id as params[0], posts the JSON request built from it on the background
     * thread, and parses the reply in onPostExecute on the UI thread. Any failure in parsing or in
     * filling the form ends in a finish dialog.
     */
    private class GetUserDetailsAsyncTask
            extends
            AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog has an empty title and message; it stays up until the finally
            // block in onPostExecute.
            DialogUtils.showProgressDialog(SettingsActivity.this, "", "", false);
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            JSONObject jsonRequest = RequestParams
                    .getGetUserDetailsJSON(params[0]);
            HttpsConnection httpConnection = HttpsConnection
                    .createHttpConnection(getApplicationContext());
            result = httpConnection
                    .getResponseFromHttpPostRequest(
                            "https://www.app-backend.example/production/api1.5/api.php?rquest=showuserprofile",
                            jsonRequest.toString());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject resultJson = new JSONObject(result);
                // getString throws when success is missing; that is caught below like any other
                // failure.
                String success = resultJson.getString("success");
                if (success != null && success.equals("1")) {
                    HashMap<String, String> userInfoMap = new HashMap<String, String>();
                    // Only the first element of Profiledetail is used. An empty or missing array
                    // throws and shows the failure dialog.
                    JSONObject profileJson = resultJson.getJSONArray("Profiledetail").getJSONObject(0);

                    // The nested settings object is read only for type "2" users; if it or any of
                    // its eight keys is missing, the whole load fails.
                    if (userType != null && userType.equals("2")) {
                        JSONObject optionsJson = profileJson.getJSONObject("settings");
                        userInfoMap.put("AcceptATMonSite", optionsJson.getString("AcceptATMonSite"));
                        userInfoMap.put("AcceptCreditCard", optionsJson.getString("AcceptCreditCard"));
                        userInfoMap.put("DeliveryService", optionsJson.getString("DeliveryService"));
                        userInfoMap.put("StoreFront", optionsJson.getString("StoreFront"));
                        userInfoMap.put("18YearsOld", optionsJson.getString("18YearsOld"));
                        userInfoMap.put("21YearsOld", optionsJson.getString("21YearsOld"));
                        userInfoMap.put("HandicapAssesseble", optionsJson.getString("HandicapAssesseble"));
                        userInfoMap.put("Security", optionsJson.getString("Security"));
                    }
                    // Each getString throws on a missing key, so every key listed here must be in
                    // the response for the form to be filled at all.
                    userInfoMap.put("Bio", profileJson.getString("Bio"));
                    userInfoMap.put("Country", profileJson.getString("Country"));
                    userInfoMap.put("Email", profileJson.getString("Email"));
                    userInfoMap.put("EmailsFromElrator", profileJson.getString("EmailsFromElrator"));
                    userInfoMap.put("Privacy", profileJson.getString("Privacy"));
                    userInfoMap.put("ProfileImageoriginal", profileJson.getString("ProfileImageoriginal"));
                    userInfoMap.put("ProfileImagethumb", profileJson.getString("ProfileImagethumb"));
                    userInfoMap.put("State", profileJson.getString("State"));
                    userInfoMap.put("city", profileJson.getString("city"));
                    userInfoMap.put("ZipCode", profileJson.getString("ZipCode"));
                    userInfoMap.put("UserId", profileJson.getString("UserId"));
                    userInfoMap.put("ZipCode", profileJson.getString("ZipCode"));

                    // Runs on the UI thread. An exception thrown while filling the form is caught
                    // by the same handler and shows the failure dialog.
                    setUserDetailsInUI(userInfoMap);
                } else {
                    throw new Exception();
                }

            } catch (Exception e) {
                Logger.printException(e);
                DialogUtils.showFinishDialog(SettingsActivity.this,
                        "Alert!", "Unable to get user details.\nPlease try again!");
            } finally {
                DialogUtils.dismissProgressDialog();
            }
        }
    }

    /**
     * The stored details are read before they are removed. Afterwards only the user name and
     * password survive, saved back with UserId set to "0". The activity then starts
     * RestartActivity with CLEAR_TOP and finishes itself.
     */
    private void logout() {
        SharedPref.setLoginState(getApplicationContext(), false);
        HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
        String facebookId = userMap.get("FaceBookId");
        String twitterId = userMap.get("TwitterId");
        // The Facebook id is checked first, so the Twitter session is reset only when no Facebook
        // id is stored.
        if (facebookId != null) {
            logoutWithFacebook();
        } else if (twitterId != null) {
            logoutWithTwitter();
        }
        // Captured before removeUserDetailsFromSP wipes them, so they can be written back in the
        // reduced map.
        String userName = userMap.get("UserName");
        String userPass = userMap.get("Password");
        SharedPref.removeUserDetailsFromSP(getApplicationContext());
        userMap.clear();
        userMap.put("UserName", userName);
        userMap.put("Password", userPass);
        userMap.put("UserId", "0");
        SharedPref.saveUserDetailsInSP(getApplicationContext(), userMap);

        // The app-wide isRestartFinish flag is cleared before RestartActivity is started.
        ElraTorApp.isRestartFinish = false;
        Intent intent = new Intent(this, RestartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * LoginManager failures are only logged, so logout carries on to clear the stored details and
     * restart.
     */
    private void logoutWithFacebook() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            Logger.log("logoutWtFb SetingActiy", e.getLocalizedMessage());
        }
    }

    /**
     * Resets the stored access token through a new TwitterSession bound to this activity.
     */
    private void logoutWithTwitter() {
        TwitterSession session = new TwitterSession(this);
        session.resetAccessToken();

    }

    /**
     * Request 2222 handles a picked photo: it decodes a thumbnail from the returned Uri and
     * resolves the file path through CommonUtils. Request 1111 handles the camera: it uses the
     * returned data Uri, or else mediaPopupPhotoUri from openDeviceCamera. The preview and
     * profileImageRealPath change only when both a Uri and a decoded thumbnail exist.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2222) {
            Uri photoUri = null;
            Bitmap thumbbitmap = null;
            try {

                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        photoUri = data.getData();
                        thumbbitmap = CommonUtils
                                .readThumbImageFromExistingPath(photoUri,
                                        SettingsActivity.this,
                                        defaultImageWidth,
                                        defaultImageHeight);
                    }
                }

                // If decoding failed or the result was not OK, the previous preview and upload
                // path are kept.
                if (thumbbitmap != null && photoUri != null) {
                    profileIv.setImageBitmap(thumbbitmap);

                    profileImageRealPath = CommonUtils
                            .getRealPathOfGalleryPhotosFromURI(
                                    photoUri,
                                    SettingsActivity.this);

                }
            } catch (Exception e) {
                Logger.printException(e);
            }
        } else if (requestCode == 1111) {
            Uri photoUri = null;
            Bitmap thumbbitmap = null;
            try {

                if (requestCode == 0) {
                    photoUri = ImageSelectionDialog.getMediaPopupPhotoUri();
                    thumbbitmap = CommonUtils
                            .readThumbImageFromExistingPath(photoUri,
                                    SettingsActivity.this,
                                    defaultImageWidth, defaultImageHeight);
                }

                else if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        photoUri = data.getData();
                        thumbbitmap = CommonUtils
                                .readThumbImageFromExistingPath(photoUri,
                                        SettingsActivity.this,
                                        defaultImageWidth,
                                        defaultImageHeight);
                    } else if (data == null || data.getData() == null) {
                        photoUri = mediaPopupPhotoUri;
                        thumbbitmap = CommonUtils
                                .readThumbImageFromExistingPath(photoUri,
                                        SettingsActivity.this,
                                        defaultImageWidth,
                                        defaultImageHeight);
                    }
                }
                // This fallback runs whatever resultCode is. Whenever the file at
                // mediaPopupPhotoUri can be decoded, it becomes the chosen photo.
                if (data == null || data.getData() == null) {
                    photoUri = mediaPopupPhotoUri;
                    thumbbitmap = CommonUtils
                            .readThumbImageFromExistingPath(photoUri,
                                    SettingsActivity.this,
                                    defaultImageWidth,
                                    defaultImageHeight);
                }
                if (thumbbitmap != null && photoUri != null) {
                    profileIv.setImageBitmap(thumbbitmap);
                    // Unlike the 2222 branch, the path is taken straight from the Uri. For the
                    // file Uri built in openDeviceCamera, that path is the image file's location.
                    profileImageRealPath = photoUri.getPath();

                }
            } catch (Exception e) {
                Logger.printException(e);

            }

        }
    }

    /**
     * Picks the external storage root when it is mounted and the app cache directory otherwise,
     * creating it if needed. It stores the target file Uri in mediaPopupPhotoUri, then has the
     * parent activity start DgCamActivity with request code 1111. The Uri is passed as the
     * image_path extra.
     */
    private void openDeviceCamera() {
        try {

            File cacheDir;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheDir = new File(Environment.getExternalStorageDirectory().getPath());

            } else {
                cacheDir = getApplicationContext().getCacheDir();
            }
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // Unique name from package name plus current millis. For example, package
            // "com.elrator.app" and millis 1234 give "com.elrator.app1234.png".
            File file = new File(cacheDir, getPackageName() + System.currentTimeMillis() + ".png");
            // Stored before the camera starts so either result handler can find the file when the
            // result comes back without a data Uri.
            mediaPopupPhotoUri = Uri.fromFile(file);
            Intent cameraIntent;

            // The result arrives through the parent activity.
            cameraIntent = new Intent(getParent(), DgCamActivity.class);
            cameraIntent.putExtra("image_path", mediaPopupPhotoUri);
            // 1111 must match the camera branch in onActivityResult and onActivtyResultInterface.
            getParent().startActivityForResult(cameraIntent, 1111);
        } catch (Exception e) {
            Logger.printException(e);

        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onActivityResult step for step, for results that the parent activity passes on; any
     * change to one handler must be made to the other. Both write profileIv and
     * profileImageRealPath under the same conditions.
     */
    @Override
    public void onActivtyResultInterface(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2222) {
            Uri photoUri = null;
            Bitmap thumbbitmap = null;
            try {

                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        photoUri = data.getData();
                        thumbbitmap = CommonUtils
                                .readThumbImageFromExistingPath(photoUri,
                                        SettingsActivity.this,
                                        defaultImageWidth,
                                        defaultImageHeight);
                    }
                }

                if (thumbbitmap != null && photoUri != null) {
                    profileIv.setImageBitmap(thumbbitmap);

                    profileImageRealPath = CommonUtils
                            .getRealPathOfGalleryPhotosFromURI(
                                    photoUri,
                                    SettingsActivity.this);

                }
            } catch (Exception e) {
                Logger.printException(e);
            }
        } else if (requestCode == 1111) {
            Uri photoUri = null;
            Bitmap thumbbitmap = null;
            try {

                if (requestCode == 0) {
                    photoUri = ImageSelectionDialog.getMediaPopupPhotoUri();
                    thumbbitmap = CommonUtils
                            .readThumbImageFromExistingPath(photoUri,
                                    SettingsActivity.this,
                                    defaultImageWidth, defaultImageHeight);
                }

                else if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        photoUri = data.getData();
                        thumbbitmap = CommonUtils
                                .readThumbImageFromExistingPath(photoUri,
                                        SettingsActivity.this,
                                        defaultImageWidth,
                                        defaultImageHeight);
                    } else if (data == null || data.getData() == null) {
                        photoUri = mediaPopupPhotoUri;
                        thumbbitmap = CommonUtils
                                .readThumbImageFromExistingPath(photoUri,
                                        SettingsActivity.this,
                                        defaultImageWidth,
                                        defaultImageHeight);
                    }
                }
                // As in onActivityResult, this fallback reads mediaPopupPhotoUri whatever
                // resultCode is.
                if (data == null || data.getData() == null) {
                    photoUri = mediaPopupPhotoUri;
                    thumbbitmap = CommonUtils
                            .readThumbImageFromExistingPath(photoUri,
                                    SettingsActivity.this,
                                    defaultImageWidth,
                                    defaultImageHeight);
                }
                if (thumbbitmap != null && photoUri != null) {
                    profileIv.setImageBitmap(thumbbitmap);
                    profileImageRealPath = photoUri.getPath();

                }
            } catch (Exception e) {
                Logger.printException(e);

            }

        }

    }

    /**
     * Starts EasyTracker activity tracking, paired with activityStop in onStop. A tracker failure
     * is logged and never blocks the activity from starting.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            EasyTracker.getInstance(this).activityStart(this);
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    /**
     * Ends the tracking started in onStart; failures are only logged.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            EasyTracker.getInstance(this).activityStop(this);
        } catch (Exception e) {
            Logger.printException(e);
        }
    }
}
