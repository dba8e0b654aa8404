package com.lorritec.app.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The status fields every API answer shares: status is "ok" or "error", and an error answer
 * carries its code in error. Subclasses keep their payload under function_result.
 */
public class CommonResponse implements Serializable {

	@Expose
	@SerializedName("status")
	private String status;

	@Expose
	@SerializedName("error")
	private String error;

	public String getStatus() {
		return status;
	}

	public String getError() {
		return error;
	}
}
