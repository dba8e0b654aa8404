/*
 * Gson model of a notification-count response: the "function_result" object carries a single
 * count, reached through getFunctionResult().getCount().
 */
package com.lorritec.app.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;

import java.io.Serializable;

public class GetNotificationCount extends CommonResponse implements Serializable{

	@Expose
	@SerializedName("function_result")
	private FunctionResult functionResult;


	public FunctionResult getFunctionResult() { return functionResult; }
	public void setFunctionResult(FunctionResult functionResult) { this.functionResult = functionResult; }




	public static class FunctionResult implements Serializable {


		/**
		 * The count stays a string and goes through checkNullString; any numeric use needs parsing
		 * by the caller.
		 */
		public String getCount() {
			return CommonHelper.checkNullString(count);
		}

		public void setCount(String count) {
			this.count = count;
		}

		@Expose
		@SerializedName("count")
		private String count;


	}
}
