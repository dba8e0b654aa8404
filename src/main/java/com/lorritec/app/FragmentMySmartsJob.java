/*
 * Shows the job listings that getMySmartJobs returns for Tags.USERID in a ListView that the user
 * can sort by posted time, location, company or title, and gates posting a new job behind a
 * permission check. onCreateView builds the views and wires the header clicks and the toolbar's
 * edit icon. It starts GetSmartJobsDataTask, which replaces mArrayListData when it is constructed
 * and fills it on the UI thread once the API returns. Each header click flips that column's
 * direction flag, calls a sortBy method that restyles the headers and sorts the shared list in
 * place, and then rebuilds the adapter. GetPermissionAccess asks the API for a permission and, if
 * it is granted, swaps in a web view fragment for posting.
 */
package com.lorritec.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetJobs;
import com.lorritec.app.parser.GetJobs.Listing;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SearchCriteria;
import com.lorritec.app.parser.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class shows the fragment of My Smarts Job
 */
public class FragmentMySmartsJob extends Fragment {
	/**
	 * Host activity, cast in onCreate. It supplies the shared toolbar views, the context for tasks
	 * and adapters, and fragment navigation.
	 */
	private MasterActivity masterActivity;
	private User user;
	private ListView mListView;
	private LinearLayout mLinearLayoutDate, mLinearLayoutLocation,
			mLinearLayoutCompany, mLinearLayoutName;
	private TextView mTextViewDate, mTextViewLocation, mTextViewCompany,
			mTextViewName, mTextViewJobFound;
	private Button mButtonViewMore;
	/**
	 * Per-column direction flags. True means the next click on that header sorts ascending, and
	 * the comparators read these flags while the sort runs.
	 */
	private Boolean mBooleanDate = true, mBooleanLocation = true,
			mBooleanCompany = true, mBooleanName = true;

