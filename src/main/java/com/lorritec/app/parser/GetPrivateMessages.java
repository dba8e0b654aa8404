/*
 * Gson model of a private-message list answer. The status fields come from CommonResponse, the
 * object under function_result holds one page of listings plus the folder's total, and each
 * Listing is one message. The nested classes are Serializable too, because Java serialization of
 * the outer object must write them as well. Each getter either returns its field raw or passes it
 * through CommonHelper.checkNullString.
 */
package com.lorritec.app.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a private-message folder under function_result: the listings and the folder's
 * total as listingsNumber.
 */
public class GetPrivateMessages extends CommonResponse implements Serializable {

	/**
	 * Stays null when the JSON has no function_result key, so callers must check it before reading
	 * the listings.
	 */
	@Expose
	@SerializedName("function_result")
	private FunctionResult functionResult;

	public FunctionResult getFunctionResult() { return functionResult; }

	public static class FunctionResult implements Serializable {

		/**
		 * Starts empty, so a missing listings key yields no items rather than null; an explicit
		 * JSON null would still replace it with null.
		 */
		@Expose
		@SerializedName("listings")
		private List<Listing> listings = new ArrayList<Listing>();

		/**
		 * Text, not a number: parse it before comparing it with the size of listings, which holds
		 * only one page.
		 */
		@Expose
		@SerializedName("listingsNumber")
		private String listingsNumber;

		/**
		 * Returns the list itself, not a copy, so a caller's changes alter this page.
		 */
		public List<Listing> getListings() {
			return listings;
		}

		public String getListingsNumber() {
			return CommonHelper.checkNullString(listingsNumber);
		}
	}

	/**
	 * One message. time is epoch seconds as text; status is "0" unread, "1" read, "2" replied;
	 * notify "1" marks a system notification. getId, getFromName and getSubject return the raw
	 * field (id null and the others blank for a new message built locally); the other getters go
	 * through checkNullString.
	 */
	public static class Listing implements Serializable {

		@Expose
		@SerializedName("id")
		private String id;

		@Expose
		@SerializedName("from_id")
		private String fromId;

		@Expose
		@SerializedName("from_name")
		private String fromName;

		@Expose
		@SerializedName("from_first_name")
		private String fromFirstName;

		@Expose
		@SerializedName("from_last_name")
		private String fromLastName;

		@Expose
		@SerializedName("to_id")
		private String toId;

		@Expose
		@SerializedName("to_first_name")
		private String toFirstName;

		@Expose
		@SerializedName("to_last_name")
		private String toLastName;

		@Expose
		@SerializedName("subject")
		private String subject;

		@Expose
		@SerializedName("message")
		private String message;

		@Expose
		@SerializedName("time")
		private String time;

		@Expose
		@SerializedName("status")
		private String status;

		@Expose
		@SerializedName("notify")
		private String notify;

		public String getId() {
			return id;
		}

		public String getFromId() {
			return CommonHelper.checkNullString(fromId);
		}

		/**
		 * The only setters are for fromId, fromName and subject; every other field is set only by
		 * Gson.
		 */
		public void setFromId(String fromId) {
			this.fromId = fromId;
		}

		public String getFromName() {
			return fromName;
		}

		public void setFromName(String fromName) {
			this.fromName = fromName;
		}

		public String getFromFirstName() {
			return CommonHelper.checkNullString(fromFirstName);
		}

		public String getFromLastName() {
			return CommonHelper.checkNullString(fromLastName);
		}

		public String getToId() {
			return CommonHelper.checkNullString(toId);
		}

		public String getToFirstName() {
			return CommonHelper.checkNullString(toFirstName);
		}

		public String getToLastName() {
			return CommonHelper.checkNullString(toLastName);
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getMessage() {
			return CommonHelper.checkNullString(message);
		}

		/**
		 * Parse as a long and multiply by 1000 to get milliseconds, so "1475366400" becomes
		 * 1475366400000.
		 */
		public String getTime() {
			return CommonHelper.checkNullString(time);
		}

		public String getStatus() {
			return CommonHelper.checkNullString(status);
		}

		public String getNotify() {
			return CommonHelper.checkNullString(notify);
		}
	}
}
