/*
 * Runs an employer's resume search form and turns its fields into a shared search request. When
 * the view is created, FetchDataTask loads the category, employment-type and salary-type lists,
 * and the three selector dialogs read those lists. The dialogs write their choices into
 * comma-joined id and caption fields, and the miles strip writes the radius. Pressing search first
 * runs a permission check; only an allowed result fills AppSession.currentSearchCriteria and
 * starts SearchResumeTask. A non-empty result is stored in AppSession and the result fragment
 * replaces this one; any other outcome shows an error. The location icon reads a GPS fix and
 * reverse-geocodes it into the location field.
 */
package com.lorritec.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.HorizontalListView;
import com.lorritec.app.helper.JobCategoryBaseAdapter;
import com.lorritec.app.helper.JobTypeBaseAdapter;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GPSTracker;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.GetResume;
import com.lorritec.app.parser.JobCategory;
import com.lorritec.app.parser.JobType;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SJBLocationService;
import com.lorritec.app.parser.SalaryType;
import com.lorritec.app.parser.SearchCriteria;

import java.util.ArrayList;

/**
 * Also acts as the click listener for the three selector labels, which onClick dispatches by view
 * id.
 */
public class FragmentFindResumeEmployer extends Fragment implements OnClickListener {

    private HorizontalListView mHorizontalListView;
    private Button mButtonSearch;
    private MyEditTextDinbekRegular mEditTextKeyWord, mEditTextLocation, myEditTextDinbekRegularMinSalary, myEditTextDinbekRegularMaxSalary;
    private ImageView mImageViewLocation;
    /**
     * The radius starts at "10" to match the second entry of the miles strip. Keyword and location
     * are read again from their edit texts when the search runs.
     */
    private String mStringKeyWord = "", mStringLocation = "", mStringMiles = "10";
    /**
     * Radius options for the horizontal strip; the entry at index n shows n * 10 miles.
     */
    private CustomData mCustomData[];
    private TextView TextViewIndustries, TextViewEmploymentType, TextViewSalaryType;
    private MasterActivity masterActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the host activity to be a MasterActivity, or this cast throws. onCreate runs
        // before onCreateView, so the field is set before the view code uses it.
        masterActivity = (MasterActivity) getActivity();
        // Eleven entries, 0 to 100 in steps of 10, so the click handler can derive the radius from
        // the position alone.
        mCustomData = new CustomData[]
                {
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
                        new CustomData(R.color.bg_horizontal_scroll, "100", "Miles")
                };
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View fragmentView = inflater.inflate(R.layout.fragment_find_job_employeer, container, false);
        masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.search_resumes));

        mEditTextKeyWord = (MyEditTextDinbekRegular) fragmentView.findViewById(R.id.fragment_find_job_employer_edittext_keywords);
        mEditTextLocation = (MyEditTextDinbekRegular) fragmentView.findViewById(R.id.fragment_find_job_employer_edittext_location);
        mButtonSearch = (Button) fragmentView.findViewById(R.id.fragment_find_job_employer_button_search_now);
        mImageViewLocation = (ImageView) fragmentView.findViewById(R.id.fragment_find_job_employer_imageview_get_location);
        mHorizontalListView = (HorizontalListView) fragmentView.findViewById(R.id.horizontal_listview_miles);
        CustomArrayAdapter adapter = new CustomArrayAdapter(masterActivity, mCustomData);
        mHorizontalListView.setAdapter(adapter);
        mHorizontalListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomArrayAdapter mAdapter = (CustomArrayAdapter) parent.getAdapter();
                // Passes the tapped view and position to the adapter so it can restyle the chosen
                // entry.
                mAdapter.SetColor(view, position);
                // Item n stands for n * 10 miles
                mStringMiles = String.valueOf(position) + "0";
                // Appending "0" turns position 3 into "30" and position 10 into "100", but would
                // turn position 0 into "00", so that case is set to "0" directly.
                if (position == 0)
                    mStringMiles = "0";
            }
        });

        TextViewIndustries = (TextView) fragmentView.findViewById(R.id.fragment_find_job_employer_textview_industries_value);
        TextViewIndustries.setOnClickListener(this);

        TextViewEmploymentType = (TextView) fragmentView.findViewById(R.id.fragment_find_job_employer_textview_employment_type_value);
        TextViewEmploymentType.setOnClickListener(this);

        TextViewSalaryType = (TextView) fragmentView.findViewById(R.id.fragment_find_job_employer_textview_salary_type_value);
        TextViewSalaryType.setOnClickListener(this);

        myEditTextDinbekRegularMinSalary = (MyEditTextDinbekRegular) fragmentView.findViewById(R.id.fragment_find_job_employer_edittext_minumum_salary);
        myEditTextDinbekRegularMaxSalary = (MyEditTextDinbekRegular) fragmentView.findViewById(R.id.fragment_find_job_employer_edittext_maximum_salary);

        // The task's constructor runs here on the UI thread and sets all three lists to empty
        // ArrayLists. A dialog opened before loading finishes therefore shows an empty list rather
        // than failing on null.
        new FetchDataTask(masterActivity).execute();
        mImageViewLocation.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // If no location can be obtained, the tap does nothing and no error is shown.
                GPSTracker mGPS = new GPSTracker(getActivity());
                if (mGPS.canGetLocation()) {
                    double mLat = mGPS.getLatitude();
                    double mLong = mGPS.getLongitude();
                    // The coordinates are boxed into Doubles for the task's varargs parameter.
                    new GetCurrentLocationTask(getActivity()).execute(mLat, mLong);
                }
            }
        });
        mButtonSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The search does not run here; GetPermissionAccess starts it only after the
                // server allows this permission.
                new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_VIEW_RESUME_SEARCH_RESULTS);
            }
        });
        return fragmentView;
    }

    private JobTypeBaseAdapter mJobTypeBaseAdapter;
    private JobCategoryBaseAdapter mJobCategoryBaseAdapter;
    private ArrayList<JobCategory> mJobCategories;
    private ArrayList<JobType> mJobTypes;

    /**
     * Hold comma-joined ids and captions of the current selections. They stay empty when nothing
     * is chosen, and that empty string is what goes into the search criteria.
     */
    private String jobCategory = "", jobType = "", jobCategoryTitle = "", jobTypeTitle = "";

    /**
     * Builds a fresh dialog and adapter on each call over the same mJobTypes list. The checked
     * flags live on the JobType objects, so earlier ticks are still there when the dialog reopens.
     */
    private void showDialogToSelectJobType() {

        final Dialog mDialog = new Dialog(masterActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_listview_xml);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.WHITE));

        mJobTypeBaseAdapter = new JobTypeBaseAdapter(masterActivity, mJobTypes);
        final ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
        mListView.setAdapter(mJobTypeBaseAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                mDialog.dismiss();
            }
        });

        TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
        mTextViewOk.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Cleared before rebuilding, so pressing OK with nothing ticked resets the filter.
                // For example, ticked items with ids 2 and 5 and captions A and B give jobType
                // "2,5" and jobTypeTitle "A,B".
                jobType = "";
                jobTypeTitle = "";
                for (int i = 0; i < mJobTypes.size(); i++) {

                    JobType mJobType = mJobTypes.get(i);
                    if (mJobType != null && mJobType.isChecked()) {
                        if (jobType.length() == 0) {
                            jobType = mJobType.getId();
                            jobTypeTitle = mJobType.getCaption();
                        } else {
                            jobType = jobType + "," + mJobType.getId();
                            jobTypeTitle = jobTypeTitle + "," + mJobType.getCaption();
                        }
                    }
                }
                // Clearing and then appending replaces the label text with the caption list.
                TextViewEmploymentType.setText("");
                TextViewEmploymentType.append(jobTypeTitle);
                mDialog.dismiss();
            }
        });

        TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
        mTextViewCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Works like the job-type dialog, but over mJobCategories, and writes jobCategory,
     * jobCategoryTitle and the industries label.
     */
    private void showDialogToSelectJobCategories() {

        final Dialog mDialog = new Dialog(masterActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_listview_xml);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.WHITE));

        mJobCategoryBaseAdapter = new JobCategoryBaseAdapter(masterActivity, mJobCategories);
        final ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
        mListView.setAdapter(mJobCategoryBaseAdapter);
        TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
        mTextViewOk.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Reset first, so deselecting every category clears both the id list and the
                // label.
                jobCategory = "";
                jobCategoryTitle = "";
                for (int i = 0; i < mJobCategories.size(); i++) {

                    JobCategory mJobCategory = mJobCategories.get(i);
                    if (mJobCategory != null && mJobCategory.isChecked()) {
                        if (jobCategory.length() == 0) {
                            jobCategory = mJobCategory.getId();
                            jobCategoryTitle = mJobCategory.getCaption();
                        } else {
                            jobCategory = jobCategory + "," + mJobCategory.getId();
                            jobCategoryTitle = jobCategoryTitle + "," + mJobCategory.getCaption();
                        }
                    }
                }
                TextViewIndustries.setText("");
                TextViewIndustries.append(jobCategoryTitle);
                mDialog.dismiss();
            }
        });

        TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
        mTextViewCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private SalaryTypeBaseAdapter mSalaryTypeBaseAdapter;
    private ArrayList<SalaryType> mSalaryTypes;
    /**
     * Hold one salary type id and caption, since this choice is single rather than a list.
     */
    private String salaryType = "", salaryTypeTitle = "";

    /**
     * Single-choice picker that reuses the shared list layout: the row tap commits the choice, and
     * the OK button is hidden.
     */
    private void showDialogToSelectSalaryType() {

        final Dialog mDialog = new Dialog(masterActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_listview_xml);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));

        mSalaryTypeBaseAdapter = new SalaryTypeBaseAdapter(masterActivity, mSalaryTypes);
        final ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
        mListView.setAdapter(mSalaryTypeBaseAdapter);

        TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
        mTextViewCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Single choice: picking an item closes the dialog, so no OK button
        TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
        mTextViewOk.setVisibility(View.GONE);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // The adapter's item at the tapped position is cast to SalaryType and read
                // directly.
                SalaryType mSalaryType = (SalaryType) adapterView.getAdapter().getItem(position);
                // A null item keeps the previous id and caption, yet the label is still rewritten
                // from salaryTypeTitle below.
                if (mSalaryType != null) {
                    salaryType = mSalaryType.getId();
                    salaryTypeTitle = mSalaryType.getCaption();
                }
                TextViewSalaryType.setText("");
                TextViewSalaryType.append(salaryTypeTitle);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Sets up MasterActivity's shared header on every resume, because other fragments change the
     * same views. Send is INVISIBLE rather than GONE, so it keeps its layout space.
     */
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

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.fragment_find_job_employer_textview_industries_value:
                showDialogToSelectJobCategories();
                break;
            case R.id.fragment_find_job_employer_textview_employment_type_value:
                showDialogToSelectJobType();
                break;
            case R.id.fragment_find_job_employer_textview_salary_type_value:
                showDialogToSelectSalaryType();
                break;
        }
    }

    /**
     * Asks the server whether Tags.USERID holds the requested permission. doInBackground returns
     * the permission name so onPostExecute knows which action to run.
     */
    private class GetPermissionAccess extends ApiTask<String, String, String> {

        /**
         * Starts non-null, but doInBackground replaces it with whatever the API returns, which may
         * be null.
         */
        GetPermission mGetPermission = new GetPermission();

        GetPermissionAccess(Context context) {
            super(context, R.string.dialog_loading);
        }

        protected String doInBackground(String... data) {
            mGetPermission = AppSession.getApi(masterActivity).getPermission(Tags.USERID, data[0]);
            return data[0];
        }

        protected void onPostExecute(String mString) {
            // Access counts as granted only when the result value equals Tags.ALLOW, ignoring
            // case.
            if (mGetPermission != null && mGetPermission.getFunctionResult() != null && mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW)) {
                if (mString.equalsIgnoreCase(Tags.PERMISSION_VIEW_RESUME_SEARCH_RESULTS)) {

                    // Form text is read here on the UI thread, after the check, so edits made
                    // while it ran are included.
                    mStringKeyWord = mEditTextKeyWord.getText().toString().trim();
                    mStringLocation = mEditTextLocation.getText().toString().trim();

                    // Mutates the session's criteria object in place. SearchResumeTask reads the
                    // same object from AppSession rather than from its argument.
                    SearchCriteria criteria = AppSession.currentSearchCriteria;
                    criteria.user_id = Tags.USERID;
                    criteria.listingType = Tags.RESUME;
                    criteria.keywords = mStringKeyWord;
                    criteria.location = mStringLocation;

                    criteria.radius = mStringMiles;
                    criteria.DesiredSalaryType = salaryType;
                    criteria.EmploymentType = jobType;
                    criteria.JobCategory = jobCategory;
                    criteria.not_less = myEditTextDinbekRegularMinSalary.getText().toString().trim();
                    criteria.not_more = myEditTextDinbekRegularMaxSalary.getText().toString().trim();

                    new SearchResumeTask(getActivity()).execute(criteria);
                }

            } else {
                // Without a function result no message is set, so a denial of that kind shows
                // nothing.
                if (mGetPermission != null) {
                    if (mGetPermission.getFunctionResult() != null) {
                        error = mGetPermission.getFunctionResult().getMessage();
                        showError();
                    }
                }
            }
            super.onPostExecute(mString);
        }
    }


    /**
     * Runs page 1 of the resume search and, on success, navigates to the result list.
     */
    private class SearchResumeTask extends ApiTask<SearchCriteria, Void, GetResume> {

        SearchCriteria searchCriteria;

        SearchResumeTask(Context context) {
            super(context, R.string.dialog_searching_resumes);
        }

        protected GetResume doInBackground(SearchCriteria... criteria) {

            GetResume searchResumeResult = null;
            try {
                CommonHelper.log("criteria[0] :" + criteria[0]);
                // A new search always starts from the first page.
                AppSession.currentPage = 1;
                searchCriteria = AppSession.currentSearchCriteria;
                searchResumeResult = AppSession.getApi(context).searchResume(AppSession.currentPage, searchCriteria);
                // An empty or missing listing set becomes an SJBException carrying the marker
                // "NOTHING_FOUND". It is caught just below, so onPostExecute receives null with
                // the marker in error.
                if ((searchResumeResult == null) || (searchResumeResult.getFunctionResult() == null) || (searchResumeResult.getFunctionResult().getListings() == null) || (!(searchResumeResult.getFunctionResult().getListings().size() > 0))) {
                    throw new SJBException("NOTHING_FOUND");
                }
            } catch (SJBException e) {
                // API failures raised as SJBException end up here too, with their own message in
                // error.
                error = e.getMessage();
                searchResumeResult = null;
            }

            return searchResumeResult;
        }

        protected void onPostExecute(GetResume searchResumeResult) {
            // The same test is repeated because a null result from doInBackground must take the
            // error branch.
            if ((searchResumeResult != null) && (searchResumeResult.getFunctionResult() != null) && (searchResumeResult.getFunctionResult().getListings() != null) && (searchResumeResult.getFunctionResult().getListings().size() > 0)) {
                AppSession.mArrayListSearchResumeVOs = searchResumeResult.getFunctionResult().getListings();
                // The listing count arrives as a string; a non-numeric value would throw
                // NumberFormatException here.
                AppSession.currentJobsNumber = Integer.parseInt(searchResumeResult.getFunctionResult().getListingsNumber());
                AppSession.currentSearchCriteria = searchCriteria;
                FragmentJobResultEmployer mFragmentJobResultEmployer = new FragmentJobResultEmployer();
                Bundle mBundle = new Bundle();
                // Tells the result fragment it was opened from a search.
                mBundle.putBoolean(AppSession.SEARCHMODE, true);
                mFragmentJobResultEmployer.setArguments(mBundle);
                masterActivity.replaceFragment(mFragmentJobResultEmployer, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            } else {
                // In this branch error holds either the marker or an exception message, and only
                // the marker is swapped for the localized text.
                if (error.equals("NOTHING_FOUND")) {
                    error = context.getResources().getString(R.string.error_nothing_found);
                }
                showError();
            }
            super.onPostExecute(searchResumeResult);
        }
    }

    /**
     * Loads the three lookup lists that the selector dialogs show.
     */
    private class FetchDataTask extends ApiTask<Void, Void, Void> {

        FetchDataTask(Context context) {
            super(context, R.string.dialog_loading);
            // Runs on the calling thread when the task is created, so the lists are never null
            // before loading completes.
            mSalaryTypes = new ArrayList<SalaryType>();
            mJobCategories = new ArrayList<JobCategory>();
            mJobTypes = new ArrayList<JobType>();
        }

        protected Void doInBackground(Void... params) {
            try {
                API api = AppSession.getApi(context);
                // The calls run in order. If one throws, the later lists keep their empty values;
                // for example, a failure in getJobType leaves categories loaded but job types and
                // salary types empty.
                mJobCategories = api.getJobCategory();
                mJobTypes = api.getJobType();
                mSalaryTypes = api.getSalaryType();
            } catch (SJBException e) {
                error = e.getMessage();
            } catch (Exception e) {
                // getMessage can return null, in which case error stays null and no error is
                // shown.
                error = e.getMessage();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // The base handling runs before the error check here, unlike the other tasks, where it
            // runs last.
            super.onPostExecute(result);
            if (error != null) {
                showError();
            }
        }
    }

    /**
     * Reverse-geocodes the given latitude and longitude into an address string for the location
     * field.
     */
    private class GetCurrentLocationTask extends ApiTask<Double, Void, String> {

        GetCurrentLocationTask(Context context) {
            super(context, R.string.dialog_getting_current_location);
        }

        protected String doInBackground(Double... params) {
            String mStringCurrentAdress = null;
            // A coordinate of exactly 0 is treated as no fix, so latitude 0 with longitude 5 takes
            // the error path. Both values are unboxed from Double here.
            if ((params[0] != 0) && (params[1] != 0)) {
                // If this lookup returns null, error remains unset, and onPostExecute handles that
                // case.
                mStringCurrentAdress = SJBLocationService.getStringFromLocation(params[0], params[1]);
            } else {
                error = "COULD_NOT_GET_CURRENT_LOCATION";
            }
            return mStringCurrentAdress;
        }

        protected void onPostExecute(String address) {
            if (address != null) {
                // Both the field and the edit text are updated, though the search reads the edit
                // text again at submit time.
                mStringLocation = address;
                mEditTextLocation.setText(mStringLocation);
            } else {
                // The no-fix marker and a failed lookup (no error set) show the localized text.
                if (error == null || error.equals("COULD_NOT_GET_CURRENT_LOCATION")) {
                    error = context.getResources().getString(R.string.error_could_not_get_current_location);
                }
                showError();
            }
            super.onPostExecute(address);
        }
    }
}
