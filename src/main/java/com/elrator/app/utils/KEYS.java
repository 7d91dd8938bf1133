/*
 * Defines the string keys and small numeric codes that the rest of the app refers to, and holds no
 * behaviour of its own. Nested classes group them by area: lounge posts, strains, dispensaries and
 * their reviews and menus, users, tabs, the strain library, notifications and following lists.
 * Several values repeat across groups, so two or more names can reach the same key. Almost every
 * member is a static final literal, which is a compile-time constant. The fields of CONSTANTS and
 * FOLLOWING_LIST are not final, so they are read at runtime.
 */
package com.elrator.app.utils;

/**
 * Declared final with only static members, so it cannot be subclassed; callers reach values as
 * KEYS.NAME or KEYS.Group.NAME.
 */
public final class KEYS {
	/**
	 * String and int constants with literal values are inlined into each class that uses them when
	 * that class is compiled, so a changed value here reaches a caller only after that caller is
	 * recompiled.
	 */
	public static final String CHECKED = "checked";


	public static final String IS_FACEBOOK_BUNDLE = "isFBBundle";

	public static final String THUMB_IMAGE = "thumb_image";

	public static final String ORIGNAL_IMAGE = "orignal_image";

	public static final String PROFILE_TYPE_LIST = "ProfileTypeList";

	public static final String MEDICINAL_USE_LIST = "MedicinalUseList";

	public static final String MENU_DISPENSARY_LIST = "MenuDispensaryList";

	public static final String EXPERIENCE_LIST = "ExperienceList";

	public static final String LOUNGE_LIST = "LoungeList";

	public static final String STRAIN_NAME = "strainName";

	public static final String BUD_THOUGHT_LIST = "BudThoughtList";
	public static final String URL_KEY = "urlKey";
	public static final String TAB_REQUEST_PARAMS = "tabRequestParams";
	public static final String TAB_ID = "tabid";
	public static final String TAB_METHOD_NAME = "tabMethodName";
	public static final String IS_APP_RUNNING = "isAppRunning";
	public static final String BUD_THOUGHT_DETAILS = "bud_thought_details";

	public static final String BUD_THOUGHT_STRAIN_DETAILS = "BudThoughtAndStrainRowDetails";

	public static final String SUCCESS = "success";

	public static final String SHOWANDUPDATESTRAINACTIVITY = "ShowAndUpdateStrainActivity";

	public static final String ADDTRAINACTIVITY = "AddStrainActivity";
	public static final String AT_THE_RATE_DISPENSARY_ACTIVITY = "AttheDispensaryActivity";
	public static final String NOTIFICATION_RECIVER = "NOTIFICATION_RECIVER";


	/**
	 * Unlike most groups here, these ints are static but not final, so they are not compile-time
	 * constants. They cannot be switch case labels, callers read them at runtime, and an
	 * assignment anywhere changes them for every reader.
	 */
	public static class CONSTANTS {
		public static int FACEBOOK_REQUEST_CODE = 64206;
		/**
		 * 1048576 is 1024 × 1024.
		 */
		public static int ONE_MB = 1048576;
		/**
		 * Computed once during class initialisation from ONE_MB: 5 × 1048576 = 5242880.
		 * Reassigning ONE_MB later does not update this value.
		 */
		public static int FIVE_MB = 5 * ONE_MB;
		/**
		 * 10 × 1048576 = 10485760, fixed at class initialisation in the same way.
		 */
		public static int TEN_MB = 10 * ONE_MB;

	}

	public static class ATTHERATEUSERLIST {
		public static final String COUNT = "count";
		public static final String ID = "id";
		public static final String USERNAME = "userName";
		public static final String USERTYPE = "userType";
		public static final String USERID = "userId";
		public static final String DISPENSARYIDS = "dispensaryIds";
		public static final String NUMBER_OF_DISPENSARY = "numberOfDispensary";
		/**
		 * Same "D" as USER.USER_DETAILS.USER_TYPE_DISPENSARY, DISPENSARY.D and STRAIN_LIB.DELETED,
		 * so the bare value cannot show which of these constants produced it.
		 */
		public static final String DISPENSARY_USER = "D";
		/**
		 * Same "M" as USER.USER_DETAILS.USER_TYPE_MEMBER, so either constant compares equal to the
		 * other.
		 */
		public static final String NORMAL_USER = "M";
		public static final String FROM_CLAIMED_DISPENSARY_ACTIVITY = "fromClaimedDispensaryActivity";
	}

