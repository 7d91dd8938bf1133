package com.elrator.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrator.app.commontasks.GetDispensaryNameListDataAsyncTask;
import com.elrator.app.commontasks.GetStrainLibraryDataAsyncTask;
import com.elrator.app.tabbar.TabHomeActivity;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;

/**
 * The launcher, and the target that clears the task. With ElraTorApp.isRestartFinish set the app
 * closes; otherwise it starts again at the login hub (logged out) or on the Lounge tab (logged in),
 * syncing the local strain library and dispensary list as MyElratorActivity does (guests need them too).
 */
public class RestartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ElraTorApp.isRestartFinish) {
            ElraTorApp.isRestartFinish = false;
            finishAffinity();
            return;
        }
        new GetStrainLibraryDataAsyncTask(this).execute(RequestParams.getStrainLibraryListJSON(SharedPref.getStrainLibUnixTimeStampFromSP(this)).toString());
        new GetDispensaryNameListDataAsyncTask(this).execute(RequestParams.getDispensaryNameListJSON(SharedPref.getDispensaryListLibUnixTimeStampFromSP(this)).toString());
        Intent intent;
        if (!SharedPref.isLoggedIn(this)) {
            intent = new Intent(this, HomeWithLoginActivity.class);
        } else {
            intent = new Intent(this, TabHomeActivity.class);
            intent.putExtra("tabid", "1");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
