package com.lorritec.app.parser;

/**
 * Both fields default to empty strings; value is kept as unparsed text.
 */
public class Salary{
	public String value = "";
	public String currency = "";
	}
