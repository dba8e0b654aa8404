/*
 * Model for a saved resume, filled by field name. Its helpers join the category and
 * employment-type maps and reformat activation_date in the same way as MySmartJobVO.
 */
package com.lorritec.app.parser;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import com.lorritec.app.helper.Tags;

public class SavedResumeVO { 
	
	public String id;
	public SJBLocation Location = new SJBLocation();
	public JobUser user = new JobUser();
	public String activation_date;
	public String Title;
	public Salary DesiredSalary = new Salary();
	/**
	 * Starts as an empty object. The deserializer for this type in this package, when used, also
	 * yields an empty object for a primitive JSON value.
	 */
	public ResumeWorkExperience WorkExperience = new ResumeWorkExperience();
	public String DesiredSalaryType ;
	public Map<String, String> JobCategory = null;
	public Map<String, String> EmploymentType;
	public ResumeEducation Education = new ResumeEducation();
	public String Objective;
	public String TotalYearsExperience;
	public String views;
	
	@Override
	public String toString(){
		return Title;
	}
	
	/**
	 * Joins the values with ", " and trims the final separator, so {1=Sales} gives "Sales";
	 * JobCategory must be non-null before this is called.
	 */
	public String getJobCategories(){
		String str ="";
		for (Map.Entry<String, String> p : JobCategory.entrySet()) {
			str += p.getValue()+", ";
		}
		if(str.length()>0)
		str = str.substring(0, str.length()-2);
		return str;
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getPosted(){
		SimpleDateFormat format = new SimpleDateFormat(Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);
		DateFormat targetFormat = new SimpleDateFormat(Tags.DATE_FORMAT_MM_DD_YYYY);
		String formattedDate = "";

		try {
			Date date = format.parse(this.activation_date);
			formattedDate = targetFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

	public String getEmploymentType()
	{
		String str ="";
		for (Map.Entry<String, String> p : EmploymentType.entrySet()) {
			str += p.getValue()+", ";
		}
		if(str.length()>0)
		str = str.substring(0, str.length()-2);
		return str;
	}


	/**
	 * Returns 0 when parsing fails, so an unparseable date compares as the epoch.
	 */
	public Long getPostedLongMiliSeconds(){
		SimpleDateFormat format = new SimpleDateFormat(Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);
		Long formattedDate = 0L;

		try {
			Date date = format.parse(this.activation_date);
			formattedDate = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}



}
