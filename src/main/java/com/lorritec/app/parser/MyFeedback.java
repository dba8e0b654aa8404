/*
 * Holds one feedback record as public string fields with no defaults or checks. toString returns
 * prv_emp_name, so list displays show that value.
 */
package com.lorritec.app.parser;

public class MyFeedback {
	public String attendance	;
	public String comment	;
	public String communication	;
	public String company_email	;
	public String company_name	;
	public String cooperation	;
	public String feedback_id	;
	public String job_desc	;
	public String prv_emp_name	;
	public String skills	;
	public String status	;
	public String total_score	;
	public String work_quality	;
	public String toString(){
		return prv_emp_name;
	}
}
