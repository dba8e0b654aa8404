/*
 * Search page of the login pager, with a quick job search, a link to advanced search and a button
 * that fills the location from GPS. The search button builds a SearchCriteria from the trimmed
 * fields and runs SearchJobsTask. That task resets AppSession.currentPage to 1, fetches that page
 * and treats a missing or empty listing as NOTHING_FOUND. On success it stores the listings, their
 * count and the criteria in AppSession's static fields and opens the job-seeker results fragment.
 * The location button reads coordinates from GPSTracker, and GetCurrentLocationTask turns them
 * into a string that fills the location field. onResume clears both fields.
 */
package com.lorritec.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GPSTracker;
import com.lorritec.app.parser.GetJobs;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SJBLocationService;
import com.lorritec.app.parser.SearchCriteria;

public class FragmentLoginSearch extends Fragment{
	private MasterActivity masterActivity;
	private CommonHelper mCommonHelper;
	private TextView mTextViewAdvancedSearch;
	private MyEditTextDinbekRegular mEditTextKeyWord,mEditTextLocation;
	/**
	 * Hold the last trimmed values. mStringLocation is also set when the location task succeeds.
	 */
	private String mStringKeyWord="",mStringLocation="";
	private RelativeLayout mRelativeLayoutShowSearch;
	private ImageView mImageViewLocation;
	/**
	 * Kept as a field so onPostExecute can store this same object as
	 * AppSession.currentSearchCriteria. A second tap before the first task finishes replaces it.
	 */
	private SearchCriteria criteria;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
	}

	public static FragmentLoginSearch newInstance(){
		FragmentLoginSearch mFragmentLoginSearch = new FragmentLoginSearch();
		return mFragmentLoginSearch;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_login_search, container, false);
		mEditTextKeyWord = (MyEditTextDinbekRegular) fragmentView.findViewById(R.id.fragment_login_search_edittext_keywords);
		mEditTextLocation =  (MyEditTextDinbekRegular) fragmentView.findViewById(R.id.fragment_login_search_edittext_location);
		mImageViewLocation =  (ImageView) fragmentView.findViewById(R.id.fragment_login_search_imageview_get_location);
		mRelativeLayoutShowSearch = (RelativeLayout) fragmentView.findViewById(R.id.fragment_login_search_relative_button_search);
		mRelativeLayoutShowSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empty strings are not rejected; they go into the criteria as they are.
				mStringKeyWord = mEditTextKeyWord.getText().toString().trim();
				mStringLocation = mEditTextLocation.getText().toString().trim();
				criteria = new SearchCriteria();
				// The user id and listing type are fixed Tags values, and the radius is a fixed
				// string.
				criteria.user_id = Tags.USERID;
				criteria.listingType = Tags.JOB;
				criteria.keywords = mStringKeyWord;
				criteria.location = mStringLocation;
				criteria.radius = "10";
				new SearchJobsTask(masterActivity).execute(criteria);
			}
		});		
		mTextViewAdvancedSearch = (TextView) fragmentView.findViewById(R.id.fragment_login_search_textview_advanced_search);
		mTextViewAdvancedSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Advanced search opens with an empty argument bundle.
				FragmentFindJob mFragmentFindJob = new FragmentFindJob();
				Bundle mBundle = new Bundle();
				mFragmentFindJob.setArguments(mBundle);
				masterActivity.replaceFragment(mFragmentFindJob, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		
		mImageViewLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GPSTracker mGPS = new GPSTracker(getActivity());
				// When canGetLocation is false, the tap does nothing in this code.
				if(mGPS.canGetLocation()){
					double mLat = mGPS.getLatitude();
					double mLong = mGPS.getLongitude();
					// Latitude goes first and longitude second, matching coordinates[0] and
					// coordinates[1] in the task.
					new GetCurrentLocationTask(getActivity()).execute(mLat,mLong);
				}
			}
		});	
		return fragmentView;
	}

	@Override
	public void onResume() {
		// The fields are cleared on every resume, including when the user returns from the results
		// screen.
		mEditTextKeyWord.setText("");
		mEditTextLocation.setText("");
		mCommonHelper.hideKeyboard(masterActivity);
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.INVISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.INVISIBLE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewBack().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.GONE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmImageViewHome().setVisibility(View.GONE);
		super.onResume();
	}

	/*SJB async task to search jobs*/
	private class SearchJobsTask extends ApiTask<SearchCriteria, Void, GetJobs> {
		SearchJobsTask(Context context) {
			super(context, R.string.dialog_searching_jobs);
		}

		@Override
		protected GetJobs doInBackground(SearchCriteria... param) {
			try {
				// A new search always starts from page 1, and this static page counter is shared
				// through AppSession.
				AppSession.currentPage = 1;
				SearchCriteria searchcriteria = param[0];
				GetJobs mSearchJobsResult = AppSession.getApi(context).searchJobs(AppSession.currentPage, searchcriteria);
				// A null result, null function result, null listings or zero listings all become
				// the same NOTHING_FOUND exception, so the catch below is the single failure path.
				if(mSearchJobsResult == null || mSearchJobsResult.getFunctionResult() == null || 
						mSearchJobsResult.getFunctionResult().getListings() == null ||
						mSearchJobsResult.getFunctionResult().getListings().size() <= 0)
				{
					throw new SJBException("NOTHING_FOUND");
				}
				return mSearchJobsResult;
			}
			catch (SJBException e) {
				error = e.getMessage();
				// A null return tells onPostExecute that the search failed, with the reason left
				// in error.
				return null;
			}
		}

		@Override
		protected void onPostExecute(GetJobs searchJobsResult) {
			// The checks repeat here because a null from the catch path reaches this method as
			// well.
			if (searchJobsResult != null && 
					searchJobsResult.getFunctionResult() != null && 
					searchJobsResult.getFunctionResult().getListings() != null &&
					searchJobsResult.getFunctionResult().getListings().size() > 0) {
				AppSession.jobs = searchJobsResult.getFunctionResult().getListings();
				// The listings number arrives as a string and is parsed here; a non-numeric value
				// throws NumberFormatException on the UI thread.
				AppSession.currentJobsNumber = Integer.parseInt(searchJobsResult.getFunctionResult().getListingsNumber());
				AppSession.currentSearchCriteria = criteria;
				FragmentJobResultJobSeeker mFragmentJobResult = new FragmentJobResultJobSeeker();
				masterActivity.replaceFragment(mFragmentJobResult,true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
			else {
				// The NOTHING_FOUND sentinel is replaced by the localized text; any other message
				// is shown as stored.
				if (error.equals("NOTHING_FOUND"))
					error = context.getResources().getString(R.string.error_nothing_found);
				showError();
			}
			super.onPostExecute(searchJobsResult);
		}
	}

	/* Task to get the current location */
	private class GetCurrentLocationTask extends ApiTask<Double, Void, String> {
		GetCurrentLocationTask(Context context) {
			super(context, R.string.dialog_getting_current_location);
		}

		@Override
		protected String doInBackground(Double... coordinates) {

			double latitude = coordinates[0];
			double longitude = coordinates[1];
			// A zero in either coordinate counts as no fix. For example, latitude 0.0 with
			// longitude 12.5 still gives the error and returns null.
			if (latitude == 0 || longitude == 0) {
				error = "COULD_NOT_GET_CURRENT_LOCATION";
				return null;
			}
			// The lookup result is returned as it is, and a null from it reaches onPostExecute's
			// error branch.
			String userZipCode = SJBLocationService.getStringFromLocation(latitude, longitude);
			return userZipCode;
		}

		@Override
		protected void onPostExecute(String address) {
			// A null address means either no fix or a failed lookup; both show the localized
			// could-not-get-location text.
			if (address != null) {
				// The address fills the field. The search button reads the field again when
				// tapped, so edits the user makes afterwards win.
				mStringLocation = address;
				mEditTextLocation.setText(mStringLocation);
			}
			else {
				if (error == null || error.equals("COULD_NOT_GET_CURRENT_LOCATION"))
					error = context.getResources().getString(R.string.error_could_not_get_current_location);
				showError();
			}
			super.onPostExecute(address);
		}
	}

}
