/*
 * Shows a job seeker's search results in a list whose rows slide open to reveal action buttons.
 * The list can be sorted by date, location, company or title, and can grow page by page. onCreate
 * copies the session's current page of listings into a list owned by the fragment. onCreateView
 * then wires the sort headers, the row actions and a View More footer, and starts the list sorted
 * by date. Each row action stores the tapped listing in AppSession.currentJob and starts
 * GetPermissionAccess, whose server answer opens the apply, details or alert screen or starts
 * SaveJobTask. SearchJobsTask fetches the next page into the shared AppSession fields and appends
 * it to the local list, rebuilding the adapter over that same list.
 */
package com.lorritec.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.library.ActionSlideExpandableListView;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetJobs;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SearchCriteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment showing the job search results for a job seeker
 *
 */
public class FragmentJobResultJobSeeker extends Fragment {

    /**
     * Holds the singular or plural "found" label, chosen from AppSession.currentJobsNumber and
     * shown after the count.
     */
    private String jobsWord = "";
    /**
     * Direction flag for the date header, read inside the comparator while sorting: true sorts
     * ascending and is then flipped to false, so the next tap reverses the order. The location,
     * company and name flags below work the same way for their headers.
     */
    private Boolean mBooleanDate = true;
    private Boolean mBooleanLocation = true;
    private Boolean mBooleanCompany = true;
    private Boolean mBooleanName = true;
    /** The linear layout sort. */
    private LinearLayout mLinearLayoutSort;
    /** The linear layout date. */
    private LinearLayout mLinearLayoutDate;
    /** The linear layout location. */
    private LinearLayout mLinearLayoutLocation;
    /** The linear layout company. */
    private LinearLayout mLinearLayoutCompany;
    /** The linear layout name. */
    private LinearLayout mLinearLayoutName;
    /** The text view date. */
    private TextView mTextViewDate;
    /** The text view location. */
    private TextView mTextViewLocation;
    /** The text view company. */
    private TextView mTextViewCompany;
    /** The text view name. */
    private TextView mTextViewName;
    /** The text view jobs found. */
    private TextView mTextViewJobFound;
    /** The list view. */
    private ActionSlideExpandableListView mActionSlideExpandableListView;
    /** The master activity. */
    private MasterActivity masterActivity;
    /** The common helper. */
    private CommonHelper mCommonHelper;
    /** The list. */
    private ArrayList<GetJobs.Listing> mArrayListData;
    /** The search results adapter. */
    private SearchResultsAdapter searchResultsAdapter;
    /**
     * Button inside footerView; each press starts SearchJobsTask to load one more page of results.
     */
    private Button mButtonViewMore;
    /**
     * Footer row that holds the View More button; it stays attached only while fewer rows are
     * loaded than AppSession.currentJobsNumber.
     */
    private View footerView = null;

    /**
     * Index of the first row of the page most recently loaded, used to scroll there afterwards;
     * for example, with 20 rows shown and 20 more loaded it is 20.
     */
    private int scrollPostion = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is a MasterActivity, whose title bar and replaceFragment are used
        // throughout; any other host makes this cast throw ClassCastException.
        masterActivity = (MasterActivity) getActivity();
        // Instantiate the helper class
        mCommonHelper = new CommonHelper();
        // The fragment's own list of the loaded listings. Sorting and appending pages change only
        // this list, not AppSession.jobs. Because onCreate is not run again when only the view is
        // rebuilt, pages loaded earlier are kept.
        mArrayListData = new ArrayList<>();

