/*
 * Carries the identity of an uploaded resume file: its id, display name, stored name and URL.
 * Setters store values as given, while every getter passes its field through
 * CommonHelper.checkNullString, so readers see that helper's handling of null rather than the raw
 * field.
 */
package com.lorritec.app.parser;

import com.lorritec.app.helper.CommonHelper;

import java.io.Serializable;

public class GetResumeFile implements Serializable{
	private String	file_url	= "";
	private String	file_name	= "";
	private String	saved_file_name	= "";
	private String	file_id	= "";

	public String getFile_id() {
		return CommonHelper.checkNullString(file_id);
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public String getFile_name() {
		return CommonHelper.checkNullString(file_name);
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_url() {
		return CommonHelper.checkNullString(file_url);
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getSaved_file_name() {
		return CommonHelper.checkNullString(saved_file_name);
	}

	public void setSaved_file_name(String saved_file_name) {
		this.saved_file_name = saved_file_name;
	}
}
