/*
 * Holds server addresses as string constants with no logic. BASE_URL is the shared prefix and ends
 * in a question mark. Every other constant except TERMS_AND_CONDITIONS_URL is only a query string
 * of the form rquest=<action>, written to follow that prefix. TERMS_AND_CONDITIONS_URL is a
 * complete address of its own.
 */
package com.elrator.app.utils;

public class URLS {
	public static final String BASE_URL = "https://www.app.example/production/api1.5/api.php?";
	/**
	 * Each action constant holds the parameter name and its value together, so it is appended as
	 * is. The parameter is spelled rquest in every constant here, and a new action should keep
	 * that exact name to match the rest.
	 */
	public static final String LOGIN_URL = "rquest=login";
	public static final String REGISTRATION_URL = "rquest=registration";
	public static final String FORGOT_PASSWORD_URL = "rquest=forgotpassword";
	public static final String GET_STRAIN_LIBRARY_LIST_URL = "rquest=getStarinLib";
	public static final String GET_MY_ELRATOR_URL = "rquest=mybudfoliolist";
	public static final String GET_LOUNGE_LOCAL_LIST_URL = "rquest=geoLocalLounge";
	public static final String GET_LOUNGE_FOLLOWING_LIST_URL = "rquest=followuploungelist";
	public static final String GET_LOUNGE_ALL_LIST_URL = "rquest=loungeAllUsers";
	public static final String GET_MENU_LOCAL_LIST_URL = "rquest=localmenudispensarylist";

	public static final String GET_MENU_FOLLOWING_LIST_URL = "rquest=followupmenulist";
	public static final String GET_MENU_ALL_LIST_URL = "rquest=menudispensarylist";
	public static final String GET_LOUNGE_SEARCH_LIST_URL = "rquest=searchloungelist";
	public static final String GET_MENU_SEARCH_LIST_URL = "rquest=searchmenulist";
	public static final String STRAIN_LIBRARY_SEARCH_LIST_URL = "rquest=searchStarinLib";
	public static final String STRAIN_LIBRARY_DETAILS_URL = "rquest=strainLiberaryDetails";
	public static final String ARTIST_LIST = "rquest=artistList";
	public static final String STRAIN_LIKE_SUGGESTION = "rquest=strainLikeSuggesion";
	public static final String ADD_BUDTHOUGHT_URL = "rquest=addBudThought";
	public static final String BUD_THOUGHT_LIST_URL = "rquest=budthoughtlist";

	public static final String FOLLOW_UNFOLLOW_DISPENSARY_URL = "rquest=menufollowup";
	public static final String CHECK_USER_URL = "rquest=checkEmailExistence";
	public static final String GCM_UPDATE_TOKEN_URL = "rquest=updateToken";
	/**
	 * Holds the same value as ADD_BUDTHOUGHT_URL, so both build the identical request URL. They
	 * are separate constants, so changing one leaves the other as it is.
	 */
	public static final String COMMENT_BUDTHOUGHT_URL = "rquest=addBudThought";
	public final static String TERMS_AND_CONDITIONS_URL = "https://app.example/production/termsAndCondition.php";
	public static final String UPDATE_STRAIN_URL = "rquest=updatestrain";
	public static final String REMOVE_STRAIN_URL = "rquest=removestrain";
	public static final String LIKE_STRAIN_URL = "rquest=likeStrain";
	public static final String GET_DISPENSARY_LIST = "rquest=dispensaryList"; // dispensary_list
	public static final String GET_NOTIFICATIONS_URL = "rquest=getNotifications";
	public static final String GET_STRAIN_BUDTHOUGHT_DETAILS = "rquest=strainBudThoughtDetail";
	public static final String UPDATE_STRAIN_IMAGE_URL = "rquest=addstrainimages";
	/**
	 * The value here is addXlargeImg, while UPDATE_STRAIN_IMAGE_URL above holds addstrainimages.
	 * Choose between the two by the action value each one sends.
	 */
	public static final String ADD_STRAIN_IMAGE_URL = "rquest=addXlargeImg";
	public static final String HASH_TEXT_LIST = "rquest=hashTextList";
	public static final String LIKE_BUDTHOUGHT_URL = "rquest=likeBudThought";
	public static final String GET_COMMENT_DETAILS_URL = "rquest=getBudThought";
	public static final String GET_PROFILE_TYPE_LIST_URL = "rquest=getProfileTypes";
	public static final String ADD_STRAIN_URL = "rquest=addstrain";
	public static final String REMOVE_BUD_THOUGHT = "rquest=remove_bud_thought";
	public static final String GET_EXPERIENCE_LIST_URL = "rquest=experience";
	public static final String GET_MEDICINAL_LIST_URL = "rquest=medicinaluse";
	public static final String GET_STRAIN_DETAILS = "rquest=straindetail";
	/**
	 * Same value as REMOVE_BUD_THOUGHT, so either constant builds the identical delete request. A
	 * change to one does not carry over to the other.
	 */
	public static final String BUD_DELETE_URL = "rquest=remove_bud_thought";
	public static final String GET_FOLLOWERS_LIST = "rquest=followingUsersList"; // get
																					// followers
	public static final String GET_FOLLOWING_LIST = "rquest=FollowingList"; // get
																			// following
	public static final String MEMBER_FOLLOW_UP_URL = "rquest=userfollowup";
	public static final String USER_DETAILS_URL = "rquest=memberprofile"; // memberProfile
	public static final String UPDATE_USER_DETAILS = "rquest=updatesetting";
	public static final String GET_NOTIFICATION_LIST_URL = "rquest=loungePushNotificationList";
	public static final String GET_USER_DETAILS = "rquest=showuserprofile";
	public static final String GET_DISP_DETAILS = "rquest=menudispensarydetail";
	public static final String GET_DISP_REVIEWS_LIST = "rquest=showReview"; // reviews
	public static final String GET_DISP_FOLLOWERS_LIST = "rquest=dispensaryFollowers";
	public static final String GET_DISP_PHOTOS_LIST = "rquest=dispensaryPhotos"; // photos
	public static final String CLAIMED_USER_DISPENSARY = "rquest=claimedDispensaryOfUser";
	public static final String NEVER_TRIED_STRAIN_DISPENSARY = "rquest=neverTriedStrainDisp";
	public static final String USER_BUDTHOUGHT_AND_STRAINS = "rquest=loungeOfUser";
	public static final String REPORT_URL = "rquest=markInappropriate";
	public static final String FIND_DISP_BY_NAME = "rquest=findDispByStrain";
	public static final String WRITE_REVIEW = "rquest=writeAReview";
	public static final String SEARCH_USER = "rquest=searchUser";
	public static final String SEARCH_HASHTAG = "rquest=searchHashtag";
	public static final String CHART_DATA_API = "rquest=mybudfolioCharts";
	public static final String FIND_SIMILAR_STRAIN = "rquest=findSimilarStrain";
	public static final String STRAIN_JOURNAL = "rquest=strainJournal";
	public static final String PRODUCT_SUGGESTION_TEST = "rquest=productSuggestionTest";
	public static final String LATEST_PHOTOS = "rquest=latestPhoto";
	/**
	 * The last action string. A new endpoint follows the same pattern: another public static final
	 * rquest=<action> string to be joined after BASE_URL.
	 */
	public static final String PEOPLE_PHOTOS = "rquest=peoplePhoto";
}
