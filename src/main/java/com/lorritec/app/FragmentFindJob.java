/*
 * Searches jobs by keyword, location and radius, but only after the server grants the job-search
 * permission. The search button and the "open apply" link both run GetPermissionAccess and differ
 * only in the isOpenApply flag they set first. When permission is allowed, the task's post-execute
 * step reads the fields, builds the criteria and starts SearchJobsTask, which stores the listings,
 * total count and criteria in AppSession and opens FragmentJobResultJobSeeker. The radius comes
 * from a horizontal strip of eleven entries, and the location can be filled by reverse-geocoding
 * the device position in GetCurrentLocationTask.
 */
package com.lorritec.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritec.app.helper.HorizontalListView;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GPSTracker;
import com.lorritec.app.parser.GetJobs;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SJBLocationService;
import com.lorritec.app.parser.SearchCriteria;

public class FragmentFindJob extends Fragment {

    /**
     * Host activity cast in onCreate; supplies the header views, fragment navigation and the
     * context for the permission task.
     */
    private MasterActivity masterActivity;

    private HorizontalListView mHorizontalListView;

    private ImageView mImageViewLocation;

    private MyEditTextDinbekRegular mEditTextKeyWord;
    private MyEditTextDinbekRegular mEditTextLocation;
    private Button mButtonSearch;
    private TextView mTextViewAdvanceSearch;
    private TextView mTextViewOpenApplyGigs;

    private String mStringKeyWord = "";
    private String mStringLocation = "";
    /**
     * Radius sent as criteria.radius; it starts at "10" even though no strip entry is highlighted
     * until the user taps one.
     */
    private String mStringMiles = "10";

    /**
     * Set by whichever control started the permission check and read only when the permission
     * result arrives; it becomes open_apply "1" or "0".
     */
    private boolean isOpenApply = false;

