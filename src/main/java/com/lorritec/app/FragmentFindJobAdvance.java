/*
 * Drives an advanced job-search form. Tapping a picker field runs a background ApiTask that loads
 * that field's option list into a field of this fragment, and the task's onPostExecute opens a
 * list dialog; tapping a row stores the chosen id in the matching mString field and shows its
 * caption. Posted-within and filter-type options are read from the session API without a task, and
 * the mile radius comes from a horizontal list. Search first runs GetPermissionAccess, and only an
 * allowed answer builds a SearchCriteria and starts SearchJobsTask, which saves the first page of
 * results in AppSession and opens the results fragment. States depend on the chosen country's row
 * index and the second occupation list on the first occupation id, so those pickers must be used
 * in that order.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.CommonIdBaseAdapter;
import com.lorritec.app.helper.HorizontalListView;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.CommonIdCaption;
import com.lorritec.app.parser.CommonIdCaptionFunctionResult;
import com.lorritec.app.parser.GetCurrency;
import com.lorritec.app.parser.GetJobs;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SearchCriteria;

import java.util.List;

/**
 * All pickers, tasks and dialogs below share the fields of this fragment, so a choice made in one
 * dialog is read later by the search built in GetPermissionAccess.
 */
public class FragmentFindJobAdvance extends Fragment {

	/**
	 * Created in onCreate and used to show the alert when the second occupation picker is tapped
	 * before a first occupation is chosen.
	 */
	private CommonHelper mCommonHelper;
	/**
	 * The host activity, cast once in onCreate. It is the context for every dialog and task and
	 * owns the header views that onResume toggles, so this fragment can only be hosted by a
	 * MasterActivity.
	 */
	private MasterActivity masterActivity;
	/**
	 * These pickers are TextViews, not inputs: tapping one opens a list dialog, and the chosen
	 * caption is written into it.
	 */
	private TextView mEditTextCategory, mEditTextSalaryType, mEditTextFilterType, mEditTextEmployementType, mEditTextCurrency;
	private TextView mEditTextPostedWithin, mEditTextCountry, mEditTextState,mEditTextOccupations,mEditTextOccupations2;
	/**
	 * Option lists filled by the matching Get tasks. Each task's constructor resets its field to
	 * an empty result, and its background step overwrites it, possibly with null, which
	 * onPostExecute checks before opening the dialog.
	 */
	private CommonIdCaptionFunctionResult mCommonIdCaptionCategory, mCommonIdCaptionSalaryType;
	private CommonIdCaptionFunctionResult mCommonIdCaptionEmploymentType, mCommonIdCaptionFilterType, mCommonIdCaptionOccupations;
	private CommonIdCaptionFunctionResult mCommonIdCaptionPostedWithin, mCommonIdCaptionCountry, mCommonIdCaptionCurrency;
	/**
	 * Free-text inputs that are read only when the search criteria are built.
	 */
	private EditText mEditTextKeyWord, mEditTextCity, mEditTextSalaryFrom, mEditTextSalaryTo; 
	private Button mButtonSearch;
	private HorizontalListView mHorizontalListView;
	private ImageView mImageViewEmployementType,mImageViewCurrency,mImageViewCategory,mImageViewPostedWithin, mImageViewCountry, mImageViewState, mImageViewOccupations,mImageViewOccupations2, mImageViewSalaryType, mImageViewFilterType;
	/**
	 * Chosen option ids sent with the search; an empty string means nothing is picked, and the
	 * second occupation guard relies on that. The radius starts at "10", the value of the second
	 * entry in the miles strip.
	 */
	private String mStringCategory = "", mStringOccupation = "",mStringOccupation2 = "", mStringSalaryType = "", mStringFilterType = "", mStringEmploymentType = "", mStringCountry = "", mStringState = "", mStringCurrency = "", mStringPostedWithin = "", mStringMiles = "10";
	/**
	 * Fetched for the first occupation id that is current when the task runs, so its rows only
	 * match while mStringOccupation keeps that id.
	 */
	private CommonIdCaptionFunctionResult mCommonIdCaptionOccupations2;
	
	/**
	 * Row index of the chosen country within the list in mCommonIdCaptionCountry, or -1 before any
	 * pick; the state dialog reads that country's states by this index.
	 */
	private int countrySelected = -1;
	
