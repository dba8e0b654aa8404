/*
 * Shows job listings with title, location, HTML description, posted text and an optional company
 * logo, and handles two kinds of tap per row. A tap on the row body stores the job in
 * AppSession.currentJob and runs GetPermissionAccess, which opens FragmentJobDescription if the
 * API grants the view-job-details permission. In delete mode each row shows a delete icon instead
 * of an arrow, and its tap runs DeleteSavedJobTask. On success that task removes the job from this
 * adapter's list and from the signed-in user's saved jobs in AppSession. If the list is then
 * empty, it also leaves the screen through the activity's onBackPressed.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetJobs;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.smartimageview.SmartImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for the list of job results.
 */
public class ResultsListAdapter extends BaseAdapter {

	private MasterActivity masterActivity;
	private ArrayList<GetJobs.Listing> objects;
	private LayoutInflater layoutInflater;
	private Boolean deletable;

	ResultsListAdapter(Context _context, ArrayList<GetJobs.Listing> jobs, Boolean _deletable) {
		masterActivity = (MasterActivity) _context;
		objects = jobs;
		layoutInflater = (LayoutInflater) masterActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		deletable = _deletable;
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
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = masterActivity.getLayoutInflater().inflate(
					R.layout.row_job_results_list, parent, false);
		}
		// Only this layout opens the job details; the delete icon gets its own listener further
		// down.
		LinearLayout mRelativeLayout = (LinearLayout) view
				.findViewById(R.id.row_job_results_list_relative_top);
		mRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppSession.currentJob = (GetJobs.Listing) getItem(position);
				new GetPermissionAccess(masterActivity)
						.execute(Tags.PERMISSION_VIEW_JOB_DETAILS);
			}
		});

		GetJobs.Listing job = getJob(position);
		TextView mTextViewJobTitle = (TextView) view
				.findViewById(R.id.row_job_results_list_textview_job_title);
		mTextViewJobTitle.setText(job.getTitle());

		TextView mTextViewLocation = (TextView) view
				.findViewById(R.id.row_job_results_list_textview_location);
		mTextViewLocation.setText(job.getLocationAsString());

		TextView mTextViewDescription = (TextView) view
				.findViewById(R.id.row_job_results_list_textview_description);
		// The description is parsed as HTML so markup in the listing appears as styled text rather
		// than raw tags.
		mTextViewDescription.setText(Html.fromHtml(job.getJobDescription()));

		TextView mTextViewDate = (TextView) view
				.findViewById(R.id.row_job_results_list_textview_date);
		// The posted value is filled into the posted_next format string.
		mTextViewDate.setText(masterActivity.getString(R.string.posted_next,
				job.getPosted()));

		SmartImageView mImageViewLogo = (SmartImageView) view
				.findViewById(R.id.row_job_results_list_imageview);
		// The logo loads only when user data, a logo and a thumbnail URL that is not Tags.NA (in
		// any case) are all present; otherwise the view turns INVISIBLE, which keeps its space so
		// rows stay aligned.
		if (job.getUserData() != null && job.getUserData().getLogo() != null
				&& !job.getUserData().getLogo().getThumbFileUrl()
				.equalsIgnoreCase(Tags.NA)) {
			mImageViewLogo.setImageUrl(
					job.getUserData().getLogo().getThumbFileUrl());
			mImageViewLogo.setVisibility(View.VISIBLE);
		} else
			mImageViewLogo.setVisibility(View.INVISIBLE);

		ImageView mImageViewArrow
				= (ImageView)view.findViewById(R.id.expandable_toggle_button);
		ImageView mImageViewDelete
				= (ImageView)view.findViewById(R.id.row_job_results_list_imageview_delete);

		// The mode is applied to both icons on every bind, so recycled rows never keep a
		// visibility from an earlier use.
		if(deletable){
			mImageViewDelete.setVisibility(View.VISIBLE);
			mImageViewArrow.setVisibility(View.GONE);
		}else{
			mImageViewArrow.setVisibility(View.VISIBLE);
			mImageViewDelete.setVisibility(View.GONE);
		}
		// The tag is rewritten on each bind, so the click handler reads the position this view
		// shows now; a view reused from position 5 for position 0 sends 0.
		mImageViewDelete.setTag(position);
		final ResultsListAdapter adapter = this;
		mImageViewDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing outside delete mode, on an empty list or when the icon has no
				// tag.
				if(deletable && objects.size() > 0 && v.getTag() != null){
					new DeleteSavedJobTask(masterActivity, adapter).execute((Integer)v.getTag());
				}
			}
		});
		return view;
	}

	/**
	 * Returns Listing object given an index position
	 * 
	 * @param position
	 *            the position of the object in the ArrayList<Listing> objects
	 * @return the parsed Listing object
	 */
	private GetJobs.Listing getJob(int position) {
		return (GetJobs.Listing) getItem(position);
	}

	/**
	 * Method to format the date string into a date object
	 * 
	 * @param dateString
	 *            the string should be of form: dd.MM.yyyy
	 * @return the parsed Date object, or the current date if parsing fails
	 */
	@SuppressLint("SimpleDateFormat")
	private Date ConvertToDate(String dateString) {
		// A new formatter is built on each call because SimpleDateFormat keeps parse state and is
		// not safe to share between threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertedDate;
	}

	private class GetPermissionAccess extends ApiTask<String, String, String> {

		GetPermission mGetPermission = new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected String doInBackground(String... data) {
			// The call is made with Tags.USERID and the permission name; returning the name lets
			// onPostExecute check which permission this answer is for.
			mGetPermission = AppSession.getApi(masterActivity).getPermission(
					Tags.USERID, data[0]);
			return data[0];
		}

		@Override
		protected void onPostExecute(String mString) {
			// With a null permission object or result neither branch runs and no message appears;
			// a result other than Tags.ALLOW shows the server's message.
			if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null
					&& mGetPermission.getFunctionResult().getValue()
							.equalsIgnoreCase(Tags.ALLOW)) {
				if (mString.equalsIgnoreCase(Tags.PERMISSION_VIEW_JOB_DETAILS)
						&& AppSession.currentJob != null) {
					FragmentJobDescription mFragmentJobDescription = new FragmentJobDescription();
					masterActivity.replaceFragment(mFragmentJobDescription,
							true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}
			} else if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null) {
				error = mGetPermission.getFunctionResult().getMessage();
				showError();
			}
			super.onPostExecute(mString);
		}
	}

	class DeleteSavedJobTask extends ApiTask<Integer, Void, Boolean>{
		ResultsListAdapter adapter;
		/**
		 * Holds the listing found at the tapped index when the server reports success, so
		 * onPostExecute removes that object instead of whatever sits at the index by then.
		 */
		GetJobs.Listing deleted;
		DeleteSavedJobTask(Context context, ResultsListAdapter _adapter){
			super(context, R.string.dialog_deleting);
			adapter = _adapter;
		}

		@Override
		protected Boolean doInBackground(Integer... data)
		{
			Boolean b;
			try{
				int index = data[0];
				// Failure of the API call as an SJBException becomes the task's error text and a
				// false result, which onPostExecute passes to showError.
				b = AppSession.getApi(context).deleteSavedJob(
						adapter.objects.get(index).getId(), AppSession.currentUser.getSid());

				// The item leaves the list only when the server reports success, on the UI thread in
				// onPostExecute, together with the list view and the signed-in user's saved jobs.
				if(b)
					deleted = adapter.objects.get(index);
			}catch(SJBException e){
				error = e.getMessage();
				b = false;
			}

			return b;
		}

		@Override
		protected void onPostExecute(Boolean isDeleted)
		{
			if(isDeleted) {
				// ArrayList.remove(Object) drops the first element equal to the stored listing, so
				// the removal does not depend on positions having stayed the same.
				adapter.objects.remove(deleted);
				adapter.notifyDataSetChanged();
				// Walks the user's saved jobs from the end so removing an entry never shifts one
				// still to be checked, and every entry with the deleted id goes; with matches at
				// indexes 2 and 0 of three entries, 2 is removed first and index 0 stays valid.
				for (int i = AppSession.currentUser.mSaveJobs.size() - 1; i >= 0; i--)
					if (AppSession.currentUser.mSaveJobs.get(i).getId().equals(deleted.getId()))
						AppSession.currentUser.mSaveJobs.remove(i);

				// Once the last job has been deleted, the edit icon is restored, the toolbar delete
				// icon hidden and the screen left as if Back had been pressed.
				if(adapter.getCount() == 0){
					masterActivity.getmImageViewEdit().setVisibility(View.VISIBLE);
					masterActivity.getmImageViewEdit().setImageResource(R.drawable.ic_edit);
					masterActivity.getmImageViewDelete().setVisibility(View.GONE);
					masterActivity.onBackPressed();
				}
				Toast.makeText(context, R.string.success_delete_saved_job, Toast.LENGTH_SHORT).show();
			}
			else
				showError();
			super.onPostExecute(isDeleted);
		}
	}
}
