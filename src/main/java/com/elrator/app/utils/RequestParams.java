/*
 * Builds request bodies for server calls. Each static method puts its arguments under fixed key
 * names in a new JSONObject or HashMap and returns it. Nothing is sent here, and apart from
 * GetReportJson no values are checked, so each method's key names and casing are what reach the
 * server. The JSON builders catch the exception, log it through Logger and still return the
 * object, which may then be only partly filled. With org.json, putting a null value removes the
 * key, so a null argument leaves that key out of a JSON body, while the map builders keep it as a
 * null entry.
 */
package com.elrator.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elrator.app.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {

	/**
	 * Login body: the credentials plus the device token read through SharedPref. If no token is
	 * stored, DeviceToken is left out of the body.
	 */
	public static JSONObject getLoginJSON(String emailId,String password,
			Context context) {

		JSONObject json = new JSONObject();
		try {
			json.put("UserName", emailId);
			json.put("Password", password);
			json.put("DeviceType", "2");//android device type is 2
			json.put("DeviceToken", SharedPref.getGCMRegistrationIdFromSP(context));

		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	/**
	 * Same DeviceType and DeviceToken pair as the login body, but keyed by a user id instead of
	 * credentials.
	 */
	public static JSONObject getGCMUpdateTokenJSON(String userId,
			Context context) {

		JSONObject json = new JSONObject();
		try {
			json.put("UserId", userId);
			json.put("DeviceType", "2");//android device type is 2
			json.put("DeviceToken", SharedPref.getGCMRegistrationIdFromSP(context));
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	/**
	 * The strainId argument is sent under the key UserId; the server only sees the key, not the
	 * parameter name.
	 */
	public static JSONObject getGetUserDetailsJSON(String strainId) {

		JSONObject json = new JSONObject();
		try {
			json.put("UserId", strainId);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	public static JSONObject getExpAndMedJSON(String userid) {

		JSONObject json = new JSONObject();
		try {
			json.put("UserId", userid);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}
	public static JSONObject getForgotPasswordJSON(String emailId) {

		JSONObject json = new JSONObject();
		try {
			json.put("EmailId", emailId);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	/**
	 * Each map builder returns a new mutable HashMap, so callers can add more keys, such as paging
	 * values, before sending.
	 */
	public static HashMap<String, String> getLoungeOrMenuRequestMap(String userId) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("UserId", userId);
		return requestMap;
	}
	/**
	 * Coordinates arrive as strings already formatted by the caller and are stored unchanged; the
	 * next method builds the same three keys.
	 */
	public static HashMap<String, String> getMenuAllListRequestMap(String userId,String lat,String longi) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("UserId", userId);
		requestMap.put("latitude", lat);
		requestMap.put("longitude", longi);
		return requestMap;
	}

	public static HashMap<String, String> getLoungeLocalListRequestMap(String userId, String lat, String longi) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("UserId", userId);
		requestMap.put("latitude", lat);
		requestMap.put("longitude", longi);
		return requestMap;
	}



	public static HashMap<String, String> getMyElraTorRequestMap(String userId) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("UserId", userId);
		return requestMap;
	}

	/**
	 * Paging values are sent as strings; getDefaultRequestMapForPTRandAutoLoad supplies the map
	 * form with page "1" and size "10".
	 */
	public static JSONObject getMyElraTorJSON(String userId,String pageno,String pagesize) {

		JSONObject json = new JSONObject();
		try {
			json.put("UserId", userId);
			json.put("PageNo", pageno);
			json.put("PageSize", pagesize);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	public static JSONObject getGetStrainDetailsJSON(String userId, String strainId) {

		JSONObject json = new JSONObject();
		try {
			json.put("UserId", userId);
			json.put("StrainId", strainId);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	public static JSONObject getLikeStrainJSON(String likeFlag, String userId, String strainId) {

		JSONObject json = new JSONObject();
		try {
			json.put("Flag", likeFlag);
			json.put("StrainId", strainId);
			json.put("UserId", userId);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}
	public static JSONObject getFollowUnfollowMemberJSON(String flag, String userId, String followerId) {

		JSONObject json = new JSONObject();
		try {
			json.put("Flag", flag);
			json.put("UserId", userId);
			json.put("FollowerId", followerId);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	/**
	 * The id key here is bud_thought_id in snake case, next to UserId in the other style; both
	 * spellings are sent exactly as written.
	 */
	public static JSONObject getLikeBudThoughtJSON(String likeFlag, String userId, String budThoughtId) {

		JSONObject json = new JSONObject();
		try {
			json.put("Flag", likeFlag);
			json.put("bud_thought_id", budThoughtId);
			json.put("UserId", userId);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	/**
	 * Picks fields by PostType. "1" sends BudthoughtId and "2" sends StrainId, each with UserId
	 * and PostType. Null, empty or any other value returns an empty object. For example, PostType
	 * "2" with strain id "45" gives UserId, PostType "2" and StrainId "45".
	 */
	public static JSONObject GetReportJson(String BudThoughtID,String StrainID, String UserID,String PostType) {

		JSONObject json = new JSONObject();
		try {
			if (!TextUtils.isEmpty(PostType) && PostType.equals("1")) {
				json.put("UserId", UserID);
				json.put("PostType",PostType);
				json.put("BudthoughtId",BudThoughtID);

			}else if (!TextUtils.isEmpty(PostType) && PostType.equals("2")){
				json.put("UserId", UserID);
				json.put("PostType",PostType);
				json.put("StrainId",StrainID);

			}
		} catch (Exception e) {
			Logger.printException(e);
		}

		return json;
	}

	/**
	 * The dispensary id is sent under the key MenuId, not DispensaryId.
	 */
	public static JSONObject getDispensaryFollowUnfollowJSON(String flag, String userId, String dispensaryId) {

		JSONObject json = new JSONObject();
		try {
			json.put("Flag", flag);
			json.put("MenuId", dispensaryId);
			json.put("UserId", userId);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}
	public static JSONObject getBudCommentDetailsJSON(String userId, String budThoughtId) {

		JSONObject json = new JSONObject();
		try {
			json.put("bud_thought_id", budThoughtId);
			json.put("UserId", userId);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	/**
	 * The caller's time string is passed through unchanged under unix_time; the dispensary variant
	 * below uses dispensary_unix_time instead.
	 */
	public static JSONObject getStrainLibraryListJSON(String utc_time) {

		JSONObject json = new JSONObject();
		try {
			json.put("unix_time", utc_time);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	public static JSONObject getDispensaryNameListJSON(String utc_time) {

		JSONObject json = new JSONObject();
		try {
			json.put("dispensary_unix_time", utc_time);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}


	public static JSONObject getStrainLibrarySearchJSON(String search) {

		JSONObject json = new JSONObject();
		try {
			json.put("Search", search);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	public static JSONObject getStrainLibraryDetailsJSON(String strain_lib_id) {

		JSONObject json = new JSONObject();
		try {
			json.put("starin_lib_id", strain_lib_id);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	public static JSONObject getMemberUserDetailsJSON(String memberId, String userId) {

		JSONObject json = new JSONObject();
		try {
			json.put("MemberId", memberId);
			json.put("UserId", userId);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	/**
	 * JSON form with only the dispensary id; the four-argument overload below returns a map with
	 * the user and location added.
	 */
	public static JSONObject getDispensaryDataRequestJSON(String dispensaryId) {

		JSONObject json = new JSONObject();
		try {
			json.put("DispensaryId", dispensaryId);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	/**
	 * The doubles become text through string concatenation, so 12.5 becomes "12.5", while a value
	 * below 0.001, such as 0.00001, becomes "1.0E-5".
	 */
	public static HashMap<String,String> getDispensaryDataRequestJSON(String dispensaryId,String userID,double latitude,double longitude) {

		HashMap<String,String>json = new HashMap<String,String>();
		try {
			json.put("DispensaryId", dispensaryId);
			json.put("UserId", userID);
			json.put("latitude", ""+latitude);
			json.put("longitude", ""+longitude);
		} catch (Exception e) {
			Logger.printException(e);
		}
		return json;
	}

	public static JSONObject getDeleteStrainRequestJSON(String strainId, String userId) {

		JSONObject json = new JSONObject();
		try {
			json.put("StrainId", strainId);
			json.put("UserId", userId);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	public static HashMap<String, String> getDispensaryDataRequestMap(String dispensaryId) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("DispensaryId", dispensaryId);
		return requestMap;
	}

	public static HashMap<String, String> getLoungeSearchListParamsMap(String id, String searchString) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("Search", searchString);
		requestMap.put("UserId", id);
		return requestMap;
	}
	public static HashMap<String, String> getMenuSearchListParamsMap(String id, String searchString,String lat,String longi) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("Search", searchString);
		requestMap.put("UserId", id);
		requestMap.put("latitude", lat);
		requestMap.put("longitude", longi);
		return requestMap;
	}

	/**
	 * Review body: each rating goes under its own key, and the three answers shopAgain,
	 * recommendTo and firstShop go into radio_review as an array.
	 */
	public static JSONObject getWriteAReviewJson(String dispId, String userId,
			String strain_quality, String strainVariety, String services,
			String atmosphere, String privacy, String Pricing,
			String reviewText, String shopAgain, String recommendTo,
			String firstShop) {
		JSONObject json = new JSONObject();
		try {
			json.put("DispensaryId", dispId);
			json.put("UserId", userId);
			json.put("strain_quality", strain_quality);
			json.put("strain_variety", strainVariety);
			json.put("service", services);
			json.put("atmosphere", atmosphere);
			json.put("Privacy", privacy);
			json.put("Pricing", Pricing);
			json.put("review_text", reviewText);
			// Fixed indexes 0, 1 and 2 set each answer's position in the array, whatever order
			// these puts run in.
			JSONArray optionsArray = new JSONArray();
			optionsArray.put(0, shopAgain);
			optionsArray.put(1, recommendTo);
			optionsArray.put(2, firstShop);
			json.put("radio_review", optionsArray);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	/**
	 * Returns a new map for the first page, PageNo "1" and PageSize "10"; callers can change
	 * PageNo on it to load later pages.
	 */
	public static HashMap<String, String> getDefaultRequestMapForPTRandAutoLoad()
	{

		HashMap<String,String>defaultRequestMap = new HashMap<String, String>();
		defaultRequestMap.put("PageNo", "1");
		defaultRequestMap.put("PageSize", "10");

		return defaultRequestMap;
	}

	/**
	 * The same key, id, is used for both kinds of record; only the type value tells them apart.
	 */
	public static JSONObject getStrainBudThoughtDetails(String type,String strainOrBudthoughtId){
		JSONObject json = new JSONObject();
		try {
			json.put("id", strainOrBudthoughtId);
			json.put("type", type);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	public static HashMap<String, String> getLoungeSearchRequesttMap(String searchString) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("Search", searchString);
		return requestMap;
	}

	/**
	 * The searchString argument is sent as UserId.
	 */
	public static HashMap<String, String> getBudThoughtListRequestMap(String searchString) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("UserId", searchString);
		return requestMap;
	}

	/**
	 * id goes to UserId and senderId goes to bud_thought_id, so callers must pass the user first
	 * and the thought id second.
	 */
	public static JSONObject getDeleteBudThoughtJson(String id, String senderId) {
		JSONObject json = new JSONObject();
		try {
			json.put("UserId", id);
			json.put("bud_thought_id", senderId);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		return json;
	}

	/**
	 * Builds a map with the single UserId key.
	 */
	public static HashMap<String, String> getFollowingList(String userID) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("UserId", userID);
		return requestMap;
	}

}
