/*
 * Searches gig profiles by keyword and location and opens the result list when anything matches.
 * The location field can be filled from the device position: GPSTracker supplies coordinates, and
 * GetCurrentLocationTask turns them into an address string off the UI thread. SearchGigProfileTask
 * resets the session page to 1, runs the search, and treats an empty or missing listing as the
 * "NOTHING_FOUND" error. On success it stores the listings, the total count and the criteria in
 * AppSession before replacing this screen with FragmentGigProfileResult. Both tasks report
 * failures through ApiTask's error field and showError.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GPSTracker;
import com.lorritec.app.parser.GetGigProfile;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SJBLocationService;
import com.lorritec.app.parser.SearchCriteria;

public class FragmentFindGigProfile extends Fragment {

    /**
     * Host activity cast in onCreate; supplies the header views, fragment navigation and the
     * context for the search task.
     */
    private MasterActivity masterActivity;

    private ImageView mImageViewLocation;

    private MyEditTextDinbekRegular mEditTextKeyWord;
    private MyEditTextDinbekRegular mEditTextLocation;
    private Button mButtonSearch;
    private TextView mTextViewAdvanceSearch;

    /**
     * Trimmed field values captured when a search is started; mStringLocation is also set when a
     * reverse-geocoded address arrives.
     */
    private String mStringKeyWord = "";
    private String mStringLocation = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        masterActivity = (MasterActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_find_gig_profile, container, false);
        masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.search_profiles));

        mEditTextKeyWord = (MyEditTextDinbekRegular) rootView.findViewById(R.id.fragment_find_gig_profile_edittext_keywords);
        mEditTextLocation = (MyEditTextDinbekRegular) rootView.findViewById(R.id.fragment_find_gig_profile_edittext_location);
        mButtonSearch = (Button) rootView.findViewById(R.id.fragment_find_gig_profile_button_search_now);
        mImageViewLocation = (ImageView) rootView.findViewById(R.id.fragment_find_gig_profile_imageview_get_location);
        mTextViewAdvanceSearch = (TextView) rootView.findViewById(R.id.fragment_find_gig_profile_textview_advanced_search);

        mImageViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new tracker is built on each tap; when it reports no location, the tap does
                // nothing and no message is shown.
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
                // advanced search in its place with an open transition.
                masterActivity.onBackPressed();
                masterActivity.replaceFragment(new FragmentFindGigProfileAdvance(), true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

        mButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringKeyWord = mEditTextKeyWord.getText().toString().trim();
                mStringLocation = mEditTextLocation.getText().toString().trim();

                // Only keywords and location are set; every other criteria field keeps the default
                // from SearchCriteria's constructor.
                SearchCriteria criteria = new SearchCriteria();
                criteria.keywords = mStringKeyWord;
                criteria.location = mStringLocation;

                new SearchGigProfileTask(masterActivity).execute(criteria);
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
        // The home button is hidden, but keeps its space, when no user is signed in, since this
        // screen can be reached without a session user.
        if (AppSession.currentUser == null) {
            masterActivity.getmImageViewHome().setVisibility(View.INVISIBLE);
        } else {
            masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    private class SearchGigProfileTask extends ApiTask<SearchCriteria, Void, GetGigProfile> {

        /**
         * Criteria from the running search, kept so onPostExecute can store the exact criteria
         * that produced the listings.
         */
        SearchCriteria searchCriteria;

        SearchGigProfileTask(Context context) {
            super(context, R.string.dialog_searching_gig_profiles);
        }

        @Override
        protected GetGigProfile doInBackground(SearchCriteria... strings) {
            try {
                // Each new search starts from page 1; the page counter lives in AppSession, where
                // the result screen shares it.
                AppSession.currentPage = 1;
                searchCriteria = strings[0];
                GetGigProfile searchGigProfileResult = AppSession.getApi(context).searchGigProfile(AppSession.currentPage, strings[0]);
                // A null result, a null function result, null listings or an empty list are all
                // turned into the "NOTHING_FOUND" sentinel, so the caller only ever receives a
                // non-empty listing or null.
                if (searchGigProfileResult != null
                        && searchGigProfileResult.getFunctionResult() != null
                        && searchGigProfileResult.getFunctionResult().getListings() != null
                        && searchGigProfileResult.getFunctionResult().getListings().size() > 0) {
                    return searchGigProfileResult;
                } else {
                    throw new SJBException("NOTHING_FOUND");
                }
            } catch (SJBException e) {
                error = e.getMessage();
                return null;
            }

        }

        @Override
        protected void onPostExecute(GetGigProfile searchGigProfileResult) {
            // The same test as in doInBackground, because a null return stands for every failure
            // case.
            if (searchGigProfileResult != null
                    && searchGigProfileResult.getFunctionResult() != null
                    && searchGigProfileResult.getFunctionResult().getListings() != null
                    && searchGigProfileResult.getFunctionResult().getListings().size() > 0) {
                AppSession.mGetGigProfile = searchGigProfileResult.getFunctionResult().getListings();
                // The total count comes back as a string and is parsed here; it is stored in the
                // field that the job search also uses.
                AppSession.currentJobsNumber = Integer.parseInt(searchGigProfileResult.getFunctionResult().getListingsNumber());
                AppSession.currentSearchCriteria = searchCriteria;
                FragmentGigProfileResult mFragmentGigProfileResult = new FragmentGigProfileResult();
                masterActivity.replaceFragment(mFragmentGigProfileResult, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            } else {
                // The sentinel is replaced by the localized "nothing found" text; any other error
                // message is shown unchanged.
                if (error.equals("NOTHING_FOUND")) {
                    error = context.getResources().getString(R.string.error_nothing_found);
                }
                showError();
            }
            super.onPostExecute(searchGigProfileResult);
        }
    }

    private class GetCurrentLocationTask extends ApiTask<Double, Void, String> {

        GetCurrentLocationTask(Context context) {
            super(context, R.string.dialog_getting_current_location);
        }

        @Override
        protected String doInBackground(Double... doubles) {
            // A latitude or longitude of exactly 0 is taken as "no fix", so the lookup is skipped
            // and the sentinel error is set instead.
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
                // The address is stored in the field and written into the view, so a later search
                // sends it unless the user edits it.
                mStringLocation = address;
                mEditTextLocation.setText(mStringLocation);
            } else {
                // A missing error is also mapped to the localized message, which covers a lookup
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
