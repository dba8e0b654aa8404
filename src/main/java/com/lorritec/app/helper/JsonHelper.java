/*
 * Reads values by key from a JSON map parsed by Jackson and turns maps back into JSON text through
 * org.json. Lookups give null instead of throwing when the map or the key is absent.
 */
package com.lorritec.app.helper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class JsonHelper {

	public static Object jsonObject(LinkedHashMap<String, ?> data, String withKey) {
		Object retVal = null;
		if (data != null)
			retVal = data.get(withKey);
		return retVal;
	}
	
	public static String jsonString(LinkedHashMap<String, ?> data, String withKey) {
		String result = null; 
		// A key mapped to null and a missing key both give null here.
		Object mObject = jsonObject(data, withKey); 
		if (mObject != null)
			result = mObject.toString();
		return result;
	}
	
	public static String toString(Object data) { 
		// Null becomes the empty string, unlike jsonString, which returns null.
		return (data == null) ? "" : data.toString();	
	}
	
	public static Number jsonNumber(LinkedHashMap<String, ?> data, String withKey) {
		// Parses the value's text, so both 3 and "3" give 3.0 as a Double; null or empty gives
		// null, other text makes parseDouble throw NumberFormatException.
		String value = jsonString(data, withKey); 
		Number result = null; 
		if (value != null && !value.equalsIgnoreCase(""))
			result = Double.parseDouble(value); 
		return result;
	}
	
	public static LinkedHashMap<String, ?> toLinkedHashMap(String json) throws IOException { 
		ObjectMapper mapper = new ObjectMapper(); 
		// The anonymous TypeReference keeps the generic type so Jackson builds a LinkedHashMap
		// that preserves key order.
		return mapper.readValue(json, new TypeReference<LinkedHashMap<String, Object>>() { });
	}
	
	public static JSONObject toJsonObject(LinkedHashMap<String, ?> data) throws IOException { 
		return new JSONObject(data);
	}
	
	public static String toJsonString(LinkedHashMap<String, ?> data) throws IOException { 
		return toJsonObject(data).toString();
	}
}
