/*
 * Holds the app's shared constants: extra and preference keys, permission names, status and
 * notification type values, date patterns, request codes, and server URLs built by adding fixed
 * paths to HOST_URL. Every field is static, so values are read through the class and never through
 * an instance. Fields without final can be reassigned by any code, and the change is then seen
 * across the whole app. The URL fields are computed once when the class is initialised, so
 * HOST_URL must be settled through the system property before Tags is first touched.
 */
package com.lorritec.app.helper;

public class Tags {
	/**
	 * Not final and starts as an empty string, so it only holds a user id after some code assigns
	 * one; until then readers see an empty string rather than null.
	 */
	public static String USERID = "";
	public static String ACCESS = "access";
	public static String ABOUT_US = "about_us";
	public static String REFERRAL_GET_PAID = "referral_program";
	public static String PRIVACY_TERMS = "privacy-and-terms";
	public static String CONTACT_US = "contact";
	public static String GO_ED = "goed";
	public static String TERMS_CONDITION = "terms_condition";
	public static String HR_ASSISTANT = "hr_assistant";
	public static String CHECK_POSITION = "pos";
	public static String TITLE = "title";
	public static String FEEDBACK_ID = "id";
	/**
	 * Mutable and starts empty, so a reader cannot tell a path that was never set from one set to
	 * an empty string.
	 */
	public static String mStringcachePath = "";
	public static String lat = "lat";
	public static String lang = "lang";
	public static String BundleData = "BundleData";
	public static String EducationDataData = "EducationDataData";
	public static String CriteriaData = "CriteriaData";
	/**
	 * These match the user_group_id values inside URL_REGISTER_EMPLOYER and
	 * URL_REGISTER_JOBSEEKER, so each pair must change together.
	 */
	public final static String EMPLOYER = "Employer";
	public final static String JOBSEEKER = "JobSeeker";

	public static String INTENT_URL = "intent_url";
	public static String INTENT_ID = "intent_id";
	public static final String INTENT_OBJECT = "intent_object";
	public static final String INTENT_NEW_MESSAGE = "intent_new_message";
	/**
	 * Mutable shared int starting at 0; a change made by any code is seen by every other reader.
	 */
	public static int NOTIFICATION_ID = 0;

	/** The system property lorritec.host_url points the app at another server, e.g. the replacement one. */
	public static String HOST_URL = System.getProperty("lorritec.host_url", "https://www.jobboard.example/");
	/**
	 * Built once from HOST_URL when the class loads, so reassigning HOST_URL later does not update
	 * it. With HOST_URL "h/" this becomes "h/system/miscellaneous/api/?". It ends in "?", so
	 * callers append query parameters directly.
	 */
	public static String BASE_URL = HOST_URL + "system/miscellaneous/api/?";
	/**
	 * FROM_GALLERY, FROM_CAMERA and PICK_CONTACT below are distinct values, so one result handler
	 * can tell them apart; a new request code must not reuse any of them.
	 */
	public static final int FROM_GALLERY = 1000;
	public static final int FROM_CAMERA = 1001;
	public static final String RESUME = "Resume";
	public static final String JOB = "Job";

	/**
	 * Like BASE_URL, these are fixed at class load. URLs ending in user_sid=, listing_id= or
	 * user_id= expect the caller to append that id, e.g. URL_EDIT_PROFILE + sid.
	 */
	public static final String URL_COMPLETE_WEBVIEW = HOST_URL + "mobile-exit-url/";
	public static final String URL_POSTING_LIMIT_OVER = HOST_URL + "mobile-listing-limit/";
	public static final String URL_REGISTER_EMPLOYER = HOST_URL + "mobile-registration/?user_group_id=Employer&wv=1";
	public static final String URL_REGISTER_JOBSEEKER = HOST_URL + "mobile-registration/?user_group_id=JobSeeker&wv=1";
	public static final String URL_SHOPPING_CART = HOST_URL + "mobile-shopping-cart/?user_sid=";
	public static final String URL_JOBSEEKER_PRODUCT = HOST_URL + "mobile-jobseeker-products/?user_sid=";
	public static final String URL_EMPLOYER_PRODUCT = HOST_URL + "mobile-employer-products/?user_sid=";
	public static final String URL_UPGRADE_MEMBERSHIP = HOST_URL + "mobile-upgrade-membership/?user_sid=";
	public static final String URL_UPGRADE_MEMBERSHIP_EMPLOYER = HOST_URL + "mobile-upgrade-membership-employer/?user_sid=";
	public static final String URL_EDIT_PROFILE = HOST_URL + "mobile-edit-profile/?user_sid=";
	public static final String URL_POST_GIG = HOST_URL + "mobile-add-listing/?listing_type_id=Job&user_id=";
	public static final String URL_EMPLOYER_PROFILE = HOST_URL + "mobile-company/?user_sid=";
	public static final String URL_BLOG = HOST_URL + "advicefromthepros/?wv=1";
	public static final String URL_BLOG_CONTENT = HOST_URL + "content/";
	public static final String URL_EDIT_JOB = HOST_URL + "mobile-edit-job/?listing_id=";
	public static final String URL_APPY_JOB = HOST_URL + "mobile-apply-now/?listing_id=";
	/**
	 * This and URL_RATING_REVIEW are identical strings ending in "?". Query pieces are appended to
	 * them, e.g. URL_VIEW_PROFILE + URL_PARAM_USER_SID + sid + URL_AMPERSAND +
	 * URL_PARAM_PROFILE_SID + profileSid.
	 */
	public static final String URL_VIEW_PROFILE = HOST_URL + "mobile-public_user_page/?";
	public static final String URL_RATING_REVIEW = HOST_URL + "mobile-public_user_page/?";
	public static final String URL_TOP_TEN = HOST_URL + "mobile-top-contacts/?user_sid=";
	public static final String URL_TMG_REWARDS = HOST_URL + "hovercart-mobile?v=Products";
	public static final String URL_CAREER_COUNSELING = HOST_URL + "mobile-careercounselors/";


