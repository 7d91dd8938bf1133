/*
 * Records itself in a static field and in the app flag, sends all five buttons through one onClick
 * switch, and registers a Facebook login callback. The login button opens LoginActivity. Sign-up,
 * a Facebook success and a Twitter completion all go through startRegistration, each with
 * different extras. onActivityResult first passes every result to Facebook's callback manager; on
 * a successful registration it shows a toast and opens the tabs. Skip also opens the tabs with
 * tabId and finishes the hub. onDestroy clears the static state only while that state still points
 * at this instance.
 */
package com.elrator.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.twitter.TwitterApp;
import com.elrator.app.tabbar.TabHomeActivity;
import com.elrator.app.utils.KEYS;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * The logged-out hub: log in, sign up (also through Facebook or Twitter), or go on as a guest to
 * the tab given in "tabid".
 */
public class HomeWithLoginActivity extends Activity implements View.OnClickListener {

    /** The living hub; LoginActivity finishes it after a login. */
    public static HomeWithLoginActivity homeWithLoginActivity;

    /**
     * Used as the tab to open when the launching intent carries no "tabid".
     */
    private String tabId = "1";
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeWithLoginActivity = this;
        ElraTorApp.isHomeWithLoginActivityExists = true;
        setContentView(R.layout.layout_home_with_login);
        if (getIntent().hasExtra("tabid")) {
            // toString accepts any extra type, so an Integer 3 becomes "3".
            tabId = getIntent().getExtras().get("tabid").toString();
        }
        findViewById(R.id.hubLoginBtn).setOnClickListener(this);
        findViewById(R.id.hubSignUpBtn).setOnClickListener(this);
        findViewById(R.id.hubFacebookBtn).setOnClickListener(this);
        findViewById(R.id.hubTwitterBtn).setOnClickListener(this);
        findViewById(R.id.hubSkipBtn).setOnClickListener(this);

        // The SDK is initialized before the CallbackManager and LoginManager are used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // This callback runs when callbackManager.onActivityResult receives the Facebook login
        // result.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFBBundle", true);
                // The registration screen gets the Facebook user id plus the isFBBundle flag.
                bundle.putString("FaceBookId", loginResult.getAccessToken().getUserId());
                startRegistration(bundle);
            }

            @Override
            public void onCancel() {
                Toast.makeText(HomeWithLoginActivity.this, R.string.hub_signin_cancelled, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                DialogUtils.showInfoDialog(HomeWithLoginActivity.this, "Alert!", exception.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.hubLoginBtn:
            startActivity(new Intent(this, LoginActivity.class));
            break;
        case R.id.hubSignUpBtn:
            startRegistration(null);
            break;
        case R.id.hubFacebookBtn:
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
            break;
        case R.id.hubTwitterBtn:
            TwitterApp twitterApp = new TwitterApp(this, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
            // Its onComplete starts registration with the Twitter value, and its onError moves to
            // the UI thread before showing a dialog.
            twitterApp.setListener(new TwitterApp.TwDialogListener() {
                @Override
                public void onComplete(String value) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TwitterId", value);
                    startRegistration(bundle);
                }

                @Override
                public void onError(final String value) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showInfoDialog(HomeWithLoginActivity.this, "Alert!", value);
                        }
                    });
                }
            });
            // Authorization starts only after the listener is set, so its outcome reaches that
            // listener.
            twitterApp.authorize();
            break;
        case R.id.hubSkipBtn:
            openTabHome();
            break;
        }
    }

    private void startRegistration(Bundle bundle) {
        Intent intent = new Intent(this, RegistrationActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The request code lets onActivityResult recognise the registration result.
        startActivityForResult(intent, KEYS.REQUEST_CODE_REGISTER_USER);
    }

    private void openTabHome() {
        Intent intent = new Intent(this, TabHomeActivity.class);
        intent.putExtra("tabid", tabId);
        startActivity(intent);
        // Finishing the hub means Back from the tabs does not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its code; without this the Facebook callback
        // registered in onCreate would never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // RegistrationActivity has saved the new user and the login state; its message comes
        // under "UserName".
        if (requestCode == KEYS.REQUEST_CODE_REGISTER_USER && resultCode == KEYS.RESULT_CODE_REGISTER_SUCESSFULL) {
            // The toast shows whatever text RegistrationActivity put under "UserName".
            Toast.makeText(this, data.getStringExtra("UserName"), Toast.LENGTH_LONG).show();
            openTabHome();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer hub may already have replaced the static reference, so only the current instance
        // clears it and the flag.
        if (homeWithLoginActivity == this) {
            homeWithLoginActivity = null;
            ElraTorApp.isHomeWithLoginActivityExists = false;
        }
    }
}
