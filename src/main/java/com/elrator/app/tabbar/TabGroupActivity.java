/*
 * Serves as the base for each tab, hosting child activities inside one window and keeping their
 * ids in mIdList as a back stack, newest last. startChildActivity starts or brings forward a child
 * and shows its view. Finishing a child pops it and restarts the one below, and back key presses
 * finish either the top child or the whole group. The static tabGroupActivity field holds the most
 * recently created group.
 */
package com.elrator.app.tabbar;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.elrator.app.Logger;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.tabs.lounge.BudThoughtAndStrainRowDetails;
import com.elrator.app.tabs.lounge.LoungeBaseActivity;

import java.util.ArrayList;

public class TabGroupActivity extends ActivityGroup {

    /**
     * Set in every group's onCreate, so it points at the last group created, not necessarily the
     * one on screen.
     */
    public static TabGroupActivity tabGroupActivity;
    /**
     * Child ids in start order; the last entry is the visible child.
     */
    private ArrayList<String> mIdList;
    private boolean longeOrDespensiaryFlag = false;

    @Override
    public void onCreate(Bundle bundle) {
        tabGroupActivity = this;
        super.onCreate(bundle);
        if (mIdList == null) {
            mIdList = new ArrayList<String>();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs; subclasses decide which results reach their children.
        Logger.log("TabGroupActivity >>> onActivityResult >>> requestCode = ", requestCode + ", resultCode = " + resultCode);
    }

    /**
     * Called when a child finishes, for example through onBackPressed below. A LoungeBaseActivity
     * child, or a set flag, ends the whole group instead of popping one child.
     */
    @Override
    public void finishFromChild(Activity activity) {

        try {
            if (activity instanceof LoungeBaseActivity) {
                finish();
            } else {
                LocalActivityManager localActivityManager = getLocalActivityManager();
                int index = mIdList.size() - 1;
                Logger.log("TAb Group Activity Index Before ", "" + index);
                if (longeOrDespensiaryFlag) {
                    finish();
                } else {
                    // With one child left (index 0), there is nothing to go back to, so the group
                    // finishes.
                    if (index < 1) {
                        finish();
                        return;
                    }
                    // Drop the finished child and show the previous one again
                    localActivityManager.destroyActivity(mIdList.get(index), true);
                    mIdList.remove(index);
                    index = index - 1;
                    Logger.log("finishFromChild index after removed", "" + index);
                    // Example: with [A, B], B is destroyed and removed and index becomes 0. A is
                    // then started again with its own intent, so its view replaces B's.
                    String str = mIdList.get(index);
                    Logger.log("finishFromChild  lastID", "" + str);
                    try {

                        Activity lastActivity = localActivityManager.getActivity(str);
                        Intent intent = lastActivity.getIntent();
                        Logger.log("finishFromChild  lastINtent", "" + intent);
                        Window window = localActivityManager.startActivity(str, intent);
                        setContentView(window.getDecorView());
                    } catch (Exception ex) {
                        // If the previous child can't be restarted, the whole group closes.
                        finish();
                    }

                }

            }
        } catch (Exception ex) {
            Logger.printException(ex);
        }
    }

    public void startChildActivity(String paramString, Intent paramIntent) {

        try {
            // The id is moved to the end on every successful start, so starting an id already in
            // mIdList keeps a single entry for it.
            Window window = getLocalActivityManager().startActivity(paramString, paramIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

            // A null window leaves mIdList and the view unchanged, and exceptions are only logged.
            if (window != null) {

                mIdList.remove(paramString);
                mIdList.add(paramString);
                Logger.log("startChildActivity Size", "" + mIdList.size());
                Logger.log("startChildActivity ID", paramString);
                setContentView(window.getDecorView());
            }
        } catch (Exception ex) {
            Logger.printException(ex);
        }
    }


    /**
     * Unlike the two-argument form, this adds no SINGLE_TOP flag and appends without removing an
     * earlier entry, so the same id can appear twice; exceptions are not caught here.
     */
    public void startChildActivity(String paramString, Intent paramIntent, String key) {

        Window localWindow = getLocalActivityManager().startActivity(paramString, paramIntent);
        if (localWindow != null) {
            mIdList.add(paramString);
            setContentView(localWindow.getDecorView());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed on key down so that onKeyUp alone handles it.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:

                    Logger.log("Tab Group Activity onKeyUp", "Called");

                    // Class names are matched by substring. These two children get their own
                    // onBackPressed, and any other child goes through the group's back handling. A
                    // null current activity throws; the exception is swallowed and the call falls
                    // through to super.onKeyUp.
                    if (getCurrentActivity().getComponentName().getClassName().contains("UserDetailsActivity")) {
                        ((UserDetailsActivity) getCurrentActivity()).onBackPressed();
                    } else if (getCurrentActivity().getComponentName().getClassName().contains("BudThoughtAndStrainRowDetails")) {
                        ((BudThoughtAndStrainRowDetails) getCurrentActivity()).onBackPressed();
                    } else {
                        onBackPressed();
                    }
                    return true;
            }
        } catch (Exception ex) {

        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {


        int len = mIdList.size();
        Logger.log("onBackPressed", len + "");
        // With more than one child, finishing the top one reaches finishFromChild, which restores
        // the previous child; with one child or none, the group itself finishes.
        if (len > 1) {
            Activity act = getLocalActivityManager().getActivity(mIdList.get(len - 1));
            act.finish();
            return;
        } else {
            finish();
        }
    }


    @Override
    protected void onResume() {

        super.onResume();
    }
}
