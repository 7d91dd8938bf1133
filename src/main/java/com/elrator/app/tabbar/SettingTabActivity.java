/*
 * Shows MoreActivity as the tab's first child and passes activity results on to the current child
 * only when it is a SettingsActivity. With any other child, the cast fails and the empty catch
 * drops the result.
 */
package com.elrator.app.tabbar;

import android.content.Intent;
import android.os.Bundle;

import com.elrator.app.MoreActivity;
import com.elrator.app.SettingsActivity;

public class SettingTabActivity extends TabGroupActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = new Intent(this, MoreActivity.class);
        startChildActivity("MoreActivity", intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            SettingsActivity childActity = (SettingsActivity) getLocalActivityManager().getCurrentActivity();
            childActity.onActivtyResultInterface(requestCode, resultCode, data);

        } catch (Exception ex) {
        }
    }
}
