package com.lorritec.app.parser;

/**
 * Checked error of the API and its callers. The message is the server's error code (for example
 * INVALID_USERNAME_OR_PASSWORD) or a caller's marker such as NOTHING_FOUND.
 */
public class SJBException extends Exception {

	public SJBException(String message) {
		super(message);
	}
}
