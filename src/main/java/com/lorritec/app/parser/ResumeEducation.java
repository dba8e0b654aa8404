/*
 * Education entries stored as maps from integer keys to text; only DegreeLevel starts non-null, as
 * an empty map.
 */
package com.lorritec.app.parser;

import java.util.Collections;
import java.util.Map;

public class ResumeEducation {
	
	public Map<Integer, String> InstitutionName;
	
	public Map<Integer, String> Major;
	
	public Map<Integer, String> DegreeLevel = Collections.emptyMap();
	
	public Map<Integer, String> GraduationDate;
	
	public Map<Integer, String> EntranceDate;

}
