/*
 * Holds one invoice as public string fields and reformats its date for display.
 */
package com.lorritec.app.parser;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.lorritec.app.helper.Tags;

public class MyInvoice {

	public String id		= "";
    public String name	= "";
    public String date	= "";
    public String value	= "";
    public String status	= "";
    public String user_sid	= "";


    /**
     * Parses date with Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS and reformats it with
     * Tags.DATE_FORMAT_MM_DD_YYYY. Text that cannot be parsed, including the initial empty string,
     * leaves the result empty.
     */
    @SuppressLint("SimpleDateFormat")
	public String getPosted() {
		String modification_date = "";

		SimpleDateFormat input_sdf = new SimpleDateFormat(Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);
		SimpleDateFormat output_sdf = new SimpleDateFormat(Tags.DATE_FORMAT_MM_DD_YYYY);

		try {
			Date mDate = input_sdf.parse(date);
			modification_date = output_sdf.format(mDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return modification_date;
	}
}
