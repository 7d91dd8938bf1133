/*
 * Holds the app's user-facing message texts as public static final String constants, loosely
 * grouped by feature: login and profile, strain lists and libraries, dispensaries, bud thoughts
 * and comments, Google Play Services status, and sign-in prompts, with field-validation messages
 * in the nested Validation class. There are no methods or state; callers just read the fields.
 * Each field is a compile-time constant, so the Java compiler copies its text into every class
 * that reads it, and an edited message only appears in classes that are recompiled.
 */
package com.elrator.app.utils;

public final class Alerts {

	public static final String LOGIN_FAILED = "Login failed, please try again!";
	public static final String ERROR_IN_REGISTRATION = "Registration failed, please try again!";
	/**
	 * The \n breaks the message onto a second line wherever the text is shown unchanged; several
	 * other messages here use the same break.
	 */
	public static final String ERROR_GET_PROFILE = "Unable to get user details.\nPlease try again!";
	public static final String PROFILE_UPDATE_FAILED = "Failed to update profile.\nPlease try again.";
	public static final String PROFILE_UPDATE_SUCCESS = "Profile updated successfully.";
	
	/**
	 * The space after \n is kept, so the second line starts with a space; EXP_LIST_NOT_FOUND has
	 * the same layout.
	 */
	public static final String MED_LIST_NOT_FOUND = "Medicinal list not found.\n Please logout from app and login again!";
	public static final String EXP_LIST_NOT_FOUND = "Experiences list not found.\n Please logout from app and login again!";
	public static final String SEARCH_NOT_FOUND = "No strain found for your search.";
	
	public static final String STRAIN_LIB_NOT_FOUND = "Strain libraries are not found.";
	public static final String STRAIN_LIB_DETAILS_NOT_FOUND = "Strain library details are not found.";
	public static final String DISP_LIST_NOT_FOUND = "Dispensary list not found for this location.";
	public static final String DISP_DETAILS_NOT_FOUND = "Dispensary details are not found";
	/**
	 * DESPENSIARY_NOT_AVAILABLE and DISP_DETAILS_NOT_AVAILABLE differ only by the final period, so
	 * they are separate, unequal strings even though they read alike; pick one deliberately when
	 * texts are compared.
	 */
	public static final String DESPENSIARY_NOT_AVAILABLE="Dispensary details are not available";
	public static final String DISP_DETAILS_NOT_AVAILABLE="Dispensary details are not available.";
	public static final String STRAIN_LIB_ADDED = "Strain library added successfully.";
	/**
	 * The leading space is part of the text; Register_First and SEE_MORE also start with one.
	 */
	public static final String NETWORK_NOT_AVAILABLE = " Network does not exists.\n Please connect and try again.";

	public static final String SEARCH_ERROR = "Unable to search, please try again!";
	
	public static final String STRAIN_ADDED_SUCCESS = "Strain added successfully.";
	public static final String STRAIN_ADDED_FAILED = "Failed to add strain, please try again!";
	
	public static final String BUD_THOUGHT_SENT_SUCCESS = "Bud thought sent successfully.";
	public static final String BUD_THOUGHT_SENT_FAIL = "Failed to add bud thought, please try again.";

	
	public static final String STARIN_UPDATION_SUCCESS = "Strain updated successfully.";
	public static final String ENTER_COMMENT = "Please enter comment text or select image";
	public static final String ENTER_BUDTHOUGHT = "Please enter bud thought text or select image";
	public static final String ENTER_POST_COMMENT = "Please enter share text";
	
	public static final String COMMENT_SENT_SUCCESS = "Comment sent successfully.";
	public static final String COMMENT_SENT_FAIL = "Failed to add comment, please try again.";

	/**
	 * Worded as a yes/no question to the user, like BUD_REMOVE and STRAIN_REMOVE, unlike the
	 * statement-style messages around it.
	 */
	public static final String REPORTALERT = "Do you want to mark this post as inappropriate.";
	public static final String REPORT_SUCCSESS = "Thank you. Elrator will review the content of this post.";
	public static final String BUD_REMOVE = "Do you want to remove bud thought?";
	
	public static final String BUD_THOUGHT_LOGIN_ERROR = "You need to register first to post the  lounge and see full features of ElraTor.";
	
	public static final String STRAIN_REMOVE = "Do you want to remove strain?";
	public static final String STRAIN_REMOVE_SUCCESS = "Strain removed Successfully!";
	public static final String STRAIN_REMOVE_Failed = "Failed to remove Strain!";

