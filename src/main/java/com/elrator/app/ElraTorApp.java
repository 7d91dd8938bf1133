/*
 * Holds process-wide state, reached through the static getInstance that onCreate sets. The Volley
 * queue and the DBAdapter are each created on first use. The location listener stores every fix
 * both in currentLocation and in shared preferences, and getCurrentLocation feeds the newest
 * last-known fix through that same listener. Static maps link "@name" texts to user details, while
 * instance fields cache images, strain names, the dispensary list and the tab host for the
 * screens.
 */
package com.elrator.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TabHost;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elrator.app.sql.DBAdapter;
import com.elrator.app.tabbar.TabHomeActivity;
import com.elrator.app.utils.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The application: app-wide state (login prompt, "@name" links, tabs, location, the local database,
 * the Volley queue and a few caches) shared by every screen.
 */
public class ElraTorApp extends Application {

    /**
     * Used as the request tag when a caller passes a null or empty tag.
     */
    private static final String TAG = "ElraTorApp";
    /**
     * Name and version handed to DBAdapter when the database is first needed.
     */
    private static final String DB_NAME = "elrator_db";
    private static final int DB_VERSION = 1;

    /** True when RestartActivity should close the app, false when it should start it again. */
    public static boolean isRestartFinish = false;
    /** True while HomeWithLoginActivity lives. */
    public static boolean isHomeWithLoginActivityExists = false;

    /**
     * Set in onCreate, which runs before any activity, so screens can rely on getInstance.
     */
    private static ElraTorApp instance;
    /**
     * Static and keyed by the link text; putting the same text again replaces the earlier details.
     */
    private static HashMap<String, HashMap<String, String>> userCommentMap = new HashMap<String, HashMap<String, String>>();

    /**
     * Stays null until the first addToRequestQueue call creates it.
     */
    private RequestQueue requestQueue;
    private DBAdapter dbAdapter;
    private TabHost tabHost;
    /**
     * Null until a first fix arrives through the listener or getCurrentLocation.
     */
    private Location currentLocation;
    /**
     * Returned by reference, so callers fill and read this same list.
     */
    private ArrayList<String> strainNameList = new ArrayList<String>();
    private ArrayList<HashMap<String, String>> despensiaryMap = new ArrayList<HashMap<String, String>>();
    /**
     * Image bytes stay in memory for the life of the process; a repeated key replaces the old
     * bytes.
     */
    private HashMap<String, byte[]> imageMap = new HashMap<String, byte[]>();

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Each fix is kept in memory and also saved to shared preferences.
            currentLocation = location;
            SharedPref.saveLatLngInShared(getApplicationContext(), location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that any later getInstance call finds this object.
        instance = this;
    }

    public static ElraTorApp getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (requestQueue == null) {
            // Built from the application context, so the queue is not tied to any one activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // A null or empty tag falls back to TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        requestQueue.add(req);
    }

    /**
     * Returns true when the user is logged in; otherwise shows the login prompt and returns false.
     */
    public static boolean checkUserLogin(Activity activity, String alertMessage) {
        // Delegates to TabHomeActivity; the two helpers below make the same call with the same
        // arguments.
        return TabHomeActivity.UserLoginAlert(activity, alertMessage);
    }

    public static boolean UserLoginAlert(Activity activity, String alertMessage) {
        return TabHomeActivity.UserLoginAlert(activity, alertMessage);
    }

    public static boolean isUserLoggedIn(Activity activity, String alertMessage) {
        return TabHomeActivity.UserLoginAlert(activity, alertMessage);
    }

    /** The user details behind an "@name" link text, or null when the text is unknown. */
    public static HashMap<String, String> getUserCommentMapId(String linkText) {
        return userCommentMap.get(linkText);
    }

    public static void setUserCommentMapId(String linkText, HashMap<String, String> userDetails) {
        userCommentMap.put(linkText, userDetails);
    }

    public DBAdapter getDbAdapter() {
        if (dbAdapter == null) {
            // Opened lazily, and the same adapter is reused on every later call.
            dbAdapter = new DBAdapter(getApplicationContext(), DB_NAME, DB_VERSION);
        }
        return dbAdapter;
    }

    public void requestLocationUpdate() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Each provider is handled on its own, so an exception from one is logged and the other is
        // still tried.
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // Asks for updates at most once per 60000 ms (one minute) and only after a
                    // move of 100 metres.
                    locationManager.requestLocationUpdates(provider, 60000, 100, locationListener);
                }
            } catch (Exception e) {
                Logger.printException(e);
            }
        }
    }

    public void removeLocationUpdates() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    /** The newest fix, or null when the device has none yet. */
    public Location getCurrentLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Picks the newest last-known fix by its time. For example, a GPS fix at time 1000 and a
        // network fix at time 5000 give the network fix.
        Location newest = null;
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (Exception e) {
                Logger.printException(e);
            }
        }
        if (newest != null) {
            // Routed through the listener so that the chosen fix is also saved. When no provider
            // has a fix, currentLocation keeps whatever value it had before.
            locationListener.onLocationChanged(newest);
        }
        return currentLocation;
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    public void setTabHost(TabHost tabHost) {
        this.tabHost = tabHost;
    }

    /** Makes a rating bar exactly as tall as one of its stars. */
    public void setBigRatingBarHeight(RatingBar ratingBar) {
        // The guard skips the resize when the drawable has no positive intrinsic height or the bar
        // has no layout params yet.
        int height = ratingBar.getProgressDrawable().getIntrinsicHeight();
        ViewGroup.LayoutParams params = ratingBar.getLayoutParams();
        if (height > 0 && params != null) {
            params.height = height;
            ratingBar.setLayoutParams(params);
        }
    }

    public void setImage(String key, byte[] data) {
        imageMap.put(key, data);
    }

    public byte[] getImage(String key) {
        return imageMap.get(key);
    }

    public ArrayList<String> getStrainNameList() {
        return strainNameList;
    }

    public void setDespensiaryMap(ArrayList<HashMap<String, String>> despensiaryMap) {
        // Stores the caller's list itself, so later changes by the caller show up here.
        this.despensiaryMap = despensiaryMap;
    }

    public List<HashMap<String, String>> getDespensiaryMap() {
        return despensiaryMap;
    }
}
