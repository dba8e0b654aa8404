/*
 * Each public method turns its arguments into alternating key/value strings and hands them to one
 * of the shared readers: done ignores the payload and returns true, response parses the whole
 * answer, result and list parse only function_result, and lookup wraps response in orNull. All of
 * them end in call, which builds the URL-encoded form, and send, which posts it, updates the
 * stored session id and rejects error answers before any parsing by type. postResume and
 * saveNotification build their own bodies and go straight to send. One shared Gson carries custom
 * deserializers for three model types.
 */
package com.lorritec.app.parser;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lorritec.app.helper.JsonHelper;
import com.lorritec.app.helper.Tags;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the job board's API. Every call is one POST to Tags.BASE_URL with the form fields
 * function=<name> and params[<key>]=<value> (values URL-encoded). The answer is JSON with its
 * payload under function_result; a failure answers {"status":"error","error":"<CODE>"}.
 * Methods whose callers catch SJBException throw it with that code (or NO_ANSWER / BAD_ANSWER when
 * the server can't be reached or answers no JSON); the others return null. Holds no state between
 * calls: the session cookie the server sets is kept in AppSession.PHPSESSID.
 */
public class API {

	/**
	 * Codes thrown when no answer could be read (an IOException during the exchange) or when the
	 * answer was not the expected JSON; server codes from the error field travel in the same
	 * SJBException.
	 */
	private static final String NO_ANSWER = "NO_ANSWER";
	private static final String BAD_ANSWER = "BAD_ANSWER";
	private static final String SESSION_COOKIE = "PHPSESSID";

	/**
	 * Static, so every API instance shares it; the registered adapters apply wherever these types
	 * appear, inside lists and nested fields too.
	 */
	private static final Gson gson = new GsonBuilder()
			.registerTypeAdapter(JobUser.class, new JobUserDserialize())
			.registerTypeAdapter(ResumeEducation.class, new ResumeEducationDeserializer())
			.registerTypeAdapter(ResumeWorkExperience.class, new ResumeWorkExperienceDeserializer())
			.create();

	public API(Context context) {
	}

	// Account and session

	public User login(String username, String password, String deviceId) throws SJBException {
		// result throws BAD_ANSWER when function_result is missing or null, so a returned User is
		// never null.
		return result(User.class, "login", "username", username, "password", password, "device_id", deviceId,
				"device_type", Tags.DEVICE_TYPE_ANDROID);
	}

	public boolean forgotPassword(String email) throws SJBException {
		// done returns true only after send accepted the answer; an error status throws instead,
		// so false is never returned.
		return done("forgot_password", "email", email);
	}

	public GetPermission getPermission(String userSid, String permission) {
		// Failures here become null instead of an exception, so callers must check the result for
		// null.
		return orNull(() -> response(GetPermission.class, "get_permission", "user_sid", userSid, "permission", permission));
	}

	public GetPermission getPermissionForTMGReward(String userSid) {
		return orNull(() -> response(GetPermission.class, "get_permission_tmg_reward", "user_sid", userSid));
	}

	public GetNotificationCount checkNotification(String userSid) {
		return orNull(() -> response(GetNotificationCount.class, "check_notification", "user_sid", userSid));
	}

	// The user's own lists

	public ArrayList<GetResume.Listing> getUserResumes(String userSid) throws SJBException {
		return list(GetResume.Listing.class, "get_user_resumes", "user_sid", userSid);
	}

	public ArrayList<GetResume.Listing> getSavedResumes(String userSid) throws SJBException {
		return list(GetResume.Listing.class, "get_saved_resumes", "user_sid", userSid);
	}

	public ArrayList<String> getUserApplications(String userSid) throws SJBException {
		return list(String.class, "get_user_applications", "user_sid", userSid);
	}

	public ArrayList<GetJobs.Listing> getSavedJobs(String userSid) throws SJBException {
		return list(GetJobs.Listing.class, "get_saved_jobs", "user_sid", userSid);
	}

	public ArrayList<JobAlert> getJobAlerts(String userSid) throws SJBException {
		return list(JobAlert.class, "get_saved_searches", "user_sid", userSid);
	}

	public ArrayList<MyInvoice> getMyInvoice(String userSid) throws SJBException {
		return list(MyInvoice.class, "get_invoices", "user_sid", userSid);
	}

	public GetMyReport getMyReport(String userSid) throws SJBException {
		return result(GetMyReport.class, "get_report", "user_sid", userSid);
	}

	public ArrayList<MyProducts> getMyProductsData(String userSid) throws SJBException {
		return list(MyProducts.class, "get_products", "user_sid", userSid);
	}

	public CommonIdCaptionFunctionResult getProductResumePost(String userSid) throws SJBException {
		// Parsed from the whole answer rather than from function_result, so the model reads its
		// payload key itself.
		return response(CommonIdCaptionFunctionResult.class, "get_products_for_posting", "user_sid", userSid);
	}

	/** The notification settings as an ordered map: group name -> key -> setting. */
	public LinkedHashMap<String, ?> getMyNotificationData(String userSid) throws SJBException {
		// send has already thrown on an error status; a missing or non-object function_result
		// falls through to the BAD_ANSWER below.
		JsonElement result = call("get_notifications", "user_sid", userSid).get("function_result");
		try {
			if (result != null && result.isJsonObject())
				return JsonHelper.toLinkedHashMap(result.toString());
		} catch (IOException e) {
			// falls through to BAD_ANSWER
		}
		// Reached both when the payload is absent or not an object and when JsonHelper fails to
		// read it.
		throw new SJBException(BAD_ANSWER);
	}

	/** Posts the form body the caller built (function=save_notifications&params[...]=...) as it is. */
	public boolean saveNotification(String body) throws SJBException {
		// The body goes out unchanged, so the caller must have URL-encoded its values; the parsed
		// answer is dropped and only an error status throws.
		send(body.getBytes(), "application/x-www-form-urlencoded");
		return true;
	}

	// Searches; a page holds Tags.PER_PAGE listings

	public GetJobs searchJobs(Integer page, SearchCriteria criteria) throws SJBException {
		// criteria fills the map first and page then adds page and per_page to that same map, so
		// the paging keys come last in the body.
		return parse(call("search_listings", page(criteria(criteria, Tags.JOB), page)), GetJobs.class);
	}

	public GetResume searchResume(Integer page, SearchCriteria criteria) throws SJBException {
		return parse(call("search_listings", page(criteria(criteria, Tags.RESUME), page)), GetResume.class);
	}

	public GetGigProfile searchGigProfile(Integer page, SearchCriteria criteria) throws SJBException {
		// An empty listing type keeps listing_type out of the gig profile search.
		return parse(call("search_gig_profiles", page(criteria(criteria, ""), page)), GetGigProfile.class);
	}

	public GetJobs searchJobsByAlert(Integer page, String alertSid) throws SJBException {
		return parse(call("search_by_saved_search", page(params("saved_search_sid", alertSid, "listing_type", Tags.JOB), page)), GetJobs.class);
	}

	public GetResume searchResumeByAlert(Integer page, String alertSid) throws SJBException {
		return parse(call("search_by_saved_search", page(params("saved_search_sid", alertSid, "listing_type", Tags.RESUME), page)), GetResume.class);
	}

	public GetJobs getMySmartJobs(String userSid, String page, String perPage) throws SJBException {
		// Unlike the searches above, paging here uses the caller's strings instead of
		// Tags.PER_PAGE.
		return response(GetJobs.class, "get_my_listings", "user_sid", userSid, "page", page, "per_page", perPage);
	}

	public boolean saveJobAlert(String userSid, String name, String keyword, SearchCriteria criteria, String frequency) throws SJBException {
		// The map is built with the criteria's own listing type; putAll then overwrites shared
		// keys, so user_sid and keywords come from the arguments, not from the criteria.
		Map<String, String> params = criteria(criteria, criteria.listingType);
		params.putAll(params("user_sid", userSid, "name", name, "keywords", keyword, "frequency", frequency));
		call("save_search", params);
		return true;
	}

	public boolean deleteSavedSearch(String alertSid) throws SJBException {
		return done("delete_saved_search", "saved_search_sid", alertSid);
	}

	// Listings

	public boolean saveJob(GetJobs.Listing job, User user) throws SJBException {
		return done("save_listing", "listing_id", job.getId(), "user_sid", user.getSid());
	}

	public boolean saveResume(GetResume.Listing resume, User user) throws SJBException {
		return done("save_listing", "listing_id", resume.getId(), "user_sid", user.getSid());
	}

	/** Counts a view of the job; user is null for a guest. */
	public boolean increaseJob(GetJobs.Listing job, User user) throws SJBException {
		// A guest's view is sent with an empty user_sid; a signed-in user sends its sid.
		return done("increase_listing_views", "listing_id", job.getId(), "user_sid", user == null ? "" : user.getSid());
	}

	/** Deletes a saved job or a saved resume. */
	public boolean deleteSavedJob(String listingId, String userSid) throws SJBException {
		return done("delete_saved_listing", "listing_id", listingId, "user_sid", userSid);
	}

	public boolean applyJob(GetJobs.Listing job, User user, String resumeSid, String coverLetter) throws SJBException {
		// A null resumeSid or coverLetter is sent as an empty string by params.
		return done("apply_for_listing", "listing_id", job.getId(), "user_sid", user.getSid(), "resume_sid", resumeSid,
				"cover_letter", coverLetter);
	}

	public boolean addContact(String userSid, String contactSid) throws SJBException {
		return done("add_contact", "user_sid", userSid, "contact_sid", contactSid);
	}

	public boolean recommendJob(GetJobs.Listing job, String yourName, String friendName, String friendEmail, String comment) throws SJBException {
		return done("tell_friend", "listing_id", job.getId(), "your_name", yourName, "friend_name", friendName,
				"friend_email", friendEmail, "comment", comment);
	}

	public boolean recommendResume(GetResume.Listing resume, String yourName, String friendName, String friendEmail, String comment) throws SJBException {
		return done("tell_friend", "listing_id", resume.getId(), "your_name", yourName, "friend_name", friendName,
				"friend_email", friendEmail, "comment", comment);
	}

	/**
	 * Posts a resume with its education and work JSON; the resume file (criteria.filepath) and the
	 * picture (criteria.picture), where given, are uploaded with the fields as multipart.
	 */
	public boolean postResume(User user, SearchCriteria c, String educationJson, String workJson) throws SJBException {
		// params turns null fields into "", so every field below is sent as a part even when
		// unset.
		Map<String, String> params = params("user_sid", user.getSid(), "title", c.title,
				"desired_salary_type", c.DesiredSalaryType, "employment_type", c.EmploymentType,
				"job_category", c.JobCategory, "desired_salary", c.value, "currency", c.currency,
				"occupation", c.occupation, "occupation2", c.occupation2, "country", c.Country,
				"state", c.State, "city", c.City, "zip_code", c.ZipCode, "skills", c.skills,
				"objective", c.objective, "youtube_url", c.youtubeUrl, "resume_visible_to", c.resumeVisibleTo,
				"product", c.product, "experience", c.experience, "education", educationJson,
				"work_experience", workJson);
		// Built from a fixed prefix and the current time in milliseconds, and written before every
		// part and, with a trailing "--", after the last one.
		String boundary = "----lorritec" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			part(body, boundary, "function", null, "post_resume".getBytes());
			for (Map.Entry<String, String> p : params.entrySet())
				part(body, boundary, "params[" + p.getKey() + "]", null, p.getValue().getBytes("UTF-8"));
			// Each pair is the form field name and the local path; a null or empty path skips that
			// upload.
			String[][] files = { { "resume_file", c.filepath }, { "picture", c.picture } };
			for (String[] file : files) {
				if (file[1] != null && !file[1].isEmpty()) {
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					// copy closes the file stream after reading, even when reading fails; an
					// unreadable file raises an IOException, reported as an SJBException with the
					// exception's message rather than NO_ANSWER.
					copy(new FileInputStream(file[1]), content);
					part(body, boundary, file[0], new File(file[1]).getName(), content.toByteArray());
				}
			}
			// The boundary followed by two dashes ends the multipart body.
			body.write(("--" + boundary + "--\r\n").getBytes());
		} catch (IOException e) {
			throw new SJBException(e.getMessage());
		}
		// Only the Content-Type header tells the server which boundary splits the parts.
		send(body.toByteArray(), "multipart/form-data; boundary=" + boundary);
		return true;
	}

	// Private messages

	public GetPrivateMessages getPrivateMessageData(String userSid, String folder, String page) throws SJBException {
		return response(GetPrivateMessages.class, "get_private_messages", "user_sid", userSid, "folder", folder, "page", page);
	}

	public GetPrivateMessages.Listing getPrivateMessageDetail(String messageId) throws SJBException {
		return result(GetPrivateMessages.Listing.class, "get_private_message", "message_id", messageId);
	}

	/** to is the recipient's username; replyId is the answered message's id or "". */
	public boolean sendPrivateMessage(String userSid, String to, String subject, String message, String replyId) throws SJBException {
		return done("send_private_message", "user_sid", userSid, "to", to, "subject", subject, "message", message,
				"reply_id", replyId);
	}

	public boolean deletePrivateMessage(String userSid, String messageId) throws SJBException {
		return done("delete_private_message", "user_sid", userSid, "message_id", messageId);
	}

	// Sub-accounts

	public ArrayList<GetSubAccount> getSubAccountData(String parentSid) throws SJBException {
		// The parent account's id is sent under user_sid.
		return list(GetSubAccount.class, "get_sub_accounts", "user_sid", parentSid);
	}

	/** action is "add" or "edit"; subAccountSid is the edited sub-account's id, "" when adding. */
	public boolean addSubAccount(String parentSid, String password, String email, String addListings,
			String manageListings, String manageSubscription, String useScreeningQuestionnaires, String action,
			String subAccountSid) throws SJBException {
		// Every value travels as a string; a null one is sent as empty.
		return done("save_sub_account", "user_sid", parentSid, "password", password, "email", email,
				"subuser_add_listings", addListings, "subuser_manage_listings", manageListings,
				"subuser_manage_subscription", manageSubscription,
				"subuser_use_screening_questionnaires", useScreeningQuestionnaires, "action", action,
				"sub_account_sid", subAccountSid);
	}

	public boolean deleteSubAccount(String subAccountSid) throws SJBException {
		return done("delete_sub_account", "sub_account_sid", subAccountSid);
	}

	// Applications

	public ArrayList<GetJobs.Listing> getMyApplication(String userSid, String page, String perPage) throws SJBException {
		// list turns a missing function_result into an empty list, so an empty page and a missing
		// payload look the same to the caller.
		return list(GetJobs.Listing.class, "get_my_applications", "user_sid", userSid, "page", page, "per_page", perPage);
	}

	/** listingId filters by job ("" for all); score and priority "" for any. */
	public ArrayList<MyApplicationTracking> getMyApplicationTracking(String userSid, String listingId, String score,
			String priority, String page, String perPage) throws SJBException {
		return list(MyApplicationTracking.class, "get_application_tracking", "user_sid", userSid, "listing_id", listingId,
				"score", score, "priority", priority, "page", page, "per_page", perPage);
	}

	/** action is "approve" or "reject". */
	public boolean ApproveRejectApplicationTracking(String action, String applicationId) throws SJBException {
		return done("approve_reject_application", "action", action, "application_id", applicationId);
	}

	public boolean EditApplicationNote(String action, String applicationId, String note) throws SJBException {
		return done("save_application_note", "action", action, "application_id", applicationId, "note", note);
	}

	// Lookup lists

	public ArrayList<Country> getCountries() throws SJBException {
		return list(Country.class, "get_countries");
	}

	public ArrayList<Country> getAllProfession() throws SJBException {
		return list(Country.class, "get_all_professions");
	}

	public ArrayList<JobCategory> getJobCategory() throws SJBException {
		return list(JobCategory.class, "get_job_categories");
	}

	public ArrayList<JobType> getJobType() throws SJBException {
		return list(JobType.class, "get_employment_types");
	}

	public ArrayList<SalaryType> getSalaryType() throws SJBException {
		return list(SalaryType.class, "get_salary_types");
	}

	public ArrayList<EducationType> getEducationType() throws SJBException {
		return list(EducationType.class, "get_education_types");
	}

	public ArrayList<LevelOfCompletion> getLevelOfCompletion() throws SJBException {
		return list(LevelOfCompletion.class, "get_levels_of_completion");
	}

	public ArrayList<EducationType> getIndustry() throws SJBException {
		return list(EducationType.class, "get_industries");
	}

	public CommonIdCaptionFunctionResult getCategory() {
		// Every lookup method returns null on any failure, because orNull swallows the
		// SJBException and its code.
		return lookup("get_job_categories");
	}

	public CommonIdCaptionFunctionResult getSalaryTypes() {
		return lookup("get_salary_types");
	}

	public CommonIdCaptionFunctionResult getOccupation() {
		return lookup("get_occupations");
	}

	public CommonIdCaptionFunctionResult getOccupation2(String occupationId) {
		// Same function as getOccupation, narrowed by parent_id to the entries under one
		// occupation.
		return lookup("get_occupations", "parent_id", occupationId);
	}

	public CommonIdCaptionFunctionResult getEmployementType() {
		return lookup("get_employment_types");
	}

	/** Countries, each with its states. */
	public CommonIdCaptionFunctionResult getCountry() {
		return lookup("get_countries");
	}

	public CommonIdCaptionFunctionResult getCurrency() {
		return lookup("get_currencies");
	}

	public CommonIdCaptionFunctionResult getEmployerList() {
		return lookup("get_employers");
	}

	public CommonIdCaptionFunctionResult getJsCategory() {
		return lookup("get_js_categories");
	}

	public CommonIdCaptionFunctionResult getLevelOfExpertise() {
		return lookup("get_levels_of_expertise");
	}

	public CommonIdCaptionFunctionResult getYearsOfExperience() {
		return lookup("get_years_of_experience");
	}

	public CommonIdCaptionFunctionResult getMainProfession() {
		return lookup("get_main_professions");
	}

	public CommonIdCaptionFunctionResult getMainProfession2(String mainProfessionId) {
		return lookup("get_main_professions", "parent_id", mainProfessionId);
	}

	/** The employer's jobs as {id, title}, to filter application tracking. */
	public CommonIdCaptionFunctionResult getfilterText(String userSid) {
		return lookup("get_application_filter", "user_sid", userSid);
	}

	/** Called on the UI thread, whose result is used at once: an empty list on failure, never null. */
	public CommonIdCaptionFunctionResult getPostedWithin() {
		CommonIdCaptionFunctionResult result = lookup("get_posted_within");
		// An object built by the no-argument constructor replaces null here.
		return result != null ? result : new CommonIdCaptionFunctionResult();
	}

	/** Called on the UI thread, whose result is used at once: an empty list on failure, never null. */
	public CommonIdCaptionFunctionResult getSearchTypeKeyword() {
		CommonIdCaptionFunctionResult result = lookup("get_keyword_search_types");
		return result != null ? result : new CommonIdCaptionFunctionResult();
	}

	// The shared request and answer handling

	private interface Call<T> {
		/**
		 * Lets orNull run any request that throws SJBException as a lambda.
		 */
		T run() throws SJBException;
	}

	/** For the methods whose callers catch nothing: a failure gives null. */
	private static <T> T orNull(Call<T> call) {
		try {
			// Failures from send and parse both arrive as SJBException and become null; the error
			// code is not kept.
			return call.run();
		} catch (SJBException e) {
			return null;
		}
	}

	private CommonIdCaptionFunctionResult lookup(String function, String... keyValues) {
		return orNull(() -> response(CommonIdCaptionFunctionResult.class, function, keyValues));
	}

	private boolean done(String function, String... keyValues) throws SJBException {
		call(function, keyValues);
		return true;
	}

	/** The whole answer read as type (a model that keeps its payload under function_result). */
	private <T> T response(Class<T> type, String function, String... keyValues) throws SJBException {
		// The root object is parsed as a whole, so the model sees status, error and
		// function_result together.
		return parse(call(function, keyValues), type);
	}

	/** function_result read as type; an answer without it is a BAD_ANSWER. */
	private <T> T result(Class<T> type, String function, String... keyValues) throws SJBException {
		// get returns null when the key is absent, and Gson gives null for a null or JSON-null
		// element, which throws below.
		T result = parse(call(function, keyValues).get("function_result"), type);
		if (result == null)
			throw new SJBException(BAD_ANSWER);
		return result;
	}

	/** function_result read as a list of item; an answer without it gives an empty list. */
	private <T> ArrayList<T> list(Class<T> item, String function, String... keyValues) throws SJBException {
		// TypeToken.getParameterized builds ArrayList<item> at run time, so Gson creates item
		// objects instead of maps.
		ArrayList<T> result = parse(call(function, keyValues).get("function_result"),
				TypeToken.getParameterized(ArrayList.class, item).getType());
		return result != null ? result : new ArrayList<T>();
	}

	private <T> T parse(JsonElement json, Type type) throws SJBException {
		try {
			// JsonSyntaxException extends JsonParseException, so malformed or mistyped fields land
			// here; IllegalStateException covers shape mismatches such as an array where an object
			// is expected.
			return gson.fromJson(json, type);
		} catch (JsonParseException | IllegalStateException e) {
			throw new SJBException(BAD_ANSWER);
		}
	}

	/** Pairs key, value, key, value... in order; a null value is sent as "". */
	private static Map<String, String> params(String... keyValues) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// A trailing key without a value is dropped, since both i and i + 1 must be in range; a
		// repeated key overwrites the earlier value but keeps its first position in the
		// LinkedHashMap.
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
		return params;
	}

	private static Map<String, String> page(Map<String, String> params, Integer page) {
		// Page 3 is sent as "3", with per_page from Tags.PER_PAGE; both overwrite any page keys
		// already in the map.
		params.put("page", String.valueOf(page));
		params.put("per_page", Tags.PER_PAGE);
		return params;
	}

	/** The search fields of a criteria; listingType "" leaves listing_type out. */
	private static Map<String, String> criteria(SearchCriteria c, String listingType) {
		Map<String, String> params = params("user_sid", c.user_id, "keywords", c.keywords, "location", c.location,
				"radius", c.radius, "open_apply", c.open_apply, "job_category", c.JobCategory,
				"occupation", c.occupation, "occupation2", c.occupation2, "salary_type", c.salaryType,
				"desired_salary_type", c.DesiredSalaryType, "filter_type", c.filter_type,
				"employment_type", c.EmploymentType, "country", c.Country, "state", c.State, "city", c.City,
				"not_less", c.not_less, "not_more", c.not_more, "currency", c.currency,
				"posted_within", c.PostedWithin, "level_of_expertise", c.levelOfExpertise,
				"main_profession2", c.mainProfession2, "all_profession", c.allProfession,
				"experience", c.experience);
		// Null or empty leaves the key out entirely instead of sending it empty.
		if (listingType != null && !listingType.isEmpty())
			params.put("listing_type", listingType);
		return params;
	}

	private JsonObject call(String function, String... keyValues) throws SJBException {
		return call(function, params(keyValues));
	}

	/** Sends function=<name>&params[<key>]=<value>... as a form; values URL-encoded, keys not. */
	private JsonObject call(String function, Map<String, String> params) throws SJBException {
		// Uri.encode escapes everything outside the unreserved characters, so a space goes out as
		// %20 and an & or = inside a value cannot split the form; keys go in raw.
		StringBuilder body = new StringBuilder("function=").append(Uri.encode(function));
		for (Map.Entry<String, String> p : params.entrySet())
			body.append("&params[").append(p.getKey()).append("]=").append(Uri.encode(p.getValue()));
		return send(body.toString().getBytes(), "application/x-www-form-urlencoded");
	}

	private static void part(OutputStream out, String boundary, String name, String fileName, byte[] content) throws IOException {
		// Only file parts get a filename and an octet-stream content type; plain fields carry just
		// the name.
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream")
				+ "\r\n\r\n";
		out.write(head.getBytes("UTF-8"));
		out.write(content);
		// The CRLF ends the content; the next boundary line follows directly.
		out.write("\r\n".getBytes());
	}

	/**
	 * POSTs body to Tags.BASE_URL with the session cookie, keeps a new PHPSESSID, and returns the
	 * answer's JSON object. An error answer throws its code; no answer or no JSON object throws
	 * NO_ANSWER or BAD_ANSWER.
	 */
	private JsonObject send(byte[] body, String contentType) throws SJBException {
		String text;
		HttpURLConnection connection = null;
		try {
			// A new connection is opened for every call and disconnected in the finally block
			// below.
			connection = (HttpURLConnection) new URL(Tags.BASE_URL).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			// Without a stored session id no cookie is sent, and the server can start a new
			// session.
			if (AppSession.PHPSESSID != null)
				connection.setRequestProperty("Cookie", SESSION_COOKIE + "=" + AppSession.PHPSESSID);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// Codes of 400 and above are read from the error stream, so an error answer's JSON is
			// still parsed for its code; a null stream leaves the text empty.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			// Headers are read whatever the status code, so a new session id is stored even from
			// an error answer.
			keepSession(connection.getHeaderFields());
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			if (in != null)
				copy(in, answer);
			text = answer.toString("UTF-8");
		} catch (IOException e) {
			throw new SJBException(NO_ANSWER);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		JsonObject root;
		try {
			// An empty body parses to JSON null, whose getAsJsonObject throws
			// IllegalStateException, so it ends as BAD_ANSWER.
			root = JsonParser.parseString(text).getAsJsonObject();
		} catch (JsonParseException | IllegalStateException e) {
			throw new SJBException(BAD_ANSWER);
		}
		// The status is compared ignoring case, so "ERROR" also throws; an error answer without an
		// error field throws BAD_ANSWER.
		CommonResponse status = parse(root, CommonResponse.class);
		if ("error".equalsIgnoreCase(status.getStatus()))
			throw new SJBException(status.getError() != null ? status.getError() : BAD_ANSWER);
		return root;
	}

	private static void keepSession(Map<String, List<String>> headers) {
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			// HttpURLConnection lists the status line under a null key, which is skipped here.
			if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie"))
				continue;
			for (String cookie : header.getValue()) {
				// Example: "PHPSESSID=abc; path=/" stores "abc"; other cookies are ignored, and
				// when several set it the last one wins.
				if (cookie.startsWith(SESSION_COOKIE + "="))
					AppSession.PHPSESSID = cookie.substring(SESSION_COOKIE.length() + 1).split(";")[0];
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			// Reads up to 8192 bytes at a time until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
		} finally {
			// The input is closed even when a write fails; the output is left open for the caller.
			in.close();
		}
	}
}
