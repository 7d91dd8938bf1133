/*
 * Opens the dispensary menu list as this tab's first screen, after asking the application for a
 * location update, and passes activity results on to the dispensary details chooser when it is the
 * visible child.
 */
package com.elrator.app.tabbar;

import android.content.Intent;
import android.os.Bundle;

import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;
import com.elrator.app.tabs.menu.MenuAllActivity;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;

public class DispensariesTabActivity extends TabGroupActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ElraTorApp) getApplication()).requestLocationUpdate();
        Intent intent = new Intent(this, MenuAllActivity.class);
        intent.putExtra("tabMethodName", "rquest=menudispensarylist");
        startChildActivity("MenuAllActivity", intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Logger.log("DispensariesTabActivity", "DispensariesTabActivity");
            // Only a DispensaryDetailsTabChooser child receives the result; with any other child
            // the cast throws and the empty catch drops the result.
            DispensaryDetailsTabChooser childActity = (DispensaryDetailsTabChooser) getLocalActivityManager().getCurrentActivity();
            childActity.onActivityResultdata(requestCode, resultCode, data);

        } catch (Exception ex) {
        }

    }
}
