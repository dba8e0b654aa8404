/*
 * Salary amount and currency as strings, both defaulting to empty.
 */
package com.lorritec.app.parser;

import java.io.Serializable;

public class Salary implements Serializable {
	public String value = "";
	public String currency = "";
	}