	public static final String SPLASH_ACTIVITY = "SPLASH_ACTIVITY";
	public static final String EXP_MED = "exp_med";
	public static final String DETAILS = "detail";
	/**
	 * PAGE_NO and PAGE_SIZE hold the same strings as LOUNGE.NEW_SEARCH.PAGE_NO and PAGE_SIZE;
	 * changing one pair without the other makes the two groups use different keys.
	 */
	public static final String PAGE_NO = "PageNo";
	public static final String PAGE_SIZE = "PageSize";
	/**
	 * Same value as LOUNGE.SEARCH.
	 */
	public static final String SEARCH = "Search";

	/**
	 * Joining values with this comma and later splitting on it gives back the original parts only
	 * if none of them contains a comma.
	 */
	public static final String SEPRATOR = ",";

	public static final String SHARE_FULLIMAGE = "fullimage";
	public static final String SHARE_THUMIMAGE = "thumimage";
	public static final String SHARE_NAME = "sharename";
	public static final String FROM_WHERE = "fromWhere";


	/**
	 * Same string as DISPENSARY.DISPENSARY_UNIX_TIME, so both names address one entry.
	 */
	public static final String DISPENSARY_UNIX_TIME = "dispensary_unix_time";

	public static final String COMMENTS = "comments";

	public static final String EVENT_CATEGORY = "ui_action";

	public static final String EVENT_ACTION = "button_press";


	public static final String SELECTION = "selection";
	public static final String CHECKED_RADIO_BUTTON_ID = "checkedradiobuttonid";

	public static final String NEVER_TRIED_ITEM_CLICK = "NeverTriedItemClick";


	/**
	 * These three hold readable text with spaces and capitals rather than identifier-style keys.
	 */
	public static final String VIEW_ALL = "View all";
	/**
	 * The trailing space separates appended text: "Likes " + 3 yields "Likes 3".
	 */
	public static final String LIKES = "Likes ";
	public static final String STRAIN_LIST = "Strain List";


	/**
	 * Review kinds are the strings "1" and "2", not ints, so they must be compared with equals.
	 */
	public static final String REVIEW_TYPE_REVIEW = "1";
	public static final String REVIEW_TYPE_STRAIN = "2";

	public static final String MY_ELRATOR_ACTIVITY = "MyElratorActivity";

	public static final String ADD_NEW_TAB_FRAGMENT = "AddNewTabFragment";

	/**
	 * The string is "MyElratorList" and does not share the constant name's wording, so search by
	 * value when tracing where it is read. MYBUDFOLIO_TAB below is the same.
	 */
	public static final String MYBUDFOLIO_LIST = "MyElratorList";

	public static final String DISPENSARY_DETAILS_ACTIVITY = "DispensaryDetails";

	public static final String USER_DETAILS_ACTIVITY = "UserDetailsActivity";

	public static final String LOUNGE_BASE_ACTIVITY = "LoungeBaseActivity";

	public static final String MYBUDFOLIO_TAB = "MyElratorTab";


	/**
	 * The three int codes 300, 301 and 302 are distinct, so a handler comparing against them can
	 * tell each one apart. A new code added near them must avoid these values.
	 */
	public static final int CLAIMED_DISPENSARY = 302;
	public static final int RESULT_CODE_REGISTER_SUCESSFULL = 301;

	public static final int REQUEST_CODE_REGISTER_USER = 300;

	public static final String DISPENSARY_DETAIL_SEARCH = "DispensaryDetailSearch";
	public static final String PROFILE_DETAILS = "Profiledetail";
	public static final String EMAIL_ID = "EmailId";
	/**
	 * INT_POSITION and INT_USER_ID are the ints 1 and 2. They are separate from the String keys
	 * POSITION and USER.USERID.
	 */
	public static final int INT_POSITION = 1;
	public static final int INT_USER_ID = 2;

	public static final String LOUNGE_SEARCH_USING_HASH_TEXT = "LoungeSearchUsingHashedText";

	public static final String HASH_TEXT_NAME = "hashtextname";

	public static final String IS_SUPER_SET_CONTENT_VIEW_NOT_CALL = "isSuperSetContentViewNotCall";

	public static final String LOUNGE_BASE_NOTIFICATION_FLAG = "loungebasenotificationflag";