	/**
	 * Listings shown in the list. Each GetSmartJobsDataTask constructor replaces it with an empty
	 * list, its onPostExecute fills it, and the sort methods reorder it in place.
	 */
	private ArrayList<GetJobs.Listing> mArrayListData;
	private CommonHelper mCommonHelper;
	/**
	 * Rebuilt over the current list after every load or sort, rather than being notified of
	 * changes.
	 */
	private SearchResultsAdapter searchResultsAdapter;
	/**
	 * Page requested from the API. It starts at 1 and the view-more button raises it before each
	 * new fetch.
	 */
	private int pageNumber = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is hosted by any other activity type.
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
		user = new User();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_feedback, container,
				false);

		mListView = (ListView) v
				.findViewById(R.id.fragment_my_feedback_listview);

		// Reset on every view creation, so a recreated view starts with each column sorting
		// ascending on its first click, whatever values the fragment instance kept.
		mBooleanDate = true;
		mBooleanLocation = true;
		mBooleanCompany = true;
		mBooleanName = true;

		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.menu_my_jobs));

		// setting the edit image view
		masterActivity.getmImageViewEdit().setImageResource(
				R.drawable.ic_add_contact);

		// on click of add smart job
		masterActivity.getmImageViewEdit().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the permission name along so GetPermissionAccess.onPostExecute
						// knows which screen to open when access is granted.
						new GetPermissionAccess(masterActivity)
								.execute(Tags.PERMISSION_POST_JOB);
					}
				});

		mLinearLayoutDate = (LinearLayout) v
				.findViewById(R.id.fragment_advance_search_linear_date);

		mLinearLayoutLocation = (LinearLayout) v
				.findViewById(R.id.fragment_advance_search_linear_location);

		mLinearLayoutCompany = (LinearLayout) v
				.findViewById(R.id.fragment_advance_search_linear_company);

		mLinearLayoutName = (LinearLayout) v
				.findViewById(R.id.fragment_advance_search_linear_name);

		mTextViewDate = (TextView) v
				.findViewById(R.id.fragment_advance_search_textview_date);

		mTextViewLocation = (TextView) v
				.findViewById(R.id.fragment_advance_search_textview_location);

		mTextViewCompany = (TextView) v
				.findViewById(R.id.fragment_advance_search_textview_company);
		mTextViewCompany.setSelected(true);

		mTextViewName = (TextView) v
				.findViewById(R.id.fragment_advance_search_textview_name);

		mTextViewJobFound = (TextView) v
				.findViewById(R.id.fragment_advance_search_textview_jobs_found);
		mTextViewJobFound.setVisibility(View.GONE);

		mButtonViewMore = (Button) v
				.findViewById(R.id.fragment_new_account_button_view_more);
		mButtonViewMore.setVisibility(View.GONE);

		mButtonViewMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page number goes up before the task is built. Because the task constructor
				// swaps in a new empty list, the list then holds only the rows of the newly
				// fetched page.
				pageNumber++;
				new GetSmartJobsDataTask(masterActivity)
						.execute();
			}
		});

		// The fetch runs asynchronously, but its constructor has already replaced mArrayListData.
		// So the adapter set just below starts on an empty list and is replaced once data arrives.
		new GetSmartJobsDataTask(masterActivity).execute();

		if (mArrayListData != null && mListView != null) {
			searchResultsAdapter = new SearchResultsAdapter(masterActivity,
					mArrayListData, true);
			mListView.setAdapter(searchResultsAdapter);
		}

		// Date is marked as the default column with a down arrow while mBooleanDate stays true.
		// The first date click therefore sorts ascending and leaves the arrow down.
		mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ic_arrow_down, 0);

		mLinearLayoutDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The other headers go back to up arrows and their flags to true, so switching to
				// a new column always starts it ascending.
				mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_arrow_up, 0);
				mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_arrow_up, 0);
				mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_arrow_up, 0);
				mBooleanLocation = true;
				mBooleanCompany = true;
				mBooleanName = true;

				// Example with posted times 3, 1, 2: the first click gives 1, 2, 3 with a down
				// arrow and sets the flag false, and the second gives 3, 2, 1 with an up arrow and
				// sets it true. The flag changes only after sorting because the comparator reads
				// it during the sort.
				if (mBooleanDate) {
					sortByDate(mArrayListData);
					mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_arrow_down, 0);
					mBooleanDate = false;
				} else {
					sortByDate(mArrayListData);
					mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_arrow_up, 0);
					mBooleanDate = true;
				}

				// A new adapter over the reordered list makes the ListView redraw in the new
				// order.
				if (mArrayListData != null && mListView != null) {
					searchResultsAdapter = new SearchResultsAdapter(
							masterActivity, mArrayListData, true);
					mListView.setAdapter(searchResultsAdapter);
				}
			}
		});

		mLinearLayoutLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_arrow_up, 0);
				mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_arrow_up, 0);
				mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_arrow_up, 0);
				mBooleanDate = true;
				mBooleanCompany = true;
				mBooleanName = true;

				// Same toggle as the date header, applied to the location text: ascending on the
				// first click, descending on the next.
				if (mBooleanLocation) {
					sortByLocation(mArrayListData);
					mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(
							0, 0, R.drawable.ic_arrow_down, 0);
					mBooleanLocation = false;
				} else {
					sortByLocation(mArrayListData);
					mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(
							0, 0, R.drawable.ic_arrow_up, 0);
					mBooleanLocation = true;
				}

				if (mArrayListData != null && mListView != null) {
					searchResultsAdapter = new SearchResultsAdapter(
							masterActivity, mArrayListData, true);
					mListView.setAdapter(searchResultsAdapter);
				}
			}
		});

		mLinearLayoutCompany.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_arrow_up, 0);
				mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_arrow_up, 0);
				mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_arrow_up, 0);
				mBooleanDate = true;
				mBooleanLocation = true;
				mBooleanName = true;

				// Same toggle, applied to each listing's company name.
				if (mBooleanCompany) {
					sortByCompany(mArrayListData);
					mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.ic_arrow_down, 0);
					mBooleanCompany = false;
				} else {
					sortByCompany(mArrayListData);
					mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.ic_arrow_up, 0);
					mBooleanCompany = true;
				}

				if (mArrayListData != null && mListView != null) {
					searchResultsAdapter = new SearchResultsAdapter(
							masterActivity, mArrayListData, true);
					mListView.setAdapter(searchResultsAdapter);
				}
			}
		});

		mLinearLayoutName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_arrow_up, 0);
				mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_arrow_up, 0);
				mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_arrow_up, 0);
				mBooleanDate = true;
				mBooleanLocation = true;
				mBooleanCompany = true;

				// Same toggle, applied to listing titles.
				if (mBooleanName) {
					sortByName(mArrayListData);
					mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_arrow_down, 0);
					mBooleanName = false;
				} else {
					sortByName(mArrayListData);
					mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_arrow_up, 0);
					mBooleanName = true;
				}

				if (mArrayListData != null && mListView != null) {
					searchResultsAdapter = new SearchResultsAdapter(
							masterActivity, mArrayListData, true);
					mListView.setAdapter(searchResultsAdapter);
				}
			}
		});

		// When listings already exist at view creation, they are shown sorted ascending by posted
		// time. mBooleanDate then becomes false, so the next date click sorts descending.
		if (mListView != null && mArrayListData != null
				&& mArrayListData.size() > 0) {

			sortByDate(mArrayListData);
			mBooleanDate = false;

			searchResultsAdapter = new SearchResultsAdapter(masterActivity,
					mArrayListData, true);
			mListView.setAdapter(searchResultsAdapter);
		}

		return v;
	}

	/**
	 * This method sorts the list items based on Date
	 * 
	 * @param mList
	 *            to be sorted
	 */
	private void sortByDate(List<Listing> mList) {
		// A null list is ignored, and the header styles are left unchanged as well.
		if (mList != null) {
			// The date header gets the selected style and the other three are deselected before
			// the sort runs.
			mCommonHelper.setSortTextViewSelected(masterActivity,
					mTextViewDate);
			mCommonHelper.setSortTextViewDeSelected(masterActivity,
					mTextViewName);
			mCommonHelper.setSortTextViewDeSelected(masterActivity,
					mTextViewLocation);
			mCommonHelper.setSortTextViewDeSelected(masterActivity,
					mTextViewCompany);

			// Collections.sort is stable, so listings with equal posted times keep the relative
			// order of an earlier sort by another column.
			Collections.sort(mList, new Comparator<Listing>() {
				@Override
				public int compare(Listing o1, Listing o2) {
					if (mBooleanDate)
						return o1.getPostedLongMiliSeconds()
								.compareTo(o2.getPostedLongMiliSeconds());
					else
						return o2.getPostedLongMiliSeconds()
								.compareTo(o1.getPostedLongMiliSeconds());
				}
			});
		}
	}

	/**
	 * This method sorts the list items based on location
	 * 
	 * @param mList
	 *            to be sorted
	 */
	private void sortByLocation(List<Listing> mList) {
		if (mList != null) {
			mCommonHelper.setSortTextViewSelected(masterActivity,
					mTextViewLocation);
			mCommonHelper.setSortTextViewDeSelected(masterActivity,
					mTextViewName);
			mCommonHelper.setSortTextViewDeSelected(masterActivity,
					mTextViewDate);
			mCommonHelper.setSortTextViewDeSelected(masterActivity,
					mTextViewCompany);

			Collections.sort(mList, new Comparator<Listing>() {
				@Override
				public int compare(Listing o1, Listing o2) {
					// Values are compared as String.valueOf text with String.compareTo, which is
					// case-sensitive, so "Zurich" sorts before "athens".
					if (mBooleanLocation)
						return String.valueOf(o1.getLocationAsString())
								.compareTo(
										String.valueOf(o2.getLocationAsString()));
					else
						return String.valueOf(o2.getLocationAsString())
								.compareTo(
										String.valueOf(o1.getLocationAsString()));
				}
			});
		}
	}

	/**
	 * This method sorts the list items based on company
	 * 
	 * @param mList
	 *            to be sorted
	 */
	private void sortByCompany(List<Listing> mList) {
		if (mList != null) {
			mCommonHelper.setSortTextViewSelected(masterActivity,
					mTextViewCompany);
			mCommonHelper.setSortTextViewDeSelected(masterActivity,
					mTextViewName);
			mCommonHelper.setSortTextViewDeSelected(masterActivity,
					mTextViewDate);
			mCommonHelper.setSortTextViewDeSelected(masterActivity,
					mTextViewLocation);

			Collections.sort(mList, new Comparator<Listing>() {
				@Override
				public int compare(Listing o1, Listing o2) {
					// Company names are compared case-sensitively as text, and each listing's user
					// data is read on every comparison.
					if (mBooleanCompany)
						return String.valueOf(o1.getUserData().getCompanyName())
								.compareTo(
										String.valueOf(o2.getUserData()
												.getCompanyName()));
					else
						return String.valueOf(o2.getUserData().getCompanyName())
								.compareTo(
										String.valueOf(o1.getUserData()
												.getCompanyName()));
				}
			});
		}
	}

	/**
	 * This method sorts the list items based on name
	 * 
	 * @param mList
	 *            to be sorted
	 */
	private void sortByName(List<Listing> mList) {
		if (mList != null) {
			mCommonHelper.setSortTextViewSelected(masterActivity,
					mTextViewName);
			mCommonHelper.setSortTextViewDeSelected(masterActivity,
					mTextViewCompany);
			mCommonHelper.setSortTextViewDeSelected(masterActivity,
					mTextViewDate);
			mCommonHelper.setSortTextViewDeSelected(masterActivity,
					mTextViewLocation);

			Collections.sort(mList, new Comparator<Listing>() {
				@Override
				public int compare(Listing o1, Listing o2) {
					// Titles are compared as case-sensitive text, just as locations and companies
					// are.
					if (mBooleanName)
						return String.valueOf(o1.getTitle()).compareTo(
								String.valueOf(o2.getTitle()));
					else
						return String.valueOf(o2.getTitle()).compareTo(
								String.valueOf(o1.getTitle()));

				}
			});
		}
	}

	/**
	 * This AsyncTask is used for fetching the smart jobs data
	 */
	private class GetSmartJobsDataTask extends
			ApiTask<SearchCriteria, Void, GetJobs> {
		/**
		 * Runs on the calling thread at creation, so mArrayListData is already a new empty list
		 * before any request is sent.
		 */
		GetSmartJobsDataTask(Context context) {
			super(context, R.string.dialog_searching_jobs);
			
			mArrayListData = new ArrayList<GetJobs.Listing>();
		}

		@Override
		protected GetJobs doInBackground(SearchCriteria... data) {
			GetJobs searchJobsResultTemp = null;
			try {
				// Advances the app-wide AppSession page counter, although the request itself uses
				// this fragment's pageNumber.
				AppSession.currentPage = AppSession.currentPage + 1;

				// Blocking call on the background thread that sends the user id, the page as a
				// string and the page size from Tags.
				searchJobsResultTemp = AppSession.getApi(context)
						.getMySmartJobs(Tags.USERID,
								String.valueOf(pageNumber), Tags.PER_PAGE);

				if (searchJobsResultTemp != null
						&& searchJobsResultTemp.getFunctionResult() != null
						&& searchJobsResultTemp.getFunctionResult()
								.getListings() != null
						&& searchJobsResultTemp.getFunctionResult()
								.getListings().size() > 0) {
					// success
				} else {
					// A missing or empty listing set becomes an SJBException carrying a marker
					// message, so "no results" and SJBException failures share one path to a null
					// result and a set error.
					throw new SJBException("NOTHING_FOUND");
				}
			} catch (SJBException e) {
				// onPostExecute reads error to choose which message to show.
				this.error = e.getMessage();
				searchJobsResultTemp = null;
			}
			return searchJobsResultTemp;
		}

		@Override
		protected void onPostExecute(GetJobs searchJobsResultTemp) {
			if (searchJobsResultTemp != null
					&& searchJobsResultTemp.getFunctionResult() != null
					&& searchJobsResultTemp.getFunctionResult().getListings() != null
					&& searchJobsResultTemp.getFunctionResult().getListings()
							.size() > 0) {

				// New listings are appended to the list the constructor created and shown through
				// a fresh adapter, without reapplying the current sort order.
				mArrayListData.addAll(searchJobsResultTemp.getFunctionResult()
						.getListings());

				searchResultsAdapter = new SearchResultsAdapter(masterActivity,
						mArrayListData, true);
				mListView.setAdapter(searchResultsAdapter);
			} else {
				// The internal marker is replaced by the localized "nothing found" text, while
				// other messages are shown as received.
				if (error.equals("NOTHING_FOUND")) {
					error = context.getResources().getString(R.string.error_nothing_found);
				}
				showError();
			}
			// Superclass handling runs only after the results or the error have been handled.
			super.onPostExecute(searchJobsResultTemp);
		}

	}

	@Override
	public void onResume() {
		// Sets which controls in the activity's shared header appear on this screen. The send text
		// uses INVISIBLE so it keeps its layout space while hidden.
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.GONE);
		masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.VISIBLE);

		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);

		super.onResume();
	}

	/**
	 * This AsyncTask is used for getting the permission for post a gig
	 */
	private class GetPermissionAccess extends
			ApiTask<String, String, String> {
		// permission result returned by the api
		GetPermission mGetPermission = new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected String doInBackground(String... data) {
			// Fetches the permission for Tags.USERID in the background and returns the requested
			// name, so onPostExecute can tell which action was asked for.
			mGetPermission = AppSession.getApi(masterActivity)
					.getPermission(Tags.USERID, data[0]);
			return data[0];
		}

		@Override
		protected void onPostExecute(String mString) {
			// Access counts as granted only when the result value equals Tags.ALLOW, ignoring
			// case.
			if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null
					&& mGetPermission.getFunctionResult().getValue()
							.equalsIgnoreCase(Tags.ALLOW)) {
				// Only the post-job permission leads anywhere, and other granted permissions do
				// nothing here.
				if (mString.equalsIgnoreCase(Tags.PERMISSION_POST_JOB)) {
					FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();

					Bundle mBundle = new Bundle();
					// The web view's URL is Tags.URL_POST_GIG with the user id appended.
					mBundle.putString(Tags.INTENT_URL, Tags.URL_POST_GIG
							+ Tags.USERID);
					mBundle.putString(Tags.TITLE,
							getString(R.string.post_job));
					mFrgmentWebViewNew.setArguments(mBundle);

					// Replaces this fragment with the web view by passing true and the open
					// transition to the activity's replaceFragment.
					masterActivity.replaceFragment(mFrgmentWebViewNew, true,
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}
			} else {
				// A denial shows the server's message, but when the result or its function result
				// is null, no message is shown at all.
				if (mGetPermission != null
						&& mGetPermission.getFunctionResult() != null) {
					this.error = mGetPermission.getFunctionResult()
							.getMessage();
					showError();
				}
			}
			super.onPostExecute(mString);
		}

	}
}
