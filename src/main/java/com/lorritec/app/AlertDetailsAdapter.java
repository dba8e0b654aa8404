/*
 * Lists saved job or resume alerts as rows that show the alert name plus either an arrow or a
 * delete icon, chosen by the deletable flag. Tapping a row stores that alert in selectedAlert and,
 * depending on the current user's group, starts a permission check. When the check allows it, the
 * matching search runs with the alert's sid, stores the listings and paging state in AppSession,
 * and opens a results fragment. Tapping the delete icon deletes the alert on the server, then
 * removes it from the list by position and refreshes the rows.
 */
package com.lorritec.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetJobs;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.GetResume;
import com.lorritec.app.parser.JobAlert;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.User;

import java.util.ArrayList;

public class AlertDetailsAdapter extends BaseAdapter {
	
	/**
	 * The caller's list is kept by reference, so deletions made here change that same list.
	 */
	private ArrayList<JobAlert>objects;
	private MasterActivity masterActivity;
	private LayoutInflater layoutInflater;
	private  Boolean deletable;
	/**
	 * Written by a row tap and read later by GetPermissionAccess when its result arrives, so the
	 * most recent tap decides which alert is searched.
	 */
	private JobAlert selectedAlert;
	
	AlertDetailsAdapter(Context context,ArrayList<JobAlert> jobAlerts,Boolean isDeletable){
		// The cast requires the context to be a MasterActivity, since toolbar views and fragment
		// replacement are reached through it.
		masterActivity = (MasterActivity) context;
		 objects = jobAlerts;
		 layoutInflater = (LayoutInflater) masterActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 deletable = isDeletable;
	}	
	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes when an earlier alert is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Recycled rows are reused as they are, which is why listeners, icon visibility and the
		// delete tag are all set again on every call.
		if(view == null){
			view = layoutInflater.inflate(R.layout.row_saved_search_item,parent,false);
		}
		 
