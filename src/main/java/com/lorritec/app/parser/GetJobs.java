/*
 * Gson-mapped model of a job-search response. The top-level object keeps the "function_result"
 * block, whose FunctionResult holds the Listing entries together with a search id and a listing
 * count, both kept as strings. Each Listing nests Location, Type and UserData objects, and
 * UserData nests its own Permission, Logo and Location. Most string getters hand the raw field to
 * CommonHelper.checkNullString, though a few return it unchanged. Listing also derives display
 * values from its fields: a city-and-state line, reformatted activation dates and the activation
 * time in epoch milliseconds.
 */
package com.lorritec.app.parser;

import android.annotation.SuppressLint;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Adds only the function_result payload to what CommonResponse carries; the field has no
 * initializer, so getFunctionResult returns null when the response omits that key.
 */
public class GetJobs extends CommonResponse implements Serializable{

	@Expose
	@SerializedName("function_result")
	private FunctionResult functionResult;


	public FunctionResult getFunctionResult() { return functionResult; }
	public void setFunctionResult(FunctionResult functionResult) { this.functionResult = functionResult; }


	public static class Listing implements Serializable {

		public String getShareLink() {
			return CommonHelper.checkNullString(shareLink);
		}

		public void setShareLink(String shareLink) {
			this.shareLink = shareLink;
		}

		@Expose
		@SerializedName("share_link")
		private String shareLink;

		public String getStatus() {
			return CommonHelper.checkNullString(status);
		}

		public void setStatus(String status) {
			this.status = status;
		}

		@Expose
		@SerializedName("status")
		private String status;

		public String getComments() {
			return CommonHelper.checkNullString(comments);
		}

		public void setComments(String comments) {
			this.comments = comments;
		}

		@Expose
		@SerializedName("comments")
		private String comments;





		/**
		 * Unlike its neighbours this field has no Gson annotations and no initializer; it is set
		 * through setGeoLocation.
		 */
		private LatLng geoLocation;

		public LatLng getGeoLocation() {
			return geoLocation;
		}

		/**
		 * Renders the array with Arrays.toString, brackets included: {"Full time", "Part time"}
		 * gives "[Full time, Part time]", an empty array gives "[]", and a null array gives
		 * Tags.NA rather than "null".
		 */
		public String getEmploymentType() {
			return EmploymentType != null ? Arrays.toString(EmploymentType) : Tags.NA;
		}

		public void setEmploymentType(String[] employmentType) {
			EmploymentType = employmentType;
		}

		@Expose
		@SerializedName("EmploymentType")
		private String[] EmploymentType;

		public void setGeoLocation(LatLng geoLocation) {
			this.geoLocation = geoLocation;
		}

		/**
		 * Returns the stored map itself, not a copy, and null when none was set, since the field
		 * has no initializer; callers must null-check before iterating.
		 */
		public Map<String, String> getOccupations() {
            return Occupations;
        }

        public void setOccupations(Map<String, String> occupations) {
            Occupations = occupations;
        }
		@Expose
		@SerializedName("occupations")
		public Map<String, String> Occupations;
		/**
		 * Nested id/caption object with no initializer, so getType can return null even though the
		 * getters on Type itself go through checkNullString.
		 */
		@Expose
		@SerializedName("type")
		private Type type;

		public String getId() {
			return CommonHelper.checkNullString(id);
		}

		public void setId(String id) {
			this.id = id;
		}

		@Expose
		@SerializedName("id")
		private String id;

		public Type getType() {
			return type;
		}

		public void setType(Type type) {
			this.type = type;
		}

		public String getActivationDate() {
			return CommonHelper.checkNullString(activationDate);
		}

		public void setActivationDate(String activationDate) {
			this.activationDate = activationDate;
		}

		@Expose
		@SerializedName("activation_date")
		private String activationDate;

		public String getViews() {
			return CommonHelper.checkNullString(views);
		}

