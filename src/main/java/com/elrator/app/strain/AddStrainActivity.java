package com.elrator.app.strain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elrator.app.AddNewTabFragment;
import com.elrator.app.onActivityResultInterface;
import com.elrator.app.utils.KEYS;

import org.json.JSONObject;

/**
 * The add-strain screen as a tab child (from My Elrator and the strain library details). It holds an
 * AddNewTabFragment, given this screen's extras (StrainName, Species, Linage, SmellRating, TasteRate) to
 * prefill, and hands it every result and the Facebook calls of the tabs.
 */
public class AddStrainActivity extends FragmentActivity implements onActivityResultInterface {

    /**
     * LAST CREATED INSTANCE OF THIS ACTIVITY
     */
    public static AddStrainActivity addStrainActivity;

    private AddNewTabFragment addNewTabFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addStrainActivity = this;
        addNewTabFragment = (AddNewTabFragment) getSupportFragmentManager()
                .findFragmentByTag(KEYS.ADD_NEW_TAB_FRAGMENT);
        if (addNewTabFragment == null) {
            addNewTabFragment = new AddNewTabFragment();
            addNewTabFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, addNewTabFragment, KEYS.ADD_NEW_TAB_FRAGMENT).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (addStrainActivity == this)
            addStrainActivity = null;
    }

    @Override
    public void onActivtyResultInterface(int requestCode, int resultCode, Intent data) {
        addNewTabFragment.onActivtyResultInterface(requestCode, resultCode, data);
    }

    /**
     * Results of the experience and medicinal lists, started by the form with this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        addNewTabFragment.onActivtyResultInterface(requestCode, resultCode, data);
    }

    public JSONObject getFacebookSharingData() {
        return addNewTabFragment.getFacebookSharingData();
    }

    public void setFacebookSettingTrue() {
        addNewTabFragment.setFacebookSettingTrue();
    }
}