	public static final String SERIALIZE_MAP = "serializeMap";
	public static final String IS_STRAIN_NOT_EDITABLE = "isStrainNotEditable";
	public static final String STRAIN_LIBRARY = "strain_liberary";

	public static final String HTTP = "https:";
	public static final String UNIX_TIME = "unix_time";
	/**
	 * Request params for share like bud thought,strain
	 */
	public static final String SHARE_ID = "share_id";
	public static final String KEY_BUDTHOUGHT = "budthought";
	public static final String KEY_SHARE_TYPE = "shareType";
	/**
	 * Keys match by exact string, so the other side must use "stain", the value here, and not the
	 * constant's name.
	 */
	public static final String KEY_STRAIN = "stain";
	public static final String POSITION = "position";
	/**
	 * Both message prefixes end with a colon and no space, so appended text follows the colon
	 * directly: MSG_BUD + "hi" gives "bud thought:hi".
	 */
	public static final String MSG_STRAIN_PPROFILE = "strain review:";
	public static final String MSG_BUD = "bud thought:";
	public static final String HAVE_NEXT_PAGE = "HaveNextPage";


	/**
	 * KEYS For The Lounge class
	 */

	public static final class LOUNGE {
		/**
		 * A field may share the name of its enclosing class, so KEYS.LOUNGE.LOUNGE resolves to
		 * this String.
		 */
		public static final String LOUNGE = "Lounge";
		public static final String TOTAL_PAGE_NUMBER = "TotalPageNo";
		public static final String LIKE_COUNT = "LikeCount";
		public static final String TYPE = "type";
		/**
		 * Same "Search" as the top-level SEARCH.
		 */
		public static final String SEARCH = "Search";
		public static final String LIKE_FLAG = "likeFlag";
		public static final String DEVICE_TAG = "deviceTag";

		/**
		 * Holds only the dispensary id key. Its value "DispensaryId" equals DISPENSARY.ID and
		 * LOUNGE_NOTIFICATION.Strain.DISPENSARYID.
		 */
		public static final class STRAIN{

			public static final String DISPENSARY_ID = "DispensaryId";

		}
		/**
		 * The page keys repeat the top-level PAGE_NO and PAGE_SIZE values, and USER_ID equals
		 * USER.USERID.
		 */
		public static final class NEW_SEARCH {
			public static final String PAGE_NO = "PageNo";
			public static final String PAGE_SIZE = "PageSize";
			public static final String TEXT_TO_SEARCH = "textForSearch";
			public static final String USER_ID = "UserId";
		}

		/**
		 * Naming styles differ by sub-list. Comment entries use user_id, user_name and thumb_url,
		 * while like entries use UserId and UserName, so a key from one list will not find a value
		 * in the other.
		 */
		public static final class BUDTHOUGHT {
			public static final String BUD_THOUGHT = "BudThought";
			public static final String USER_THUMBNAIL_URL = "thumbnailUrl";
			public static final String PICTURE_URL = "pictureUrl";
			public static final String COMMENT_COUNT = "CommentCount";
			public static final String IS_IMAGE = "isImage";
			public static final String COMMENT_LIST = "CommentList";
			public static final String COMMENT_ARRAY_USER_ID = "user_id";
			public static final String COMMENT_BUD_THOUGHT = "bud_thought";
			public static final String COMMENT_USER_NAME = "user_name";
			public static final String COMMENT_ARRAY_USER_THUMB_URL = "thumb_url";
			public static final String LIKE_ARRAY = "LikeArray";
			public static final String LIKE_ARRAY_USER_ID = "UserId";
			public static final String LIKE_ARRAY_USER_NAME = "UserName";
			public static final String LIKE_ARRAY_USER_PROFILE_IMAGE_THUMB = "ProfileImageThumbnail";
			/**
			 * Same "atRateUsersList" as DISPENSARY.AT_RATE_USER_LIST and
			 * LOUNGE_NOTIFICATION.ATRATEUSERSLIST.
			 */
			public static final String ATREATEUSERLIST_BUD_THOUGHT = "atRateUsersList";

			public static final String BUD_THOUGHT_ID = "bud_thought_id";
			public static final String DATE = "date";
			/**
			 * DATE and this post-date key are separate entries. LOUNGE_NOTIFICATION repeats the
			 * same three values bud_thought_id, date and bud_thought_post_date.
			 */
			public static final String BUD_THOUGHT_POST_DATE = "bud_thought_post_date";

