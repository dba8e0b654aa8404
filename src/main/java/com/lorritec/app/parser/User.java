/*
 * Holds one account's profile fields alongside the listings and ids tied to it: applied-to job
 * ids, saved jobs and resumes, job alerts and application tracking. String fields start empty and
 * every getter passes its value through CommonHelper.checkNullString, while setters store input
 * unchanged. The lookup methods match entries by id equality, and getLocation assembles a display
 * string from the public Location object.
 */
package com.lorritec.app.parser;

import android.annotation.SuppressLint;

import com.lorritec.app.helper.CommonHelper;

import java.util.ArrayList;
import java.util.List;

public class User {
	/**
	 * Setters may store null here; only the getters filter the value, so code reading a field
	 * directly sees exactly what was set.
	 */
	private String sid = "";
	private String username = "";
	private String email = "";
	private String password = "";
	private String FirstName = "";
	private String LastName = "";
	public SJBLocation Location = new SJBLocation();
	private String PhoneNumber = "";
	private String PhoneNumber_alt = "";
	private String user_group_sid = "";
	private String registration_date = "";
	private String CompanyName = "";
	private String access = "";
	public String pref_password = "";
	public List<GetResume.Listing> resumes = new ArrayList<>();
	public ArrayList<GetJobs.Listing> mJobs = new ArrayList<>();
	/**
	 * Holds job ids rather than job listings, which is why hasAlreadyApplied tests membership by
	 * id instead of scanning listings.
	 */
	public ArrayList<String> applications = new ArrayList<>();
	public ArrayList<GetResume.Listing> mArrayListSavedResumes = new ArrayList<>();
	public ArrayList<GetJobs.Listing> mSaveJobs = new ArrayList<>();
	public ArrayList<JobAlert> jobAlerts = new ArrayList<JobAlert>();
	public GetResume mSaveResumes = new GetResume();
	public ArrayList<GetJobs.Listing> myapplication = new ArrayList<>();
	public ArrayList<MyApplicationTracking> myapplicationtracking = new ArrayList<>();

	/**
	 * Replaces the GetResume built at field initialisation with one whose FunctionResult carries
	 * an empty listings list, so that nested chain exists before any data arrives.
	 */
	public User() {
		mSaveResumes = new GetResume();
		mSaveResumes.setFunctionResult(new GetResume.FunctionResult());
		mSaveResumes.getFunctionResult().setListings(new ArrayList<GetResume.Listing>());
	}

	/**
	 * Uses List.contains, so the match is by equals against the stored ids; a null job throws
	 * before any lookup.
	 */
	public Boolean hasAlreadyApplied(GetJobs.Listing job) {
		Boolean status = false;
		if (applications.contains(job.getId()))
			status = true;
		return status;
	}

	public Boolean hasSavedJob(GetJobs.Listing job) {
		Boolean status = false;
		// Linear scan that stops at the first entry with an equal id; a saved entry whose id is
		// null throws here.
		for (GetJobs.Listing savedJob : mSaveJobs) {
			if (savedJob.getId().equals(job.getId())) {
				status = true;
				break;
			}
		}
		return status;
	}

	public Boolean hasSavedResume(GetResume.Listing resume) {
		Boolean status = false;
		for (GetResume.Listing savedResume : mArrayListSavedResumes) {
			if (savedResume.getId().equals(resume.getId())) {
				status = true;
				break;
			}
		}
		return status;
	}

	@SuppressLint("NewApi")
	public String getLocation() {
		// Builds "City, ST" when both parts are present, e.g. "Austin" and "TX" give "Austin, TX";
		// city alone gives "Austin", state alone "TX", neither gives "".
		String location = "";
		// The city is not null-checked, unlike the state code, so getCity must return a non-null
		// string.
		if (!Location.getCity().isEmpty()) {
			location += Location.getCity();
			// The separator is added only when a state code will follow, so a lone city has no
			// trailing comma.
			if (Location.getState_Code() != null && !Location.getState_Code().isEmpty())
				location += ", ";
		}
		if (Location.getState_Code() != null && !Location.getState_Code().isEmpty())
			location += Location.getState_Code();
		return location;
	}

	public String getSid() {
		return CommonHelper.checkNullString(sid);
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUsername() {
		return CommonHelper.checkNullString(username);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return CommonHelper.checkNullString(email);
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return CommonHelper.checkNullString(password);
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return CommonHelper.checkNullString(FirstName);
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastName() {
		return CommonHelper.checkNullString(LastName);
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getPhoneNumber() {
		return CommonHelper.checkNullString(PhoneNumber);
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getPhoneNumber_alt() {
		return CommonHelper.checkNullString(PhoneNumber_alt);
	}

	public void setPhoneNumber_alt(String phoneNumber_alt) {
		PhoneNumber_alt = phoneNumber_alt;
	}

	public String getUser_group_sid() {
		return CommonHelper.checkNullString(user_group_sid);
	}

	public void setUser_group_sid(String user_group_sid) {
		this.user_group_sid = user_group_sid;
	}

	public String getRegistration_date() {
		return CommonHelper.checkNullString(registration_date);
	}

	public void setRegistration_date(String registration_date) {
		this.registration_date = registration_date;
	}

	public String getCompanyName() {
		return CommonHelper.checkNullString(CompanyName);
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getAccess() {
		return CommonHelper.checkNullString(access);
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public String getPref_password() {
		return CommonHelper.checkNullString(pref_password);
	}

	public void setPref_password(String pref_password) {
		this.pref_password = pref_password;
	}
}