	/**
	 * Eleven entries for the miles strip, from 0 to 100 in steps of ten. The click handler in
	 * onCreateView rebuilds the radius from the tapped position, not from these strings.
	 */
	private CustomData mCustomData[] = new CustomData[]{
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
	
	/**
	 * Runs before onCreateView, so masterActivity and mCommonHelper are set before any listener
	 * created there can use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		View mRootView = inflater.inflate(R.layout.fragment_find_job_advance, container, false);
		// The title is set each time the view is created, while onResume only changes which header
		// parts are visible.
		masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.find_job));
		mEditTextCategory = (TextView) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_category);
		mEditTextOccupations = (TextView) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_occupations);
		mEditTextOccupations2 = (TextView) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_occupations_2);
		mEditTextSalaryType = (TextView) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_salary_type);
		mEditTextFilterType = (TextView) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_filter_type);
		mEditTextCurrency = (TextView) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_currency);
		mEditTextCountry = (TextView) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_country);
		mEditTextState = (TextView) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_state);
		mEditTextCity = (EditText) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_city);
		mEditTextSalaryFrom = (EditText) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_salary_from);
		mEditTextSalaryTo = (EditText) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_salary_to);
		mEditTextEmployementType = (TextView) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_employement_type);
		mEditTextPostedWithin = (TextView) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_posted_within);
		// Cast to the custom font class but stored as a plain EditText, since only its text is
		// read later.
		mEditTextKeyWord = (MyEditTextDinbekRegular) mRootView.findViewById(R.id.fragment_find_job_advance_edittext_keywords);
		mButtonSearch= (Button) mRootView.findViewById(R.id.fragment_find_job_advance_button_search_now);
		mHorizontalListView = (HorizontalListView) mRootView.findViewById(R.id.horizontal_listview_miles);
		// The adapter is built over the fixed mCustomData array, so the strip always offers the
		// same eleven choices.
		CustomArrayAdapter adapter = new CustomArrayAdapter(masterActivity, mCustomData);
	    mHorizontalListView.setAdapter(adapter);
	    
	    mHorizontalListView.setOnItemClickListener(new OnItemClickListener()
        {
          public void onItemClick(AdapterView<?> parent, View view, int position, long id)
          {
              // The tapped row view and position go to the adapter's SetColor, which belongs to
              // CustomArrayAdapter.
              CustomArrayAdapter mAdapter = (CustomArrayAdapter) parent.getAdapter();
              mAdapter.SetColor(view, position);
              // Each position is a step of ten miles
              mStringMiles = String.valueOf(position)+"0";
              // Appending "0" to position 0 would give "00", so that case is set to plain "0";
              // position 3 gives "30" and position 10 gives "100".
              if(position == 0) {
            	  mStringMiles= "0";
              }
          }
        });

		mImageViewCategory = (ImageView) mRootView.findViewById(R.id.fragment_find_job_advance_imageview_category);
		// A tap starts a new task each time, so the category list is reloaded from the API on
		// every tap rather than cached; the other fetching pickers below work the same way.
		mEditTextCategory.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				new GetCategory(masterActivity).execute();
				
			}
		});
		
		mImageViewOccupations = (ImageView) mRootView.findViewById(R.id.fragment_find_job_advance_imageview_occupations);
		mEditTextOccupations.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
 
				new GetOccupation(masterActivity).execute();
				
			}
		});
		mImageViewOccupations2 = (ImageView) mRootView.findViewById(R.id.fragment_find_job_advance_imageview_occupations_2);
		mEditTextOccupations2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The second occupation list is requested with the first occupation id, so with no
				// id picked the user gets an alert and no request is made.
				if(mStringOccupation.equalsIgnoreCase("")){
					String msg = getString(R.string.please_select_occupation);
					String okButton = getString(R.string.ok);
					mCommonHelper.showAlert(masterActivity, msg, okButton);
				
				}
				else{
 
				new GetOccupation2(masterActivity).execute();
				}
			}
		});
		
		mImageViewSalaryType = (ImageView) mRootView.findViewById(R.id.fragment_find_job_advance_imageview_salary_type);
		mEditTextSalaryType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				new GetSalaryType(masterActivity).execute();
				
			}
		});
		
		mImageViewFilterType = (ImageView) mRootView.findViewById(R.id.fragment_find_job_advance_imageview_filter_type);
		// Filter-type options come straight from the session API inside the dialog method, so this
		// tap starts no task.
		mEditTextFilterType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showDialogToSelectFilterType();
				
			}
		});
		
		mImageViewEmployementType = (ImageView) mRootView.findViewById(R.id.fragment_find_job_advance_imageview_employement_type);
		mEditTextEmployementType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				new GetEmploymentType(masterActivity).execute();
				
			}
		});
		
		mImageViewCurrency = (ImageView) mRootView.findViewById(R.id.fragment_find_job_advance_imageview_currency);
		mEditTextCurrency.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				new GetCurrencyTask(masterActivity).execute();

				
			}
		});
		
		mImageViewPostedWithin = (ImageView) mRootView.findViewById(R.id.fragment_find_job_advance_imageview_posted_within);
		mEditTextPostedWithin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Like the filter type, posted-within options are read inside the dialog method
				// without a task.
				showDialogToSelectPostedWithin();

				
			}
		});
		
		mImageViewCountry = (ImageView) mRootView.findViewById(R.id.fragment_find_job_advance_imageview_country);
		mEditTextCountry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				new GetCountryList(masterActivity).execute();
				
			}
		});
		
		mImageViewState = (ImageView) mRootView.findViewById(R.id.fragment_find_job_advance_imageview_state);
		mEditTextState.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Both guards are needed: the country list must be loaded and a row chosen, since
				// showDialogToSelectState indexes that list with countrySelected; otherwise the
				// tap does nothing.
				if(mCommonIdCaptionCountry != null) {
					if(countrySelected >= 0)
						showDialogToSelectState();
				}	
			}
		});
		
		mButtonSearch.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Search is two chained tasks. This permission check runs first, and only its
				// allowed outcome starts SearchJobsTask; the permission name passed here comes
				// back to onPostExecute to select the action.
				new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_VIEW_JOB_SEARCH_RESULTS);
			}
		});
		
		return mRootView;
	}
	
	@Override
	public void onResume() {
		// Sets the host's shared header for this screen: title, back and home are shown; cancel,
		// edit, delete and logout are removed from the layout; send is hidden but keeps its space.
		// This runs before super.onResume.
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
	 * Builds a one-shot list dialog over the categories that GetCategory loaded. It must only be
	 * called once that field is non-null, which GetCategory.onPostExecute checks. The same shape
	 * repeats in every showDialogToSelect method below.
	 */
	private void showDialogToSelectCategory()
	{
		final Dialog mDialog = new Dialog(masterActivity);
		// The title feature must be requested before setContentView, which is the order the
		// platform requires.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(masterActivity, mCommonIdCaptionCategory.getFunctionResult());
		final ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
		// The OK button is hidden because a row tap commits the choice and closes the dialog at
		// once.
		mTextViewOk.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
		// Cancel closes the dialog and leaves the previous id and text unchanged.
		mTextViewCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				mDialog.dismiss();
				
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
				
				// The adapter returns the CommonIdCaption at the tapped position; its id goes into
				// mStringCategory for the search, and its caption goes into the visible field.
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				if(mCommonIdCaption != null)
				mStringCategory = mCommonIdCaption.getId();
				
				// Clearing and then appending replaces the shown text with the new caption.
				mEditTextCategory.setText("");
				mEditTextCategory.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
				
			}
		});
		
		mDialog.show();
	}
	
	/**
	 * Same pattern as the category dialog, filling mStringSalaryType from the list GetSalaryType
	 * loaded.
	 */
	private void showDialogToSelectSalaryType()
	{
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(masterActivity, mCommonIdCaptionSalaryType.getFunctionResult());
		final ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
		mTextViewOk.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();

			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				if(mCommonIdCaption != null)
				mStringSalaryType = mCommonIdCaption.getId();
				
				mEditTextSalaryType.setText("");
				mEditTextSalaryType.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}
		});
		
		mDialog.show();
	}
	
	/**
	 * Same pattern for the first occupation list; picking here also resets the second occupation.
	 */
	private void showDialogToSelectOccupation()
	{
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(masterActivity, mCommonIdCaptionOccupations.getFunctionResult());
		final ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
		mTextViewOk.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();

			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				// The second occupation list depends on the first occupation id, so an earlier
				// second choice, both id and text, is dropped before the new first occupation is
				// stored.
				mStringOccupation2="";
				mEditTextOccupations2.setText("");
				if(mCommonIdCaption != null)
				mStringOccupation = mCommonIdCaption.getId();
				mEditTextOccupations.setText("");
				mEditTextOccupations.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}
		});
		
		mDialog.show();
	}
	
	/**
	 * Shows the list GetOccupation2 fetched for the current mStringOccupation; the choice fills
	 * mStringOccupation2.
	 */
	private void showDialogToSelectOccupation2()
	{
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(masterActivity, mCommonIdCaptionOccupations2.getFunctionResult());
		final ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
		mTextViewOk.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();

			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				if(mCommonIdCaption != null)
				mStringOccupation2 = mCommonIdCaption.getId();
				mEditTextOccupations2.setText("");
				mEditTextOccupations2.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}
		});
		
		mDialog.show();
	}
	
	/**
	 * Uses the shared CommonIdBaseAdapter on the currency list from GetCurrencyTask; the chosen id
	 * goes into mStringCurrency.
	 */
	private void showDialogToSelectCurrency()
	{
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCurrencyBaseAdapter = new CommonIdBaseAdapter(masterActivity, mCommonIdCaptionCurrency.getFunctionResult());
		final ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCurrencyBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
		mTextViewOk.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();

			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				if(mCommonIdCaption != null)
				mStringCurrency = mCommonIdCaption.getId();
				mEditTextCurrency.setText("");
				mEditTextCurrency.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}
		});
		
		mDialog.show();
	}
	
	/**
	 * Employment-type dialog. It stores an id in mStringEmploymentType, while the search criteria
	 * read the caption shown in the field.
	 */
	private void showDialogToSelectEmploymentType()
	{
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(masterActivity, mCommonIdCaptionEmploymentType.getFunctionResult());
		final ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
		mTextViewOk.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();

			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				if(mCommonIdCaption != null)
				mStringEmploymentType = mCommonIdCaption.getId();
				mEditTextEmployementType.setText("");
				mEditTextEmployementType.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}
		});
		
		mDialog.show();
	}
	
	/**
	 * Posted-within options are read from the session API object on the calling thread rather than
	 * through an ApiTask; the chosen id fills mStringPostedWithin.
	 */
	private void showDialogToSelectPostedWithin()
	{
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(masterActivity, AppSession.getApi(masterActivity).getPostedWithin().getFunctionResult());
		final ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
		mTextViewOk.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();

			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				if(mCommonIdCaption != null)
				mStringPostedWithin = mCommonIdCaption.getId();
				
				mEditTextPostedWithin.setText("");
				mEditTextPostedWithin.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
				
			}
		});
		
		mDialog.show();
	}
	
	/**
	 * Filter-type options come from the session API's keyword search types. The chosen id goes
	 * into mStringFilterType, while the search sends the caption shown in mEditTextFilterType.
	 */
	private void showDialogToSelectFilterType()
	{
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(masterActivity, AppSession.getApi(masterActivity).getSearchTypeKeyword().getFunctionResult());
		final ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
		mTextViewOk.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();

			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				if(mCommonIdCaption != null)
				mStringFilterType = mCommonIdCaption.getId();
				
				mEditTextFilterType.setText("");
				mEditTextFilterType.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
				
			}
		});
		
		mDialog.show();
	}
	
	/**
	 * Country dialog. Besides the id, it records the tapped row index so the state dialog can
	 * reach that country's states.
	 */
	private void showDialogToSelectCountry()
	{
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(masterActivity, mCommonIdCaptionCountry.getFunctionResult());
		final ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
		mTextViewOk.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();

			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

				// Stored before the item lookup, so the index matches the tapped row; for example,
				// tapping the third country sets 2.
				countrySelected = position;
				
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				if(mCommonIdCaption != null)
				mStringCountry = mCommonIdCaption.getId();
				mEditTextCountry.setText("");
				mEditTextCountry.append(mCommonIdCaption.getCaption());
				// The state picked before belongs to the country picked before.
				mStringState = "";
				mEditTextState.setText("");
				mDialog.dismiss();
				
			}
		});
		
		mDialog.show();
	}
	
	/**
	 * Lists the states of the country at countrySelected in the loaded country list; it is reached
	 * only after the two guards in onCreateView pass.
	 */
	private void showDialogToSelectState()
	{
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		// The rows come from getStates of the chosen country entry, so the state list follows the
		// country picked last.
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(masterActivity,  mCommonIdCaptionCountry.getFunctionResult().get(countrySelected).getStates());
		final ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
		mTextViewOk.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();

			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				if(mCommonIdCaption != null)
				mStringState = mCommonIdCaption.getId();
				mEditTextState.setText("");
				mEditTextState.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
				
			}
		});
		
		mDialog.show();
	}
	
	/**
	 * Loads categories in the background and, if the fragment is still attached when the task
	 * finishes, opens the category dialog. The other Get tasks below follow the same steps for
	 * their own list and dialog.
	 */
	private class GetCategory extends ApiTask<Void, Void, Void>
	{
		GetCategory(Context context)
		{
			super(context, R.string.dialog_loading);
			// Reset at construction on the UI thread, so the field does not keep an older list
			// while the new one loads.
			mCommonIdCaptionCategory = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread and writes the shared field that onPostExecute reads after
			// the background step ends.
			mCommonIdCaptionCategory = AppSession.getApi(masterActivity).getCategory();
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {

			// When the fragment is no longer attached, neither the dialog nor ApiTask's own
			// onPostExecute runs.
			if(isAdded())
			{
				if(mCommonIdCaptionCategory != null)
					showDialogToSelectCategory();
				super.onPostExecute(result);
			}
			
		}
	}
	
	/**
	 * Same steps as GetCategory, for salary types.
	 */
	private class GetSalaryType extends ApiTask<Void, Void, Void>
	{
		GetSalaryType(Context context)
		{
			super(context, R.string.dialog_loading);
			mCommonIdCaptionSalaryType = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionSalaryType = AppSession.getApi(masterActivity).getSalaryTypes();
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {

			if(isAdded())
			{
				if(mCommonIdCaptionSalaryType != null)
					showDialogToSelectSalaryType();
				super.onPostExecute(result);
			}
			
		}
	}
	
	/**
	 * Same steps, for the first occupation list.
	 */
	private class GetOccupation extends ApiTask<Void, Void, Void>
	{
		GetOccupation(Context context)
		{
			super(context, R.string.dialog_loading);
			mCommonIdCaptionOccupations = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionOccupations = AppSession.getApi(masterActivity).getOccupation();
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {

			if(isAdded())
			{
				if(mCommonIdCaptionOccupations !=null)
					showDialogToSelectOccupation();
				super.onPostExecute(result);
			}
			
		}
	}
	
	/**
	 * Same steps, but the request carries mStringOccupation as it stands when the background step
	 * runs, so the non-empty check made on click must still hold.
	 */
	private class GetOccupation2 extends ApiTask<Void, Void, Void>
	{
		GetOccupation2(Context context)
		{
			super(context, R.string.dialog_loading);
			mCommonIdCaptionOccupations2 = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionOccupations2 = AppSession.getApi(masterActivity).getOccupation2(mStringOccupation);
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {

			if(isAdded())
			{
				if(mCommonIdCaptionOccupations2 !=null)
					showDialogToSelectOccupation2();
				super.onPostExecute(result);
			}
			
		}
	}
	
	/**
	 * Same steps, for employment types.
	 */
	private class GetEmploymentType extends ApiTask<Void, Void, Void>
	{
		GetEmploymentType(Context context)
		{
			super(context, R.string.dialog_loading);
			mCommonIdCaptionEmploymentType = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionEmploymentType = AppSession.getApi(masterActivity).getEmployementType();
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {

			if(isAdded())
			{
				if(mCommonIdCaptionEmploymentType != null)
					showDialogToSelectEmploymentType();
				super.onPostExecute(result);
			}
			
		}
	}
	
	/**
	 * Same steps, for countries; this replaces the list that countrySelected indexes into.
	 */
	private class GetCountryList extends ApiTask<Void, Void, Void>
	{
		GetCountryList(Context context)
		{
			super(context, R.string.dialog_loading);
			mCommonIdCaptionCountry = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionCountry = AppSession.getApi(masterActivity).getCountry();
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {

			if(isAdded())
			{
				if(mCommonIdCaptionCountry != null)
					showDialogToSelectCountry();
				super.onPostExecute(result);
			}
			
		}
	}
	
	/**
	 * Same steps, for currencies.
	 */
	private class GetCurrencyTask extends ApiTask<Void, Void, Void>
	{
		GetCurrencyTask(Context context)
		{
			super(context, R.string.dialog_loading);
			mCommonIdCaptionCurrency = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionCurrency = AppSession.getApi(masterActivity).getCurrency();
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {

			if(isAdded())
			{
				if(mCommonIdCaptionCurrency != null)
					showDialogToSelectCurrency();
				super.onPostExecute(result);
			}
			
		}
	}
	
	/**
	 * Runs the job search for one SearchCriteria. With results, it stores them in AppSession and
	 * opens the results screen; no results and API errors both end in showError.
	 */
	private class SearchJobsTask extends ApiTask<SearchCriteria, Void, GetJobs>
	{
		/**
		 * Kept from doInBackground because onPostExecute receives only the result but must store
		 * the criteria in AppSession.
		 */
		SearchCriteria searchCriteria;

		SearchJobsTask(Context context) {
			super(context, R.string.dialog_searching_jobs);
		}

		@Override
		protected GetJobs doInBackground(SearchCriteria... criteria) {
			GetJobs searchJobsResult = null;
			try{
				// Each search starts at page one, so the shared page counter is set before the
				// request that reads it.
				AppSession.currentPage = 1;
				searchCriteria = criteria[0];
				searchJobsResult = AppSession.getApi(context).searchJobs(AppSession.currentPage, criteria[0]);
				// The empty branch is the success path: only a non-null result with at least one
				// listing passes, and anything else becomes the NOTHING_FOUND exception so it
				// joins the error handling below.
				if(searchJobsResult!=null && searchJobsResult.getFunctionResult()!=null && searchJobsResult.getFunctionResult().getListings()!= null && searchJobsResult.getFunctionResult().getListings().size()>0)
				{
				}
				else
				{
					throw new SJBException("NOTHING_FOUND");
				}
			}catch(SJBException e)
			{
				// The message goes into the inherited error field, and the null result sends
				// onPostExecute to its error branch.
				error = e.getMessage();
				searchJobsResult = null;
			}
			return searchJobsResult;
		}

		@Override
		protected void onPostExecute(GetJobs searchJobsResult) {
			// Same test as in doInBackground, so a non-null result arriving here always has
			// listings.
			if(searchJobsResult!=null && searchJobsResult.getFunctionResult()!=null && searchJobsResult.getFunctionResult().getListings()!= null && searchJobsResult.getFunctionResult().getListings().size()>0)
			{
				AppSession.jobs =searchJobsResult.getFunctionResult().getListings();
				// The total count arrives as text and is parsed to an int before it is stored in
				// AppSession.
				AppSession.currentJobsNumber =Integer.parseInt(searchJobsResult.getFunctionResult().getListingsNumber());
				AppSession.currentSearchCriteria=searchCriteria;
	    	    FragmentJobResultJobSeeker mFragmentJobResult = new FragmentJobResultJobSeeker();
	    	    // The results fragment reads AppSession.jobs, the count and the criteria set just
	    	    // above, so those assignments must come before this replace.
	    	    masterActivity.replaceFragment(mFragmentJobResult, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
			else
			{
				// The NOTHING_FOUND marker is replaced with the localized message; other API
				// messages are shown as received.
				if(error.equals("NOTHING_FOUND"))
					error = context.getResources().getString(R.string.error_nothing_found);
				showError();
			}
			// Called on both branches.
			super.onPostExecute(searchJobsResult);
		}
	}
	
	/**
	 * List adapter that shows the currency sign of each GetCurrency.FunctionResult in the dialog
	 * row layout. It uses a view holder so recycled rows skip inflation and view lookups.
	 */
	private class CurrencyBaseAdapter extends BaseAdapter
	{
		List<GetCurrency.FunctionResult> mArrayListCommonId;
		LayoutInflater mInflater;

		public CurrencyBaseAdapter(Activity mActivity, List<GetCurrency.FunctionResult> mArrayListProject) 
		{
			mArrayListCommonId = mArrayListProject;
			mInflater = mActivity.getLayoutInflater();
		}
		
		@Override
		public int getCount() 
		{
			return mArrayListCommonId.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return mArrayListCommonId.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			viewHolder mHolder = null;			
			// A row is inflated only when there is no view to recycle; the holder is stored as the
			// view's tag and read back on reuse.
			if (convertView == null) 
			{
				mHolder = new viewHolder();
				convertView = mInflater.inflate(R.layout.row_dialog_listview_xml, parent,false);
				mHolder.mTextViewCaption = (TextView) convertView.findViewById(R.id.row_dialog_listview_textview_title);
				mHolder.checkBox = (CheckBox) convertView.findViewById(R.id.row_dialog_checkbox);
				// Hidden because only the caption is shown.
				mHolder.checkBox.setVisibility(View.GONE);
				convertView.setTag(mHolder);
			}
			else
				mHolder = (viewHolder) convertView.getTag();
			
			// Set on every bind, since a recycled row may have held another position.
			mHolder.checkBox.setTag(position);
			
			mHolder.mTextViewCaption.setText(mArrayListCommonId.get(position).getCurrencySign());
			
			
			return convertView;
		}
		private class viewHolder
		{
			private CheckBox checkBox;
			private TextView mTextViewCaption;
		}
	}
	
	/**
	 * Asks the API whether Tags.USERID holds the permission passed to execute, then acts on the
	 * answer on the UI thread.
	 */
	private class GetPermissionAccess extends ApiTask<String, String, String>{
		GetPermission mGetPermission = new GetPermission();
		
		GetPermissionAccess(Context context)
		{
			super(context, R.string.dialog_loading);
		}

		@Override
		protected String doInBackground(String... data) {
			// Returns the permission name unchanged so onPostExecute knows which action the answer
			// is for.
			mGetPermission = AppSession.getApi(masterActivity).getPermission(Tags.USERID,data[0]);
			return data[0];
		}	
		@Override
		protected void onPostExecute(String data){
			// Allowed means a non-null result whose value equals Tags.ALLOW, ignoring case.
			if(mGetPermission != null && mGetPermission.getFunctionResult() != null
					&& mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW)){
				if(data.equalsIgnoreCase(Tags.PERMISSION_VIEW_JOB_SEARCH_RESULTS)){
					// The criteria combine stored ids (category, occupations, salary type,
					// country, state, currency, posted within), shown captions (filter type,
					// employment type) and typed text.
					SearchCriteria searchCriteria = new SearchCriteria();
					searchCriteria.user_id = Tags.USERID;
					searchCriteria.listingType = Tags.JOB;
					searchCriteria.keywords = mEditTextKeyWord.getText().toString().trim();
					searchCriteria.JobCategory = mStringCategory;
					searchCriteria.occupation = mStringOccupation;
					searchCriteria.occupation2 = mStringOccupation2;
					searchCriteria.salaryType=mStringSalaryType;
					searchCriteria.filter_type=mEditTextFilterType.getText().toString();
					searchCriteria.Country=mStringCountry;
					searchCriteria.State=mStringState;
					searchCriteria.City=mEditTextCity.getText().toString();
					// For example, "30" after tapping the fourth miles entry, or "10" if the strip
					// was never touched.
					searchCriteria.radius=mStringMiles;
					searchCriteria.not_less=mEditTextSalaryFrom.getText().toString().trim();
					searchCriteria.not_more=mEditTextSalaryTo.getText().toString();
					searchCriteria.currency=mStringCurrency;
					searchCriteria.EmploymentType=mEditTextEmployementType.getText().toString().trim();
					searchCriteria.PostedWithin=mStringPostedWithin;
					new SearchJobsTask(masterActivity).execute(searchCriteria);
				}
			}
			else if(mGetPermission != null && mGetPermission.getFunctionResult() != null){
				// A denial that comes with a result shows the server's message; when no result
				// came back at all, no error is shown.
				error=mGetPermission.getFunctionResult().getMessage();
				showError();
			}
			// Reached on every path, whether the search started, an error was shown or nothing
			// happened.
			super.onPostExecute(data);
		}
	}

}
