/*
 * Shows resume search results to an employer in a swipe-action list that can be sorted by posted
 * date, location or title, and extended one page at a time. onCreate copies the current page from
 * a shared AppSession list, chosen by the search-mode argument. onCreateView builds the sort
 * headers, the per-row actions and a View more footer. Row actions set AppSession.currentResume
 * and then run GetPermissionAccess, whose reply leads to SaveResumeTask or to the details or alert
 * screen. SearchResumeTask advances AppSession.currentPage, appends the next page to the local
 * list and rebuilds the adapter. The comparators read the three sort flags at sort time, so each
 * flag must hold the wanted direction before its sort is called.
 */
package com.lorritec.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.library.ActionSlideExpandableListView;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.GetResume;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SearchCriteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentJobResultEmployer extends Fragment {
	/**
	 * Cast from getActivity in onCreate. Every header change, toast, API call and fragment switch
	 * here goes through it, so the fragment expects to be hosted by MasterActivity.
	 */
	private MasterActivity masterActivity;

	private TextView mTextViewDate,mTextViewLocation,mTextViewName,
	mTextViewJobFound;

	private LinearLayout mLinearLayoutDate,mLinearLayoutLocation,mLinearLayoutName;

	private ActionSlideExpandableListView mActionSlideExpandableListView;

	/**
	 * Each flag sets the direction of the next sort on its column. True sorts descending,
	 * comparing the second argument to the first; false sorts ascending. A tap sorts with the
	 * current value and then flips it, and a tap on another column resets the other two to true.
	 */
	private Boolean mBooleanDate = true,mBooleanLocation = true,mBooleanName = true;

	/**
	 * The rows this fragment shows and sorts, held in a list of its own. SearchResumeTask can
	 * therefore replace the session list with the next page and append that page here.
	 */
	private ArrayList<GetResume.Listing>  mArrayListData;

	private SearchResultsAdapterResume searchResultsAdapter;
	
	private ArrayList<GetResume.Listing> mListTemp;

	private RelativeLayout mRelativeLayoutSort;
	
	private CommonHelper mCommonHelper;
	
	/**
	 * Set from the fragment arguments. It picks the session list the first page is read from, and
	 * whether View more pages through the search criteria or through the current alert.
	 */
	private boolean isSearchMode = false;
	
	private Button mButtonViewMore;
	
	private int mIntSorting = 0;
	
	/**
	 * Footer that holds the View more button. It is attached only while fewer rows are loaded than
	 * the server reported in total.
	 */
	private View footerView = null;
	
	private int scrollPostion = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		masterActivity = (MasterActivity) getActivity();

		mCommonHelper = new CommonHelper();
		mArrayListData = new ArrayList<GetResume.Listing>();
		mListTemp = new ArrayList<GetResume.Listing>();

		//Initialize Bundle
		Bundle mBundle = getArguments();
		if (mBundle != null){
			// With no arguments, search mode stays off and the non-search session list is read.
			isSearchMode = mBundle.getBoolean(AppSession.SEARCHMODE);
		}
		
		//Get Data
		if (isSearchMode){
			if (AppSession.mArrayListSearchResumeVOs.size() > 0){
				mArrayListData.addAll(AppSession.mArrayListSearchResumeVOs);
			}
		}else{
			if (AppSession.mArrayListResumeVOs.size() > 0){
				mArrayListData.addAll(AppSession.mArrayListResumeVOs);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_advance_search_employer, container, false);

		//Reset Sort type
		mBooleanDate = true;
		mBooleanLocation = true;
		mBooleanName = true;
		
		//Set up the application header
		masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.search_results));

		//Initialize Views
		mLinearLayoutDate = (LinearLayout) rootView.findViewById(R.id.fragment_advance_search_employer_linear_date);
		mLinearLayoutLocation = (LinearLayout) rootView.findViewById(R.id.fragment_advance_search_employer_linear_location);
		mLinearLayoutName = (LinearLayout) rootView.findViewById(R.id.fragment_advance_search_employer_linear_name);

		mTextViewDate = (TextView) rootView.findViewById(R.id.fragment_advance_search_employer_textview_date);
		mTextViewLocation = (TextView) rootView.findViewById(R.id.fragment_advance_search_employer_textview_location);
		mTextViewName = (TextView) rootView.findViewById(R.id.fragment_advance_search_employer_textview_name);

		mTextViewJobFound = (TextView) rootView.findViewById(R.id.fragment_advance_search_employer_textview_jobs_found);
		mRelativeLayoutSort = (RelativeLayout) rootView.findViewById(R.id.fragment_advance_search_employer_relative);
		
		//Set global number
		String resultText = null;
		// The singular label is used only for a total of exactly one; zero and larger totals use
		// the plural label.
		if (AppSession.currentJobsNumber == 1){
			resultText = getResources().getString(R.string.search_results_reume_found);
		}else{
			resultText = getResources().getString(R.string.search_results_resumes_found);
		}
		
		// Shows the server-reported number of matches, not the number of rows loaded; for example,
		// 45 found may show with only 20 rows.
		mTextViewJobFound.setText(AppSession.currentJobsNumber.toString() + " " +resultText);
		
		mActionSlideExpandableListView = (ActionSlideExpandableListView) rootView
				.findViewById(R.id.fragment_advance_search_employer_listview);
		
		//Set Adapter
		searchResultsAdapter = new SearchResultsAdapterResume(masterActivity, mArrayListData);
		
		mActionSlideExpandableListView.setAdapter(searchResultsAdapter);
		mActionSlideExpandableListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View listView, View buttonview, int position) {
				// The tapped row becomes the session's current resume before any branch runs,
				// because the permission and save tasks read it from AppSession instead of taking
				// it as an argument.
				AppSession.currentResume = (GetResume.Listing) searchResultsAdapter.getItem(position);
				
				if (buttonview.getId() == R.id.fragment_listrow_swipe_textview_save_job) {
					// A guest gets a dialog that leads to login, and a resume already saved gets a
					// toast with no network call. Otherwise the save permission is checked first,
					// and SaveResumeTask runs only if it is granted.
					if (AppSession.currentUser == null)
						mCommonHelper.showAlertExitToLogin(masterActivity, getString(R.string.error_save_resume_not_signed_in), 
								getString(R.string.ok));
					else if (AppSession.currentResume != null && AppSession.currentUser.hasSavedResume(AppSession.currentResume)) {
						Toast.makeText(masterActivity, R.string.error_already_saved_resume, Toast.LENGTH_SHORT).show();
					} else {
						new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_SAVE_RESUME);
					}


				} else if (buttonview.getId() == R.id.fragment_listrow_swipe_textview_save_alert) {
					if (AppSession.currentUser != null)
						new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_USE_RESUME_ALERTS);
					else
						mCommonHelper.showAlertExitToLogin(masterActivity, getString(R.string.error_save_resume_alert_not_signed_in), 
								getString(R.string.ok));

				} else if (buttonview.getId() == R.id.fragment_listrow_swipe_textview_view) {
					AppSession.currentResume = mArrayListData.get(position);
					new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_VIEW_RESUME_DETAILS);
				}
			}
		}, R.id.fragment_listrow_swipe_textview_save_job, R.id.fragment_listrow_swipe_textview_save_alert, 
		R.id.fragment_listrow_swipe_textview_view, R.id.fragment_listrow_swipe_textview_apply_now);

		
		//Set default sort
		mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);

		//Set click listener
		mLinearLayoutDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a header sets the other two arrows back to up and resets their flags, so
				// switching to another column always starts with a descending sort.
				mIntSorting = 0;
				mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
				mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
				mBooleanLocation = true;
				mBooleanName  = true;
				// Both branches sort with the flag's current value before flipping it. With the
				// flag true the comparator puts the latest posted time first and the arrow shows
				// down; with it false the earliest comes first and the arrow shows up.
				if (mBooleanDate){
					sortByDate(mArrayListData);
					mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
					mBooleanDate = false;
				}else{
					sortByDate(mArrayListData);
					mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
					mBooleanDate = true;
				}
				// A new adapter is set over the reordered list, so the list view rebuilds its rows
				// in the new order.
				searchResultsAdapter = new SearchResultsAdapterResume(masterActivity, mArrayListData);
				mActionSlideExpandableListView.setAdapter(searchResultsAdapter);
			}
		});

		mLinearLayoutLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntSorting = 1;
				mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
				mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
				mBooleanDate = true;
				mBooleanName = true;
				if (mBooleanLocation){
					sortByLocation(mArrayListData);
					mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
					mBooleanLocation = false;
				}else{
					sortByLocation(mArrayListData);
					mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
					mBooleanLocation = true;
				}

				searchResultsAdapter = new SearchResultsAdapterResume(masterActivity, mArrayListData);
				mActionSlideExpandableListView.setAdapter(searchResultsAdapter);
			}
		});

		mLinearLayoutName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntSorting = 3;
				mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
				mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
				mBooleanDate = true;
				mBooleanLocation = true;
				if (mBooleanName){
					sortByName(mArrayListData);
					mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
					mBooleanName = false;
				}else{
					sortByName(mArrayListData);
					mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
					mBooleanName = true;
				}
				searchResultsAdapter = new SearchResultsAdapterResume(masterActivity, mArrayListData);
				mActionSlideExpandableListView.setAdapter(searchResultsAdapter);
			}
		});
		
		// Inflated with each view: a footer left in the list of an earlier view cannot join a new one.
		footerView = inflater.inflate(R.layout.layout_viewmore, null,false);
		if (footerView != null){
			//Initialize View more
			mButtonViewMore = (Button) footerView.findViewById(R.id.layout_button_viewmore);
			mButtonViewMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(masterActivity, "Click on View More", Toast.LENGTH_SHORT).show();
					// No criteria are passed to execute; the task reads them from AppSession
					// itself.
					new SearchResumeTask(masterActivity).execute();
				}
			});
		}
		
		// For example, 20 rows loaded of 45 reported adds the footer, while 45 of 45 removes it.
		if (mArrayListData != null && mArrayListData.size() < AppSession.currentJobsNumber){
			mActionSlideExpandableListView.addFooterView(footerView);
		}else{
			mActionSlideExpandableListView.removeFooterView(footerView);
		}

		
		//Set the listview
		if (mActionSlideExpandableListView != null && mArrayListData != null && mArrayListData.size() > 0){
			// The first order has the latest posted time first, because the flag is still true
			// here. Setting it false afterwards makes the first tap on the date header reverse the
			// order, which matches the down arrow set above.
			sortByDate(mArrayListData);
			mBooleanDate = false;
			searchResultsAdapter = new SearchResultsAdapterResume(masterActivity, mArrayListData);
			mActionSlideExpandableListView.setAdapter(searchResultsAdapter);
		}

		return rootView;
	}

	@Override
	public void onResume() {

		// Sets up the shared activity header for this screen. The title, back and home controls
		// are shown; edit, delete, cancel and logout are hidden; send is made invisible, so it
		// keeps its space.
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.GONE);
		masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.GONE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);

		super.onResume();

	}

	/**
	 * Sorts the given list in place by title. It highlights the title header, clears the other
	 * two, and takes its direction from mBooleanName at the time of the call.
	 */
	private void sortByName(List<GetResume.Listing> mList){
		if (mList != null){
			mCommonHelper.setSortTextViewSelected(masterActivity, mTextViewName);
			mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewDate);
			mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewLocation);

			Collections.sort(mList, new Comparator<GetResume.Listing>(){
				@Override
				public int compare(GetResume.Listing arg0, GetResume.Listing arg1) {
					// The direction follows mBooleanName, as the location sort follows its flag.
					// String.valueOf keeps a null title from throwing; such a row sorts as the
					// literal text "null".
					return mBooleanName ? String.valueOf(arg1.getTitle()).compareTo(String.valueOf(arg0.getTitle())) :
						String.valueOf(arg0.getTitle()).compareTo(String.valueOf(arg1.getTitle()));
				}

			});
		}
	}

	/**
	 * Same pattern as sortByName, but rows are compared by getLocationAsString through
	 * String.valueOf, descending while mBooleanLocation is true.
	 */
	private void sortByLocation(List<GetResume.Listing> mList){

		if (mList != null){
			mCommonHelper.setSortTextViewSelected(masterActivity, mTextViewLocation);
			mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewName);
			mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewDate);

			Collections.sort(mList, new Comparator<GetResume.Listing>(){
				@Override
				public int compare(GetResume.Listing arg0, GetResume.Listing arg1) {
					return mBooleanLocation ? String.valueOf(arg1.getLocationAsString()).compareTo(String.valueOf(arg0.getLocationAsString())) : 
						String.valueOf(arg0.getLocationAsString()).compareTo(String.valueOf(arg1.getLocationAsString()));
				}

			});
		}

	}


	/**
	 * Orders rows by posted time in milliseconds, the largest first while mBooleanDate is true.
	 * Collections.sort is stable, so rows with equal times keep their previous relative order.
	 */
	private void sortByDate(List<GetResume.Listing> mList){

		if (mList != null){
			mCommonHelper.setSortTextViewSelected(masterActivity, mTextViewDate);
			mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewName);
			mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewLocation);

			Collections.sort(mList, new Comparator<GetResume.Listing>(){
				@Override
				public int compare(GetResume.Listing arg0, GetResume.Listing arg1) {
					return mBooleanDate ? Long.valueOf(arg1.getPostedLongMiliSeconds()).compareTo(Long.valueOf(arg0.getPostedLongMiliSeconds())) : 
						Long.valueOf(arg0.getPostedLongMiliSeconds()).compareTo(Long.valueOf(arg1.getPostedLongMiliSeconds()));
				}

			});
		}
	}
	
	//Get Permission
	private class GetPermissionAccess extends ApiTask<String, String, String>{

		/**
		 * Replaced by the server reply in doInBackground and read in onPostExecute on the UI
		 * thread.
		 */
		GetPermission mGetPermission = new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected String doInBackground(String... data) {
			// The single argument is the permission name. It is passed through as the result, so
			// onPostExecute knows which action asked.
			mGetPermission = AppSession.getApi(masterActivity).getPermission(Tags.USERID, data[0]);
			return data[0];
		}

		@Override
		protected void onPostExecute(String mString) {
			// Only a reply whose function result value equals ALLOW, ignoring case, goes on. A
			// refusal that carries a result shows its message; a reply with no result ends with
			// nothing shown here.
			if (mGetPermission!= null && mGetPermission.getFunctionResult() != null && 
					mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW)){

				//Allow to save resume
				if (mString.equalsIgnoreCase(Tags.PERMISSION_SAVE_RESUME)){

					// Saving runs as a separate task after the permission reply, and it reads the
					// current resume and user from AppSession.
					new SaveResumeTask(masterActivity).execute();
					
				} else if (mString.equalsIgnoreCase(Tags.PERMISSION_VIEW_RESUME_DETAILS)) {
					if (AppSession.currentResume != null) {
						//Show the selected resume
						Fragment mFragmentResumesDetails = new FragmentResumesDetails();
						masterActivity.replaceFragment(mFragmentResumesDetails, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					}
				} else if (mString.equalsIgnoreCase(Tags.PERMISSION_USE_RESUME_ALERTS)) {

					FragmentSaveAlert mFragmentSaveAlert = new FragmentSaveAlert();
					masterActivity.replaceFragment(mFragmentSaveAlert, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

				}

			}else if (mGetPermission != null && mGetPermission.getFunctionResult() != null){

				error = mGetPermission.getFunctionResult().getMessage();
				showError();
			}
			super.onPostExecute(mString);
		}
	}

	private class SaveResumeTask extends ApiTask<Void, Void, Boolean> {

		SaveResumeTask(Context context) {
			super(context, R.string.dialog_saving);
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			// Stays false if the API throws, so the failure toast is shown; the exception message
			// is kept in error.
			Boolean isSaved = false;
			
			try {
				isSaved = AppSession.getApi(masterActivity).saveResume(AppSession.currentResume, AppSession.currentUser);

			} catch (SJBException e) {
				error = e.getMessage();
			}

			return isSaved;
		}

		@Override
		protected void onPostExecute(Boolean isSaved) {

			// Resume is successfully saved
			if (isSaved) {
				// Add the current resume to the saved resumes list
				AppSession.currentUser.mArrayListSavedResumes.add(AppSession.currentResume);
				Toast.makeText(masterActivity, R.string.success_save_resume,
						Toast.LENGTH_SHORT).show();
			} else {
				// A false return and a caught SJBException both end here with the same toast.
				Toast.makeText(masterActivity, R.string.unsuccess_save_resume,
						Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(isSaved);
		}
	}

	
	private class SearchResumeTask extends ApiTask<SearchCriteria, Void, GetResume> {

		/**
		 * Holds the criteria read in the background, so onPostExecute can store them back once a
		 * page arrives.
		 */
		SearchCriteria searchCriteria;

		SearchResumeTask(Context context) {
			super(context, R.string.dialog_searching_resumes);
		}

		@Override
		protected GetResume doInBackground(SearchCriteria... criteria) {
			GetResume searchResumeResult = null;
			try {
				// The page counter is advanced before the request, so each tap asks for the page
				// after the last one fetched; a failed request steps it back.
				AppSession.currentPage += 1;
				searchCriteria = AppSession.currentSearchCriteria;
				// Out of search mode the list came from a resume alert, whose next page is asked.
				searchResumeResult = isSearchMode ? AppSession.getApi(context).searchResume(AppSession.currentPage, searchCriteria)
						: AppSession.getApi(context).searchResumeByAlert(AppSession.currentPage, AppSession.currentAlertSid);
				
				// A missing or empty page is raised as the NOTHING_FOUND error. It then takes the
				// same path as a failed call, including the page rollback.
				if (searchResumeResult == null || searchResumeResult.getFunctionResult() == null 
						|| searchResumeResult.getFunctionResult().getListings() == null 
						|| searchResumeResult.getFunctionResult().getListings().size() <= 0)
					throw new SJBException("NOTHING_FOUND");

			} catch (SJBException e) {
				error = e.getMessage();
				searchResumeResult = null;
				// Example: page 2 was fetched and a tap asks for page 3. A failure sets the
				// counter back to 2, so the next tap asks for page 3 again.
				AppSession.currentPage -= 1;
			}

			return searchResumeResult;
		}

		@Override
		protected void onPostExecute(GetResume searchResumeResult) {

			if (searchResumeResult != null && searchResumeResult.getFunctionResult() != null && 
					searchResumeResult.getFunctionResult().getListings() != null 
					&& searchResumeResult.getFunctionResult().getListings().size() > 0) {
				// The session list is replaced with only the new page. That page is then appended
				// to the fragment's rows, which keep the earlier pages.
				if (isSearchMode)
					AppSession.mArrayListSearchResumeVOs = searchResumeResult.getFunctionResult().getListings();
				else
					AppSession.mArrayListResumeVOs = searchResumeResult.getFunctionResult().getListings();
				// The total is refreshed from the reply, which parseInt expects as a decimal
				// string; the footer check below depends on it.
				AppSession.currentJobsNumber = Integer.parseInt(searchResumeResult.getFunctionResult().getListingsNumber());
				AppSession.currentSearchCriteria = searchCriteria;
				// Example: 20 rows before a 20-row page sets the selection to row 20, the first
				// new row. New rows are added after the current order and are not sorted.
				scrollPostion = mArrayListData.size();
				if (isSearchMode){
					if (AppSession.mArrayListSearchResumeVOs.size() > 0){
						mArrayListData.addAll(AppSession.mArrayListSearchResumeVOs);
					}
				}else{
					if (AppSession.mArrayListResumeVOs.size() > 0){
						mArrayListData.addAll(AppSession.mArrayListResumeVOs);
					}
				}
				searchResultsAdapter = new SearchResultsAdapterResume(masterActivity, mArrayListData);
				mActionSlideExpandableListView.setAdapter(searchResultsAdapter);
				mActionSlideExpandableListView.setSelection(scrollPostion);
				// Once the loaded rows reach the reported total, the View more footer is removed.
				if (mArrayListData.size() >= AppSession.currentJobsNumber){
						mActionSlideExpandableListView.removeFooterView(footerView);
				}
				
			} else {
				// The marker set in doInBackground is replaced with a localized message; any other
				// error text is shown as the API gave it.
				if (error.equals("NOTHING_FOUND")) {
					error = context.getResources().getString(R.string.error_nothing_found);
				}
				showError();
			}

			super.onPostExecute(searchResumeResult);
		}

	}
}