		public void setViews(String views) {
			this.views = views;
		}

		@Expose
		@SerializedName("views")
		private String views;



		public String getActive() {
			return CommonHelper.checkNullString(active);
		}

		public void setActive(String active) {
			this.active = active;
		}

		@Expose
		@SerializedName("active")
		private String active;



		public String getTitle() {
			return CommonHelper.checkNullString(Title);
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}

		@Expose
		@SerializedName("Title")
		private String Title;




		public String getJobCategory() {
			return CommonHelper.checkNullString(JobCategory);
		}

		public void setJobCategory(String JobCategory) {
			this.JobCategory = JobCategory;
		}

		@Expose
		@SerializedName("JobCategory")
		private String JobCategory;




		@SerializedName("Salary")
		public Salary Salary = new Salary();


		public Salary getSalary() {
			return Salary;
		}

		public void setSalary(Salary salary) {
			Salary = salary;
		}



		public String getSalaryType() {
			return CommonHelper.checkNullString(SalaryType);
		}

		public void setSalaryType(String SalaryType) {
			this.SalaryType = SalaryType;
		}

		@Expose
		@SerializedName("SalaryType")
		private String SalaryType;




		public String getJobDescription() {
			return CommonHelper.checkNullString(JobDescription);
		}

		public void setJobDescription(String JobDescription) {
			this.JobDescription = JobDescription;
		}

		@Expose
		@SerializedName("JobDescription")
		private String JobDescription;



		public String getJobRequirements() {
			return CommonHelper.checkNullString(JobRequirements);
		}

		public void setJobRequirements(String JobRequirements) {
			this.JobRequirements = JobRequirements;
		}

		@Expose
		@SerializedName("JobRequirements")
		private String JobRequirements;



		/**
		 * May be null; getLocationAsString checks for that before reading city and state code.
		 */
		public Location getLocation() {
			return Location;
		}

		public void setLocation(Location Location) {
			this.Location = Location;
		}

		@Expose
		@SerializedName("Location")
		private Location Location;




		public List<Object> getPictures() {
			return pictures;
		}

		public void setPictures(List<Object> pictures) {
			this.pictures = pictures;
		}

		/**
		 * Elements are typed Object, so Gson fills them with its generic forms (maps for JSON
		 * objects, doubles for numbers, strings, lists) instead of a model class. The list starts
		 * empty, so getPictures is non-null unless null is stored.
		 */
		@Expose
		@SerializedName("pictures")
		private List<Object> pictures = new ArrayList<>();




		/**
		 * Account data attached to the listing, with its own Permission, Logo and Location; no
		 * initializer, so it may be null.
		 */
		@Expose
		@SerializedName("user_data")
		private UserData userData;

		public UserData getUserData() {
			return userData;
		}

		public void setUserData(UserData userData) {
			this.userData = userData;
		}



		/**
		 * Joins city and state code, adding the comma only when both are non-empty. "Austin" and
		 * "TX" give "Austin, TX"; an empty city gives "TX"; an empty state code gives "Austin".
		 * A listing without Location gives "".
		 */
		@SuppressLint("NewApi")
		public String getLocationAsString() {
			String location = "";
			// Without this guard the getCity call below would throw a NullPointerException.
			if (Location == null) return location;
			// isEmpty is called on getCity's result with no null check, so this test relies on
			// that getter never returning null.
			if (!Location.getCity().isEmpty()) {
				location += Location.getCity();
				// The separator goes in only when a state code will follow, so a city on its own
				// gets no trailing comma.
				if (Location.getStateCode() != null && !Location.getStateCode().isEmpty())
					location += ", ";
			}
			if (Location.getStateCode() != null && !Location.getStateCode().isEmpty()) {
				location += Location.getStateCode();
			}
			return location;

		}