        if (AppSession.jobs.size() > 0) {
            mArrayListData.addAll(AppSession.jobs);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The view is rebuilt each time this method runs, so every view reference below is looked
        // up again and every listener is set again.
        View fragmentView = inflater.inflate(R.layout.fragment_advance_search, container, false);
        masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.search_results));
        // Enable all sort directions
        mBooleanDate = true;
        mBooleanLocation = true;
        mBooleanCompany = true;
        mBooleanName = true;

        // FindView for the linear layout sort
        mLinearLayoutSort = (LinearLayout) fragmentView.findViewById(R.id.fragment_advance_search_linear_sort);
        // FindView for the linear layout date
        mLinearLayoutDate = (LinearLayout) fragmentView.findViewById(R.id.fragment_advance_search_linear_date);
        // FindView for the linear layout location
        mLinearLayoutLocation = (LinearLayout) fragmentView.findViewById(R.id.fragment_advance_search_linear_location);
        // FindView for the linear layout company
        mLinearLayoutCompany = (LinearLayout) fragmentView.findViewById(R.id.fragment_advance_search_linear_company);
        // FindView for the linear layout name
        mLinearLayoutName = (LinearLayout) fragmentView.findViewById(R.id.fragment_advance_search_linear_name);
        // FindView for the text view date
        mTextViewDate = (TextView) fragmentView.findViewById(R.id.fragment_advance_search_textview_date);
        // FindView for the text view location
        mTextViewLocation = (TextView) fragmentView.findViewById(R.id.fragment_advance_search_textview_location);
        // FindView for the text view company
        mTextViewCompany = (TextView) fragmentView.findViewById(R.id.fragment_advance_search_textview_company);
        // Set the marquee
        mTextViewCompany.setSelected(true);
        // FindView for the text view name
        mTextViewName = (TextView) fragmentView.findViewById(R.id.fragment_advance_search_textview_name);
        // FindView for the text view jobs found
        mTextViewJobFound = (TextView) fragmentView.findViewById(R.id.fragment_advance_search_textview_jobs_found);

        // Set the number of jobs found

        jobsWord = AppSession.currentJobsNumber == 1 ? getResources().getString(
                R.string.search_results_job_found) : getResources().getString(R.string.search_results_jobs_found);
        // For example, a count of 1 gives "1 " plus the singular label, while 0 or 12 gives the
        // count plus the plural label.
        mTextViewJobFound.setText(AppSession.currentJobsNumber.toString() + " " + jobsWord);

        // FindView for the list view main
        mActionSlideExpandableListView = (ActionSlideExpandableListView) fragmentView
                .findViewById(R.id.fragment_advance_search_listview);

        jobsWord = AppSession.currentJobsNumber == 1 ? getResources().getString(
                R.string.search_results_job_found) : getResources().getString(R.string.search_results_jobs_found);
        mTextViewJobFound.setText(AppSession.currentJobsNumber.toString() + " " + jobsWord);

        // The adapter is built on mArrayListData itself, so later sorts and appended pages show up
        // once a new adapter is set on the list.
        searchResultsAdapter = new SearchResultsAdapter(masterActivity, mArrayListData, false);
        mActionSlideExpandableListView.setAdapter(searchResultsAdapter);

        // One listener serves the four swipe buttons whose ids follow it; buttonview tells which
        // was tapped and position tells which row.
        mActionSlideExpandableListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

            @Override
            public void onClick(View listView, View buttonview, int position) {
                // Every action first records the tapped listing as AppSession.currentJob, because
                // SaveJobTask and the screens opened after the permission check take the job from
                // the session rather than as an argument.
                AppSession.currentJob = (GetJobs.Listing) searchResultsAdapter.getItem(position);
                if (buttonview.getId() == R.id.fragment_listrow_swipe_textview_save_job) {
                    // get permission to save job for the
                    // user
                    if (AppSession.currentUser == null) {
                        // A signed-out user gets a prompt that leads to login, and no permission
                        // request is sent.
                        mCommonHelper.showAlertExitToLogin(masterActivity,
                                getString(R.string.error_save_job_not_signed_in), getString(R.string.ok));
                    } else if (AppSession.currentJob != null && AppSession.currentUser.hasSavedJob(AppSession.currentJob)) {
                        Toast.makeText(masterActivity, R.string.error_already_saved_job, Toast.LENGTH_SHORT).show();
                    } else {
                        // Only a signed-in user who has not already saved this job gets here; an
                        // ALLOW answer then starts SaveJobTask.
                        new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_SAVE_JOB);
                    }

                } else if (buttonview.getId() == R.id.fragment_listrow_swipe_textview_save_alert) {
                    // get permission to use job alert for the
                    // user
                    if (AppSession.currentUser == null) {
                        mCommonHelper.showAlertExitToLogin(masterActivity,
                                getString(R.string.error_save_job_alert_not_signed_in), getString(R.string.ok));
                    } else {
                        new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_USE_JOB_ALERTS);
                    }
                } else if (buttonview.getId() == R.id.fragment_listrow_swipe_textview_view) {
                    // get permission to view job details for the
                    // user
                    AppSession.currentJob = mArrayListData.get(position);
                    // Viewing details has no sign-in check here; the server's permission answer
                    // alone decides whether FragmentJobDescription opens.
                    new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_VIEW_JOB_DETAILS);
                } else if (buttonview.getId() == R.id.fragment_listrow_swipe_textview_apply_now) {
                    // get permission to apply for the job for the
                    // user
                    if (AppSession.currentUser == null) {
                        mCommonHelper.showAlertExitToLogin(masterActivity,
                                getString(R.string.error_apply_not_signed_in), getString(R.string.ok));
                    } else if (AppSession.currentJob != null && AppSession.currentUser.hasAlreadyApplied(AppSession.currentJob)) {
                        Toast.makeText(masterActivity, R.string.error_already_applied, Toast.LENGTH_SHORT).show();
                    } else if (AppSession.currentUser.resumes.size() == 0) {
                        Toast.makeText(masterActivity, R.string.error_apply_no_resume, Toast.LENGTH_SHORT).show();
                    } else if (AppSession.currentUser.resumes.size() > 0) {
                        // Reached only after the checks above pass in order: signed in, not
                        // already applied, at least one resume. A user with zero resumes gets a
                        // toast and no request is made.
                        new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_APPLY_FOR_A_JOB);
                    }
                }
            }
        }, R.id.fragment_listrow_swipe_textview_save_job, R.id.fragment_listrow_swipe_textview_save_alert,
                R.id.fragment_listrow_swipe_textview_view, R.id.fragment_listrow_swipe_textview_apply_now);

        // The down arrow on the date header matches the default date sort applied at the end of
        // this method.
        mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);

        // On click listener for date sort
        mLinearLayoutDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Change the arrows of other selection
                mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                // Resetting the other three flags to true means that switching to a different
                // column always starts it in ascending order.
                mBooleanLocation = true;
                mBooleanCompany = true;
                mBooleanName = true;
                // sortByDate reads this flag while sorting, so the direction follows its value
                // before the flip: true sorts ascending and shows the down arrow, false sorts
                // descending and shows the up arrow.
                if (mBooleanDate) {
                    sortByDate(mArrayListData);
                    mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    mBooleanDate = false;
                } else {
                    sortByDate(mArrayListData);
                    mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                    mBooleanDate = true;
                }
                // A fresh adapter over the re-sorted list makes the rows redraw in the new order.
                searchResultsAdapter = new SearchResultsAdapter(masterActivity, mArrayListData, false);
                mActionSlideExpandableListView.setAdapter(searchResultsAdapter);
            }
        });

        // On click listener for location sort
        mLinearLayoutLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Change the arrows of other selection
                mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                mBooleanDate = true;
                mBooleanCompany = true;
                mBooleanName = true;
                // The same toggle as for date: the first tap orders rows by getLocationAsString
                // ascending and sets the flag to false, and a second tap orders them descending
                // and sets it back to true.
                if (mBooleanLocation) {
                    sortByLocation(mArrayListData);
                    mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    mBooleanLocation = false;
                } else {
                    sortByLocation(mArrayListData);
                    mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                    mBooleanLocation = true;
                }
                searchResultsAdapter = new SearchResultsAdapter(masterActivity, mArrayListData, false);
                mActionSlideExpandableListView.setAdapter(searchResultsAdapter);
            }
        });

        // On click listener for company sort
        mLinearLayoutCompany.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Change the arrows of other selection
                mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                mBooleanDate = true;
                mBooleanLocation = true;
                mBooleanName = true;
                // The same toggle, keyed on the company name taken from each listing's user data.
                if (mBooleanCompany) {
                    sortByCompany(mArrayListData);
                    mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    mBooleanCompany = false;
                } else {
                    sortByCompany(mArrayListData);
                    mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                    mBooleanCompany = true;
                }
                searchResultsAdapter = new SearchResultsAdapter(masterActivity, mArrayListData, false);
                mActionSlideExpandableListView.setAdapter(searchResultsAdapter);
            }
        });

        // Onclick onclick listener for name sort
        mLinearLayoutName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Change the arrows of other selection
                mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                mBooleanDate = true;
                mBooleanLocation = true;
                mBooleanCompany = true;
                // The same toggle, keyed on each listing's title.
                if (mBooleanName) {
                    sortByName(mArrayListData);
                    mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    mBooleanName = false;
                } else {
                    sortByName(mArrayListData);
                    mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                    mBooleanName = true;
                }
                searchResultsAdapter = new SearchResultsAdapter(masterActivity, mArrayListData, false);
                mActionSlideExpandableListView.setAdapter(searchResultsAdapter);
            }
        });

        // Inflated with each view: a footer left in the list of an earlier view cannot join a new one.
        footerView = inflater.inflate(R.layout.layout_viewmore,null,false);
        //Listener for the ViewMore Button
        if(footerView != null) {
            mButtonViewMore = (Button) footerView.findViewById(R.id.layout_button_viewmore);
            mButtonViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Each press asks for one more page. The task appends the rows, and the footer
                   // stays until every result is loaded.
                   new SearchJobsTask(masterActivity).execute();
                }
            });
        }

        // For example, with 20 of 45 results loaded the footer is shown; with 45 of 45 it is
        // removed.
        if(mArrayListData != null && mArrayListData.size() <  AppSession.currentJobsNumber) {
            mActionSlideExpandableListView.addFooterView(footerView);
        } else {
            mActionSlideExpandableListView.removeFooterView(footerView);
        }

        // Sets the default order: the list is sorted by date ascending while the flag is still
        // true, then the flag is set to false so the first tap on the date header reverses it. An
        // empty list skips this and keeps the adapter set above.
        if (mActionSlideExpandableListView != null && mArrayListData != null && mArrayListData.size() > 0) {
            sortByDate(mArrayListData);
            mBooleanDate = false;
            searchResultsAdapter = new SearchResultsAdapter(masterActivity, mArrayListData, false);
            mActionSlideExpandableListView.setAdapter(searchResultsAdapter);
        }

        return fragmentView;
    }


    /**
     * Signout the current user and end the session
     */
    private void signOut() {

        // Does nothing when no user is signed in.
        if (AppSession.currentUser != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(masterActivity);
            builder.setMessage(getString(R.string.want_to_logout));
            // The "yes" label sits on the negative button, so this handler is the one that clears
            // the session user and PHPSESSID, then pops the back stack through the entry with id 1
            // inclusive.
            builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    AppSession.currentUser = null;
                    AppSession.PHPSESSID = null;
                    getFragmentManager().popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            });
            // "No" only closes the dialog and leaves the session untouched.
            builder.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onResume() {

        // Sets the host's title bar each time this screen is shown: title, back and home are
        // visible; cancel, edit, delete and logout are gone; send is INVISIBLE, which keeps its
        // layout space while hidden.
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
     * Comparator for the jobs sort by name
     *
     * @param mList
     *            the list of jobs
     */
    private void sortByName(List<GetJobs.Listing> mList) {
        // check for list NULL
        if (mList != null) {
            // Marks the title header as the active sort and clears the mark from the other three
            // before the list is reordered.
            mCommonHelper.setSortTextViewSelected(masterActivity, mTextViewName);
            mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewCompany);
            mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewDate);
            mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewLocation);
            Collections.sort(mList, new Comparator<GetJobs.Listing>() {
                @Override
                public int compare(GetJobs.Listing o1, GetJobs.Listing o2) {

                    // Ascending when mBooleanName is true. String.compareTo orders by character
                    // code, so capitals come before lower case; for example, "Zeta" sorts before
                    // "accountant". Collections.sort is stable, so equal titles keep their
                    // previous relative order.
                    return mBooleanName ? String.valueOf(o1.getTitle()).compareTo(String.valueOf(o2.getTitle())) :
                            String.valueOf(o2.getTitle()).compareTo(String.valueOf(o1.getTitle()));
                }
            });
        }
    }

    /**
     * Comparator for the jobs sort by company
     *
     * @param mList
     *            the list of jobs
     */
    private void sortByCompany(List<GetJobs.Listing> mList) {
        if (mList != null) {
            mCommonHelper.setSortTextViewSelected(masterActivity, mTextViewCompany);
            mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewName);
            mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewDate);
            mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewLocation);
            Collections.sort(mList, new Comparator<GetJobs.Listing>() {
                @Override
                public int compare(GetJobs.Listing o1, GetJobs.Listing o2) {

                    // Compares company names taken through getUserData, using the same
                    // character-code ordering and the same flag-driven direction as the title
                    // sort.
                    return mBooleanCompany ? String.valueOf(o1.getUserData().getCompanyName()).compareTo(
                            String.valueOf(o2.getUserData().getCompanyName())) : String.valueOf(o2.getUserData().getCompanyName()).compareTo(
                            String.valueOf(o1.getUserData().getCompanyName()));
                }
            });
        }
    }

    /**
     * Comparator for the jobs sort by location
     *
     * @param mList
     *            the list of jobs
     */
    private void sortByLocation(List<GetJobs.Listing> mList) {
        if (mList != null) {
            mCommonHelper.setSortTextViewSelected(masterActivity, mTextViewLocation);
            mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewName);
            mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewDate);
            mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewCompany);
            Collections.sort(mList, new Comparator<GetJobs.Listing>() {
                @Override
                public int compare(GetJobs.Listing o1, GetJobs.Listing o2) {

                    // Compares the text from getLocationAsString, ascending when mBooleanLocation
                    // is true and descending otherwise.
                    return mBooleanLocation ? String.valueOf(o1.getLocationAsString()).compareTo(
                            String.valueOf(o2.getLocationAsString())) : String.valueOf(o2.getLocationAsString()).compareTo(
                            String.valueOf(o1.getLocationAsString()));
                }
            });
        }
    }

    /**
     * Comparator for the jobs sort by date
     *
     * @param mList
     *            the list of jobs
     */
    private void sortByDate(List<GetJobs.Listing> mList) {
        if (mList != null) {
            mCommonHelper.setSortTextViewSelected(masterActivity, mTextViewDate);
            mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewName);
            mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewLocation);
            mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewCompany);
            Collections.sort(mList, new Comparator<GetJobs.Listing>() {
                @Override
                public int compare(GetJobs.Listing o1, GetJobs.Listing o2) {

                    // Compares the values from getPostedLongMiliSeconds: when the flag is true,
                    // smaller values come first; when false, the largest come first.
                    return mBooleanDate ? o1.getPostedLongMiliSeconds().compareTo(
                            o2.getPostedLongMiliSeconds()) : o2.getPostedLongMiliSeconds()
                            .compareTo(o1.getPostedLongMiliSeconds());
                }
            });
        }
    }

    /**
     * The Class GetPermissionAccess.
     */
    private class GetPermissionAccess extends ApiTask<String, String, String> {

        /** The get permission. */
        GetPermission mGetPermission = new GetPermission();

        /**
         * Instantiates a new gets the permission access.
         *
         * @param mContext
         *            the context
         */
        GetPermissionAccess(Context mContext) {
            super(mContext, R.string.dialog_loading);
        }

        @Override
        protected String doInBackground(String... data) {
            // Asks the API whether the action named in data[0] is permitted for Tags.USERID, and
            // keeps the reply in mGetPermission for onPostExecute.
            mGetPermission = AppSession.getApi(masterActivity).getPermission(Tags.USERID, data[0]);
            // Returning the action name lets onPostExecute pick the branch that matches the
            // request that was made.
            return data[0];
        }

        @Override
        protected void onPostExecute(String action) {

            // Check for null
            if (mGetPermission != null && mGetPermission.getFunctionResult() != null) {
                // ALLOW is matched ignoring case; any other value shows the server's message. When
                // the reply or its function result is null, nothing is opened and no error is
                // shown.
                if (mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW)) {
                    if (action.equalsIgnoreCase(Tags.PERMISSION_APPLY_FOR_A_JOB)) {
                        FragmentApplyJobs mFragmentApplyJobs = new FragmentApplyJobs();
                        masterActivity.replaceFragment(mFragmentApplyJobs, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    } else if (action.equalsIgnoreCase(Tags.PERMISSION_SAVE_JOB)) {
                        new SaveJobTask(masterActivity).execute();
                    } else if (action.equalsIgnoreCase(Tags.PERMISSION_VIEW_JOB_DETAILS)) {

                        if (AppSession.currentJob != null) {
                            FragmentJobDescription mFragmentJobDescription = new FragmentJobDescription();
                            masterActivity.replaceFragment(mFragmentJobDescription, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                        }
                    } else if (action.equalsIgnoreCase(Tags.PERMISSION_USE_JOB_ALERTS)) {
                        FragmentSaveAlert mFragmentSaveAlert = new FragmentSaveAlert();
                        masterActivity.replaceFragment(mFragmentSaveAlert, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    }
                } else {
                    // The text placed in error is what showError presents for a refused action.
                    error = mGetPermission.getFunctionResult().getMessage();
                    showError();
                }
            }
            // Called on every path, after any screen change or error display above.
            super.onPostExecute(action);
        }
    }

    /**
     * The Class SearchJobsTask.
     */
    private class SearchJobsTask extends ApiTask<SearchCriteria, Void, GetJobs> {

        /**
         * Instantiates a new search jobs task.
         *
         * @param mContext
         *            the context
         */
        SearchJobsTask(Context mContext) {
            super(mContext, R.string.dialog_searching_jobs);
        }

        @Override
        protected GetJobs doInBackground(SearchCriteria... newCriteria) {
            try {
                // The page number goes up before the request is made, so each View More press asks
                // for the next page of the stored search criteria, or of the alert the list came from.
                // A failed request steps it back, so the next press asks for the same page again.
                AppSession.currentPage = AppSession.currentPage + 1;
                SearchCriteria mSearchCriteria = AppSession.currentSearchCriteria;

                // When the fragment's arguments carry isAlert set to true, the page comes from the
                // alert in AppSession.currentAlertSid; otherwise it comes from
                // AppSession.currentSearchCriteria.
                GetJobs results = getArguments() != null && getArguments().getBoolean("isAlert")
                        ? AppSession.getApi(context).searchJobsByAlert(AppSession.currentPage, AppSession.currentAlertSid)
                        : AppSession.getApi(context).searchJobs(AppSession.currentPage, mSearchCriteria);
                // A missing or empty page is treated as a failure by throwing NOTHING_FOUND, so
                // the catch below also rolls back the page number.
                if (results != null && results.getFunctionResult() != null && results.getFunctionResult().getListings() != null
                        && results.getFunctionResult().getListings().size() > 0) {
                    return results;
                } else {
                    throw new SJBException("NOTHING_FOUND");
                }

            } catch (SJBException e) {
                // The exception message becomes the error text; onPostExecute then replaces the
                // NOTHING_FOUND code with readable text.
                error = e.getMessage();
                AppSession.currentPage = AppSession.currentPage - 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(GetJobs searchJobsResultTemp) {
            // Check for null
            if (searchJobsResultTemp != null && searchJobsResultTemp.getFunctionResult() != null
                    && searchJobsResultTemp.getFunctionResult().getListings() != null
                    && searchJobsResultTemp.getFunctionResult().getListings().size() > 0) {
                // AppSession.jobs now holds only this new page, while mArrayListData keeps all
                // pages loaded so far.
                AppSession.jobs = searchJobsResultTemp.getFunctionResult().getListings();

                // The total is refreshed from the reply's listingsNumber, parsed as a decimal
                // integer, so the footer test below uses the latest total.
                AppSession.currentJobsNumber = Integer.parseInt(searchJobsResultTemp.getFunctionResult().getListingsNumber());


                // Captured before appending, this is the index of the first new row.
                scrollPostion = mArrayListData.size();

                if (AppSession.jobs.size() > 0) {
                    mArrayListData.addAll(AppSession.jobs);
                }
                // For example, 40 of 45 loaded keeps the footer, and 45 of 45 removes it so no
                // further page is requested.
                if(mArrayListData.size() >= AppSession.currentJobsNumber) {
                    mActionSlideExpandableListView.removeFooterView(footerView);
                }

                // New rows follow the existing ones in the order the server returned them; the
                // current sort is not applied to them again.
                searchResultsAdapter = new SearchResultsAdapter(masterActivity, mArrayListData, false);
                mActionSlideExpandableListView.setAdapter(searchResultsAdapter);
                // Scrolls to the first row of the page just loaded instead of back to the top.
                mActionSlideExpandableListView.setSelection(scrollPostion);
            } else {
                // Replaces the NOTHING_FOUND code with the readable message before it is shown.
                if (error.equals("NOTHING_FOUND")) {
                    error = context.getResources().getString(R.string.error_nothing_found);
                }
                showError();
            }

            super.onPostExecute(searchJobsResultTemp);
        }
    }

    /**
     * The Class SaveJobTask. Save job asynchronously
     */
    private class SaveJobTask extends ApiTask<Void, Void, Boolean> {

        /**
         * Instantiates a new save job task.
         *
         * @param mContext
         *            the context
         */
        SaveJobTask(Context mContext) {
            super(mContext, R.string.dialog_saving);
        }

        @Override
        protected Boolean doInBackground(Void... data) {
            // try to save the job and return the results
            try {
                // Saves the job held in the session for the signed-in user; an SJBException leaves
                // its message in error and the task returns false.
                return AppSession.getApi(masterActivity).saveJob(AppSession.currentJob, AppSession.currentUser);

            } catch (SJBException e) {
                error = e.getMessage();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSaved) {
            // On success the job is also added to the user's mSaveJobs list, so the local record
            // matches what was saved without fetching the user again.
            if (isSaved) {
                AppSession.currentUser.mSaveJobs.add(AppSession.currentJob);
                Toast.makeText(masterActivity, R.string.success_save_job, Toast.LENGTH_SHORT).show();
            } else {
                showError();
            }
            super.onPostExecute(isSaved);
        }

    }
}