	/**
	 * Unlike the other constants this is HTML markup, not plain text, so whatever displays or
	 * sends it must interpret HTML; the backslashes only escape the attribute quotes inside the
	 * Java literal.
	 */
	public static final String SHARE_ELRATOR="<HTML><BODY>I just downloaded Elrator! A free strain journal app and social network for the cannabis community. Get it FREE on <a href=\" \">iTunes</a>, <a href=\"https://play.google.com/store/search?q=elrator\">Google play</a></BODY></HTML>";
	
	public static final String LOGOUT_OK = "You are Logout Successfully.";
	
	/**
	 * These five texts, through ERROR_DATE_INVALID, each name one Google Play Services problem;
	 * choosing which one applies is up to the code that reads them.
	 */
	public static final String ERROR_SERVICE_DISABLE = "Google Play Service Is diasable!";
	public static final String ERROR_SERVICE_INVALID = "Google Play Service Is Invalid!";
	public static final String ERROR_SERVICE_MISSING = "Google Play Service Is Missing!";
	public static final String ERROR_SERVICE_VERSION_UPDATE_REQUIRED = "Google Play Service Vertion Update is Required!";
	public static final String ERROR_DATE_INVALID = "Google Play Service Date invalid!";
	public static final String ERROR_FORGOT_PASSWORD = "Error in retrieving password\nPlease try after some time!";
	
	
	public static final String LOGIN_SIGNUP_MESSAGE = "You are not logged in! Please Login or Signup.";
	public static final String Register_First = " Please register to post in the Lounge.";
	/**
	 * A short heading rather than a full sentence, unlike the messages around it.
	 */
	public static final String Register_First_Alert_TITLE = "Uh oh!";
	public static final String Login_First = "Please register to start your Strain Journal.";
	public static final String New_Login_First = "Please Login to continue.";
	
	
	public static final String SEE_MORE = " Sorry! Please register to see more.";
	public static final String UnableToAddStrain = "Unable to Add Strain. Please try again!";
	public static final String UnableToUpdateStrain = "Unable to Update Strain. Please try again!";
	public static final String Message = "Sorry! The user subscription has expired so it has disabled for now.";
	
	/**
	 * Static nested class, so its fields are read as Alerts.Validation.name with no instance; its
	 * field names use lower camel case instead of the upper-case style above.
	 */
	public final static class Validation {
		public static final String userNameEmpty = "User Name can't be empty";
		public static final String userNameContainSpaces = "User Name can not contain spaces";
		public static final String userNameCannotHaveSpecialCharacter = "User Name cannot have special character";
		/**
		 * These texts state limits of 5 to 20 characters for user names and at least 6 for
		 * passwords; they are wording only and nothing in this class enforces them, so keep them
		 * in step with whatever checks the lengths.
		 */
		public static final String userName20letter = "User Name can not be grater then of 20 characters";
		public static final String userName5letter = "User Name must be at minimum of 5 characters";
		
		public static final String userPasswordEmpty = "Password can't be empty";
		public static final String userPassword6letter = "Password must be at minimum of 6 characters";
		public static final String userNameAndPasswordSame = "User name and password can not be same";
		
		public static final String emailEmpty = "Email can't be empty";
		public static final String emailNotValid = "Please enter a valid email address";
		public static final String userNameNotNumeric = "User Name can't be numeric";
		
		public static final String bioEmpty = "Bio can't be empty";
		public static final String bioNotNumeric = "Bio can't be numeric";
		public static final String countryEmpty = "Country can't be empty";
		public static final String countryNameSpecialChar = "Country name can't have special characters";
		public static final String countryNameNotNumeric = "Country name can't be numeric";
		public static final String stateEmpty = "State can't be empty";
		public static final String stateNameSpecialChar = "State name can't have special characters";
		public static final String stateNameNotNumeric = "State name can't be numeric";
		public static final String cityEmpty = "City can't be empty";
		public static final String cityNameSpecialChar = "City name can't have special characters";
		public static final String cityNameNotNumeric = "City name can't be numeric";
		public static final String zipCodeNumericOnly = "Zip code can only be numeric";		
		
		public static final String reviewEmpty = "Please enter a review to sent";
		public static final String commentEmpty = "Please enter a comment to sent";
		
		public static final String strainNameEmpty = "Strain Name can't be empty";
		public static final String strainNameNotNumeric = "Strain Name can't be numeric";
		public static final String strainNameSpecialChar = "Strain name can't have special characters";
		public static final String searchTextEmpty = "This field cannot be blank.";
		
		public static final String passwordNotSame = "Password and confirm password must be same";		
	}
}
