package com.lorritec.app.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;

/**
 * One option of a multi-select dialog. The check flag is not in the JSON and starts false.
 */
public class JobCategory {

	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("caption")
	private String caption;

	private boolean checked = false;

	public String getId() {
		return CommonHelper.checkNullString(id);
	}

	public String getCaption() {
		return CommonHelper.checkNullString(caption);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
