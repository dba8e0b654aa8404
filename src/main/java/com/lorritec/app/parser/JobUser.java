/*
 * Models a user record with company, contact, name and address strings, a nested location, a logo,
 * a picture and a permission block. String getters pass their fields through
 * CommonHelper.checkNullString, whereas object getters return the stored reference directly. Gson
 * annotations map the permission member from the JSON key "permission", and getLocationAsString
 * builds a display line from the nested location.
 */
package com.lorritec.app.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;

public class JobUser {
	private String	sid				= "";
	private String	CompanyName				= "";
	private String	ContactName				= "";
	private String	PhoneNumber				= "";
	private String	email					= "";
	private String	WebSite					= "";
	private String	FirstName				= "";
	private String	LastName				= "";
	private String	Location_State			= "";
	private String	Location_City			= "";
	private String	Location_Address		= "";
	private String	CompanyDescription		= "";
	/**
	 * Created eagerly so getLocationAsString can read it before any setLocation call. A
	 * replacement passed to setLocation is used as given.
	 */
	private SJBLocation	Location		= new SJBLocation();
	private Logo		Logo				= new Logo();

	/**
	 * The JSON key "permission" fills this field despite its spelling. The rest of the class
	 * reaches it through getPermission and setPermission.
	 */
	@SerializedName("permission")
	@Expose
	private Permission pervission;

	/**
	 * Non-static inner class holding the params, message and value strings of a permission entry,
	 * each bound to its own JSON key.
	 */
	public class Permission {

		@SerializedName("params")
		@Expose
		private String params;
		@SerializedName("message")
		@Expose
		private String message;
		@SerializedName("value")
		@Expose
		private String value;

		public String getValue() {
			return CommonHelper.checkNullString(value);
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getParams() {
			return CommonHelper.checkNullString(params);
		}

		public void setParams(String params) {
			this.params = params;
		}

		/**
		 * Unlike getValue and getParams, this returns the raw field, so a missing message comes
		 * back as null.
		 */
		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

	}
	
	private PictureVo picture = new PictureVo();

	public PictureVo getPicture() {
		return picture;
	}

	public void setPicture(PictureVo picture) {
		this.picture = picture;
	}

	public Permission getPermission() {
		return pervission;
	}

	public void setPermission(Permission pervission) {
		this.pervission = pervission;
	}

	public String getSid() {
		return CommonHelper.checkNullString(sid);
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getCompanyName() {
		return CommonHelper.checkNullString(CompanyName);
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getContactName() {
		return CommonHelper.checkNullString(ContactName);
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getPhoneNumber() {
		return CommonHelper.checkNullString(PhoneNumber);
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getEmail() {
		return CommonHelper.checkNullString(email);
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebSite() {
		return CommonHelper.checkNullString(WebSite);
	}

	public void setWebSite(String webSite) {
		WebSite = webSite;
	}

	public String getFirstName() {
		return CommonHelper.checkNullString(FirstName);
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastName() {
		return CommonHelper.checkNullString(LastName);
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getLocation_State() {
		return CommonHelper.checkNullString(Location_State);
	}

	public void setLocation_State(String location_State) {
		Location_State = location_State;
	}

	public String getLocation_City() {
		return CommonHelper.checkNullString(Location_City);
	}

	public void setLocation_City(String location_City) {
		Location_City = location_City;
	}

	public String getLocation_Address() {
		return CommonHelper.checkNullString(Location_Address);
	}

	public void setLocation_Address(String location_Address) {
		Location_Address = location_Address;
	}

	public String getCompanyDescription() {
		return CommonHelper.checkNullString(CompanyDescription);
	}

	public void setCompanyDescription(String companyDescription) {
		CompanyDescription = companyDescription;
	}

	public Logo getLogo() {
		return Logo;
	}

	public void setLogo(Logo logo) {
		Logo = logo;
	}

	public void setLocation(SJBLocation location) {
		Location = location;
	}

	public SJBLocation getLocation() {
		return Location;
	}
	
	/**
	 * Joins city and state code into one line, adding ", " only when both are non-empty. For
	 * example, city "Austin" with code "TX" gives "Austin, TX"; the city alone gives "Austin"; the
	 * code alone gives "TX"; neither gives an empty string. The city value is expected to be
	 * non-null, while the state code is checked for null.
	 */
	public String getLocationAsString() {
		String location = "";
		if (!Location.getCity().isEmpty()){
			location += Location.getCity();
			if (Location.getState_Code() != null && !Location.getState_Code().isEmpty()){
				location += ", ";
			}
		}
		if (Location.getState_Code() != null && !Location.getState_Code().isEmpty()){
			location += Location.getState_Code();
		}
		return location;
	}
}