	/**
	 * These two are fragments starting with "#", not full URLs, so on their own they only make
	 * sense at the end of a page URL.
	 */
	public static final String URL_CRED_CHECK = "#showcred";
	public static final String URL_RATE_REVIEW = "#showrate-review";
	public static final String URL_PARAM_USER_ID = "user_id=";
	public static final String URL_AMPERSAND = "&";
	public static final String URL_PARAM_USER_SID = "user_sid=";
	public static final String URL_PARAM_PROFILE_SID = "profile_sid=";

	public final static String TYPE_CRED_CHECK = "TYPE_CRED_CHECK";
	public final static String TYPE_RATE_REVIEW = "TYPE_RATE_REVIEW";
	public final static String TYPE_PRIVATE_MESSAGE = "TYPE_PRIVATE_MESSAGE";
	public final static String TYPE_APPLICATION_APPROVE = "TYPE_APPLICATION_APPROVE";
	public final static String TYPE_APPLICATION_REJECT = "TYPE_APPLICATION_REJECT";
	public final static String TYPE_ADDED_CONTACT = "TYPE_ADDED_CONTACT";
	public final static String TYPE_ADDED_TOP10 = "TYPE_ADDED_TOP10";



	public final static String APPROVED = "APPROVED";
	public final static String PENDING = "PENDING";
	public final static String REJECTED = "REJECTED";

	public final static String NOTIFICATION_TYPE = "notification_type";
	public final static String NOTIFICATION_SENDER_ID = "notification_sender_id";
	public final static String NOTIFICATION_MESSAGE = "notification_message";
	public final static String NOTIFICATION_MESSAGE_ID = "notification_message_id";

	public static final String PREF_FILE_NAME = "pref_file_name";
	public static final String DEVICE_TYPE_ANDROID = "android";
	public static final String APP_VERSION = "appVersion";
	public static final String REG_ID = "regId";
	public static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
	/**
	 * Java date pattern strings; the Z in the last one stands for a numeric time zone offset such
	 * as +0000.
	 */
	public static final String DATE_FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_MM_DD_YYYY = "MM.dd.yyyy";
	public static final String DATE_FORMAT_MMM_DD_YYYY_HH_MM_SS_Z = "MMM, dd yyyy HH:mm:ss Z";
	public static final String GCM_MESSAGE = "message";
	public static final String ALLOW = "allow";
	public static final String DENY = "deny";

	public final static String PERMISSION_USE_PRIVATE_MESSAGES = "use_private_messages";
	public final static String PERMISSION_APPLY_FOR_A_JOB = "apply_for_a_job";
	public final static String PERMISSION_USE_JOB_ALERTS = "use_job_alerts";
	public final static String PERMISSION_CREATE_SUB_ACCOUNTS = "create_sub_accounts";
	public final static String PERMISSION_POST_JOB = "post_job";
	public final static String PERMISSION_SAVE_JOB = "save_job";
	public final static String PERMISSION_VIEW_JOB_DETAILS = "view_job_details";
	public final static String PERMISSION_VIEW_JOB_SEARCH_RESULTS = "view_job_search_results";
	public final static String PERMISSION_POST_RESUME = "post_resume";
	public final static String PERMISSION_SAVE_RESUME = "save_resume";
	public final static String PERMISSION_USE_RESUME_ALERTS = "use_resume_alerts";
	public final static String PERMISSION_VIEW_RESUME_DETAILS = "view_resume_details";
	public final static String PERMISSION_VIEW_RESUME_SEARCH_RESULTS = "view_resume_search_results";

	public static String USERNAME = "username";
	public static String USERPASSWORD = "userpassword";

	/**
	 * Both are mutable and start empty, so an empty value also means nothing has been stored yet.
	 */
	public static String Public_Access = "";
	public static String FromInboxOutbox = "";

	public static String PREF_IS_LOGIN = "pref_is_login";
	public static String PREF_USERNAME = "pref_username";
	public static String PREF_PASSWORD = "pref_password";
	public static String PREF_USER_TYPE = "pref_user_type";
	public static String PREF_USER_ID = "pref_user_id";

	public static final String SubAccountMode = "SubAccountMode";
	/**
	 * These are the two values defined for the SubAccountMode key.
	 */
	public final static String SubAccountModeAdd = "add";
	public final static String SubAccountModeEdit = "edit";

	/**
	 * Kept as a String rather than an int, so it can be joined into request parameters without
	 * conversion.
	 */
	public static final String PER_PAGE = "100";

	public static final String NA = "N/A";

	public static final int PICK_CONTACT = 1002;

	public final static String MessageList = "messageList";

	public static final String COPY_THIS_LINK = "Copy this link";
	public static final String TELL_FRIEND_VIA_EMAIL = "Tell friend via email";
	public static final String SHARE_WITH_CONTACTS = "Share with Contacts";
	public static final String BASIC_PRODUCT_ID = "16";
	public static final String SHORTLISTED = "SHORTLISTED";
}