			public static final String ORIGINAL_IMAGE = "originalimage";
			/**
			 * Its value "budThoughtUrl" equals LOUNGE_NOTIFICATION.BUD_THOUGHT_URL, while
			 * USER_THUMBNAIL_URL above holds "thumbnailUrl".
			 */
			public static final String BUDTHOUGHT_THUMBNAIL_URL = "budThoughtUrl";

		}

	}

	/**
	 * Mixes display text with spaces or capitals (MY_JOURNAL, EXPERIENCE, MEDICINAL) with field
	 * keys. BUD_THOUGHT_COUNT equals USER.USER_DETAILS.BUD_THOUGHT_COUNT but not
	 * DISPENSARY.BUDTHOUGHT_COUNT, which is capitalised.
	 */
	public static final class MYBUDFOLIO {
		public static final String MY_JOURNAL = "My Journal";
		public static final String EXPERIENCE = "Exprience";
		public static final String MEDICINAL = "Medicinal";
		public static final String BUD_THOUGHT_COUNT = "budThoughtCount";
		/**
		 * STRAIN_IMAGE_URL and STRAIN_IMAGE_THUMBIMAGE_URL share their values with
		 * LOUNGE_NOTIFICATION.Strain.STRAINSIMAGEURL and STRAINTHUMBIMAGEURL.
		 */
		public static final String STRAIN_IMAGE_URL = "StrainsImageUrl";
		/**
		 * The thumb keys are declared in the order 1, 3, 2, but only their string values matter
		 * for lookups.
		 */
		public static final String STRAIN_IMAGE_THUMB1_URL = "Thumb1";
		public static final String STRAIN_IMAGE_THUMB3_URL = "Thumb3";
		public static final String STRAIN_IMAGE_THUMB2_URL = "Thumb2";
		public static final String STRAIN_IMAGE_THUMBIMAGE_URL = "StrainsThumbImageUrl";
	}

	/**
	 * Image fields come in three numbered slots, each with a status, old URL, data and image key,
	 * so slot 2 uses StrainsImageStatus_2, StrainsImageOldUrl_2, StrainsImageData_2 and
	 * StrainsImage2.
	 */
	public static final class STRAIN {

		/**
		 * EFFECT is a single key, and EFFECT1 to EFFECT5 are five numbered variants of it.
		 */
		public static final String EFFECT = "effect";
		public static final String EFFECT1 = "effect1";
		public static final String EFFECT2 = "effect2";
		public static final String EFFECT3 = "effect3";
		public static final String EFFECT4 = "effect4";
		public static final String EFFECT5 = "effect5";
		public static final String PRIMARYIMAGE = "PrimaryImage";
		public static final String USERID = "UserId";
		public static final String STRAIN_ID = "StrainId";
		public static final String STRAIN_LIST = "strainList";
		public static final String ARTIST_ID = "ArtistId";
		/**
		 * ARTIST_NAME and ARTIST_NAME_2 differ only in the case of the first letter ("artistName"
		 * and "ArtistName"). Keys are case-sensitive, so each reaches a different entry.
		 */
		public static final String ARTIST_NAME = "artistName";
		public static final String ARTIST_NAME_2 = "ArtistName";

		public static final String EXPERINECE_ARRAY = "ExperienceArray";
		public static final String MEDICINAL_USER_ARRAY = "MedicinalUseArray";

		/**
		 * "StrainName" here differs from the top-level STRAIN_NAME "strainName" and from
		 * STRAIN_LIB.STRAIN_NAME "strain_name", so these are three different keys.
		 */
		public static final String STRAIN_NAME = "StrainName";
		public static final String SPECIES = "Species";
		public static final String STRENGTH = "StrengthRate";
		public static final String TASTE = "TasteRate";
		/**
		 * SMELL ends in Rating while STRENGTH and TASTE end in Rate, so the rating keys do not
		 * share one suffix.
		 */
		public static final String SMELL = "SmellRating";
		public static final String OVERALLRATING = "OverallRating";
		/**
		 * Same value as DISPENSARY.NAME.
		 */
		public static final String DISPENSARY_NAME = "DispensaryName";
		public static final String ARTIST = "Artist";
		public static final String ARTIST_DTO = "artistDto";

