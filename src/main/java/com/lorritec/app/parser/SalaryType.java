/*
 * Gson model of one salary type option. Both getters pass their field through
 * CommonHelper.checkNullString, so callers get that helper's fallback rather than null for a
 * missing field.
 */
package com.lorritec.app.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;

/**
 * One salary type option (id, caption).
 */
public class SalaryType {

	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("caption")
	private String caption;

	public String getId() {
		return CommonHelper.checkNullString(id);
	}

	public String getCaption() {
		return CommonHelper.checkNullString(caption);
	}
}
