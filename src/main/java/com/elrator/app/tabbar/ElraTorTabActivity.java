/*
 * Hosts the main tab, picking its first child from the launching intent, and runs the Facebook
 * login and link-sharing flow used by the add-new and add-strain screens. onActivityResult splits
 * incoming results: four fixed request codes go to whichever of three known children is visible,
 * and the Facebook request code goes to the callback manager. After a successful login, any
 * declined permission leads to revoking all permissions and logging out. With none declined, the
 * active fragment or strain screen is told, through its static instance, that Facebook is set.
 */
package com.elrator.app.tabbar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.app.utilitypack.web.NetworkUtils;
import com.elrator.app.AddNewTabFragment;
import com.elrator.app.HomeWithLoginActivity;
import com.elrator.app.Logger;
import com.elrator.app.NewMyElratorActivity;
import com.elrator.app.strain.AddStrainActivity;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.app.utils.KEYS;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Set;

import org.json.JSONObject;

public class ElraTorTabActivity extends TabGroupActivity {


    /**
     * Receives Facebook login results; it is created in initFacebook and fed by onActivityResult,
     * so it must exist before a Facebook request code comes back.
     */
    CallbackManager callbackManager;
    ShareDialog dialog = null;
    AccessToken accessToken;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initFacebook runs before any child starts, so the callback manager is ready before a
        // child can begin a login.
        initFacebook();
        dialog = new ShareDialog(this);
        // An intent carrying the "key" extra opens HomeWithLoginActivity as the first child. Any
        // other intent opens NewMyElratorActivity.
        if (getIntent().hasExtra("key")) {
            Intent intent = new Intent(this, HomeWithLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startChildActivity("HomeWithLoginActivity", intent);
        } else {
            Intent intent = new Intent(this, NewMyElratorActivity.class);
            startChildActivity("NewMyElratorActivity", intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("On Activity Interface Request  Code and Result Code" + requestCode + " " + resultCode);
        Logger.log("ElraTorTabActivity >>>", "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // These four codes are routed to the child, and a code that matches neither branch is
        // ignored. super is not called on this path, and the base class only logs.
        if (requestCode == 2222 || requestCode == 1111 || requestCode == 3 || requestCode == 3333) {
            // Forward the result to the child activity currently shown in this tab
            try {
                Activity childActity = getLocalActivityManager().getCurrentActivity();


                // Each supported child type has its own onActivtyResultInterface; a child of any
                // other type leaves the result unhandled, and any exception is only logged.
                if (childActity instanceof AddStrainActivity) {
                    ((AddStrainActivity) childActity).onActivtyResultInterface(requestCode, resultCode, data);
                } else if (childActity instanceof NewMyElratorActivity) {
                    ((NewMyElratorActivity) childActity).onActivtyResultInterface(requestCode, resultCode, data);
                } else if (childActity instanceof ShowAndUpdateStrainActivity) {
                    ((ShowAndUpdateStrainActivity) childActity).onActivtyResultInterface(requestCode, resultCode, data);
                }

            } catch (Exception ex) {
                Logger.printException(ex);
            }

        } else if (requestCode == KEYS.CONSTANTS.FACEBOOK_REQUEST_CODE) {
            // The base class only logs the codes; the callback manager then hands the result to
            // the login callback registered in initFacebook.
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Initializes the SDK with the application context, creates a new callback manager and
     * registers the login callback on it. Calling it again replaces callbackManager, so only the
     * newest manager receives results from onActivityResult.
     */
    protected void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                         Logger.log("onSuccess***********","" + loginResult.toString());

                        accessToken = loginResult.getAccessToken();
                        Log.d("=-----", "" + accessToken);

                        // deniedPermissions receives the granted set and permissionNeeded the
                        // declined set; only the declined set decides the branch below.
                        Set<String> deniedPermissions = accessToken.getPermissions();
                        Set<String> permissionNeeded = accessToken.getDeclinedPermissions();
                        // Example: if the user declines one permission, the size is 1, so a DELETE
                        // on /me/permissions is sent asynchronously and the user is logged out
                        // once the server answers; the share screens are not told that Facebook is
                        // set.
                        if (permissionNeeded.size() > 0) {
                            Logger.log("decliend permission", "more than zero " + permissionNeeded.toString());
                            /* request to revoke all permission
                             */
                            GraphRequest revokePermission = new GraphRequest(accessToken, "/me/permissions", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    Logger.log("on completed ", response.getRawResponse());
                                    Toast.makeText(ElraTorTabActivity.this, response.toString(), Toast.LENGTH_SHORT).toString();


                                    LoginManager.getInstance().logOut();

                                }
                            });
                            revokePermission.executeAsync();

                        } else {
                            Logger.log("decliend permission", "zero " + deniedPermissions.toString());
                            Toast.makeText(ElraTorTabActivity.this, "login successful", Toast.LENGTH_LONG).show();
                            // The static add-new fragment instance takes precedence, and the
                            // strain screen is told only when no fragment instance is set. If both
                            // are null, the login is reported only by the toast.
                            if (AddNewTabFragment.addNewTabFragment != null) {
                                Logger.log("onsuceselse bdflioTbat" , "set fb sts");
                                AddNewTabFragment.addNewTabFragment.setFacebookSettingTrue();
                            }
                            else if (AddStrainActivity.addStrainActivity != null) {
                                Logger.log("onsuceselse bdflioTbat" , "set fb sts");
                                AddStrainActivity.addStrainActivity.setFacebookSettingTrue();
                            }

                        }
                    }

                    // Cancel and error results do nothing, so the share screens stay unchanged.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {

                    }
                }
        );

    }


    /**
     * Builds a link share from the JSON supplied by the static add-new fragment and opens the
     * Facebook share dialog when a network is available.
     */
    public void shareOnFacebook() {

        try {
            JSONObject getText = null;
            String title = null, url = null, imgeUrl = null, description=null;
            getText = AddNewTabFragment.addNewTabFragment.getFacebookSharingData();
            // getString throws on the first missing key, so every field after it stays null; for
            // example, JSON without "img" leaves both the image url and the description null.
            try {
                title = getText.getString("title");
                url = getText.getString("url");
                imgeUrl = getText.getString("img");
                description = getText.getString("desc");
                Logger.log("json data", "" + getText.toString());
            } catch (Exception ex) {
                Logger.log("shronfb", ex.getLocalizedMessage());
                ex.getLocalizedMessage();
            }

            ShareLinkContent shareLinkContent = null;

            // A null or empty image url builds the content without an image.
            if (imgeUrl != null && !imgeUrl.equals("")) {
                Logger.log("shareonfb if" , "budfoliotabact");
                shareLinkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url)).setContentTitle(title).setContentDescription(description)
                        .setImageUrl(Uri.parse(imgeUrl))
                        .build();
            } else {
                Logger.log("shareonfb else" , "budfoliotabact");
                shareLinkContent = new ShareLinkContent.Builder()

                        .setContentUrl(Uri.parse(url)).setContentTitle(title).setContentDescription(description)

                        .build();

            }
            // With no network, only a toast is shown and no dialog opens.
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(ElraTorTabActivity.this, "Please select either twitter or facebook to post", Toast.LENGTH_SHORT).show();
            } else {
                ShareDialog.show(ElraTorTabActivity.this, shareLinkContent);
            }
            Logger.log("shareonfb complete" , "budfoliotabact");
        } catch (Exception ex) {
            // Any exception, such as from a null fragment instance or null JSON, is logged and
            // nothing is shared.
            Logger.log("try catch " , ex.getLocalizedMessage());
        }
    }
}
