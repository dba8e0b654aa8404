/*
 * Shows gig-seeker profile listings, each row with full name, location, category, current
 * employer, years of experience, join date and an optional picture. The list recycles rows, so
 * getView looks up every view again on each bind and resets all text, the click handler and the
 * picture's visibility. Tapping a row builds a profile URL from the listing's sid and Tags.USERID.
 * It opens that URL in a FragmentWebviewNew through MasterActivity.replaceFragment.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.GetGigProfile;
import com.lorritec.app.smartimageview.SmartImageView;

import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class SearchGigProfileResultsAdapter extends BaseAdapter {
	private ArrayList<GetGigProfile.Listing> objects;
	private LayoutInflater layoutInflater;
	private MasterActivity masterActivity;

	private Boolean deletable;

	SearchGigProfileResultsAdapter(Context _context, ArrayList<GetGigProfile.Listing> jobs, Boolean _deletable) {
		// The context must be a MasterActivity; any other Context fails this cast when the adapter
		// is built.
		this.masterActivity = (MasterActivity) _context;
		this.objects = jobs;
		this.layoutInflater = (LayoutInflater) masterActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.deletable = _deletable;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			view = layoutInflater.inflate(R.layout.row_gig_profile_results_list, parent, false);
		}

		final GetGigProfile.Listing job = getJob(position);

		LinearLayout mRelativeLayout = (LinearLayout) view
				.findViewById(R.id.row_gig_profile_results_list_relative_top);
		// A new listener is attached on each bind so the captured job always matches this row's
		// current position, not the one a recycled view first showed.
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentWebviewNew mFrgmentWebViewNew=new FragmentWebviewNew();
				Bundle mBundle=new Bundle();
				// The URL is the profile-view base, then the profile sid parameter with this
				// listing's sid, an ampersand, and the user sid parameter with Tags.USERID. The
				// parts are joined by plain string concatenation.
				mBundle.putString(Tags.INTENT_URL,Tags.URL_VIEW_PROFILE+Tags.URL_PARAM_PROFILE_SID+job.getSid()+Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_SID+Tags.USERID);
				mBundle.putString(Tags.TITLE,masterActivity.getString(R.string.gig_seeker_profile));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		TextView mTextView = (TextView) view
				.findViewById(R.id.row_gig_profile_results_list_textview_job_title);
		// The full name is the first and last name separated by one space.
		mTextView.setText(job.getFirstName()+" "+job.getLastName());

		mTextView = (TextView) view
				.findViewById(R.id.row_gig_profile_results_list_textview_location);
		mTextView.setText(job.getLocationAsString());

		mTextView = (TextView) view
				.findViewById(R.id.row_gig_profile_results_list_textview_category);
		mTextView.setText(job.getJsCategory() );

		mTextView = (TextView) view
				.findViewById(R.id.row_gig_profile_results_list_textview_current_gig);
		mTextView.setText(job.getCurrentEmployer() );

		mTextView = (TextView) view
				.findViewById(R.id.row_gig_profile_results_list_textview_experience);
		mTextView.setText(job.getJsYrsOfExperience() );

		mTextView = (TextView) view
				.findViewById(R.id.row_gig_profile_results_list_textview_date);
		// posted_next is a format resource, and the join date is passed in as its argument.
		mTextView.setText(masterActivity.getString(R.string.posted_next, job.getDateJoined()));



		SmartImageView mImageViewLogo = (SmartImageView) view
				.findViewById(R.id.row_gig_profile_results_list_imageview);
		// The picture is shown only when it exists and its URL is not Tags.NA in any letter case.
		// Otherwise INVISIBLE hides it but keeps the space it takes in the layout.
		if (job.getPicture()!=null && !job.getPicture().getFileUrl().equalsIgnoreCase(Tags.NA)) {
			mImageViewLogo.setImageUrl(job.getPicture().getFileUrl());
			mImageViewLogo.setVisibility(View.VISIBLE);
		} else {
			mImageViewLogo.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private GetGigProfile.Listing getJob(int position) {
		return ((GetGigProfile.Listing) getItem(position));
	}

}
