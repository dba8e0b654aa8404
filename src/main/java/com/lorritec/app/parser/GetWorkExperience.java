/*
 * Holds one work-experience entry as string fields for position, company, dates, description,
 * city, state and industry, plus a check flag. Every field is public and also has a plain getter
 * and setter. Neither path converts or validates, so a null set through either one is returned as
 * null.
 */
package com.lorritec.app.parser;

public class GetWorkExperience {

	public String mStringPositionTitle = "";
	public String mStringCompanyName = "";
	/**
	 * Dates are kept as the raw strings supplied. Nothing here parses or checks their format, so
	 * start and end may be in any form and are never compared.
	 */
	public String mStringStartDate = "";
	public String mStringEndDate = "";
	public String mStringDescription = "";
	public String mStringCity = "";
	public String mStringState = "";
	public String mStringIndustryId = "";
	public String mStringIndustryType = "";
	/**
	 * Starts as "1" while every other field starts empty, so a newly built entry reports this flag
	 * as set until a caller changes it.
	 */
	public String mStringIsChecked = "1";

	public String getmStringIsChecked() {
		return mStringIsChecked;
	}

	public void setmStringIsChecked(String mStringIsChecked) {
		this.mStringIsChecked = mStringIsChecked;
	}

	public String getmStringPositionTitle() {
		return mStringPositionTitle;
	}

	public void setmStringPositionTitle(String mStringPositionTitle) {
		this.mStringPositionTitle = mStringPositionTitle;
	}

	public String getmStringCompanyName() {
		return mStringCompanyName;
	}

	public void setmStringCompanyName(String mStringCompanyName) {
		this.mStringCompanyName = mStringCompanyName;
	}

	public String getmStringStartDate() {
		return mStringStartDate;
	}

	public void setmStringStartDate(String mStringStartDate) {
		this.mStringStartDate = mStringStartDate;
	}

	public String getmStringEndDate() {
		return mStringEndDate;
	}

	public void setmStringEndDate(String mStringEndDate) {
		this.mStringEndDate = mStringEndDate;
	}

	public String getmStringDescription() {
		return mStringDescription;
	}

	public void setmStringDescription(String mStringDescription) {
		this.mStringDescription = mStringDescription;
	}

	public String getmStringCity() {
		return mStringCity;
	}

	public void setmStringCity(String mStringCity) {
		this.mStringCity = mStringCity;
	}

	public String getmStringState() {
		return mStringState;
	}

	public void setmStringState(String mStringState) {
		this.mStringState = mStringState;
	}

	public String getmStringIndustryId() {
		return mStringIndustryId;
	}

	public void setmStringIndustryId(String mStringIndustryId) {
		this.mStringIndustryId = mStringIndustryId;
	}

	public String getmStringIndustryType() {
		return mStringIndustryType;
	}

	public void setmStringIndustryType(String mStringIndustryType) {
		this.mStringIndustryType = mStringIndustryType;
	}
}
