/*
 * Lets a JSON primitive stand in for missing education data by returning a fresh ResumeEducation;
 * any other element is mapped by reflection.
 */
package com.lorritec.app.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class ResumeEducationDeserializer implements JsonDeserializer<ResumeEducation> {

	@Override
	public ResumeEducation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

		// A primitive value carries no education data, so an empty object is returned
		if(json.isJsonPrimitive()){
			return new ResumeEducation();
		}else{
			// A plain Gson instance holds no adapter for this type, so delegating to it avoids
			// re-entering this deserializer.
			Gson gson = new Gson();
            return gson.fromJson(json, typeOfT);
		}
		
	}


}
