/*
 * Handles push registration and incoming message broadcasts while holding a static wake lock that
 * is created on demand and released and cleared in finally. A new registration id is stored in
 * shared preferences and posted to the backend on a background thread together with the stored
 * user id. A message produces a notification only when a process named after the package is
 * running and both the message's user id and the stored user id are non-empty. The notification
 * opens either the login home or the tab home, depending on login state.
 */
package com.elrator.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.android.app.utilitypack.web.HttpsConnection;
import com.elrator.app.tabbar.TabHomeActivity;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.google.analytics.tracking.android.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = NotificationBroadcastReceiver.class.getSimpleName();
	private static final String PACKAGE = "com.elrator.app";
	Context context;
	/**
	 * Static, so a single lock reference is shared by every receiver instance and reset to null
	 * after each broadcast.
	 */
	private static PowerManager.WakeLock sWakeLock;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Logger.log(TAG, "onReceive");
		this.context = context;
		
		try {
			synchronized (this) {
				if (sWakeLock == null) {
					// This is called from BroadcastReceiver, there is no init.
					PowerManager pm = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on while the
					// broadcast is handled.
					sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, "my_wakelock");
				}
			}
			sWakeLock.acquire();

			// A null action throws NullPointerException at equals; the catch below logs it and
			// finally still releases the lock.
			String action = intent.getAction();

			if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
				handleRegistration(intent);
			} else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
				handleMessage(intent);
			}
			
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			// Release the power lock, so phone can get back to sleep.
			synchronized (this) {
				if (sWakeLock != null) {
					sWakeLock.release();
					sWakeLock = null;
				}
			}
		}
		
	}

	private void handleRegistration(Intent intent) {

		Logger.log(TAG, "handleRegistration");

		String registrationId = intent.getStringExtra("registration_id");
		Log.v("registrationId" + registrationId);

		String error = intent.getStringExtra("error");
		intent.getStringExtra("unregistered");

		// Only a non-null registration id is saved and sent; an error extra is just logged.
		if (registrationId != null) {
			Logger.log(TAG, "handleRegistration new : " + registrationId);
			Logger.log(TAG, "handleRegistration old : " + registrationId);

	        String userId = SharedPref.getUserDetailsFromSP(context).get("UserId");
			
			SharedPref.setGCMRegistrationIdInSP(context, registrationId);
			send_Gcm_RegId_To_Server(registrationId, userId);
			
		}

		if (error != null) {
			Logger.log(TAG, "handleRegistration error: " + error);
		}
	}

	private void handleMessage(Intent intent) {

		Logger.log(TAG, "handleMessage");

		if (isAppRunning()) {
			Logger.log(TAG, "handleMessage App is running");
			generateNotification(context, intent);
		}
	}

	/**
	 * Scans the running processes for one whose name exactly equals the package name and stops at
	 * the first match; an empty list gives false.
	 */
	private boolean isAppRunning() {

		boolean isAppRunning = false;

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
				.getRunningAppProcesses();

		for (int i = 0; i < procInfos.size(); i++) {
			if (procInfos.get(i).processName.equals(PACKAGE)) {
				isAppRunning = true;
				break;
			} else {
				isAppRunning = false;
			}
		}

		Logger.log(TAG, "App is running - " + isAppRunning);

		return isAppRunning;
	}

	private static void generateNotification(Context context,Intent intent) 
	{
		// The loop only logs each extra; "data" and "UserId" are re-read on every pass, so they
		// end up with the same values whatever the key order, and a null extras bundle throws at
		// keySet.
		String message = "", userID = null;
		Bundle extras = null;
		if (intent != null) 
		{
			extras = intent.getExtras();
			Set<String> ks = extras.keySet();
			Iterator<String> iterator = ks.iterator();
			while (iterator.hasNext()) 
			{
		        String key = iterator.next();
		        Logger.log("KEY  : "+ key, intent.getStringExtra(key));
				message = intent.getExtras().getString("data");
				userID = intent.getExtras().getString("UserId");
			}
		}
		
		// Both ids only have to be non-empty; they are never compared with each other.
		if(!TextUtils.isEmpty(userID))
		{
			String getUserId = SharedPref.getUserDetailsFromSP(context).get("UserId");
			
			if(!TextUtils.isEmpty(getUserId))
			{
			
					long when = System.currentTimeMillis();
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new Notification(R.drawable.ic_launcher, "ElraTor",when);
					String title = context.getString(R.string.app_name);
					
					Intent notificationIntent = null;
					if (!SharedPref.isLoggedIn(context))
						notificationIntent = new Intent(context,HomeWithLoginActivity.class);
					else
						notificationIntent = new Intent(context, TabHomeActivity.class);
					
					// The flag and the whole extras bundle are stored so that the opened screen
					// can read the notification payload.
					SharedPref.setFromNotification(context, true);
					SharedPref.setNotificationDataInSharedPrefrence(context, extras);
					
					// Type "6" gets no content intent and no insistent flag; every other type
					// opens the chosen screen with SINGLE_TOP, and a missing "type" extra throws
					// NullPointerException.
					if(intent.getExtras().getString("type").equals("6"))
					{
						Notification.Builder.recoverBuilder(context, notification).setContentTitle(title).setContentText(message).build();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
					}
					else
					{
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
						// replaces its extras each time.
						PendingIntent pintent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						Notification.Builder.recoverBuilder(context, notification).setContentTitle(title).setContentText(message).setContentIntent(pintent).build();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.flags |= Notification.FLAG_INSISTENT;
					}
					// The fixed id 0 means each new notification replaces the previous one.
					notificationManager.notify(0, notification);
			}	
		}
	}
	
	private void send_Gcm_RegId_To_Server(String registrationId, final String userId) 
	{
		Logger.log(TAG, "send_Gcm_RegId_To_Server registrationId: " + registrationId);
		
		// The HTTPS post runs on a new thread because onReceive runs on the main thread; the
		// response is only logged.
		new Thread()
		{
			public void run() 
			{
				super.run();
				String request, reault;
				
				request = RequestParams.getGCMUpdateTokenJSON(userId, context).toString();
				reault = HttpsConnection.createHttpConnection(context).getResponseFromHttpPostRequest("https://www.app-backend.example/production/api1.5/api.php?rquest=updateToken", request);
				Logger.log(TAG, "send_Gcm_RegId_To_Server result: " + reault);				
			};
		}.start();
	}

	
}
