package com.elrator.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import com.elrator.app.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is deals with the data which has to be 
 * stored in the SharedPref
 *
 */
public class SharedPref {
	/**
	 * All general settings share this one file: login and remember-me flags, sync timestamps,
	 * location, last tab, GCM id and notification data. User details, experience, medicinal and
	 * profile type lists each have their own file.
	 */
	private final static String SP_NAME = "ElraTor";
	public final static String USER_SP_NAME = "UserElraTor";
	private final static String EXPERIENCE_SP_NAME = "EXPERIENCE_SP";
	private final static String MEDICINAL_SP_NAME = "MEDICINAL_SP";
	private final static String PROFILE_TYPE_SP_NAME = "PROFILE_TYPE_SP";
	private final static String SP_LOGIN_STATE_KEY = "spLoginStateKey";
	private static final String LOGIN_REMEMBER_STATE_KEY = "loginRemberStateKey";
	//geolocation
	private final static String LATITUDE_KEY = "latitude";
	private final static String LONGITUDE_KEY = "longitude";
	
	private final static String TABID = "tabid";
	
	private static final String GCM_REGISTRATION_ID = "registrationId";
	private static final String ISNOTIFICATION = "isNotification";

	/**
	 * Writes every map entry as a string in one commit. Keys already in the file but absent from
	 * the map are kept, since nothing is cleared first. A null value removes that key, per
	 * SharedPreferences.Editor.putString.
	 */
	public static  void saveUserDetailsInSP(Context ctx,HashMap<String, String> userInfoMap) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String key="";
		Set<String> keys=userInfoMap.keySet();
		Iterator<String> keyIt=keys.iterator();
		while(keyIt.hasNext()){
			key=keyIt.next();
			 editor.putString(key, userInfoMap.get(key));
		}
		 // commit writes synchronously. Its success flag is ignored here.
		 editor.commit();
	}

	/**
	 * This method gives the User Details from SharedPreferences
	 * @param ctx
	 * @return HashMap<String, String>
	 */
	public static HashMap<String,String> getUserDetailsFromSP(Context ctx){

		SharedPreferences sp = ctx.getSharedPreferences(USER_SP_NAME,Context.MODE_PRIVATE);
		// Holds only strings, because every writer in this class puts strings into this file.
		HashMap<String, String> userInfoMap = (HashMap<String, String>) sp.getAll();
		return userInfoMap;
	}
	/**
	 * This method is used to remove the User data from the 
	 * SharedPreferences
	 * @param ctx
	 */
	public static void removeUserDetailsFromSP(Context ctx){

		SharedPreferences sp = ctx.getSharedPreferences(USER_SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Clears only the user details file. The login state in the general file is left as it is.
		editor.clear();
		 editor.commit();
	}
	/**
	 * This method is used to store Login State
	 * @param ctx
	 * @param loginState
	 */
	public static void setLoginState(Context ctx,boolean loginState){
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SP_LOGIN_STATE_KEY, loginState);
		editor.commit();
	}
	/**
	 * This method will give the User's login
	 * True if user Logged in
	 * False else
	 * @param ctx
	 * @return boolean
	 */
	public static boolean isLoggedIn(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		// Stays false until setLoginState has been called once.
		boolean loginState = sp.getBoolean(SP_LOGIN_STATE_KEY,false);
		return loginState;
	}
	/**
	 * This Method is used to store RememberLoginState
	 * @param ctx
	 * @param isLoginRemember
	 */
	public static void saveLoginRememberState(Context ctx,boolean isLoginRemember) {
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(LOGIN_REMEMBER_STATE_KEY, isLoginRemember);
		 editor.commit();
	}
	/**
	 * This Method will return the RememberLoginState
	 * @param ctx
	 * @return
	 */
	public static boolean getLoginRememberState (Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		boolean isMe = sp.getBoolean(LOGIN_REMEMBER_STATE_KEY, false);
		return isMe;
	}
	 public static void removeLoginRememberState(Context ctx) {
		 SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor= sp.edit();
		 // After removal the getter falls back to its default of false.
		 editor.remove(LOGIN_REMEMBER_STATE_KEY);
		 editor.commit();
	}
	 /**
	  * this method is used to store 
	  * Overall strain library unix time sp
	  * @param ctx
	  * @param unix_time
	  */

	 public static void saveStrainLibUnixTimeStampInSP(Context ctx,String unix_time) {
		 SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = sp.edit();
		 // The key "unix_time" must match the literal in getStrainLibUnixTimeStampFromSP.
		 editor.putString("unix_time", unix_time);
		editor.commit();
	}
	/**
	 * This method gives the 
	 * Strain library unix time 
	 * which was stored in 
	 * sharedPrefrence
	 * @param ctx
	 * @return
	 */
	public static String getStrainLibUnixTimeStampFromSP(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		// When nothing has been saved yet, this returns the string "0", not null.
		String disp_unix_time= sp.getString("unix_time", "0");
		return disp_unix_time;
	}
	/**
	  * this method is used to store 
	  * Overall Dispensary library unix time sp
	  * @param ctx
	  * @param disp_unix_time
	  */

	 public static void saveDispensaryListLibUnixTimeStampInSP(Context ctx,String disp_unix_time) {
		 SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = sp.edit();
		 // The key "dispensary_unix_time" must match the literal in the getter below.
		 editor.putString("dispensary_unix_time", disp_unix_time);
		editor.commit();
	}
	/**
	 * This method gives the 
	 * Dispensary library unix time 
	 * which was stored in 
	 * sharedPrefrence
	 * @param ctx
	 * @return
	 */
	public static String getDispensaryListLibUnixTimeStampFromSP(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		String disp_unix_time= sp.getString("dispensary_unix_time", "0");
		return disp_unix_time;
	}
	// /////////////////////////////Experience/medicinal
	/**
	 * this method will 
	 * save the array List of 
	 * Experiences Or Medicinal List
	 * to sharedPrefrence
	 * @param ctx
	 * @param key
	 * @param expArr
	 */
    public static void saveExpOrMedInSP(Context ctx, String key, JSONArray expArr){
    	// The key must be "ExperienceList" or "MedicinalUseList". Any other value leaves sp null,
    	// and sp.edit() then throws NullPointerException.
    	SharedPreferences sp=null;
    	if (key.equals("ExperienceList"))
    		sp = ctx.getSharedPreferences(EXPERIENCE_SP_NAME,Context.MODE_PRIVATE);
    	else if (key.equals("MedicinalUseList"))
    		sp = ctx.getSharedPreferences(MEDICINAL_SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		try {
			// Each element is stored under the key plus its index, e.g. "ExperienceList0",
			// "ExperienceList1". The file is cleared first, so entries with higher indexes from an
			// earlier, longer array are removed.
			for (int i = 0; i < expArr.length(); i++) {
				 String exp=expArr.getString(i);
					 editor.putString(key+i, exp);
			}
		} catch (JSONException e) {
			Logger.printException(e);
		}
		editor.commit();
	}
    /**
     * This method returns the 
     * List<HashMap<String, Object>>
     * Experience Or Medicinal List
     * from sharedPrefrence
     * this list was stored in
     * sharedPrefrence
     * @param key
     * @param ctx
     * @return
     */
    public static ArrayList<HashMap<String, Object>> getExpOrMedListFromSP(
			String key,Context ctx) {
		SharedPreferences sp=null;
		if (key.equals("ExperienceList"))
			sp = ctx.getSharedPreferences(EXPERIENCE_SP_NAME, Context.MODE_PRIVATE);
		else if (key.equals("MedicinalUseList"))
			sp = ctx.getSharedPreferences(MEDICINAL_SP_NAME,
					Context.MODE_PRIVATE);
		ArrayList<HashMap<String, Object>> expList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> expMap;
		String exp="";
		// The count is every entry in the file. This assumes the file holds only key0 to keyN-1
		// with no gaps. A missing index yields "".
		for (int i = 0,particularSPSize=sp.getAll().size(); i <particularSPSize; i++) {
			expMap = new HashMap<String, Object>();
			exp=sp.getString(key+i, "");
			// Each row carries the text under "exp_med" and starts unchecked under "checked".
			expMap.put("exp_med",exp);
			expMap.put("checked", false);
			expList.add(expMap);
		}
		return expList;
	}
    /**
     * This method will save each entry of the profileType 
     * JsonArray in SharedPrefrence
     * @param ctx
     * @param expArr
     */
    public static void saveProfileTypeInSP(Context ctx,JSONArray expArr){
    	SharedPreferences sp=ctx.getSharedPreferences(PROFILE_TYPE_SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		try {
			 String exp;
			for (int i = 0; i < expArr.length(); i++) {
				 exp=expArr.getString(i);
				 // Same index scheme as saveExpOrMedInSP, e.g. "ProfileTypeList0". Its reader
				 // counts the file's entries in the same way.
				 editor.putString("ProfileTypeList"+i, exp);
			}
		} catch (JSONException e) {
			Logger.printException(e);
		}
		editor.commit();
	}
    /**
     * This method gives the ProfileList from SharedPrefrence
     * which was stored from a JsonArray
     * @param ctx
     * @return
     */
    public static ArrayList<String> getProfileListFromSP(
			Context ctx) {
    	ArrayList<String> list=new ArrayList<String>();
    	try {
    		SharedPreferences sp = ctx.getSharedPreferences(PROFILE_TYPE_SP_NAME,Context.MODE_PRIVATE);
			String exp;
			for (int i = 0,particularSPSize=sp.getAll().size(); i <particularSPSize; i++) {
				exp=sp.getString("ProfileTypeList"+i, "");
				list.add(exp);
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
		Logger.log("getProfileListFromSP size", list.size()+"");
		return list;
	}
	
	/**
	 * This method is generalled setter method
	 * all the data will be saved in based on the 
	 * SharedPref name
	 * @param ctx
	 * @param sharedPrefName
	 * @param key
	 * @param value
	 */
	public static void setDataInSP(Context ctx,String sharedPrefName,String key,String value){

		// Writes to whichever file is named, including USER_SP_NAME. A null value removes the key.
		SharedPreferences sp =ctx.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key,value);
		editor.commit();
	}
	/**
	 * This method stores the updated location
	 * to SharedPref
	 * @param ctx
	 * @param location
	 */
	public static void saveLatLngInShared(Context ctx,Location location){
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stored as float. Near 37 degrees a float step is 2^-18, about 3.8e-6 degrees or roughly
		// 0.4 m of latitude.
		editor.putFloat(LATITUDE_KEY, (float)location.getLatitude());
		editor.putFloat(LONGITUDE_KEY, (float)location.getLongitude());
		editor.commit();
	}
/**
 * 	This method gives the location details from 
 * SharedPreferences
 * @param ctx
 * @return
 */
	public static float[] getLatLngFromShared(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		// Returns 0.0 for both values until a location is saved. This cannot be told apart from a
		// real position at 0,0.
		float lat = sp.getFloat(LATITUDE_KEY, 0.0f);
		float lng = sp.getFloat(LONGITUDE_KEY, 0.0f);
		Logger.log("Location values Fetched", ""+lat+" "+lng);
		return new float[]{lat,lng};
	}

	/**
	 * This method is used to store the 
	 * last Selected tab id in shared prefrence
	 * @param ctx
	 * @param tabid
	 */
	public static void setLastSelectdTabID(Context ctx,String tabid){
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(TABID,tabid);
		editor.commit();
	}
	/**
	 * This method is used to give the 
	 * last selected tab id from 
	 * shared prefrence
	 * @param ctx
	 * @return
	 */
	public static String getLastSelectdTabID(Context ctx){
		SharedPreferences sp=null;
		try {
			sp = ctx.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		} catch (Exception e) {
			Logger.printException(e);
		}
		// Returns "not_found" when no tab id has been stored.
		String tabId = sp.getString(TABID,"not_found");
		return tabId;
	}
	/**
	 * Gets GCMRegistrationId from SharedPrefrence
	 * @param context
	 * @return
	 */
	public static String getGCMRegistrationIdFromSP(Context context){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		// Returns "" until an id has been stored.
		String registionId=sp.getString(GCM_REGISTRATION_ID,"");
		return registionId;
	}
	/**
	 * This method will set the registration
	 * Id of GCM in SharedPrefrence
	 * @param context
	 * @param registrationId
	 */
	public static void setGCMRegistrationIdInSP(Context context,String registrationId){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(GCM_REGISTRATION_ID, registrationId);
		editor.commit();
	}
	/**
	 * This method is use to store the value of 
	 * whether the Activity open from notification 
	 * or not in SharedPrefrences
	 * @param context
	 * @param isNotification
	 */
	public static void setFromNotification(Context context,boolean isNotification){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(ISNOTIFICATION, isNotification);
		editor.commit();
	}
	/**
	 * set data for notification in Shared prefrence
	 * 
	 * @param context
	 * @param bundle
	 */
	public static void setNotificationDataInSharedPrefrence(Context context,Bundle bundle) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// If the bundle lacks a key, getString gives null, and putString then removes that key.
		// The getter below then reports "".
		editor.putString("type", bundle.getString("type"));
		editor.putString("typeId", bundle.getString("typeId"));
		editor.putString("UserId", bundle.getString("UserId"));
		// The commit result is logged to show whether the write succeeded.
		boolean value = editor.commit();
		Logger.log("SharedPref",value+"");
	}
	/**
	 * This method is use to check whether 
	 * the Activity open from notification
	 * @param context
	 * @return
	 */
	public static boolean isNotification(Context context){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		// Returns false until setFromNotification has been called.
		boolean isNotification=sp.getBoolean(ISNOTIFICATION, false);
		return isNotification ;
	}
	/**
	 * get data for notification from Shared prefrence
	 * 
	 * @param context
	 * @return
	 */
	public static HashMap<String, Object> getNotificationDatafromSharedprefrence(
			Context context) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// Missing values come back as "", never null, so callers need no null check.
		hashMap.put("type", sp.getString("type", ""));
		hashMap.put("typeId", sp.getString("typeId", ""));
		hashMap.put("UserId", sp.getString("UserId", ""));
		return hashMap;
	}
}