		/**
		 * Parses activationDate with Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS and formats it back with
		 * that same pattern, so a value that parses returns in the pattern's own form, with any
		 * leniently accepted out-of-range field rolled over; null or unparseable input gives "".
		 * Both formatters use the device's default locale and time zone, so the round trip does
		 * not shift the clock time.
		 */
		@SuppressLint("SimpleDateFormat")
		public String getPosted() {
			String output = "";
			if(activationDate == null) return output ;
			else
			{
				// Fresh formatters on each call keep SimpleDateFormat, which is not thread-safe,
				// from being shared across threads.
				SimpleDateFormat inputPattern = new SimpleDateFormat(Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);
				SimpleDateFormat outputPattern = new SimpleDateFormat(Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);

				Date dateNew = null;
				try {

					// parse(String) reads from the start of the text and need not consume all of
					// it, so characters after a matching prefix are ignored.
					dateNew = inputPattern.parse(this.activationDate);
					output = outputPattern.format(dateNew);


				} catch (ParseException e) {
					// A failed parse only prints the stack trace to standard error; output stays
					// "" and no exception reaches the caller.
					e.printStackTrace();
				}
			}
			return output;
		}



		/**
		 * Reads activationDate in the "MMM, dd yyyy HH:mm:ss Z" layout and writes it as
		 * MM.dd.yyyy. MMM month names are matched in the device's default locale. Null or
		 * unparseable input gives an empty string.
		 */
		public String getPostedIndeed() {
			String output = "";
			if(activationDate == null) return output ;
			else
			{
				SimpleDateFormat inputPattern = new SimpleDateFormat(Tags.DATE_FORMAT_MMM_DD_YYYY_HH_MM_SS_Z);
				// The output pattern is date-only, so the time of day and zone offset read from
				// the input are dropped.
				SimpleDateFormat outputPattern = new SimpleDateFormat(Tags.DATE_FORMAT_MM_DD_YYYY);

				Date dateNew = null;
				try {

					dateNew = inputPattern.parse(this.activationDate);
					output = outputPattern.format(dateNew);


				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			return output;
		}
		

		/**
		 * Returns activationDate as milliseconds since the Unix epoch, read in the device's
		 * default time zone, so the same string yields different values on devices set to
		 * different zones. Null or unparseable input gives 0L, the epoch itself, which compares as
		 * earlier than any later parsed date.
		 */
		@SuppressLint("SimpleDateFormat")
		public Long getPostedLongMiliSeconds() {
			// Boxed, but every path assigns a value: parse throws rather than returning null, so
			// the result is never null.
			Long output = 0L;

			if(activationDate == null) return output ;
			else
			{
				SimpleDateFormat inputPattern = new SimpleDateFormat(Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);

				Date dateNew = null;
				try {

					dateNew = inputPattern.parse(this.activationDate);
					output = dateNew.getTime();


				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			return output;
		}


		/**
		 * Non-static inner class, so creating one from code needs an enclosing Listing instance,
		 * as in listing.new Location().
		 */
		public class Location implements Serializable {

			public String getAddress() {
				return CommonHelper.checkNullString(Address);
			}

			public void setAddress(String Address) {
				this.Address = Address;
			}

			@Expose
			@SerializedName("Address")
			private String Address;



			public String getCountry() {
				return CommonHelper.checkNullString(Country);
			}

			public void setCountry(String Country) {
				this.Country = Country;
			}

			@Expose
			@SerializedName("Country")
			private String Country;



			public String getState() {
				return CommonHelper.checkNullString(State);
			}

			public void setState(String State) {
				this.State = State;
			}

			@Expose
			@SerializedName("State")
			private String State;



			public String getCity() {
				return CommonHelper.checkNullString(City);
			}

			public void setCity(String City) {
				this.City = City;
			}

			@Expose
			@SerializedName("City")
			private String City;



			public String getZipCode() {
				return CommonHelper.checkNullString(ZipCode);
			}

			public void setZipCode(String ZipCode) {
				this.ZipCode = ZipCode;
			}

			@Expose
			@SerializedName("ZipCode")
			private String ZipCode;




			public String getCountryCode() {
				return CommonHelper.checkNullString(CountryCode);
			}

			public void setCountryCode(String CountryCode) {
				this.CountryCode = CountryCode;
			}

			@Expose
			@SerializedName("Country_Code")
			private String CountryCode;



			public String getCountryName() {
				return CommonHelper.checkNullString(CountryName);
			}

			public void setCountryName(String CountryName) {
				this.CountryName = CountryName;
			}

			@Expose
			@SerializedName("Country_Name")
			private String CountryName;



			/**
			 * Both getLocationAsString methods read the state code through this getter, testing it
			 * for null and empty.
			 */
			public String getStateCode() {
				return CommonHelper.checkNullString(StateCode);
			}

			public void setStateCode(String StateCode) {
				this.StateCode = StateCode;
			}

			@Expose
			@SerializedName("State_Code")
			private String StateCode;



			public String getStateName() {
				return CommonHelper.checkNullString(StateName);
			}

			public void setStateName(String StateName) {
				this.StateName = StateName;
			}

			@Expose
			@SerializedName("State_Name")
			private String StateName;
		}

		/**
		 * Image references in two sizes, the full file and a thumbnail, each as a URL and a file
		 * name, all returned through checkNullString.
		 */
		public class Logo implements Serializable {

			public String getFileUrl() {
				return CommonHelper.checkNullString(fileUrl);
			}

			public void setFileUrl(String fileUrl) {
				this.fileUrl = fileUrl;
			}

			@Expose
			@SerializedName("file_url")
			private String fileUrl;



			public String getFileName() {
				return CommonHelper.checkNullString(fileName);
			}

			public void setFileName(String fileName) {
				this.fileName = fileName;
			}

			@Expose
			@SerializedName("file_name")
			private String fileName;



			public String getThumbFileUrl() {
				return CommonHelper.checkNullString(thumbFileUrl);
			}

			public void setThumbFileUrl(String thumbFileUrl) {
				this.thumbFileUrl = thumbFileUrl;
			}

			@Expose
			@SerializedName("thumb_file_url")
			private String thumbFileUrl;



			public String getThumbFileName() {
				return CommonHelper.checkNullString(thumbFileName);
			}

			public void setThumbFileName(String thumbFileName) {
				this.thumbFileName = thumbFileName;
			}

			@Expose
			@SerializedName("thumb_file_name")
			private String thumbFileName;

		}

		/**
		 * Same value, params and message keys as GetPermission.FunctionResult, but getMessage here
		 * returns the raw field, which may be null.
		 */
		public class Permission implements Serializable {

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
				return message;
			}

			public void setMessage(String message) {
				this.message = message;
			}

			@Expose
			@SerializedName("message")
			private String message;

		}

		public class Type implements Serializable {

			public String getId() {
				return CommonHelper.checkNullString(id);
			}

			public void setId(String id) {
				this.id = id;
			}

			@Expose
			@SerializedName("id")
			private String id;
			
			

			public String getCaption() {
				return CommonHelper.checkNullString(caption);
			}

			public void setCaption(String caption) {
				this.caption = caption;
			}

			@Expose
			@SerializedName("caption")
			private String caption;

			
		}

		/**
		 * Account attached to a listing. Its Location field is a Listing.Location, and Permission
		 * and Logo are the inner classes above.
		 */
		public class UserData implements Serializable {

			public Permission getPermission() {
				return permission;
			}

			public void setPermission(Permission permission) {
				this.permission = permission;
			}

			@Expose
			@SerializedName("permission")
			private Permission permission;



			public String getSid() {
				return CommonHelper.checkNullString(sid);
			}

			public void setSid(String sid) {
				this.sid = sid;
			}

			@Expose
			@SerializedName("sid")
			private String sid;



			/**
			 * ContactName here and Email below are returned raw, so either may be null, unlike the
			 * other string getters in this class.
			 */
			public String getContactName() {
				return ContactName;
			}

			public void setContactName(String ContactName) {
				this.ContactName = ContactName;
			}

			@Expose
			@SerializedName("ContactName")
			private String ContactName;



			public String getEmail() {
				return Email;
			}

			public void setEmail(String Email) {
				this.Email = Email;
			}

			/**
			 * The JSON key is lowercase "email" while the field is Email; binding follows the key
			 * string, not the field name.
			 */
			@Expose
			@SerializedName("email")
			private String Email;



			public Location getLocation() {
				return Location;
			}

			public void setLocation(Location Location) {
				this.Location = Location;
			}

			/**
			 * Inside this class's expressions the simple name Location means this field, which
			 * obscures the type of the same name, so getLocationAsString reads the field.
			 */
			@Expose
			@SerializedName("Location")
			private Location Location;




			public String getCompanyName() {
				return CommonHelper.checkNullString(CompanyName);
			}

			public void setCompanyName(String CompanyName) {
				this.CompanyName = CompanyName;
			}

			@Expose
			@SerializedName("CompanyName")
			private String CompanyName;



			public String getPhoneNumber() {
				return CommonHelper.checkNullString(PhoneNumber);
			}

			public void setPhoneNumber(String PhoneNumber) {
				this.PhoneNumber = PhoneNumber;
			}

			@Expose
			@SerializedName("PhoneNumber")
			private String PhoneNumber;



			public String getWebSite() {
				return CommonHelper.checkNullString(WebSite);
			}

			public void setWebSite(String WebSite) {
				this.WebSite = WebSite;
			}

			@Expose
			@SerializedName("WebSite")
			private String WebSite;



			public Logo getLogo() {
				return Logo;
			}

			public void setLogo(Logo Logo) {
				this.Logo = Logo;
			}

			@Expose
			@SerializedName("Logo")
			private Logo Logo;

			public String getUsername() {
				return CommonHelper.checkNullString(username);
			}

			public void setUsername(String username) {
				this.username = username;
			}

			@Expose
			@SerializedName("username")
			private String username;


			/**
			 * Same joining rule as Listing.getLocationAsString, applied to this user's Location;
			 * a user without Location gives "".
			 */
			@SuppressLint("NewApi")
			public String getLocationAsString() {
				String location = "";
				if (Location == null) return location;
				if (!Location.getCity().isEmpty()) {
					location += Location.getCity();
					if (Location.getStateCode() != null && !Location.getStateCode().isEmpty())
						location += ", ";
				}
				if (Location.getStateCode() != null && !Location.getStateCode().isEmpty()) {
					location += Location.getStateCode();
				}
				return location;

			}
		}
	}

	/**
	 * Payload under function_result: the listings plus the search id and listing count returned
	 * with them.
	 */
	public static class FunctionResult implements Serializable {
		
		public List<Listing> getListings() {
			return listings;
		}

		public void setListings(List<Listing> listings) {
			this.listings = listings;
		}

		/**
		 * Starts empty, so getListings gives a list rather than null when the key is absent.
		 */
		@Expose
		@SerializedName("listings")
		private List<Listing> listings = new ArrayList<Listing>();



		public String getSearchId() {
			return CommonHelper.checkNullString(searchId);
		}

		public void setSearchId(String searchId) {
			this.searchId = searchId;
		}

		@Expose
		@SerializedName("searchId")
		private String searchId;



		/**
		 * Count kept as sent, as a string, and not derived from listings.size(); nothing here
		 * compares the two.
		 */
		public String getListingsNumber() {
			return CommonHelper.checkNullString(listingsNumber);
		}

		public void setListingsNumber(String listingsNumber) {
			this.listingsNumber = listingsNumber;
		}

		@Expose
		@SerializedName("listingsNumber")
		private String listingsNumber;
		
	}
}
