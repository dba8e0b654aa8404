/*
 * Job listing model whose public fields are filled by name. Its helpers join the category and
 * employment-type maps into text and reformat activation_date.
 */
package com.lorritec.app.parser;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import com.lorritec.app.helper.Tags;

public class MySmartJobVO { 

	public String id;
	public SJBLocation Location = new SJBLocation();
	public JobUser user = new JobUser();
	public String activation_date;
	public String Title;
	public String CompanyDescription;
	public String JobDescription;
	public String SalaryType ;
	public Map<String, String> EmploymentType;
	public String Objective;
	public JobSalary Salary = new JobSalary();
	public Map<String, String> JobCategory = null;
	public String TotalYearsExperience;
	public String views;
	
	@Override
	public String toString(){
		return Title;
	}
	
	/**
	 * Joins the map values with ", " and then cuts the last two characters, so {a=IT, b=Sales}
	 * gives "IT, Sales" and an empty map gives "". JobCategory starts as null, so it must be set
	 * before this is called.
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
	 * Uses the same parse as getPosted but returns epoch milliseconds, or 0 when parsing fails.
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

	/**
	 * Inner class whose two fields start as "" rather than null.
	 */
	public class JobSalary{
		public String currency ="";
		public String value = "";
	}

}
