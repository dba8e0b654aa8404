/*
 * Shows the gig seeker profile results held in AppSession. The user can re-sort them by date,
 * location, company or name, and can fetch more result pages. onCreate copies the session's
 * listings into a local list. onCreateView binds the header views, sorts that list by posted date
 * and attaches it to the ListView through a new adapter. Each column tap sorts the list in place
 * in the direction its flag holds, flips that flag, resets the other three flags and sets a fresh
 * adapter. The view-more footer starts a background task that requests the next page using the
 * session's page counter and search criteria, then appends the results and removes the footer once
 * every listing has loaded.
 */
package com.lorritec.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetGigProfile;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SearchCriteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentGigProfileResult extends Fragment
{
	private ListView 										mListView;
	/**
	 * Local list of the listings on screen. It is sorted in place and grows with each fetched
	 * page, so every new adapter sees the current order and all pages loaded so far.
	 */
	private ArrayList<GetGigProfile.Listing>				mArrayListData;
	private LinearLayout									mLinearLayoutSort;
	private LinearLayout									mLinearLayoutDate;
    private LinearLayout									mLinearLayoutLocation;
    private LinearLayout									mLinearLayoutCompany;
    private LinearLayout									mLinearLayoutName;
    private TextView										mTextViewDate;
    private TextView										mTextViewLocation;
    private TextView										mTextViewCompany;
    private TextView										mTextViewName;
    private TextView										mTextViewJobFound;
    private String											jobsWord = "";
    private SearchGigProfileResultsAdapter					searchResultsAdapter;
    private MasterActivity									masterActivity;
    /**
     * Direction flags, one per sortable column: true means the next sort of that column runs
     * ascending, false descending. The comparators read the flag while the sort runs, so the flag
     * must hold the wanted direction before a sortBy method is called.
     */
    private Boolean 										mBooleanDate = true;
    private Boolean 										mBooleanLocation = true;
    private Boolean 										mBooleanCompany = true;
    private Boolean 										mBooleanName = true;
    private CommonHelper									mCommonHelper;
    private Button 											mButtonViewMore;
    private View 											footerView = null;
    /**
     * List size just before a new page is appended, kept as the row to scroll to so the first new
     * result comes into view.
     */
    private int 											scrollPostion = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	masterActivity = (MasterActivity) getActivity();
    	
    	mCommonHelper = new CommonHelper();
    	
    	mArrayListData = new ArrayList<GetGigProfile.Listing>();
    	
    	// The listings are copied into a new list, so sorting and appending here reorder only this
    	// fragment's list and leave the session list's order alone.
    	if (AppSession.mGetGigProfile.size() > 0)
    	{
    		mArrayListData.addAll(AppSession.mGetGigProfile);
    	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
    	View fragmentView = inflater.inflate(R.layout.fragment_gig_profile_search, container,false);
    	
    	masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.gig_seeker_profiles_result));

    	// Reset on every view creation, so a new view starts with every column ascending even when
    	// this fragment instance still holds flag values from an earlier view.
    	mBooleanDate = true;
    	mBooleanLocation = true;
    	mBooleanCompany = true;
    	mBooleanName = true;
    	
    	mLinearLayoutSort = (LinearLayout) fragmentView.findViewById(R.id.fragment_gig_profile_search_linear_sort);
    	mLinearLayoutDate = (LinearLayout) fragmentView.findViewById(R.id.fragment_gig_profile_search_linear_date);
    	mLinearLayoutLocation = (LinearLayout) fragmentView.findViewById(R.id.fragment_gig_profile_search_linear_location);
    	mLinearLayoutCompany = (LinearLayout) fragmentView.findViewById(R.id.fragment_gig_profile_search_linear_company);
    	mLinearLayoutName = (LinearLayout) fragmentView.findViewById(R.id.fragment_gig_profile_search_linear_name);
    	mTextViewDate = (TextView) fragmentView.findViewById(R.id.fragment_gig_profile_search_textview_date);
    	mTextViewLocation = (TextView) fragmentView.findViewById(R.id.fragment_gig_profile_search_textview_location);
    	mTextViewCompany = (TextView) fragmentView.findViewById(R.id.fragment_gig_profile_search_textview_company);
    	mTextViewCompany.setSelected(true);
    	mTextViewName = (TextView) fragmentView.findViewById(R.id.fragment_gig_profile_search_textview_name);
    	mTextViewJobFound = (TextView) fragmentView.findViewById(R.id.fragment_gig_profile_search_textview_jobs_found);
    	mListView = (ListView) fragmentView.findViewById(R.id.fragment_gig_profile_search_listview);
    	
    	
    	// The singular wording is chosen only when the total count is exactly 1; 0 and anything
    	// above 1 use the plural string.
    	jobsWord = (AppSession.currentJobsNumber.intValue() == 1) ?  getResources().getString(R.string.search_results_gig_profile_found)
    			: getResources().getString(R.string.search_results_gig_profiles_found);
    	
    	mTextViewJobFound.setText(AppSession.currentJobsNumber.toString() + " " + jobsWord);
    
    	searchResultsAdapter = new SearchGigProfileResultsAdapter(masterActivity,mArrayListData,false);
        
        mListView.setAdapter(searchResultsAdapter);
       
        // Date starts as the marked column, matching the date sort done near the end of this
        // method.
        mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_down, 0);

        
        
        // Each column tap follows the same pattern: set the other columns' arrows to up and their
        // flags to true, sort by the tapped column in the direction its flag holds, then flip its
        // flag. For example, after the initial sort the date flag is false, so the first date tap
        // sorts newest first, shows the up arrow and sets the flag true; the next tap sorts oldest
        // first and shows the down arrow.
        mLinearLayoutDate.setOnClickListener(new View.OnClickListener()
	    {
	         @Override
		     public void onClick(View v)
		     {
	        	 	mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
	        	 	mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
	        	 	mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
	        	 	
	        	 	mBooleanLocation = true;
			    	mBooleanCompany = true;
	        	 	mBooleanName = true;
			    	
			    	
			    	// Both branches sort; only the direction differs, and it comes from the flag's
			    	// value before it is flipped on the following lines.
			    	if(mBooleanDate == true)
			    	{
			    		sortByDate(mArrayListData);
			    		mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_down, 0);
			    		mBooleanDate = false;
			    	}
			    	else
			    	{
			    		sortByDate(mArrayListData);
			    		mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
			    		mBooleanDate = true;
			    	}

			    	// A new adapter over the same, now reordered, list makes the ListView draw the
			    	// rows in the new order.
			    	searchResultsAdapter = new SearchGigProfileResultsAdapter(masterActivity,mArrayListData,false);
			        
			        mListView.setAdapter(searchResultsAdapter);
			    	
		     }
	     });
        
        // Same steps as the date header, ordering by each listing's location text.
        mLinearLayoutLocation.setOnClickListener(new View.OnClickListener()
	    {
	         @Override
		     public void onClick(View v)
		     {
	        	 	mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
	        	 	mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
	        	 	mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
	        	 	
	        	 	mBooleanDate = true;
			    	mBooleanCompany = true;
	        	 	mBooleanName = true;
			    	

			    	if(mBooleanLocation == true)
			    	{
			    		sortByLocation(mArrayListData);
			    		mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_down, 0);
			    		mBooleanLocation = false;
			    	}
			    	else
			    	{
			    		sortByLocation(mArrayListData);
			    		mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
			    		mBooleanLocation = true;
			    	}
			    
			    	searchResultsAdapter = new SearchGigProfileResultsAdapter(masterActivity,mArrayListData,false);
			        
			        mListView.setAdapter(searchResultsAdapter);
	         
	         }
	     });
	    
	    // Same steps as the date header, ordering by company name.
	    mLinearLayoutCompany.setOnClickListener(new View.OnClickListener()
	    {
	         @Override
		     public void onClick(View v)
		     {
	        	 	mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
	        	 	mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
	        	 	mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
	        	 	
	        	 	mBooleanDate = true;
			    	mBooleanLocation = true;
	        	 	mBooleanName = true;
	        	 	
	        	 	if(mBooleanCompany == true)
			    	{
			    		sortByCompany(mArrayListData);
			    		mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_down, 0);
			    		mBooleanCompany = false;
			    	}
			    	else
			    	{
			    		sortByCompany(mArrayListData);
			    		mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
			    		mBooleanCompany = true;
			    	}
	        	 	
	        	 	searchResultsAdapter = new SearchGigProfileResultsAdapter(masterActivity,mArrayListData,false);
			        
			        mListView.setAdapter(searchResultsAdapter);
	        	 
		     }
	     });
	    
	    // Same steps as the date header, ordering by first name.
	    mLinearLayoutName.setOnClickListener(new View.OnClickListener()
	    {
	         @Override
		     public void onClick(View v)
		     {
	        	 	mTextViewDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
	        	 	mTextViewLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
	        	 	mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
	        	 	
	        	 	mBooleanDate = true;
			    	mBooleanLocation = true;
	        	 	mBooleanCompany = true;
	        	 	
	        	 	if(mBooleanName == true)
			    	{
			    		sortByName(mArrayListData);
			    		mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_down, 0);
			    		mBooleanName = false;
			    	}
			    	else
			    	{
			    		sortByName(mArrayListData);
			    		mTextViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up, 0);
			    		mBooleanName = true;
			    	}

	        	 	searchResultsAdapter = new SearchGigProfileResultsAdapter(masterActivity,mArrayListData,false);
				        
				    mListView.setAdapter(searchResultsAdapter);
	         
	         }
	     });
		
		// Inflated with each view: a footer left in the list of an earlier view cannot join a new one.
		footerView = inflater.inflate(R.layout.layout_viewmore, null,false);
		if(footerView != null)
		{
			mButtonViewMore = (Button) footerView.findViewById(R.id.layout_button_viewmore);
			
	        mButtonViewMore.setOnClickListener(new View.OnClickListener()
	        {
			    @Override
			    public void onClick(View v)
	     	    {
			    	// No arguments are passed; the task reads the page number and search criteria
			    	// from AppSession.
			    	new SearchGigProfileTask(masterActivity).execute();
	     	    }
	        });
		}

        // The footer is kept only while fewer listings are loaded than the total count. For
        // example, 20 loaded of 45 keeps it, and 45 of 45 removes it.
        if(mArrayListData != null && mArrayListData.size() < AppSession.currentJobsNumber.intValue())
        {
        	mListView.addFooterView(footerView);
        }
        else
        {
        	mListView.removeFooterView(footerView);
        }
        
        // Starts with an ascending date sort (the flag is still true from the reset above), then
        // sets the flag to false so the first date tap sorts descending.
        if(mListView != null && mArrayListData != null && mArrayListData.size() > 0)
        {
        	
        	sortByDate(mArrayListData);
    		mBooleanDate = false;
    		
    		searchResultsAdapter = new SearchGigProfileResultsAdapter(masterActivity,mArrayListData,false);
            
            mListView.setAdapter(searchResultsAdapter);
        }
        

         
        return fragmentView;
    }
    
    @Override
	public void onResume()
    {
    	// Sets up the activity's shared header for this screen: title, back and home are shown;
    	// cancel, edit, delete and logout are hidden.
    	masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
        masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
        masterActivity.getmTextViewCancel().setVisibility(View.GONE);
        masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
        masterActivity.getmImageViewEdit().setVisibility(View.GONE);
        masterActivity.getmImageViewDelete().setVisibility(View.GONE);
        masterActivity.getmImageViewLogout().setVisibility(View.GONE);
        // INVISIBLE keeps the send view's space in the header layout, unlike GONE used for the
        // others.
        masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
        masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
        
    	super.onResume();
	}
	
	/**
	 * Marks the name header as selected and the other three as deselected through CommonHelper,
	 * then sorts the list in place by first name. Collections.sort is stable, so rows with equal
	 * names keep the order left by the previous sort.
	 */
	private void sortByName(List<GetGigProfile.Listing> mList)
    {
    	if(mList != null)
		{
    		mCommonHelper.setSortTextViewSelected(masterActivity, mTextViewName);
	        mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewCompany);
	        mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewDate);
	        mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewLocation);
    		
			Collections.sort(mList, new Comparator<GetGigProfile.Listing>()
			{
				@Override
				public int compare(GetGigProfile.Listing o1, GetGigProfile.Listing o2)
				{
					// String.valueOf turns a null name into the text "null", so such rows sort as
					// that word instead of failing inside compareTo.
					return (mBooleanName) ? (String.valueOf(o1.getFirstName()).compareTo(String.valueOf(o2.getFirstName())))
									 : (String.valueOf(o2.getFirstName()).compareTo(String.valueOf(o1.getFirstName())));
				}
				
			});
		}
    }
	
	/**
	 * Same as sortByName, but marks the company header and compares company names, governed by the
	 * company flag.
	 */
	private void sortByCompany(List<GetGigProfile.Listing> mList)
    {
    	if(mList != null)
		{
    		mCommonHelper.setSortTextViewSelected(masterActivity, mTextViewCompany);
	        mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewName);
	        mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewDate);
	        mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewLocation);
    		
			Collections.sort(mList, new Comparator<GetGigProfile.Listing>()
			{
				@Override
				public int compare(GetGigProfile.Listing o1, GetGigProfile.Listing o2)
				{
					return (mBooleanCompany) ? (String.valueOf(o1.getCompanyName()).compareTo(String.valueOf(o2.getCompanyName())))
									 : (String.valueOf(o2.getCompanyName()).compareTo(String.valueOf(o1.getCompanyName())));
				}
				
			});
		}
    }
	
	/**
	 * Same as sortByName, but marks the location header and compares location text, governed by
	 * the location flag.
	 */
	private void sortByLocation(List<GetGigProfile.Listing> mList)
    {
    	if(mList != null)
		{
    		mCommonHelper.setSortTextViewSelected(masterActivity, mTextViewLocation);
	        mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewName);
	        mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewDate);
	        mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewCompany);
    		
			Collections.sort(mList, new Comparator<GetGigProfile.Listing>()
			{
				@Override
				public int compare(GetGigProfile.Listing o1, GetGigProfile.Listing o2)
				{
					return (mBooleanLocation) ? (String.valueOf(o1.getLocationAsString()).compareTo(String.valueOf(o2.getLocationAsString())))
									 : (String.valueOf(o2.getLocationAsString()).compareTo(String.valueOf(o1.getLocationAsString())));
				}
				
			});
		}
    }
	
	/**
	 * Marks the date header as selected and sorts the list in place by posting time, governed by
	 * the date flag.
	 */
	private void sortByDate(List<GetGigProfile.Listing> mList)
    {
    	if(mList != null)
		{
    		mCommonHelper.setSortTextViewSelected(masterActivity, mTextViewDate);
	        mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewName);
	        mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewLocation);
	        mCommonHelper.setSortTextViewDeSelected(masterActivity, mTextViewCompany);
    		
			Collections.sort(mList, new Comparator<GetGigProfile.Listing>()
			{
				@Override
				public int compare(GetGigProfile.Listing o1, GetGigProfile.Listing o2)
				{
					// Compares posting times in milliseconds, so the ascending order puts the
					// oldest listing first.
					return (mBooleanDate) ? (o1.getPostedLongMiliSeconds().compareTo(o2.getPostedLongMiliSeconds()))
									  : (o2.getPostedLongMiliSeconds().compareTo(o1.getPostedLongMiliSeconds()));
				}
				
			});
		}
    }
    
	/**
	 * Loads the next result page off the UI thread and merges it into the list in onPostExecute,
	 * which runs on the UI thread. It passes the context and a string resource to ApiTask.
	 */
	private class SearchGigProfileTask extends ApiTask<SearchCriteria, Void, GetGigProfile>
    {
    	SearchGigProfileTask(Context context)
        {
            super(context, R.string.dialog_searching_jobs);
        }

        @Override
        protected GetGigProfile doInBackground(SearchCriteria... params)
        {
        	GetGigProfile gigProfileResult = null;
        	try
            {
        		// The page number is advanced before the request; a failed request steps it back,
        		// so the next tap asks for the same page again.
        		AppSession.currentPage = AppSession.currentPage +1 ;
        		
        		SearchCriteria searchcriteria = AppSession.currentSearchCriteria;
        		
                GetGigProfile mResult = AppSession.getApi(context).searchGigProfile(AppSession.currentPage,searchcriteria);
                // A null result or an empty listing set is raised as SJBException, so the catch
                // below handles it like any other failure and steps the page counter back.
                if (mResult == null || mResult.getFunctionResult() == null || mResult.getFunctionResult().getListings() == null || mResult.getFunctionResult().getListings().size() <= 0) 
                {
                	throw new SJBException("NOTHING_FOUND");
                }
                gigProfileResult = mResult;
            } 
        	catch (SJBException e) 
        	{
            	// The message is stored in the error field inherited from ApiTask and read in
            	// onPostExecute, which runs after this method returns.
            	error = e.getMessage();
            	AppSession.currentPage = AppSession.currentPage - 1;
            }
        	// Null when the request failed or found nothing; onPostExecute treats null as the
        	// error case.
        	return gigProfileResult;
        }

        @Override
        protected void onPostExecute(GetGigProfile gigProfileResult)
        {
        	if(gigProfileResult != null  && gigProfileResult.getFunctionResult() != null && gigProfileResult.getFunctionResult().getListings() != null && gigProfileResult.getFunctionResult().getListings().size() > 0)
        	{
        		// The total count is refreshed from the listings number in each response;
        		// Integer.parseInt needs that text to be a plain decimal integer.
        		AppSession.currentJobsNumber = Integer.parseInt(gigProfileResult.getFunctionResult().getListingsNumber());
        		
        		// Example: with 20 rows loaded and a page of 20 returned, this is 20, the list
        		// grows to 40, and setSelection(20) brings the first new row into view.
        		scrollPostion = mArrayListData.size();
       		
        		if(AppSession.mGetGigProfile.size() > 0)
            	{
        			mArrayListData.addAll(gigProfileResult.getFunctionResult().getListings());
            	}

        		// Once every listing is loaded, the footer is removed so no further page can be
        		// requested.
        		if(mArrayListData.size() >= AppSession.currentJobsNumber.intValue())
                {
        			mListView.removeFooterView(footerView);
                }
           		
        		// A fresh adapter shows the appended rows; it can reset the list position, which
        		// setSelection then restores.
        		searchResultsAdapter = new SearchGigProfileResultsAdapter(masterActivity,mArrayListData,false);
                mListView.setAdapter(searchResultsAdapter);
                mListView.setSelection(scrollPostion);
        	}
        	else
    		{
        		// The NOTHING_FOUND marker is replaced by the localized message before showError;
        		// any other message is shown unchanged.
        		if(error.equals("NOTHING_FOUND")) 
                {
                	error = context.getResources().getString(R.string.error_nothing_found);
                }
    			showError();
    			
    		}
            // Called on both paths, after the list or the error has been handled.
            super.onPostExecute(gigProfileResult);
        }
        
        
    }
}