		public static final String STRAIN_IMAGE_STATUS_1 = "StrainsImageStatus_1";
		public static final String STRAIN_IMAGE_STATUS_2 = "StrainsImageStatus_2";
		public static final String STRAIN_IMAGE_STATUS_3 = "StrainsImageStatus_3";
		public static final String STRAIN_IMAGE_OLDURL_1 = "StrainsImageOldUrl_1";
		public static final String STRAIN_IMAGE_OLDURL_2 = "StrainsImageOldUrl_2";
		public static final String STRAIN_IMAGE_OLDURL_3 = "StrainsImageOldUrl_3";
		public static final String STRAIN_IMAGE_DATA_1 = "StrainsImageData_1";
		public static final String STRAIN_IMAGE_DATA_2 = "StrainsImageData_2";
		public static final String STRAIN_IMAGE_DATA_3 = "StrainsImageData_3";
		public static final String LINAGE = "Linage";
		public static final String DESCRIPTION = "Description";
		public static final String TESTEDBY = "TestedBy";
		public static final String THCA = "THCa";
		public static final String THC = "THC";
		public static final String CBHA = "CBHa";
		public static final String CBN = "CBN";
		public static final String CBD = "CBD";
		public static final String STRAIN_IMAGE_1 = "StrainsImage1";
		public static final String STRAIN_IMAGE_2 = "StrainsImage2";
		public static final String STRAIN_IMAGE_3 = "StrainsImage3";
		public static final String CONSUMPTION = "Consumption";
		public static final String MOISTURE = "Moisture";
		public static final String PROFILE_TYPE = "profileType";
		/**
		 * The value "date" is shared with LOUNGE.BUDTHOUGHT.DATE and LOUNGE_NOTIFICATION.DATE.
		 */
		public static final String STRAIN_DATE = "date";
		public static final String STRAIN_POST_DATE = "strain_post_date";
	}


	/**
	 * Several names here alias one value. ID matches LOUNGE.STRAIN.DISPENSARY_ID, IMAGE_URL
	 * matches DISP_IMAGE_URL, THUMBIMAGE_URL matches DISP_THUMB_IMAGE_URL, and NAME matches
	 * STRAIN.DISPENSARY_NAME.
	 */
	public static final class DISPENSARY {


		public static final String ADDRESS = "address";
		public static final String BUDTHOUGHT_COUNT = "BudThoughtCount";
		public static final String PHOTO_COUNT = "PhotoCount";
		public static final String REVIEW_COUNT = "ReviewCount";
		public static final String STRAIN_COUNT = "StrainCount";
		public static final String FOLLOWERS_COUNT = "FollowersCount";
		public static final String HOURS_OF_OPERATION = "HoursOfOperation";
		public static final String ZIPCODE = "ZipCode";
		public static final String CITY = "City";
		public static final String STATE = "State";
		public static final String STREET_ADDRESS = "StreetAddress";
		public static final String STATUS = "status";
		public static final String ID = "DispensaryId";
		public static final String CLAIMED_BY = "Claimed_by";
		public static final String IMAGE_URL = "DispensaryImageUrl";
		public static final String THUMBIMAGE_URL = "DispensaryThumbImageUrl";
		public static final String DIRECTIONS = "Directions";
		public static final String BIO = "Bio";
		public static final String IS_SUBSCRIPTION = "isSubscription";
		public static final String CUSTOMER_NAME = "CustomerName";
		public static final String EMAIL = "Email";
		public static final String PHONE_NUMBER = "PhoneNumber";
		public static final String WEB_SITE = "Website";
		/**
		 * Lower-case "yes" and "no". String.equals is case-sensitive, so "Yes" matches neither,
		 * while equalsIgnoreCase would match.
		 */
		public static final String YES_SUBSCRIPTION = "yes";
		public static final String NO_SUBSCRIPTION = "no";
		public static final String MENU_HEADING_ARRAY = "MenuHeadingArray";
		public static final String MENU_COUNT = "menuCount";
		public static final String NAME = "DispensaryName";

		public static final String FLAG = "flag";
		/**
		 * Distance And LATITUDE AND LONGITUDE
		 */
		public static final String DISTANCE = "distance";
		/**
		 * LAT and LONG are short keys, while USER.LATITUDE and USER.LONGITUDE spell out the full
		 * words.
		 */
		public static final String LAT = "lat";
		public static final String LONG = "long";

