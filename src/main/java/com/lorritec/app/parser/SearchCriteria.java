/*
 * Bundle of search and posting parameters that travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor write and read 33 string fields in one fixed order. The
 * platform uses the CREATOR field to rebuild an instance from that stream. Fields outside that
 * sequence, such as user_id, picture, skills and product, are not written, so a rebuilt copy holds
 * "" for them.
 */
package com.lorritec.app.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchCriteria   implements Parcelable {
	/**
	 * Every field defaults to "" rather than null, so an unset criterion reads as empty text.
	 */
	public String user_id = "";
	public String video ="";
	public String picture = "";
	public String filepath = "";
	public String title = "";
	public String listingType = ""; 
	public String keywords = "";
	public String location = ""; 
	public String radius = ""; 
	public String value = ""; 
	public String JobCategory = ""; 
	public String EmploymentType = ""; 
	public String occupation = ""; 
	public String occupation2 = ""; 
	public String salaryType = ""; 
	public String levelOfExpertise = ""; 
	public String filter_type = ""; 
	public String mainProfession = "";
	public String mainProfession2 = ""; 
	public String allProfession = ""; 
	public String allProfession2 = ""; 
	public String experience = ""; 
	public String not_less = "";
	public String not_more = "";
	public String currency = "";
	public String PostedWithin = "";
	public String DesiredSalaryType = "";
    public String Country = "";
    public String State = "";
    public String City = "";
    public String ZipCode = "";
    public String skills = "";
    public String objective = "";
    public String youtubeUrl = "";
	public String resumeVisibleTo = "";
	public String product = "";
	public String JobDescription = "";
	public String FirstName = "";
	public String PhoneNumber = "";
	public String email = "";
	public String address = "";
	public String ContactName = "";
	public String certification = "";
	public String additional_equipment = "";
	public String my_status = "";
	public String open_apply = "";

	public SearchCriteria(){
		
	}
	
	/**
	 * Field initializers run before this body, so any field it does not read stays "". Each
	 * readString call must line up with the writeString at the same position; reordering, or
	 * adding a field on one side only, shifts every later value into the wrong field.
	 */
	public SearchCriteria(Parcel p) {
		
		video = p.readString();
		filepath = p.readString();
		title = p.readString();
		listingType = p.readString();
		keywords = p.readString();
		location = p.readString();
		radius = p.readString();
		value = p.readString();
		JobCategory = p.readString();
		EmploymentType = p.readString();
		occupation = p.readString(); 
		occupation2 = p.readString(); 
		salaryType = p.readString();
		filter_type = p.readString();
		not_less = p.readString();
		not_more = p.readString();
		currency = p.readString();
		PostedWithin = p.readString();
		DesiredSalaryType = p.readString();
		
		Country = p.readString();
		State = p.readString();
		City = p.readString();
		ZipCode = p.readString();
		JobDescription = p.readString();

		FirstName = p.readString();
		PhoneNumber = p.readString();
		email = p.readString();
		address = p.readString();
		ContactName = p.readString();
		certification = p.readString();
		additional_equipment = p.readString();
		my_status = p.readString();
		open_apply = p.readString();
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format that the Parcel constructor reads back. A null field
		// is written as null and comes back as null, not "".
		dest.writeString(video);
		dest.writeString(filepath);
		dest.writeString(title);
		dest.writeString(listingType);
		dest.writeString(keywords);
		dest.writeString(location);
		dest.writeString(radius);
		dest.writeString(value);
		dest.writeString(JobCategory);
		dest.writeString(EmploymentType);
		dest.writeString(occupation); 
		dest.writeString(occupation2); 
		dest.writeString(salaryType); 
		dest.writeString(filter_type); 
		dest.writeString(not_less);
		dest.writeString(not_more);
		dest.writeString(currency);
		dest.writeString(PostedWithin);
		dest.writeString(DesiredSalaryType);

		dest.writeString(Country);
		dest.writeString(State);
		dest.writeString(City);
		dest.writeString(ZipCode);
		dest.writeString(JobDescription);

		dest.writeString(FirstName);
		dest.writeString(PhoneNumber);
		dest.writeString(email);
		dest.writeString(address);
		dest.writeString(ContactName);
		dest.writeString(certification);
		dest.writeString(additional_equipment);
		dest.writeString(my_status);
		dest.writeString(open_apply);

	}

	/**
	 * Android looks up this public static CREATOR field when unparceling; newArray only allocates
	 * an empty array of the given size.
	 */
	public static final Creator<SearchCriteria> CREATOR = new Creator<SearchCriteria>() {
		@Override
		public SearchCriteria createFromParcel(Parcel in) {
			return new SearchCriteria(in);
		}

		@Override
		public SearchCriteria[] newArray(int size) {
			return new SearchCriteria[size];
		}
	};
	
}
