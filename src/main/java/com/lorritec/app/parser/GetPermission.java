/*
 * Gson model of a response whose "function_result" object carries value, params and message
 * strings, each returned through CommonHelper.checkNullString. GetJobs.Listing.Permission uses the
 * same keys but returns message raw.
 */
package com.lorritec.app.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;

import java.io.Serializable;

public class GetPermission extends CommonResponse implements Serializable{

	@Expose
	@SerializedName("function_result")
	private FunctionResult functionResult;


	public FunctionResult getFunctionResult() { return functionResult; }
	public void setFunctionResult(FunctionResult functionResult) { this.functionResult = functionResult; }




	/**
	 * getFunctionResult has no initializer and returns null when the response lacks
	 * function_result, so check it before reaching these getters.
	 */
	public static class FunctionResult implements Serializable {
		

		public String getValue() {
			return CommonHelper.checkNullString(value);
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Expose
		@SerializedName("value")
		private String value;



		public String getParams() {
			return CommonHelper.checkNullString(params);
		}

		public void setParams(String params) {
			this.params = params;
		}

		@Expose
		@SerializedName("params")
		private String params;



		public String getMessage() {
			return CommonHelper.checkNullString(message);
		}

		public void setMessage(String message) {
			this.message = message;
		}

		@Expose
		@SerializedName("message")
		private String message;
		
	}
}
