/*
 * Hosts the strain tab, starting with the strain library list, and runs its own copy of the
 * Facebook login and link-sharing flow, bound to this activity's callback manager.
 * onActivityResult routes five fixed request codes to the visible AddStrainActivity child and
 * passes every other code to the callback manager. Sharing reads its title, url, image and
 * description from the static AddStrainActivity instance.
 */
package com.elrator.app.tabbar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.app.utilitypack.web.NetworkUtils;
import com.elrator.app.AddNewTabFragment;
import com.elrator.app.Logger;
import com.elrator.app.strain.AddStrainActivity;
import com.elrator.app.strainlibrary.ShowStrainLibraryList;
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

public class StrainTabActivity extends TabGroupActivity {

    /**
     * Created in initFacebook, which onCreate calls before starting the library list;
     * onActivityResult uses it for every code outside the five routed ones.
     */
    CallbackManager callbackManager;
    ShareDialog dialog = null;
    AccessToken accessToken;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        initFacebook();
        dialog = new ShareDialog(this);

        Intent intent = new Intent(this, ShowStrainLibraryList.class);
        startChildActivity("ShowStrainLibraryList", intent);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This set also includes 401, and the cast sits outside any try, so the current child must
        // be an AddStrainActivity whenever one of these codes comes back.
        if ((requestCode == 2222) || (requestCode == 1111) || (requestCode == 3) || (requestCode == 3333) || (requestCode == 401)) {
            AddStrainActivity childActity = (AddStrainActivity) getLocalActivityManager().getCurrentActivity();
            childActity.onActivtyResultInterface(requestCode, resultCode, data);
        } else {
            // Every other code, not only Facebook's, goes to the callback manager, and super is
            // not called.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * Same login flow as ElraTorTabActivity, bound to this activity's callbackManager.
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
                        // declined set. One or more declined permissions triggers the revoke and
                        // logout; none triggers the success path.
                        Set<String> deniedPermissions = accessToken.getPermissions();
                        Set<String> permissionNeeded = accessToken.getDeclinedPermissions();
                        if (permissionNeeded.size() > 0) {
                            Logger.log("decliend permission", "more than zero " + permissionNeeded.toString());
                            /* request to revoke all permission
                             */
                            GraphRequest revokePermission = new GraphRequest(accessToken, "/me/permissions", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    Logger.log("on completed ", response.getRawResponse());
                                    Toast.makeText(StrainTabActivity.this, response.toString(), Toast.LENGTH_SHORT).toString();


                                    LoginManager.getInstance().logOut();

                                }
                            });
                            // The DELETE runs asynchronously, and the logout happens in its
                            // callback after the server answers.
                            revokePermission.executeAsync();

                        } else {
                            Logger.log("decliend permission", "zero " + deniedPermissions.toString());
                            Toast.makeText(StrainTabActivity.this, "login successful", Toast.LENGTH_LONG).show();
                            // The fragment instance is told first, then the strain screen; with
                            // both null, the login is reported only by the toast.
                            if (AddNewTabFragment.addNewTabFragment != null) {
                                Logger.log("onsuceselse bdflioTbat" , "set fb sts");
                                AddNewTabFragment.addNewTabFragment.setFacebookSettingTrue();
                            }
                            else if (AddStrainActivity.addStrainActivity != null) {
                                Logger.log("onsuceselse strnTbat" , "set fb stgs");
                                AddStrainActivity.addStrainActivity.setFacebookSettingTrue();
                            }

                        }
                    }

                    // Cancel and error leave every screen unchanged.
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
     * Builds a link share from the JSON returned by the static AddStrainActivity instance and
     * shows the Facebook share dialog when a network is available.
     */
    public void shareOnFacebook() {
        try {


            JSONObject getText = null;
            String title = null, url = null, imgeUrl = null, description=null;
            getText = AddStrainActivity.addStrainActivity.getFacebookSharingData();
            // Keys are read in order, and the first missing one throws. For example, JSON with a
            // title and url but no "img" leaves imgeUrl and description null and takes the
            // no-image branch.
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

            // Both null and empty image urls build content without an image.
            if (imgeUrl != null && !imgeUrl.equals("")) {
                Logger.log("shareonfb if" , "straintabact");
                shareLinkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url)).setContentTitle(title).setContentDescription(description)
                        .setImageUrl(Uri.parse(imgeUrl))
                        .build();
            } else {
                Logger.log("shareonfb else" , "straintabact");
                shareLinkContent = new ShareLinkContent.Builder()

                        .setContentUrl(Uri.parse(url)).setContentTitle(title).setContentDescription(description)

                        .build();

            }
            // With no network, only a toast is shown and no dialog opens.
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(StrainTabActivity.this, "Please select either twitter or facebook to post", Toast.LENGTH_SHORT).show();
            } else {
                ShareDialog.show(StrainTabActivity.this, shareLinkContent);
            }
            Logger.log("shareonfb complete" , "straintabact");

        } catch (Exception ex) {
            // Any exception, such as from a null strain instance, is logged and nothing is shared.
            Logger.log("try catch " , ex.getLocalizedMessage());
        }

    }
}
