/*
 * Turns a primitive JSON value into an empty JobUser. Any other element is parsed by a fresh Gson,
 * which does not have this deserializer registered and so never calls back into it.
 */
package com.lorritec.app.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class JobUserDserialize implements JsonDeserializer<JobUser> {
		@Override
		public JobUser deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			
			if (json.isJsonPrimitive()) {
				return new JobUser();
			} else {
				Gson gson = new Gson();
				JobUser user = gson.fromJson(json, typeOfT);
				return user;
			}
			
		}
	}
