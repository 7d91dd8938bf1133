/*
 * Static helpers that send Google Analytics event and screen-view hits through an activity's
 * EasyTracker instance, printing any exception instead of throwing it.
 */
package com.elrator.app;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class GoogleAnalyticsTracker {
	
	public static void trackGoogleAnalyticsEvent(Activity activity, String category, String action, String label, Long value){
		try{
		    final EasyTracker easyTracker = EasyTracker.getInstance(activity);
	
			if (easyTracker != null) {
			    // Builds an event hit from category, action, optional label and optional numeric
			    // value; callers in this code pass null for the value.
			    easyTracker.send(MapBuilder
			        .createEvent(category,     // Event category (required)
			                     action,  // Event action (required)
			                     label,   // Event label
			                     value)            // Event value
			        .build()
			    );
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void trackGoogleAnalyticsScreens(Activity activity, String label){
		try{
			final EasyTracker easyTracker = EasyTracker.getInstance(activity);
			if(easyTracker!=null){
				// &cd is the screen name field; setting it on the tracker makes the app-view hit
				// below, and later hits from the same tracker, carry this label.
				easyTracker.set("&cd", label);
			}
			easyTracker.send(MapBuilder.createAppView().build());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
