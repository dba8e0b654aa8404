/*
 * Plain holder of address parts as public fields, without behavior.
 */
package com.lorritec.app.parser;

public class Location {
	public String Address;
	public String City;
	public String Country;
	public String State;
	public String State_Code;
	public String ZipCode;
}
