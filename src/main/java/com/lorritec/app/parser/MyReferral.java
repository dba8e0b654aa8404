/*
 * Referral record whose string form is only its status value.
 */
package com.lorritec.app.parser;

public class MyReferral{ 

	public String reffer_email_id;
	public String status;
	public String refferel_user_id;
	
	@Override
	public String toString(){
		return status;
	}
	
}