		view.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				selectedAlert = (JobAlert) getItem(position);
				User mUser = AppSession.currentUser;
				// Users with no group sid, or a group other than job seeker or employer, get no
				// response to a tap.
				if(mUser!=null&&mUser.getUser_group_sid()!=null){
					if(mUser.getUser_group_sid().equalsIgnoreCase(Tags.JOBSEEKER)){
						// The permission name passed here is also what the task returns, and that
						// value decides which search runs afterwards.
						new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_VIEW_JOB_SEARCH_RESULTS);
					}else if(mUser.getUser_group_sid().equalsIgnoreCase(Tags.EMPLOYER)){
						new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_VIEW_RESUME_SEARCH_RESULTS);
					}
				}
			}
		});
		
		 final JobAlert jobAlert  = getJobAlert(position);
		TextView TextViewJobTitle = (TextView)view.findViewById(R.id.title);
		TextViewJobTitle.setText(jobAlert.name);
		ImageView mImageViewArrow = (ImageView)view.findViewById(R.id.arrow);
		ImageView mImageViewDelete = (ImageView)view.findViewById(R.id.deleteButton);
		// For example, with deletable true the delete icon is VISIBLE and the arrow GONE, so the
		// row click still searches but only the icon deletes.
		if(deletable){
			mImageViewDelete.setVisibility(View.VISIBLE);
			mImageViewArrow.setVisibility(View.GONE);
		}else{
			mImageViewArrow.setVisibility(View.VISIBLE);
			mImageViewDelete.setVisibility(View.GONE);
		}
		// The position is stored on the icon so the click handler deletes the row that was bound
		// last, not a value captured elsewhere.
		mImageViewDelete.setTag(Integer.valueOf(position));
		final AlertDetailsAdapter alertAdapter = this;
		mImageViewDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards against a non-deletable list, an empty list or an untagged view before
				// any request is started.
				if(deletable&&objects.size()>0&&v.getTag()!=null){
				    new DeleteSavedSearchTask(masterActivity,alertAdapter).execute((Integer)v.getTag());
				}
			}
		});
		return view;
	}

	private JobAlert getJobAlert(int position){
		 return (JobAlert)getItem(position);
		
		}
	
	/**
	 * Deletes one alert by list position on the server, then updates the list, the toolbar icons
	 * and a confirmation toast.
	 */
	private class DeleteSavedSearchTask extends ApiTask<Integer, Void, Boolean>{
		
		AlertDetailsAdapter adapter;
		int index;
		DeleteSavedSearchTask(Context context,AlertDetailsAdapter mAdapter) {
			super(context,R.string.dialog_deleting);adapter = mAdapter;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			try{
				// Kept in a field so onPostExecute removes the same position that was sent to the
				// server.
				index = params[0];
				// The server call takes the alert's sid, looked up from the adapter's list at that
				// position.
				Boolean result = AppSession.getApi(context).deleteSavedSearch(adapter.objects.get(index).sid);
			    return result;
			}
			catch (SJBException e) {
				// A failed call becomes false with the exception message in error, which the else
				// branch passes to showError.
				error = e.getMessage();
			   return false;
			}
			
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
            if(result){
            	// index is a primitive int, so this removes by position, not by object. Deleting
            	// the last alert switches the toolbar back to the edit icon.
            	adapter.objects.remove(index);
            	adapter.notifyDataSetChanged();
            	if(adapter.objects.size()==0){
            		masterActivity.getmImageViewEdit().setVisibility(View.VISIBLE);
            		masterActivity.getmImageViewEdit().setImageResource(R.drawable.ic_edit);
            		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
            	}
            	// The toast text follows the user's group; other groups get no toast even though
            	// the row was removed.
            	User mUser = AppSession.currentUser;
            	if(mUser!=null&&mUser.getUser_group_sid()!=null){
    				if(mUser.getUser_group_sid().equalsIgnoreCase(Tags.JOBSEEKER)){
    					Toast.makeText(masterActivity, R.string.success_delete_job_alert, Toast.LENGTH_SHORT).show();
    				}else if(mUser.getUser_group_sid().equalsIgnoreCase(Tags.EMPLOYER)){
    					Toast.makeText(masterActivity, R.string.success_delete_resume_alert, Toast.LENGTH_SHORT).show(); 
    				}
    			}
            }else{
            	showError();
            }
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Runs the job search for one alert and opens the job seeker results screen when listings come
	 * back.
	 */
	private class SearchJobsByAlertTask extends ApiTask<String, Void, GetJobs> {

		SearchJobsByAlertTask(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected GetJobs doInBackground(String... params){
			try {
				// Page and alert sid are written to AppSession before the request, so they stay
				// set even when the search fails.
				AppSession.currentPage = 1;
				AppSession.currentAlertSid = params[0];
				GetJobs result= AppSession.getApi(context).searchJobsByAlert(AppSession.currentPage,params[0]);
				// The empty branch is the success case; a null or empty result is turned into an
				// SJBException with NOTHING_FOUND, caught below, so null reaches onPostExecute.
				if(result!=null&&result.getFunctionResult()!=null&&result.getFunctionResult().getListings()!=null
					&&result.getFunctionResult().getListings().size()>0){
				
				}else{
					throw new SJBException("NOTHING_FOUND");
				}
				return result;
			} catch (SJBException e) {
				error = e.getMessage();
				return null;
			}

		}

		@Override
		protected void onPostExecute(GetJobs result) {
			// Repeats the check because doInBackground returns null on any failure.
			if (result!= null&&result.getFunctionResult()!=null&&result.getFunctionResult().getListings()!=null
					&&result.getFunctionResult().getListings().size()>0) {
				AppSession.jobs = result.getFunctionResult().getListings();
				// The listing count arrives as text and must parse as an int here.
				AppSession.currentJobsNumber = Integer.parseInt(result.getFunctionResult().getListingsNumber());
				FragmentJobResultJobSeeker mFragmentJobResult = new FragmentJobResultJobSeeker();
				Bundle mBundle = new Bundle();
				// The bundle marks the results screen as opened from an alert.
				mBundle.putBoolean("isAlert", true);
				mFragmentJobResult.setArguments(mBundle);
				masterActivity.replaceFragment(mFragmentJobResult, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			} else {
				// Only the NO_LISTINGS_FOR_ALERT code is swapped for a local message;
				// NOTHING_FOUND and other messages are shown as they are.
				if(error.equals("NO_LISTINGS_FOR_ALERT"))
					error = context.getResources().getString(R.string.error_no_listings_for_alert);
				showError();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Same flow as the job search, but stores resume listings and opens the employer results
	 * screen.
	 */
	private class SearchResumeByAlertTask extends ApiTask<String, Void, GetResume> {

		SearchResumeByAlertTask(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected GetResume doInBackground(String... params) {
			try {
				AppSession.currentPage = 1;
				AppSession.currentAlertSid = params[0];
				GetResume result = AppSession.getApi(context).searchResumeByAlert(AppSession.currentPage,params[0]);
				if(result!=null&&result.getFunctionResult()!=null&&result.getFunctionResult().getListings()!=null
						&&result.getFunctionResult().getListings().size()>0){
					}else{
						throw new SJBException("NOTHING_FOUND");
					}
				return result;
			} catch (SJBException e) {
				error = e.getMessage();
				return null;
			}

		}

		@Override
		protected void onPostExecute(GetResume result) {
			if (result != null&&result.getFunctionResult()!=null&&result.getFunctionResult().getListings()!=null
					&&result.getFunctionResult().getListings().size()>0) {
				AppSession.mArrayListResumeVOs = result.getFunctionResult().getListings();
				AppSession.currentJobsNumber = Integer.parseInt(result.getFunctionResult().getListingsNumber());
				FragmentJobResultEmployer mFragmentJobResultEmployer = new FragmentJobResultEmployer();
				Bundle mBundle = new Bundle();
				// SEARCHMODE is set false for results that come from an alert.
				mBundle.putBoolean(AppSession.SEARCHMODE, false);
				mFragmentJobResultEmployer.setArguments(mBundle);
				masterActivity.replaceFragment(mFragmentJobResultEmployer,true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			} else {
				// Replace the server's error code with a readable message
				if(error.equals("NO_LISTINGS_FOR_ALERT"))
					error = context.getResources().getString(R.string.error_no_listings_for_alert);
					
				showError();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Checks a named permission for the user; when it is granted, the search that matches the
	 * permission name starts for selectedAlert.
	 */
	private class GetPermissionAccess extends ApiTask<String, String, String> {
		GetPermission mGetPermission = new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected String doInBackground(String... param) {
			// Replaces the field's initial empty GetPermission with the server response, which
			// onPostExecute then reads.
			mGetPermission = AppSession.getApi(masterActivity).getPermission(Tags.USERID, param[0]);
			return param[0];
		}

		@Override
		protected void onPostExecute(String value) {
			// A null response or function result ends the task without any search or error
			// message.
			if (mGetPermission != null && mGetPermission.getFunctionResult() != null) {
				// The granted value is compared case-insensitively with Tags.ALLOW; any other
				// value shows the server's message.
				if (mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW))
				{
					if (value.equalsIgnoreCase(Tags.PERMISSION_VIEW_JOB_SEARCH_RESULTS)) {
						new SearchJobsByAlertTask(masterActivity).execute(selectedAlert.sid);
					}else if (value.equalsIgnoreCase(Tags.PERMISSION_VIEW_RESUME_SEARCH_RESULTS)) {
						new SearchResumeByAlertTask(masterActivity).execute(selectedAlert.sid);
					}

				} else {
					error = mGetPermission.getFunctionResult().getMessage();
					showError();
				}
			}
			super.onPostExecute(value);
		}
	}
}