		public static final String AT_RATE_USER_LIST = "atRateUsersList";
		/**
		 * Same "detail" as the top-level DETAILS and MENU.DETAILS.
		 */
		public static final String DETAILS = "detail";
		/**
		 * "D" and "N" equal STRAIN_LIB.DELETED and NOT_DELETED, and "D" also equals
		 * USER.USER_DETAILS.USER_TYPE_DISPENSARY, so a bare value cannot show which constant it
		 * came from.
		 */
		public static final String D = "D";
		public static final String N = "N";
		public static final String DISPENSARY_UNIX_TIME = "dispensary_unix_time";
		public static final String DISP_IMAGE_URL = "DispensaryImageUrl";

		public static final String DISP_THUMB_IMAGE_URL = "DispensaryThumbImageUrl";

		/**
		 * Case varies by field: "Pricing" and "Privacy" are capitalised, while "strain_quality"
		 * and "service" are not, so each key must be copied exactly.
		 */
		public static final class REVIEWS {


			public static final String STRAIN_QUALITY = "strain_quality";
			public static final String STRAIN_VARIETY = "strain_variety";
			public static final String PRICES = "Pricing";
			public static final String ATMOSPHERE = "atmosphere";
			/**
			 * Same value as USER.PRIVACY.
			 */
			public static final String PRIVACY = "Privacy";
			public static final String REVIEW_LIST = "reviewList";
			public static final String SERVICE = "service";
			public static final String REVIEW_TEXT = "review_text";
			public static final String RADIO_REVIEW = "radio_review";
			/**
			 * USER_NAME and USER_ID here match LOUNGE_NOTIFICATION.CommentList's keys.
			 */
			public static final String USER_NAME = "user_name";
			public static final String USER_ID = "user_id";
		}

		/**
		 * THC_IN_STRAIN and CBD_IN_STRAIN are lower-case "thc" and "cbd", which are different keys
		 * from the upper-case STRAIN.THC and STRAIN.CBD.
		 */
		public static final class MENU {
			public static final String MENUDATA = "menudata";
			public static final String USERDATA = "userdata";
			public static final String STRAIN_IMAGE = "strainImage";
			public static final String STRAIN_DESCRIPTION = "description";
			public static final String HEADING = "heading";
			public static final String THC_IN_STRAIN = "thc";
			public static final String CBD_IN_STRAIN = "cbd";
			public static final String DETAILS = "detail";


		}
	}

	public static final class USER {


		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static final String RECIVE_EMAIL_FROM_BUD_FOLIO = "ReceiveEmailFromElraTor";
		public static final String STAY_UP_TO_DATE = "stayUpToDate";

		public static final String FACEBOOK_ID = "FaceBookId";
		public static final String USERID = "UserId";
		public static final String BIO = "Bio";
		public static final String USERNAME = "UserName";
		public static final String DEVICE_TOKEN = "DeviceToken";
		public static final String TWITTER_ID = "TwitterId";
		public static final String FOLLOWERS_LIST = "followersList";
		public static final String PROFILE_IMAGE_THUMB = "ProfileImagethumb";
		public static final String PROFILE_IMAGE_ORIGINAL = "ProfileImageoriginal";
		public static final String ADDRESS = "Address";
		/**
		 * CITY is lower-case "city" here but "City" in DISPENSARY. STATE and ZIPCODE match
		 * DISPENSARY's values exactly.
		 */
		public static final String CITY = "city";
		public static final String STATE = "State";
		public static final String ZIPCODE = "ZipCode";
		public static final String COUNTRY = "Country";
		public static final String EMAIL_IS_FROM_ELRATOR = "EmailsFromElrator";

		public static final String TERMS = "TermAndConditions";
		public static final String EMAIL = "Email";
		public static final String PASSWORD = "Password";
		public static final String AGE_EIGHTEEN = "age18";
		public static final String USER_TYPE = "userType";
		public static final String PRIVACY = "Privacy";

		public static final class DISPENSARY_USER {
			/**
			 * These two values begin with digits, which is fine for strings even though such names
			 * could not be Java identifiers.
			 */
			public static final String YEARS18OLD = "18YearsOld";
			public static final String YEARS21OLD = "21YearsOld";
			public static final String STORE_FRONT = "StoreFront";
			public static final String ACCEPT_CREDIT_CARD = "AcceptCreditCard";
			public static final String SECURITY = "Security";
			public static final String DELIVERY_SERVICE = "DeliveryService";
			public static final String HANDICAP = "HandicapAssesseble";
			public static final String ACCEPT_ATM_ONSITE = "AcceptATMonSite";
		}

		public static final class USER_DETAILS {


			public static final String MEMBER_ID = "MemberId";

