package com.lorritec.app.parser;

/**
 * Element type of AppSession.mArrayListFacebookData, which is only ever cleared.
 */
public class GetFacebookProfileResponse {
}
