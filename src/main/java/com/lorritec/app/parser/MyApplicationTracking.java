/*
 * Models one application record: applicant and job strings, nested job, resume-listing, location
 * and resume-file objects, and an employment-type array. Most string getters pass their fields
 * through CommonHelper.checkNullString; getUser_sid, the object getters and toString return fields
 * directly. Three methods turn stored date strings into display text or epoch milliseconds. Each
 * one parses with the pattern in Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS and creates its own
 * SimpleDateFormat on every call.
 */
package com.lorritec.app.parser;

import android.annotation.SuppressLint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class MyApplicationTracking {

	private String	id					= "";
	private String	username			= "";
	private String	Title					= "";
	private String	jobtitle				= "";
	public String	JobCategory			= "";
	public String	DesiredSalaryType		= "";
	public String	Occupations			= "";
	private String	Objective				= "";
	private String	TotalYearsExperience	= "";
	private String	views					= "";
	private String	status				= "";
	private String	date					= "";
	private String	comments				= "";
	/**
	 * Bound to the JSON key "EmploymentType". Unlike the string fields it has no initial value, so
	 * it stays null until it is set.
	 */
	@SerializedName("EmploymentType")
	@Expose
	private String	EmploymentType[];

	private String	activation_date		= "";
	/**
	 * The nested job, location and resume listing are created eagerly, so their getters return an
	 * object even when nothing was assigned.
	 */
	public GetJobs.Listing	job					= new GetJobs.Listing();
	public SJBLocation	Location				= new SJBLocation();
	private String	Location_Address		= "";
	private String	Location_City			= "";
	private String	Location_Country		= "";
	private String	Location_State			= "";
	private String	cover_later			= "";
	private String	note					= "";
	private String	score					= "";
	private String	PhoneNumber			= "";
	private String	user_sid				= "";

	public GetResume.Listing	resumeInfo		= new GetResume.Listing();

	/**
	 * Filled from the JSON key "resume". It has no initializer, so getResume returns null until a
	 * value is set.
	 */
	@SerializedName("resume")
	@Expose
	private GetResumeFile Resume;

	/**
	 * @return The resume
	 */
	public GetResumeFile getResume() {
		return Resume;
	}

	/**
	 * @param resume
	 *        The resume
	 */
	public void setResume(GetResumeFile resume) {
		this.Resume = resume;
	}


	public String getId() {
		return CommonHelper.checkNullString(id);
	}

	/**
	 * Returns the raw field without CommonHelper.checkNullString, so a null stored by setUser_sid
	 * comes back as null.
	 */
	public String getUser_sid() {
		return user_sid;
	}

	public void setUser_sid(String user_sid) {
		this.user_sid = user_sid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return CommonHelper.checkNullString(username);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTitle() {
		return CommonHelper.checkNullString(Title);
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getJobtitle() {
		return CommonHelper.checkNullString(jobtitle);
	}

	public void setJobtitle(String jobtitle) {
		this.jobtitle = jobtitle;
	}

	public String getJobCategory() {
		return CommonHelper.checkNullString(JobCategory);
	}

	public void setJobCategory(String jobCategory) {
		JobCategory = jobCategory;
	}

	public String getDesiredSalaryType() {
		return CommonHelper.checkNullString(DesiredSalaryType);
	}

	public void setDesiredSalaryType(String desiredSalaryType) {
		DesiredSalaryType = desiredSalaryType;
	}

	public String getOccupations() {
		return CommonHelper.checkNullString(Occupations);
	}

	public void setOccupations(String occupations) {
		Occupations = occupations;
	}

	public String getObjective() {
		return CommonHelper.checkNullString(Objective);
	}

	public void setObjective(String objective) {
		Objective = objective;
	}

	public String getTotalYearsExperience() {
		return CommonHelper.checkNullString(TotalYearsExperience);
	}

	public void setTotalYearsExperience(String totalYearsExperience) {
		TotalYearsExperience = totalYearsExperience;
	}

	public String getViews() {
		return CommonHelper.checkNullString(views);
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getStatus() {
		return CommonHelper.checkNullString(status);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return CommonHelper.checkNullString(date);
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getComments() {
		return CommonHelper.checkNullString(comments);
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getActivation_date() {
		return CommonHelper.checkNullString(activation_date);
	}

	public void setActivation_date(String activation_date) {
		this.activation_date = activation_date;
	}

	public GetJobs.Listing getJob() {
		return job;
	}

	public void setJob(GetJobs.Listing job) {
		this.job = job;
	}

	public SJBLocation getLocation() {
		return Location;
	}

	public void setLocation(SJBLocation location) {
		Location = location;
	}

	public String getLocation_Address() {
		return CommonHelper.checkNullString(Location_Address);
	}

	public void setLocation_Address(String location_Address) {
		Location_Address = location_Address;
	}

	public String getLocation_City() {
		return CommonHelper.checkNullString(Location_City);
	}

	public void setLocation_City(String location_City) {
		Location_City = location_City;
	}

	public String getLocation_Country() {
		return CommonHelper.checkNullString(Location_Country);
	}

	public void setLocation_Country(String location_Country) {
		Location_Country = location_Country;
	}

	public String getLocation_State() {
		return CommonHelper.checkNullString(Location_State);
	}

	public void setLocation_State(String location_State) {
		Location_State = location_State;
	}

	public String getCover_later() {
		return CommonHelper.checkNullString(cover_later);
	}

	public void setCover_later(String cover_later) {
		this.cover_later = cover_later;
	}

	public String getNote() {
		return CommonHelper.checkNullString(note);
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getScore() {
		return CommonHelper.checkNullString(score);
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPhoneNumber() {
		return CommonHelper.checkNullString(PhoneNumber);
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public GetResume.Listing getResumeInfo() {
		return resumeInfo;
	}

	public void setResumeInfo(GetResume.Listing resumeInfo) {
		this.resumeInfo = resumeInfo;
	}


	/**
	 * Reformats activation_date from the Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS pattern to
	 * Tags.DATE_FORMAT_MM_DD_YYYY. A null field gives an empty string. So does text that the input
	 * pattern cannot parse, because the catch leaves the initial value in place. An empty
	 * activation_date therefore also yields an empty string.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getPosted() {
		String modification_date = "";
		if (activation_date == null) {
			modification_date = "";
		}
		else{
			// New formatters are created on each call because SimpleDateFormat holds mutable state
			// and is not thread-safe, so sharing one across threads could corrupt results. Both
			// formatters use the default locale and time zone.
			SimpleDateFormat input_sdf = new SimpleDateFormat(Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);
			SimpleDateFormat output_sdf = new SimpleDateFormat(Tags.DATE_FORMAT_MM_DD_YYYY);

			try {
				Date mDate = input_sdf.parse(activation_date);
				modification_date = output_sdf.format(mDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return modification_date;
	}

	/**
	 * Does the same conversion as getPosted, but on the date field, with the same empty-string
	 * result for null or unparsable input.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getPostedDate() {
		String modification_date = "";
		if (date == null) {
			modification_date = "";
		}
		else{
			SimpleDateFormat input_sdf = new SimpleDateFormat(Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);
			SimpleDateFormat output_sdf = new SimpleDateFormat(Tags.DATE_FORMAT_MM_DD_YYYY);

			try {
				Date mDate = input_sdf.parse(date);
				modification_date = output_sdf.format(mDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return modification_date;
	}


	/**
	 * Renders the array with Arrays.toString, so {"Full Time", "Part Time"} becomes "[Full Time,
	 * Part Time]" and an empty array becomes "[]". Only a null array gives Tags.NA.
	 */
	public String getEmploymentType() {
		return EmploymentType != null ? Arrays.toString(EmploymentType) : Tags.NA;
	}

	public void setEmploymentType(String[] employmentType) {
		EmploymentType = employmentType;
	}
	
	/**
	 * Epoch milliseconds of activation_date, read in the default time zone. Returns 0 when the
	 * field is null or parsing fails.
	 */
	public Long getPostedLongMiliSeconds(){
		// A boxed Long starting at 0, which is also what a parse failure leaves behind. Null and
		// unparsable dates therefore both come out as the epoch.
		Long milis = 0L;
		if (activation_date == null) {
			return milis;
		}
		SimpleDateFormat input_sdf = new SimpleDateFormat(Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);
		try {
			Date mDate = input_sdf.parse(activation_date);
			// getTime counts from the epoch in UTC, but the parse read the text in the default
			// time zone, so the same string yields different values on devices set to different
			// zones.
			milis = mDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return milis;
	}
	
	/**
	 * Returns the Title field directly, bypassing the CommonHelper.checkNullString call in
	 * getTitle, so a null title is returned as null.
	 */
	public String toString() {
		return Title;
	}
}