			public static final String MEMBER_PROFILE = "MemberProfile";
			/**
			 * These repeat ATTHERATEUSERLIST.NORMAL_USER and DISPENSARY_USER.
			 */
			public static final String USER_TYPE_MEMBER = "M";
			public static final String USER_TYPE_DISPENSARY = "D";
			public static final String FLAG = "Flag";
			public static final String PHOTOS_COUNT = "photosCount";
			public static final String BUD_THOUGHT_COUNT = "budThoughtCount";
			public static final String STRAIN_COUNT = "strainCount";
			public static final String INDICIA_COUNT = "indiciaCount";
			public static final String SATIVA_COUNT = "sativaCount";
			/**
			 * The value ends with a space, so only "hybridCount " with the space matches it;
			 * "hybridCount" alone does not.
			 */
			public static final String HYBRID_COUNT = "hybridCount ";
			public static final String DISPENSARY_COUNT = "dispnsaryCount";
			public static final String FOLLOWING_COUNT = "followingsCount";
			public static final String USER_FOLLOWERS = "userFollowers";
			/**
			 * Same "userType" as USER.USER_TYPE and ATTHERATEUSERLIST.USERTYPE.
			 */
			public static final String USER_TYPE = "userType";

		}

		/**
		 * A String "2" paired with the DEVICE_TYPE key, not an int.
		 */
		public static final String DEVICE_TYPE_VALUE = "2";
		public static final String DEVICE_TYPE = "DeviceType";
		public static final String PROFILE_PIC_URI = "profilePicUri";
	}

	/**
	 * Tab identifiers are the strings "0" to "4", so they compare with equals, and
	 * Integer.parseInt turns STRAIN_TAB into 3.
	 */
	public static final class Tab {

		public static final String ELRATOR_TAB = "0";
		public static final String LOUNGE_TAB = "1";
		public static final String DISP_TAB = "2";
		public static final String STRAIN_TAB = "3";
		public static final String MORE_TAB = "4";

	}

	/**
	 * Keys here are lower-case or snake_case, so they differ from similarly named STRAIN keys. For
	 * example, SPECIES here is "species" against STRAIN.SPECIES "Species".
	 */
	public static final class STRAIN_LIB {
		public static final String NOT_DELETED = "N";
		public static final String DELETED = "D";
		public static final String DISCRIPTION = "description";
		public static final String LINEAGE = "lineage";
		public static final String SPECIES = "species";
		public static final String APPEARANCE = "apearance";
		public static final String TASTE = "taste";
		public static final String SMELL = "smell";
		public static final String STATUS = "status";
		public static final String REVIEW_COUNT = "reviewCount";
		public static final String MEDICINAL_LIST = "medicinalList";
		public static final String EFFECT_LIST = "effectsList";
		public static final String NEGATIVE_LIST = "negativeList";
		public static final String SPECIES_NAME = "speciesName";
		/**
		 * The value is "starin_lib_id" exactly as written, and lookups must use this string.
		 */
		public static final String STRAIN_LIB_ID = "starin_lib_id";
		public static final String STRAIN_NAME = "strain_name";

	}

	/**
	 * Many values repeat LOUNGE.BUDTHOUGHT keys, such as "BudThought", "pictureUrl",
	 * "CommentCount", "isImage", "CommentList" and "LikeArray", so both groups read the same field
	 * names.
	 */
	public static final class LOUNGE_NOTIFICATION {
		public static final String ISNOTIFICATION = "isnotification";
		public static final String ID = "id";
		public static final String BUD_THOUGHT = "BudThought";
		public static final String BUD_THOUGHT_URL = "budThoughtUrl";
		public static final String PICTURE_URL = "pictureUrl";
		public static final String COMMENT_COUNT = "CommentCount";
		public static final String ISIMAGE = "isImage";
		public static final String COMMENT_LIST = "CommentList";
		public static final String LIKEARRAY = "LikeArray";
		public static final String LIKE_COUNT = "LikeCount";
		public static final String LIKE_FLAG = "likeFlag";
		public static final String ATRATEUSERSLIST = "atRateUsersList";

		public static final String NOTIFICATION_TYPE = "notf_type";


		public static final String BUD_THOUGHT_POST_DATE = "bud_thought_post_date";
		public static final String BUD_THOUGHT_ID = "bud_thought_id";
		public static final String DATE = "date";


