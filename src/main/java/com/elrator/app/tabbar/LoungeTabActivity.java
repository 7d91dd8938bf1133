/*
 * Hosts the lounge tab. When the notification flag is set, it opens a screen chosen from stored
 * notification data; otherwise it opens the all-users list. screenToOpen reads "type", "typeId"
 * and "UserId" from the stored map and starts a bud thought, strain or user details child.
 * onCreate and onResume both check the flag and clear it after a successful open, so one
 * notification opens one screen. Results are passed on to the visible child when it is a
 * LoungeBaseActivity.
 */
package com.elrator.app.tabbar;

import android.content.Intent;
import android.os.Bundle;

import com.elrator.app.Logger;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.tabs.lounge.BudThoughtAndStrainRowDetails;
import com.elrator.app.tabs.lounge.LoungeAllActivity;
import com.elrator.app.tabs.lounge.LoungeBaseActivity;
import com.elrator.app.utils.SharedPref;

import java.util.HashMap;

public class LoungeTabActivity extends TabGroupActivity {

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		Logger.log("LoungeTabActivity", "called");

		if (SharedPref.isNotification(this)) {
			try {
				screenToOpen();
				if (getLocalActivityManager().getCurrentActivity() == null) {
					// Nothing was opened for this notification, so show the all-users list.
					Intent intent = new Intent(this, LoungeAllActivity.class);
					intent.putExtra("tabMethodName", "rquest=loungeAllUsers");
					startChildActivity("LoungeAllActivity", intent);
				}
				// Clearing the flag here keeps onResume, which runs right after onCreate, from
				// opening the same screen again.
				SharedPref.setFromNotification(this, false);
			} catch (NumberFormatException e) {
				Intent intent = new Intent(this, LoungeAllActivity.class);
				intent.putExtra("tabMethodName", "rquest=loungeAllUsers");
				startChildActivity("LoungeAllActivity", intent);
			}
		} else {
			Intent intent = new Intent(this, LoungeAllActivity.class);
			intent.putExtra("tabMethodName", "rquest=loungeAllUsers");
			startChildActivity("LoungeAllActivity", intent);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Runs the same notification check each time the tab resumes; a non-numeric type is
		// ignored silently.
		if (SharedPref.isNotification(this)) {

			try {
				screenToOpen();
				SharedPref.setFromNotification(this, false);
			} catch (NumberFormatException e) {
			}
		}
	}

	// Opens the screen matching the stored notification data
	private void screenToOpen() {

				String strainbudthoughtfollowerId = null, type = null;
				String userId=null;
				// A missing key leaves its value null, and a null map opens nothing.
				HashMap map = SharedPref.getNotificationDatafromSharedprefrence(this);
				if (map != null) {

					if(map.containsKey("type")) {
						type = (String) map.get("type");
					}

					if(map.containsKey("typeId")) {
						strainbudthoughtfollowerId = (String) map.get("typeId");
					}
					if(map.containsKey("UserId")){
						userId = (String) map.get("UserId");
					}

					// Example: type "2" with UserId "7" starts UserDetailsActivity with MemberId
					// "7"; typeId is not read for that case.
					if (type != null) {

						// Type 0 opens a bud thought and type 1 a strain, both using "typeId".
						// Type 2 opens a user by "UserId". Other values, or a missing "type", open
						// nothing here, and onCreate then shows the all-users list.
						switch (Integer.parseInt(type)) {
							case 0: {
								Intent commentBudTHoughtIntent = new Intent(this, BudThoughtAndStrainRowDetails.class);
								commentBudTHoughtIntent.putExtra("isnotification", true);
								commentBudTHoughtIntent.putExtra("type", type);
								commentBudTHoughtIntent.putExtra("bud_thought_id", strainbudthoughtfollowerId);
								startChildActivity("BudThoughtAndStrainRowDetails", commentBudTHoughtIntent);

								break;
							}
							case 1: {
								Intent strainIntent = new Intent(this, BudThoughtAndStrainRowDetails.class);
								strainIntent.putExtra("isnotification", true);
								strainIntent.putExtra("type", type);
								strainIntent.putExtra("StrainId", strainbudthoughtfollowerId);
								startChildActivity("BudThoughtAndStrainRowDetails", strainIntent);
								break;
							}
							case 2: {
								Intent intent = new Intent(this, UserDetailsActivity.class);
								intent.putExtra("isnotification", true);
								intent.putExtra("MemberId", userId);
								super.startChildActivity("UserDetailsActivity", intent);

								break;
							}
						}
					}

				}

			}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Only a LoungeBaseActivity child receives the result; for any other child the cast
			// fails and the empty catch drops it.
			LoungeBaseActivity childActity = (LoungeBaseActivity) getLocalActivityManager().getCurrentActivity();
			childActity.onActivtyResultInterface(requestCode, resultCode, data);

		} catch (Exception ex) {
		}
	}
}
