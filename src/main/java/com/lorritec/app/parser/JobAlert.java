/*
 * Holds an alert's name and sid; toString returns the name.
 */
package com.lorritec.app.parser;

public class JobAlert {
	public String name;
	public String sid;
	
	@Override
	public String toString() {
		return name;
	}
}
