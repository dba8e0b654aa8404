/*
 * Shows a list of resume listings as rows, filling in the title and objective as HTML and the
 * posted day and short month name. Tapping a row saves that listing as the session's current
 * resume and starts a background permission check. If the server allows it, the resume details
 * fragment opens in the hosting activity; otherwise the server's message is shown. The context
 * passed in must be a MasterActivity, because it is cast once and then used both to inflate rows
 * and to navigate.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.GetResume;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SearchResumeAdapter extends BaseAdapter {
    
    private MasterActivity masterActivity;
    private ArrayList<GetResume.Listing> objects;
    private LayoutInflater layoutInflater;
    private LinearLayout mLinearLayout;
    SearchResumeAdapter(Context _context, ArrayList<GetResume.Listing> jobs) {
	// The cast throws ClassCastException if the adapter is built with any context other than
	// MasterActivity.
	masterActivity = (MasterActivity) _context;
	objects = jobs;
	
	layoutInflater = (LayoutInflater) masterActivity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	

    }
    
    @Override
    public int getCount() {
	return objects.size();
    }
    
    @Override
    public Object getItem(int i) {
	return objects.get(i);
    }
    
    @Override
    public long getItemId(int i) {
	// The id is simply the position, so ids are not stable when the list changes.
	return i;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
	// A recycled row is reused as is, and a new row is inflated only when none is supplied.
	if (view == null) {
	    view = layoutInflater
		    .inflate(R.layout.row_advance_search, parent, false);
	}
	
	// The field is overwritten on every bind, so it only refers to the section of the last bound
	// row. Visibility is set only for jobseeker and employer users, so for any other group, or
	// with no user, a recycled row keeps the state from its previous binding.
	mLinearLayout = (LinearLayout)view.findViewById(R.id.expandable); 
	if (AppSession.currentUser != null && AppSession.currentUser.getUser_group_sid() != null) {
	    if (AppSession.currentUser.getUser_group_sid().equalsIgnoreCase(Tags.JOBSEEKER)) {
		mLinearLayout.setVisibility(View.VISIBLE);
	    } else if (AppSession.currentUser.getUser_group_sid().equalsIgnoreCase(Tags.EMPLOYER)) {
		mLinearLayout.setVisibility(View.GONE);
	    }
	}
	// This is final so that the click listener captures the listing for this position.
	final GetResume.Listing resume = getResume(position);
	
	RelativeLayout mRelativeLayout = (RelativeLayout) view
		.findViewById(R.id.row_advance_search_relative_top);
	mRelativeLayout.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		// The session resume is set before the request because the async task reads
		// AppSession.currentResume when its result arrives.
		AppSession.currentResume = resume;
				new GetPermissionAccess(masterActivity)
						.execute(Tags.PERMISSION_VIEW_RESUME_DETAILS);
			}
		});
	
	((TextView) view.findViewById(R.id.row_advance_search_textview_job_title))
		.setText(Html.fromHtml(resume.getTitle()));
	
	((TextView) view.findViewById(R.id.row_advance_search_textview_description))
	.setText(Html.fromHtml(resume.getObjective()));
	
	// If parsing fails, ConvertToDate returns the current time, so the day shown is today's.
	Date mDate = ConvertToDate(resume.getPosted());
	String mString = resume.getPosted();
	
	Calendar cal = Calendar.getInstance();
	cal.setTime(mDate);
	
	cal.get(Calendar.MONTH);
	// This is the day of the month, so "07.03.2015" gives 7.
	int date = cal.get(Calendar.DATE);
	
	// posted date is "dd.MM.yyyy", so characters 3..5 hold the month
	String mMonth = mString.substring(3, 5);
	// The month name comes from the raw string, not from the Calendar. For example, "07.03.2015"
	// gives "03", which gives "Mar". Any other two characters leave the label empty, and a string
	// shorter than five characters makes substring throw.
	String mStringmonth = "";
	
	if (mMonth.equalsIgnoreCase("01"))
	    mStringmonth = "Jan";
	
	if (mMonth.equalsIgnoreCase("02"))
	    mStringmonth = "Feb";
	
	if (mMonth.equalsIgnoreCase("03"))
	    mStringmonth = "Mar";
	
	if (mMonth.equalsIgnoreCase("04"))
	    mStringmonth = "Apr";
	
	if (mMonth.equalsIgnoreCase("05"))
	    mStringmonth = "May";
	
	if (mMonth.equalsIgnoreCase("06"))
	    mStringmonth = "Jun";
	
	if (mMonth.equalsIgnoreCase("07"))
	    mStringmonth = "Jul";
	
	if (mMonth.equalsIgnoreCase("08"))
	    mStringmonth = "Aug";
	
	if (mMonth.equalsIgnoreCase("09"))
	    mStringmonth = "Sep";
	
	if (mMonth.equalsIgnoreCase("10"))
	    mStringmonth = "Oct";
	
	if (mMonth.equalsIgnoreCase("11"))
	    mStringmonth = "Nov";
	
	if (mMonth.equalsIgnoreCase("12"))
	    mStringmonth = "Dec";
	

	((TextView) view
		.findViewById(R.id.row_advance_search_textview_date))
		.setText(String.valueOf(date));
	((TextView) view
		.findViewById(R.id.row_advance_search_textview_date_month))
		.setText(mStringmonth);
	

	return view;
    }
    
    private GetResume.Listing getResume(int position) {
	return (GetResume.Listing) getItem(position);
    }

    @SuppressLint("SimpleDateFormat")
    private Date ConvertToDate(String dateString) {
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	// The current time is the fallback value, and a parse failure is only printed, never passed
	// on.
	Date convertedDate = new Date();
	try {
	    convertedDate = dateFormat.parse(dateString);
	} catch (ParseException e) {
	    e.printStackTrace();
	}
	return convertedDate;
    }
    
    /**
     * The task takes the permission name as its only parameter and returns it unchanged, so
     * onPostExecute knows which action was requested.
     */
    private class GetPermissionAccess extends
	    ApiTask<String, String, String> {
	GetPermission mGetPermission = new GetPermission();
	GetPermissionAccess(Context context) {
	    super(context, R.string.dialog_loading);
	}
	@Override
	protected String doInBackground(String... data) {
	    // The permission request runs on the task's worker thread.
	    mGetPermission = AppSession.getApi(masterActivity).getPermission(
		    Tags.USERID, data[0]);
	    return data[0];
	}

	@Override
	protected void onPostExecute(String mString) {
	    // Only an ALLOW value goes on to navigation, and even then only for the resume-details
	    // permission with a current resume set.
	    if (mGetPermission != null
		    && mGetPermission.getFunctionResult() != null
		    && mGetPermission.getFunctionResult().getValue()
		    .equalsIgnoreCase(Tags.ALLOW)) {
		if (mString
			.equalsIgnoreCase(Tags.PERMISSION_VIEW_RESUME_DETAILS)
			&& AppSession.currentResume != null) {
			    FragmentResumesDetails mFragmentResumesDetails = new FragmentResumesDetails();
		    masterActivity.replaceFragment(mFragmentResumesDetails, true,
			    FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		}
	    } else {
		// With no response or no function result, nothing is shown. Otherwise the server's message
		// goes into ApiTask's error field before showError is called.
		if (mGetPermission != null
			&& mGetPermission.getFunctionResult() != null) {
		    error = mGetPermission.getFunctionResult().getMessage();
		    showError();
		}
	    }
	    // ApiTask's own post-execute step runs after the outcome is handled, whichever branch was
	    // taken.
	    super.onPostExecute(mString);
	}
	
    }
}
