package com.lorritec.app.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class ResumeWorkExperienceDeserializer implements JsonDeserializer<ResumeWorkExperience> {

	@Override
	public ResumeWorkExperience deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

		// A primitive value carries no work experience data, so an empty object is returned
		if(json.isJsonPrimitive()){
			return new ResumeWorkExperience();
		}else{
			// A fresh Gson without this adapter is used, since context.deserialize would call back
			// into this method.
			Gson gson = new Gson();
            return gson.fromJson(json, typeOfT);
		}
		
	}


}
