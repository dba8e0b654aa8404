package com.lorritec.app.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;

/**
 * One education type option (sid, value); getIndustry returns industries in the same shape.
 */
public class EducationType {

	@Expose
	@SerializedName("sid")
	private String sid;

	@Expose
	@SerializedName("value")
	private String value;

	public String getSid() {
		return CommonHelper.checkNullString(sid);
	}

	public String getValue() {
		return CommonHelper.checkNullString(value);
	}
}
