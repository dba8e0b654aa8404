/*
 * Location model whose fields start as "". Each getter passes its field through
 * CommonHelper.checkNullString, because the setters accept null.
 */
package com.lorritec.app.parser;

import com.lorritec.app.helper.CommonHelper;

import java.io.Serializable;

public class SJBLocation implements Serializable {
	private String Country = "";
	private String State = "";
	private String ZipCode = "";
	private String Address = "";
	private String City = "";
	private String State_Code = "";

	public String getCountry() {
		return CommonHelper.checkNullString(Country);
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getState() {
		return CommonHelper.checkNullString(State);
	}

	public void setState(String state) {
		State = state;
	}

	public String getZipCode() {
		return CommonHelper.checkNullString(ZipCode);
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	public String getAddress() {
		return CommonHelper.checkNullString(Address);
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getCity() {
		return CommonHelper.checkNullString(City);
	}

	public void setCity(String city) {
		City = city;
	}

	public String getState_Code() {
		return CommonHelper.checkNullString(State_Code);
	}

	public void setState_Code(String state_Code) {
		State_Code = state_Code;
	}
}
