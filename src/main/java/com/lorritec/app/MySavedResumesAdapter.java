/*
 * Lists saved resumes by title and lets rows either open details or be deleted, depending on the
 * deletable flag fixed at construction. A tap on a row stores the listing in
 * AppSession.currentResume and runs GetPermissionAccess, which opens FragmentResumesDetails when
 * the API allows it. A tap on a row's delete icon runs DeleteSavedResumeTask with that row's
 * position. The task calls the API in the background and, on success, removes the entry from the
 * adapter's list on the UI thread, refreshes the rows and shows a toast. When the list becomes
 * empty, the activity's toolbar icons are reset.
 */
package com.lorritec.app;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.GetResume;
import com.lorritec.app.parser.SJBException;

import java.util.List;

public class MySavedResumesAdapter extends BaseAdapter
{
	private MasterActivity masterActivity;
	private List<GetResume.Listing> objects;
	private LayoutInflater layoutInflater;
	/**
	 * Row mode for every row: true shows the delete icon and hides the arrow, false does the
	 * reverse.
	 */
	private Boolean deletable;

	MySavedResumesAdapter(Context _context, List<GetResume.Listing> resumes, Boolean _deletable) {
		masterActivity = (MasterActivity) _context;
		objects = resumes;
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

		ImageView mImageViewArrow
				= (ImageView)view.findViewById(R.id.row_resume_imageview_arrow);
		ImageView mImageViewDelete
				= (ImageView)view.findViewById(R.id.row_resume_imageview_delete);

		// Both icons are set explicitly on each bind, so a row's look never depends on the
		// layout's defaults or on what a recycled view showed last.
		if(deletable){
			mImageViewDelete.setVisibility(View.VISIBLE);
			mImageViewArrow.setVisibility(View.GONE);
		}else{
			mImageViewArrow.setVisibility(View.VISIBLE);
			mImageViewDelete.setVisibility(View.GONE);
		}
		// The position rides on the icon's tag and is rewritten on each bind, so a view first
		// bound at position 4 and reused for position 1 sends 1 when its icon is tapped.
		mImageViewDelete.setTag(position);
		final MySavedResumesAdapter adapter = this;
		mImageViewDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored when the adapter is not in delete mode, when the list is
				// already empty or when the icon carries no tag.
				if(deletable && objects.size() > 0 && v.getTag() != null){
					new DeleteSavedResumeTask(masterActivity, adapter).execute((Integer)v.getTag());
				}
			}
		});

		GetResume.Listing resume = getSavedResume(position);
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
	private GetResume.Listing getSavedResume(int position) {
		return (GetResume.Listing) getItem(position);
	}

	private class GetPermissionAccess extends ApiTask<String, String, String> {

		GetPermission mGetPermission = new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected String doInBackground(String... data) {
			mGetPermission = AppSession.getApi(masterActivity).getPermission(
					Tags.USERID, data[0]);
			return data[0];
		}

		@Override
		protected void onPostExecute(String mString) {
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

	private class DeleteSavedResumeTask extends ApiTask<Integer, Void, Boolean>{
		MySavedResumesAdapter adapter;
		/**
		 * The tapped index is kept from doInBackground so onPostExecute, on the UI thread, removes
		 * that same position.
		 */
		int index;
		DeleteSavedResumeTask(Context context, MySavedResumesAdapter _adapter){
			super(context, R.string.dialog_deleting);
			adapter = _adapter;
		}
		@Override
		protected Boolean doInBackground(Integer... data)
		{
			Boolean b;
			try{
				index = data[0];
				// Sends the listing's id with the signed-in user's session id; an SJBException
				// becomes the task's error text and a false result, which onPostExecute reports
				// through showError.
				b = AppSession.getApi(context).deleteSavedJob(
						adapter.objects.get(index).getId(), AppSession.currentUser.getSid());

				// The item leaves the list only when the server reports success, in onPostExecute.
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
				// Removal is by position, so the list must still hold the deleted entry at that
				// index; deleting index 2 of [A, B, C, D] leaves [A, B, D].
				adapter.objects.remove(index);
				adapter.notifyDataSetChanged();
				// Deleting the last item restores the edit icon and hides the toolbar delete icon.
				if(adapter.objects.size() == 0){
					masterActivity.getmImageViewEdit().setVisibility(View.VISIBLE);
					masterActivity.getmImageViewEdit().setImageResource(R.drawable.ic_edit);
					masterActivity.getmImageViewDelete().setVisibility(View.GONE);
				}

				Toast.makeText(context, R.string.success_delete_saved_resume, Toast.LENGTH_SHORT).show();
			}
			else
				showError();
			super.onPostExecute(isDeleted);
		}
	}
}