    /**
     * Eleven radius entries from 0 to 100 in steps of 10; the position of each entry is the basis
     * for the radius string built in the click handler.
     */
    private CustomData[] mCustomData = new CustomData[]{
            new CustomData(R.color.bg_horizontal_scroll, "0", "Miles"),
            new CustomData(R.color.bg_horizontal_scroll, "10", "Miles"),
            new CustomData(R.color.bg_horizontal_scroll, "20", "Miles"),
            new CustomData(R.color.bg_horizontal_scroll, "30", "Miles"),
            new CustomData(R.color.bg_horizontal_scroll, "40", "Miles"),
            new CustomData(R.color.bg_horizontal_scroll, "50", "Miles"),
            new CustomData(R.color.bg_horizontal_scroll, "60", "Miles"),
            new CustomData(R.color.bg_horizontal_scroll, "70", "Miles"),
            new CustomData(R.color.bg_horizontal_scroll, "80", "Miles"),
            new CustomData(R.color.bg_horizontal_scroll, "90", "Miles"),
            new CustomData(R.color.bg_horizontal_scroll, "100", "Miles"),
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        masterActivity = (MasterActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_find_job, container, false);
        masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.find_job));

        mEditTextKeyWord = (MyEditTextDinbekRegular) rootView.findViewById(R.id.fragment_find_job_edittext_keywords);
        mEditTextLocation = (MyEditTextDinbekRegular) rootView.findViewById(R.id.fragment_find_job_edittext_location);
        mButtonSearch = (Button) rootView.findViewById(R.id.fragment_find_job_button_search_now);
        mImageViewLocation = (ImageView) rootView.findViewById(R.id.fragment_find_job_imageview_get_location);
        mTextViewAdvanceSearch = (TextView) rootView.findViewById(R.id.fragment_find_job_textview_advanced_search);
        mTextViewOpenApplyGigs = (TextView) rootView.findViewById(R.id.fragment_find_job_textview_open_apply_gigs);
        mHorizontalListView = (HorizontalListView) rootView.findViewById(R.id.horizontal_listview_miles);

        CustomArrayAdapter adapter = new CustomArrayAdapter(masterActivity, mCustomData);

        mHorizontalListView.setAdapter(adapter);

        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomArrayAdapter mAdapter = (CustomArrayAdapter) parent.getAdapter();
                // The adapter updates the colour of the tapped view so the chosen radius stands
                // out.
                mAdapter.SetColor(view, position);
                // The radius is the position with "0" appended, so position 3 gives "30" and
                // position 10 gives "100"; position 0 would give "00" and is reset to "0" below.
                mStringMiles = String.valueOf(position)+"0";
                if(position == 0){
                    mStringMiles = "0";
                }
            }
        });

        mImageViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new tracker is built on each tap; when it reports no location, nothing happens
                // and no message is shown.
                GPSTracker mGPS = new GPSTracker(getActivity());
                if (mGPS.canGetLocation()) {
                    double mLat = mGPS.getLatitude();
                    double mLong = mGPS.getLongitude();
                    new GetCurrentLocationTask(getActivity()).execute(mLat, mLong);
                }
            }
        });

        mTextViewAdvanceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen through the activity's back handling first, then opens the
                // advanced job search in its place.
                masterActivity.onBackPressed();
                masterActivity.replaceFragment(new FragmentFindJobAdvance(), true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

        mTextViewOpenApplyGigs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both controls ask for the same permission; only this flag tells the later search
                // that it should be limited to open-apply jobs.
                isOpenApply = true;
                new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_VIEW_JOB_SEARCH_RESULTS);
            }
        });

        mButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain search clears the flag, so a previous open-apply tap does not carry
                // over.
                isOpenApply = false;
                new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_VIEW_JOB_SEARCH_RESULTS);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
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

    private class SearchJobsTask extends ApiTask<SearchCriteria, Void, GetJobs> {

        /**
         * Criteria of the running search, kept so onPostExecute can store the criteria that
         * produced the listings.
         */
        SearchCriteria searchCriteria;

        SearchJobsTask(Context context) {
            super(context, R.string.dialog_searching_jobs);
        }

        @Override
        protected GetJobs doInBackground(SearchCriteria... strings) {
            try {
                // Every new search starts from page 1 in the session's shared page counter.
                AppSession.currentPage = 1;
                searchCriteria = strings[0];
                GetJobs searchJobsResult = AppSession.getApi(context).searchJobs(AppSession.currentPage, strings[0]);
                // A null result, a null function result, null listings or an empty list all become
                // the "NOTHING_FOUND" sentinel, so the caller only ever receives a non-empty
                // result or null.
                if (searchJobsResult != null
                        && searchJobsResult.getFunctionResult() != null
                        && searchJobsResult.getFunctionResult().getListings() != null
                        && searchJobsResult.getFunctionResult().getListings().size() > 0) {
                    return searchJobsResult;
                } else {
                    throw new SJBException("NOTHING_FOUND");
                }
            } catch (SJBException e) {
                // The exception is printed to the log and its message is then passed on through
                // error.
                e.printStackTrace();
                error = e.getMessage();
                return null;
            }

        }

        @Override
        protected void onPostExecute(GetJobs searchJobsResult) {
            // The same test as in doInBackground, because null stands for every failure case.
            if (searchJobsResult != null
                    && searchJobsResult.getFunctionResult() != null
                    && searchJobsResult.getFunctionResult().getListings() != null
                    && searchJobsResult.getFunctionResult().getListings().size() > 0) {
                // Listings, the total count parsed from its string form and the criteria are
                // stored in AppSession before the result fragment is created.
                AppSession.jobs = searchJobsResult.getFunctionResult().getListings();
                AppSession.currentJobsNumber = Integer.parseInt(searchJobsResult.getFunctionResult().getListingsNumber());
                AppSession.currentSearchCriteria = searchCriteria;
                FragmentJobResultJobSeeker mFragmentJobResult = new FragmentJobResultJobSeeker();
                masterActivity.replaceFragment(mFragmentJobResult, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            } else {
                // Only the sentinel is swapped for the localized "nothing found" text; API
                // messages are shown unchanged.
                if (error.equals("NOTHING_FOUND")) {
                    error = context.getResources().getString(R.string.error_nothing_found);
                }
                showError();
            }
            super.onPostExecute(searchJobsResult);
        }
    }

    /**
     * Asks the API whether the fixed user id in Tags holds the permission named in the first
     * argument, and returns that name so onPostExecute can tell which action was approved.
     */
    private class GetPermissionAccess extends ApiTask<String, String, String> {

        GetPermission mGetPermission = new GetPermission();

        GetPermissionAccess(Context context) {
            super(context, R.string.dialog_loading);
        }

        @Override
        protected String doInBackground(String... strings) {

            // The response is stored in a field, and the permission name, not the response, is the
            // task's result.
            mGetPermission = AppSession.getApi(masterActivity).getPermission(Tags.USERID, strings[0]);
            return strings[0];
        }

        @Override
        protected void onPostExecute(String mString) {
            // Allowed only when the function result's value matches Tags.ALLOW, ignoring case.
            if (mGetPermission != null && mGetPermission.getFunctionResult() != null
                    && mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW)) {
                // Only the job-search permission leads to a search here; an allowed result for any
                // other name does nothing.
                if(mString.equalsIgnoreCase(Tags.PERMISSION_VIEW_JOB_SEARCH_RESULTS)) {
                    // Fields are read now, after the permission reply, so the search uses the text
                    // present when the reply arrives.
                    mStringKeyWord = mEditTextKeyWord.getText().toString().trim();
                    mStringLocation = mEditTextLocation.getText().toString().trim();

                    SearchCriteria criteria = new SearchCriteria();
                    // The criteria carry the user id and job listing type from Tags along with the
                    // text, radius and open-apply flag.
                    criteria.user_id = Tags.USERID;
                    criteria.listingType = Tags.JOB;
                    criteria.keywords = mStringKeyWord;
                    criteria.location = mStringLocation;
                    criteria.radius = mStringMiles;
                    if(isOpenApply){
                        criteria.open_apply = "1";
                    }else {
                        criteria.open_apply = "0";
                    }

                    // The search starts only from this allowed branch, so a denied permission
                    // never reaches SearchJobsTask.
                    new SearchJobsTask(getActivity()).execute(criteria);
                }
            } else if (mGetPermission != null && mGetPermission.getFunctionResult() != null) {
                // A denial shows the server's message; if the response or its function result is
                // null, neither branch runs and no message appears.
                error = mGetPermission.getFunctionResult().getMessage();
                showError();
            }

            super.onPostExecute(mString);
        }
    }

    private class GetCurrentLocationTask extends ApiTask<Double, Void, String> {

        GetCurrentLocationTask(Context context) {
            super(context, R.string.dialog_getting_current_location);
        }

        @Override
        protected String doInBackground(Double... doubles) {
            // Coordinates of exactly 0 count as "no fix": the lookup is skipped and the sentinel
            // is set.
            if (doubles[0] != 0 && doubles[1] != 0) {
                return SJBLocationService.getStringFromLocation(doubles[0], doubles[1]);
            } else {
                error = "COULD_NOT_GET_CURRENT_LOCATION";
                return null;
            }
        }

        @Override
        protected void onPostExecute(String address) {
            if (address != null) {
                // The address is kept in the field and shown in the view, so it is sent with the
                // next permission-checked search.
                mStringLocation = address;
                mEditTextLocation.setText(mStringLocation);
            } else {
                // A null error is mapped to the localized message as well, which covers a lookup
                // that returned null without setting error.
                if (error == null || error.equals("COULD_NOT_GET_CURRENT_LOCATION")) {
                    error = context.getResources().getString(R.string.error_could_not_get_current_location);
                }
                showError();
            }
            super.onPostExecute(address);
        }
    }
}
