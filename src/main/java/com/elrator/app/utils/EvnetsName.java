/*
 * Groups event name strings by screen in inner classes, each value ending in _Android, read as
 * constants like EvnetsName.LOGIN_SCREEN.LOGIN.
 */
package com.elrator.app.utils;

public class EvnetsName {

	/**
	 * Holds no constants; the add-strain event name is MY_ELRATOR.ADD_STRAIN.
	 */
	public class Add_Strain {

	}

	/**
	 * These inner classes are non-static, yet may declare static fields because each is a
	 * compile-time constant.
	 */
	public class MY_ELRATOR {
		public static final String BUD_THOUGHT_LIST = "Budthought_List_Android";
		public static final String ADD_STRAIN = "AddStrain_Android";
		public static final String FOLLOWING_LIST = "Following_List_Android";
		public static final String FOLLOWERS_LIST = "Followers_List_Android";
	}

	public class LOGIN_SCREEN {
		public static final String LOGIN = "Login_Android";
	}

	public class REGISTRATION {
		public static final String REGISTER = "Register_Android";
	}

	public class LOGIN_REGISTER_SCREEN {
		public static final String FACEBOOK = "Facebook_Android";
		public static final String TWITTER = "Twitter_Android";
		public static final String NEW_USER_REGISTER = "New_User_Join_Android";
	}

}
