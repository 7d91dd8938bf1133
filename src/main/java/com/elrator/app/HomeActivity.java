/*
 * Home screen with six image buttons that share one touch listener: a press dims a button, and a
 * release opens the screen tied to its id and restores full opacity. The menu button also asks the
 * application for a location update, and onDestroy removes location updates. Back and a new intent
 * both leave this screen: back sets ElraTorApp.isRestartFinish and opens RestartActivity, while a
 * new intent finishes it and opens LoginActivity.
 */
package com.elrator.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.elrator.app.strain.AddStrainActivity;
import com.elrator.app.strainlibrary.ShowStrainLibraryList;
import com.elrator.app.tabs.lounge.LoungeTabChooser;
import com.elrator.app.tabs.menu.MenuTabChooser;

public class HomeActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// Cleared on every create; onBackPressed sets it to true before opening RestartActivity.
		ElraTorApp.isRestartFinish = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home);
		
		findViewById(R.id.loungeIBtn).setOnTouchListener(touchListener);
		findViewById(R.id.addStrainIBtn).setOnTouchListener(touchListener);
		findViewById(R.id.myElraTorIBtn).setOnTouchListener(touchListener);
		findViewById(R.id.menuIBtn).setOnTouchListener(touchListener);
		findViewById(R.id.settingsIBtn).setOnTouchListener(touchListener);
		findViewById(R.id.strainLibraryBtn).setOnTouchListener(touchListener);

	}
	
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageButton btn = (ImageButton) v;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Returning true for ACTION_DOWN makes the view receive the matching ACTION_UP; an
				// alpha of 155 out of 255 dims the button during the press.
				btn.setAlpha(155);
				btn.invalidate();
				return true;
			}
			case MotionEvent.ACTION_UP: {
				// The target opens on any release, even if the finger slid off the button; an id
				// not listed here only restores the alpha.
				switch (v.getId()) {
					case R.id.addStrainIBtn:
						startActivity(new Intent(HomeActivity.this,AddStrainActivity.class));
						break;
		            case R.id.myElraTorIBtn: 
		                    startActivity(new Intent(HomeActivity.this,MyElratorActivity.class));
		                    break;
		            case R.id.loungeIBtn: 
		                    startActivity(new Intent(HomeActivity.this,LoungeTabChooser.class));
		                    break;
		            case R.id.menuIBtn: 
		            		((ElraTorApp)getApplication()).requestLocationUpdate();
		                    startActivity(new Intent(HomeActivity.this,MenuTabChooser.class));
		                    break;
		            case R.id.settingsIBtn: 
		                    startActivity(new Intent(HomeActivity.this,SettingsActivity.class));
		                    break;     
		            case R.id.strainLibraryBtn:
		            		startActivity(new Intent(HomeActivity.this,ShowStrainLibraryList.class));
		            		break;
				}
				btn.setAlpha(255);
				btn.invalidate();
				return true;
			}
			// A cancelled gesture restores opacity without opening anything; other actions, such
			// as moves, return false.
			case MotionEvent.ACTION_CANCEL: {
				btn.setAlpha(255);
				btn.invalidate();
				return true;
			}
			}
			return false;
		}
	};	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.log("HOME ACTIVITY", "onNewIntent");
		// Any new intent delivered to this instance ends it and returns to the login screen.
		finish();
		Intent intent2 = new Intent(this, LoginActivity.class);
		startActivity(intent2);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		ElraTorApp.isRestartFinish = true;
		Intent homeIntent = new Intent(this, RestartActivity.class);
		// CLEAR_TOP closes activities above an existing RestartActivity in the task instead of
		// stacking a second one.
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 ((ElraTorApp)getApplication()).removeLocationUpdates();
	}

}
