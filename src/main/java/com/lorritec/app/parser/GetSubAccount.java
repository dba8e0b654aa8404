package com.lorritec.app.parser;

import java.io.Serializable;

/**
 * One employer sub-account. Fields are bound by name; the four subuser_* flags are text.
 */
public class GetSubAccount implements Serializable {
	public String id;
	public String username;
	public String email;
	public String subuser_add_listings;
	public String subuser_manage_listings;
	public String subuser_manage_subscription;
	public String subuser_use_screening_questionnaires;
}
