/*
 * Binds resume listings to rows that show each title and turns a tap on a row into a permission
 * check before the resume details screen opens. getView stores the tapped listing in
 * AppSession.currentResume and starts GetPermissionAccess. That task asks the API in the
 * background whether the view-resume-details permission is granted. On the UI thread it then
 * replaces the current fragment with FragmentResumesDetails or shows the server's message. The
 * constructor keeps the caller's list itself, so later changes to it show after
 * notifyDataSetChanged.
 */
package com.lorritec.app;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.GetResume;

import java.util.List;

public class MyResumesAdapter extends BaseAdapter

{

	private MasterActivity masterActivity;
	private List<GetResume.Listing> objects;
	private LayoutInflater layoutInflater;

	/**
	 * The context must be a MasterActivity, as the cast fails otherwise; the activity is later
	 * used to look up the inflater and to swap fragments.
	 */
	MyResumesAdapter(Context _context, List<GetResume.Listing> resumes) {
		masterActivity = (MasterActivity) _context;
		objects = resumes;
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
		// The id is just the row position, so an item's id changes whenever items before it are
		// added or removed.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A non-null convertView is a recycled row; the listener below is replaced on every bind
		// so a reused row opens the listing at its current position, not the one it showed before.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.row_resume, parent, false);
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppSession.currentResume = (GetResume.Listing) getItem(position);
				new GetPermissionAccess(masterActivity)
						.execute(Tags.PERMISSION_VIEW_RESUME_DETAILS);
			}
		});
		GetResume.Listing resume = getResume(position);
		TextView mTextViewTitle = (TextView) view
				.findViewById(R.id.row_resume_textview_title);
		mTextViewTitle.setText(resume.getTitle());
		return view;
	}

	/**
	 * Returns Listing object given an index position
	 * 
	 * @param position
	 *            the position of the object in the list of objects
	 * @return the parsed Listing object
	 */
	private GetResume.Listing getResume(int position) {
		return (GetResume.Listing) getItem(position);
	}

	private class GetPermissionAccess extends ApiTask<String, String, String> {

		GetPermission mGetPermission = new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected String doInBackground(String... data) {
			// data[0] is the permission name; returning it hands the name to onPostExecute, which
			// only opens the details screen when that name matches.
			mGetPermission = AppSession.getApi(masterActivity).getPermission(
					Tags.USERID, data[0]);
			return data[0];
		}

		@Override
		protected void onPostExecute(String mString) {
			// With no result object neither branch runs and nothing is shown; a result whose value
			// is not Tags.ALLOW shows its message through the task's error field.
			if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null
					&& mGetPermission.getFunctionResult().getValue()
							.equalsIgnoreCase(Tags.ALLOW)) {
				if (mString.equalsIgnoreCase(Tags.PERMISSION_VIEW_RESUME_DETAILS)
						&& AppSession.currentResume != null) {
					FragmentResumesDetails mFragmentResumesDetails = new FragmentResumesDetails();
					masterActivity.replaceFragment(mFragmentResumesDetails, true,
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}
			} else if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null) {
				error = mGetPermission.getFunctionResult().getMessage();
				showError();
			}
			super.onPostExecute(mString);
		}
	}

}