		public static final String SENDER_ID = "sender_id";
		public static final String SENDER_NAME = "sender_name";
		public static final String MSG_TEXT = "msg_text";
		public static final String SENDER_PROFILE_PIC = "sender_profile_pic";
		public static final String THUMB_NAIL_URL = "thumbnailUrl";
		public static final String USER_ID = "UserId";
		public static final String USER_NAME = "UserName";

		public static final String TYPE_ID = "typeId";
		public static final String TYPE = "type";
		public static final String NOTIFICATION_MAP = "notification_map";

		/**
		 * The same int means different things in the two code groups: FOLLOW_USER is 2 here but 5
		 * in NotificationKeys, and 0 is BUDTHOUGHT_NOTIFICATION here but LIKE_BUDTHOUGHT there. A
		 * code must be read against the group it came from.
		 */
		public static class BackgroundNotificationKeys {

			public static final int BUDTHOUGHT_NOTIFICATION = 0;
			public static final int STRAIN_NOTIFICATION = 1;
			public static final int FOLLOW_USER = 2;

		}

		/**
		 * Seven codes numbered 0 to 6 without gaps. As static final int literals they are constant
		 * expressions, so they can be used as switch case labels.
		 */
		public static class NotificationKeys {

			public static final int LIKE_BUDTHOUGHT = 0;
			public static final int LIKE_STRAIN = 1;
			public static final int MENTION_BUDTHOUGHT = 2;
			public static final int MENTION_COMMENT_BUDTHOUGHT = 3;

			public static final int COMMENT_ON_BUDTHOUGHT = 4;

			public static final int FOLLOW_USER = 5;
			public static final int ADMIN_INTENT = 6;

		}

		/**
		 * Like-entry keys here are snake_case, and USER_NAME is "user_name" while
		 * LOUNGE.BUDTHOUGHT.LIKE_ARRAY_USER_NAME is "UserName", so each list must be read with its
		 * own group's keys.
		 */
		public static class LikeArray {
			public static final String LIKE_FLAG = "likeFlag";
			public static final String USER_NAME = "user_name";
			public static final String ID = "id";
			public static final String THUMB_URL = "thumb_url";
		}

		public static class CommentList {
			public static final String USER_ID = "user_id";
			public static final String BUD_THOUGHT = "bud_thought";
			public static final String USER_NAME = "user_name";


			/**
			 * USER_NAME here is "userName", while the enclosing CommentList.USER_NAME is
			 * "user_name".
			 */
			public static class AtRateUserList {
				public static final String USER_ID = "user_id";
				public static final String USER_NAME = "userName";
				public static final String COUNT = "count";
			}
		}

		/**
		 * Every value here except DISPENSORY's "Dispensory" also appears elsewhere in KEYS, for
		 * example STRAIN_ID in STRAIN and ZIPCODE in DISPENSARY and USER.
		 */
		public static class Strain {


			public static final String STRAINTHUMBIMAGEURL = "StrainsThumbImageUrl";
			public static final String STRAINSIMAGEURL = "StrainsImageUrl";
			public static final String STRAIN_ID = "StrainId";
			public static final String STRAIN_NAME = "StrainName";
			public static final String SPECIES = "Species";
			public static final String OVERALLRATING = "OverallRating";
			public static final String DISPENSORY = "Dispensory";
			public static final String DISPENSARYID = "DispensaryId";
			public static final String ZIPCODE = "ZipCode";
			public static final String STRAIN_POST_DATE = "strain_post_date";

		}
	}


	/**
	 * Constant for following List
	 */

	public static final class FOLLOWING_LIST {

		/**
		 * These fields are static but not final. Each is a shared String read at runtime and not
		 * inlined, an assignment anywhere changes it for every later reader, and none can be a
		 * switch case label. KEYS.FOLLOWING_LIST.FOLLOWING_LIST names this field.
		 */
		public static String FOLLOWING_LIST = "FollowingList";
		/**
		 * USER_ID, USER_NAME and PROFILE_IMAGE_THUMB_NAIL hold the same values as
		 * LOUNGE.BUDTHOUGHT's LIKE_ARRAY_USER_ID, LIKE_ARRAY_USER_NAME and
		 * LIKE_ARRAY_USER_PROFILE_IMAGE_THUMB.
		 */
		public static String USER_ID = "UserId";
		public static String USER_NAME = "UserName";
		public static String PROFILE_IMAGE_THUMB_NAIL = "ProfileImageThumbnail";

		public static String FOLLOWING_USER_LIST = "FollowingUserList";

	}
}
