package com.lorritec.app.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;

/**
 * A user's picture; file_url is the image address, "N/A" when absent.
 */
public class PictureVo {

	@Expose
	@SerializedName("file_url")
	private String fileUrl;

	public String getFile_url() {
		return CommonHelper.checkNullString(fileUrl);
	}
}
