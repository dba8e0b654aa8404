/*
 * Work history stored as maps from integer keys to text; only CompanyName starts non-null, as an
 * empty map.
 */
package com.lorritec.app.parser;

import java.util.Collections;
import java.util.Map;

public class ResumeWorkExperience {
	
	public Map<Integer, String> CompanyName = Collections.emptyMap();

	public Map<Integer, String> JobTitle;

	public Map<Integer, String> Industry;

	public Map<Integer, String> Description;

	public Map<Integer, String> StartDate;

	public Map<Integer, String> EndDate;

}
