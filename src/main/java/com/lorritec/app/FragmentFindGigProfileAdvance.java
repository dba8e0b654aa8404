/*
 * Builds the advanced profile-search form and runs the search. Tapping a picker field starts a
 * background ApiTask that loads that field's option list into a field of the fragment, and the
 * task's onPostExecute opens a list dialog over it. Picking an item stores its id in a matching
 * mString field and shows its caption in the TextView. The fields must be filled in order: the
 * sub-profession needs a main profession, and the state needs a country. Picking a new main
 * profession or country clears the choice that depended on it. The search button packs the ids,
 * the keyword and the city into SearchCriteria for SearchGigProfileTask, which hands a non-empty
 * result to FragmentGigProfileResult through AppSession.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.CommonIdBaseAdapter;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.CommonIdCaption;
import com.lorritec.app.parser.CommonIdCaptionFunctionResult;
import com.lorritec.app.parser.Country;
import com.lorritec.app.parser.GetCurrency;
import com.lorritec.app.parser.GetGigProfile;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SearchCriteria;
import com.lorritec.app.parser.State;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment hosted by MasterActivity that takes over the activity's shared header: the title text,
 * the Send button's text and its click listener.
 */
public class FragmentFindGigProfileAdvance extends Fragment{

	/**
	 * Set by a cast in onCreate. It serves as the Context for every dialog and API task and as the
	 * owner of the header views.
	 */
	private MasterActivity masterActivity;
	private CommonHelper mCommonHelper;

	/**
	 * Read-only pickers. The visible caption lives here, while the id that is actually searched
	 * lives in the matching mString field, so both have to be updated together.
	 */
	private TextView mEditTextCategory, mEditTextLevelOfExpertise,
			mEditTextCountry, mEditTextState, mEditTextExperience, 
			mEditTextMainProfession,mEditTextMainProfession2, mEditTextAllProfession, mEditTextAllProfession2;
	private EditText mEditTextCity;
	private EditText mEditTextKeyWord;
	private ImageView mImageViewState;
	private Button mButtonSearch;
	private ImageView mImageViewCategory, mImageViewLevelOfExpertise,
			mImageViewCountry, mImageViewExperience, mImageViewAllProfession,
			mImageViewAllProfession2, mImageViewMainProfession,mImageViewMainProfession2;

	/**
	 * Rebuilt each time the all-profession dialog opens. The checkbox listeners call
	 * checkAllStates and checkGroupState, which notify it, so those two methods only run while
	 * such a dialog exists.
	 */
	private ExpListViewAdapterWithCheckbox mExpListViewAdapterWithCheckbox;

	/**
	 * Each holds the option list for one picker. Its Get task first swaps in an empty result, then
	 * replaces it with the API result. A null result means no dialog is opened.
	 */
	private CommonIdCaptionFunctionResult mCommonIdCaptionCategory;
	private CommonIdCaptionFunctionResult mCommonIdCaptionExperience;
	private CommonIdCaptionFunctionResult mCommonIdCaptionLevelOfExpertise;
	private CommonIdCaptionFunctionResult mCommonIdCaptionMainProfession;
	private CommonIdCaptionFunctionResult mCommonIdCaptionMainProfession2;
	private CommonIdCaptionFunctionResult mCommonIdCaptionCountry;

	/**
	 * Ids of the current choices, where an empty string means nothing was chosen.
	 * mStringMainProfession is not sent in the search; it only gates and parameterizes the
	 * sub-profession fetch. mStringAllProfession is a comma-joined id list with a trailing comma.
	 */
	private String mStringCategory = "", mStringExperience = "",
			mStringLevelOfExpertise = "", mStringMainProfession = "",mStringMainProfession2="",
			mStringAllProfession = "", mStringCountry = "", mStringState = "";

	/**
	 * Index of the picked country in mCommonIdCaptionCountry's result list. The state dialog reads
	 * that country's states by this index, and -1 keeps the state picker inert.
	 */
	private int countrySelected = -1;

	/**
	 * Null means not loaded, failed or reset. A loaded list is kept and reused, so the check flags
	 * set in the expandable dialog survive between openings. Each Country entry acts as a
	 * profession group, and its getStates() entries act as the selectable sub-professions.
	 */
	private ArrayList<Country> mArrayListAllProfession = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the host activity is not a MasterActivity.
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_find_gig_profile_advance,
				container, false);

		// The header is shared with the host activity, so its title and button text are set again
		// each time this view is built.
		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.search_profiles));

		masterActivity.getmTextViewSend().setText(
				getResources().getString(R.string.reset));

		mEditTextCategory = (TextView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_edittext_category);

		mEditTextExperience = (TextView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_edittext_experience);

		mEditTextLevelOfExpertise = (TextView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_edittext_level_of_expertise);
		
		mEditTextMainProfession = (TextView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_edittext_main_profession);

		mEditTextMainProfession2 = (TextView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_edittext_main_profession2);

		mEditTextCountry = (TextView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_edittext_country);

		mEditTextState = (TextView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_edittext_state);

		mEditTextCity = (EditText) v
				.findViewById(R.id.fragment_find_gig_profile_advance_edittext_city);

		mEditTextAllProfession = (TextView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_edittext_all_profession);
		
		mEditTextAllProfession2 = (TextView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_edittext_all_profession2);

		mEditTextKeyWord = (MyEditTextDinbekRegular) v
				.findViewById(R.id.fragment_find_gig_profile_advance_edittext_keywords);

		mButtonSearch = (Button) v
				.findViewById(R.id.fragment_find_gig_profile_advance_button_search_now);

		// The header Send button is reused here as Reset. Its listener is replaced on every view
		// creation, so it always points at this fragment's resetField.
		masterActivity.getmTextViewSend().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						resetField();
					}
				});

		mImageViewCategory = (ImageView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_imageview_category);
		mEditTextCategory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The category list is not cached, so every tap fetches it again and opens the
				// dialog when the fetch finishes.
				new GetCategory(masterActivity).execute();
			}
		});

		mImageViewExperience = (ImageView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_imageview_experience);
		mEditTextExperience.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetExperience(masterActivity).execute();
			}
		});

		mImageViewLevelOfExpertise = (ImageView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_imageview_level_of_expertise);
		mEditTextLevelOfExpertise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetLevelOfExpertise(masterActivity).execute();
			}
		});
		
		mImageViewMainProfession = (ImageView) v.findViewById(R.id.fragment_find_gig_profile_advance_imageview_main_profession);
		mEditTextMainProfession.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new GetMainProfession(masterActivity).execute();
			}
		});
		
		mImageViewMainProfession2 = (ImageView) v.findViewById(R.id.fragment_find_gig_profile_advance_imageview_main_profession2);
		mEditTextMainProfession2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sub-profession list depends on the selected main profession
				if(mStringMainProfession.equalsIgnoreCase("")){
					mCommonHelper.showAlert(masterActivity,
							getString(R.string.please_select_main_profession_category),
							getString(R.string.ok));
				}else{
					new GetMainProfession2(masterActivity).execute();
				}
			}
		});
		
		mImageViewAllProfession = (ImageView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_imageview_all_profession);
		mEditTextAllProfession.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The profession tree is fetched only once. Later taps reopen the dialog on the
				// same list, so earlier checks are still shown.
				if (mArrayListAllProfession == null) {
					new GetAllProfession(masterActivity).execute();
				} else {
					showDialogToSelectAllProfession();
				}

			}
		});

		mImageViewAllProfession2 = (ImageView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_imageview_all_profession2);
		mEditTextAllProfession2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mImageViewCountry = (ImageView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_imageview_country);
		mEditTextCountry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetCountryList(masterActivity).execute();
			}
		});

		mImageViewState = (ImageView) v
				.findViewById(R.id.fragment_find_gig_profile_advance_imageview_state);
		mEditTextState.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both a loaded country list and a picked index are needed. Otherwise the tap does
				// nothing and no message is shown.
				if (mCommonIdCaptionCountry != null && countrySelected >= 0) {
					showDialogToSelectState();
				}
			}
		});

		mButtonSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A main profession without a sub-profession blocks the search with an alert. If
				// neither is chosen, the search goes ahead with an empty mainProfession2.
				if(!mStringMainProfession.equalsIgnoreCase("") && mStringMainProfession2.equalsIgnoreCase("")){
					mCommonHelper.showAlert(masterActivity,
							getString(R.string.please_select_main_profession),
							getString(R.string.ok));
				}else{
					SearchCriteria mSearchCriteria = new SearchCriteria();
					// The keyword is trimmed but the city text is sent as typed.
					mSearchCriteria.keywords = mEditTextKeyWord.getText().toString().trim();
					mSearchCriteria.JobCategory = mStringCategory;
					mSearchCriteria.levelOfExpertise = mStringLevelOfExpertise;
					mSearchCriteria.mainProfession2 = mStringMainProfession2;
					mSearchCriteria.Country = mStringCountry;
					mSearchCriteria.State = mStringState;
					mSearchCriteria.City = mEditTextCity.getText().toString();
					mSearchCriteria.allProfession = mStringAllProfession;
					mSearchCriteria.experience = mStringExperience;
					new SearchGigProfileTask(masterActivity)
					.execute(mSearchCriteria);
				}
			}
		});

		// When the view is rebuilt while this fragment instance still holds the loaded profession
		// list, the summary text is recomputed from the stored check flags.
		if(mArrayListAllProfession != null){
			setAllProfessionText();
		}
		
		return v;
	}

	@Override
	public void onResume() {
		// Runs on every resume, so it puts the header back into this screen's layout whatever
		// state it was left in: the back, home and send controls are shown, and cancel, edit,
		// delete and logout are hidden.
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.GONE);

		masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.GONE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);

		masterActivity.getmTextViewSend().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
		super.onResume();
	}

	/**
	 * Requires mCommonIdCaptionCategory to be non-null, which GetCategory checks before calling.
	 * The OK button is hidden because one tap on a row both selects it and dismisses the dialog.
	 */
	private void showDialogToSelectCategory() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(
				masterActivity, mCommonIdCaptionCategory.getFunctionResult());
		ListView mListView = (ListView) mDialog
				.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		((TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok))
				.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog
				.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {
				// The row object comes from the adapter's getItem and is cast to CommonIdCaption,
				// whose id and caption are copied into the form.
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView
						.getAdapter().getItem(position);

				if (mCommonIdCaption != null) {
					mStringCategory = mCommonIdCaption.getId();
				}

				// Clearing and then appending leaves only the caption of the new choice in the
				// field.
				mEditTextCategory.setText("");
				mEditTextCategory.append(mCommonIdCaption.getCaption());

				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Same single-tap list dialog as the category picker, built over the expertise levels that
	 * GetLevelOfExpertise loaded.
	 */
	private void showDialogToSelectLevelOfExpertise() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(
				masterActivity,
				mCommonIdCaptionLevelOfExpertise.getFunctionResult());
		ListView mListView = (ListView) mDialog
				.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		((TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok))
				.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog
				.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView
						.getAdapter().getItem(position);

				if (mCommonIdCaption != null) {
					mStringLevelOfExpertise = mCommonIdCaption.getId();
				}
				mEditTextLevelOfExpertise.setText("");
				mEditTextLevelOfExpertise.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Same single-tap list dialog, built over the experience options that GetExperience loaded.
	 */
	private void showDialogToSelectExperience() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(
				masterActivity, mCommonIdCaptionExperience.getFunctionResult());
		ListView mListView = (ListView) mDialog
				.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		((TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok))
				.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog
				.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView
						.getAdapter().getItem(position);

				if (mCommonIdCaption != null) {
					mStringExperience = mCommonIdCaption.getId();
				}
				mEditTextExperience.setText("");
				mEditTextExperience.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Opens the two-level checkbox dialog over the shared mArrayListAllProfession. OK copies the
	 * checks into the summary text and id string. Cancel only closes the dialog, but any checks
	 * already toggled stay in the list, because the listeners write straight into it. They appear
	 * in the text after a later OK or view rebuild.
	 */
	private void showDialogToSelectAllProfession() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_expandable_listview_xml);

		mExpListViewAdapterWithCheckbox = new ExpListViewAdapterWithCheckbox(
				masterActivity);

		ExpandableListView mListView = (ExpandableListView) mDialog
				.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mExpListViewAdapterWithCheckbox);

		TextView mTextViewOk = (TextView) mDialog
				.findViewById(R.id.dialog_expandable_listview_xml_textview_ok);
		mTextViewOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAllProfessionText();
				mDialog.dismiss();
			}
		});

		TextView mTextViewCancel = (TextView) mDialog
				.findViewById(R.id.dialog_expandable_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mDialog.show();
	}

	/**
	 * Single-tap dialog over the main professions. A pick also empties the sub-profession id and
	 * text, as the comment below explains.
	 */
	private void showDialogToSelectMainProfession() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(
				masterActivity,
				mCommonIdCaptionMainProfession.getFunctionResult());
		ListView mListView = (ListView) mDialog
				.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		((TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok))
				.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog
				.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView
						.getAdapter().getItem(position);
				// A new main profession invalidates the previous sub-profession
				mStringMainProfession2 = "";
				mEditTextMainProfession2.setText("");
				if (mCommonIdCaption != null) {
					mStringMainProfession = mCommonIdCaption.getId();
				}
				mEditTextMainProfession.setText("");
				mEditTextMainProfession.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	/**
	 * Lists the sub-professions that GetMainProfession2 fetched for the current
	 * mStringMainProfession.
	 */
	private void showDialogToSelectMainProfession2() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(
				masterActivity,
				mCommonIdCaptionMainProfession2.getFunctionResult());
		ListView mListView = (ListView) mDialog
				.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		((TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok))
				.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog
				.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView
						.getAdapter().getItem(position);

				if (mCommonIdCaption != null) {
					mStringMainProfession2 = mCommonIdCaption.getId();
				}
				mEditTextMainProfession2.setText("");
				mEditTextMainProfession2.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Country picker. Besides the id and caption, it records the row index that the state dialog
	 * needs.
	 */
	private void showDialogToSelectCountry() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(
				masterActivity, mCommonIdCaptionCountry.getFunctionResult());
		ListView mListView = (ListView) mDialog
				.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		((TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok))
				.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog
				.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {
				// Stored before the item is read. showDialogToSelectState uses it as an index into
				// getFunctionResult(), the same list this adapter was built from.
				countrySelected = position;
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView
						.getAdapter().getItem(position);

				if (mCommonIdCaption != null) {
					mStringCountry = mCommonIdCaption.getId();
				}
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
	 * Shows the states of the country at countrySelected. The onClick guard makes sure a country
	 * list and an index exist before this runs.
	 */
	private void showDialogToSelectState() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(
				masterActivity,
				mCommonIdCaptionCountry.getFunctionResult()
						.get(countrySelected).getStates());
		ListView mListView = (ListView) mDialog
				.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
		((TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok))
				.setVisibility(View.GONE);
		TextView mTextViewCancel = (TextView) mDialog
				.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView
						.getAdapter().getItem(position);

				if (mCommonIdCaption != null) {
					mStringState = mCommonIdCaption.getId();
				}
				mEditTextState.setText("");
				mEditTextState.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Called when a group checkbox changes. It sets every child of that group to the same flag;
	 * for example, checking a group with 3 children marks all 3. It then redraws the rows through
	 * the adapter.
	 */
	private void checkAllStates(int position, boolean isCheck) {
		for (int i = 0; i < mArrayListAllProfession.get(position).getStates()
				.size(); i++) {
			mArrayListAllProfession.get(position).getStates().get(i)
					.setCheck(isCheck);
		}
		mExpListViewAdapterWithCheckbox.notifyDataSetChanged();
	}

	// A group is checked only when all of its children are checked
	private void checkGroupState() {
		// For each group the scan stops at the first unchecked child. Children [true, false, true]
		// give false, while a group with no children stays checked because nothing is found false.
		// Only the model changes here; getGroupView detaches its listener before rebinding, so
		// these updates do not loop back into checkAllStates.
		for (int i = 0; i < mArrayListAllProfession.size(); i++) {
			boolean oneFalse = false;
			for (int j = 0; j < mArrayListAllProfession.get(i).getStates()
					.size(); j++) {
				if (mArrayListAllProfession.get(i).getStates().get(j)
						.isCheck() == false) {
					oneFalse = true;
					break;
				}
			}
			if (oneFalse) {
				mArrayListAllProfession.get(i).setCheck(false);
			} else {
				mArrayListAllProfession.get(i).setCheck(true);
			}
		}
		mExpListViewAdapterWithCheckbox.notifyDataSetChanged();
	}

	/**
	 * Walks every child of every group and ignores the group flags. For each checked child it
	 * appends the caption and the id, each followed by a comma. With children 4 "A" and 9 "B"
	 * checked, the text becomes "A,B," and mStringAllProfession becomes "4,9,". With nothing
	 * checked, both are empty.
	 */
	private void setAllProfessionText() {
		String allProfessionTitle = "";
		mStringAllProfession = "";
		for (int i = 0; i < mArrayListAllProfession.size(); i++) {
			for (int j = 0; j < mArrayListAllProfession.get(i).getStates()
					.size(); j++) {
				if (mArrayListAllProfession.get(i).getStates().get(j)
						.isCheck()) {
					allProfessionTitle = allProfessionTitle
							+ mArrayListAllProfession.get(i).getStates()
									.get(j).caption + ",";
					mStringAllProfession = mStringAllProfession
							+ mArrayListAllProfession.get(i).getStates().get(j).id
							+ ",";
				}
			}
		}
		mEditTextAllProfession.setText("");
		mEditTextAllProfession.append(allProfessionTitle);
	}

	/**
	 * Clears every visible field and every stored id. It also drops all loaded lists, including
	 * the profession tree and its check flags, so the next tap on any picker fetches again.
	 * countrySelected goes back to -1, which disables the state picker until a country is picked
	 * again.
	 */
	private void resetField() {
		mEditTextCategory.setText("");
		mEditTextExperience.setText("");
		mEditTextLevelOfExpertise.setText("");
		mEditTextMainProfession.setText("");
		mEditTextMainProfession2.setText("");
		mEditTextCountry.setText("");
		mEditTextState.setText("");
		mEditTextCity.setText("");
		mEditTextAllProfession.setText("");
		mEditTextAllProfession2.setText("");
		mEditTextKeyWord.setText("");

		countrySelected = -1;
		mStringCategory = "";
		mStringExperience = "";
		mStringLevelOfExpertise = "";
		mStringMainProfession = "";
		mStringMainProfession2 = "";
		mStringAllProfession = "";
		mStringCountry = "";
		mStringState = "";
		mArrayListAllProfession = null;
		mCommonIdCaptionCategory = null;
		mCommonIdCaptionExperience = null;
		mCommonIdCaptionLevelOfExpertise = null;
		mCommonIdCaptionMainProfession = null;
		mCommonIdCaptionMainProfession2 = null;
		mCommonIdCaptionCountry = null;
	}

	/**
	 * List adapter that shows one currency sign per row, with the row checkbox hidden. Each row's
	 * holder is kept in the view tag, so recycled rows skip findViewById.
	 */
	private class CurrencyBaseAdapter extends BaseAdapter {

		List<GetCurrency.FunctionResult> mArrayListCommonId;
		LayoutInflater mInflater;

		public class viewHolder {
			TextView mTextViewCaption;
			CheckBox checkBox;
		}

		public CurrencyBaseAdapter(Activity mActivity,
				List<GetCurrency.FunctionResult> mArrayListProject) {
			super();
			mArrayListCommonId = mArrayListProject;
			this.mInflater = mActivity.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mArrayListCommonId.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrayListCommonId.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final viewHolder mHolder;
			if (convertView == null) {
				mHolder = new viewHolder();
				convertView = mInflater.inflate(R.layout.row_dialog_listview_xml,
						parent, false);
				mHolder.mTextViewCaption = (TextView) convertView
						.findViewById(R.id.row_dialog_listview_textview_title);
				mHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.row_dialog_checkbox);
				mHolder.checkBox.setVisibility(View.GONE);
				convertView.setTag(mHolder);
			} else {
				mHolder = (viewHolder) convertView.getTag();
			}
			// The position tag is rewritten on every bind, because a recycled row may last have
			// shown another position.
			mHolder.checkBox.setTag(Integer.valueOf(position));
			mHolder.mTextViewCaption.setText(mArrayListCommonId.get(position)
					.getCurrencySign());

			return convertView;
		}

	}

	/**
	 * Loads the category list. The constructor runs on the calling thread and puts in an empty
	 * result, doInBackground replaces it with the API result, and onPostExecute opens the dialog.
	 */
	private class GetCategory extends ApiTask<Void, Void, Void> {

		GetCategory(Context context) {
			super(context, R.string.dialog_loading);
			mCommonIdCaptionCategory = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionCategory = AppSession.getApi(masterActivity)
					.getJsCategory();
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			// When the fragment is no longer added, no dialog is opened and the base class's
			// onPostExecute is not called either.
			if (isAdded()) {

				if (mCommonIdCaptionCategory != null) {
					showDialogToSelectCategory();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Loads expertise levels. It resets the field to an empty result both in the constructor and
	 * in onPreExecute, before the background fetch replaces it.
	 */
	private class GetLevelOfExpertise extends ApiTask<Void, Void, Void> {

		GetLevelOfExpertise(Context context) {
			super(context, R.string.dialog_loading);
			mCommonIdCaptionLevelOfExpertise = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected void onPreExecute() {
			mCommonIdCaptionLevelOfExpertise = new CommonIdCaptionFunctionResult();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionLevelOfExpertise = AppSession.getApi(masterActivity)
					.getLevelOfExpertise();
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			if (isAdded()) {
				if (mCommonIdCaptionLevelOfExpertise != null) {
					showDialogToSelectLevelOfExpertise();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Loads the years-of-experience options and opens their dialog when the result is non-null and
	 * the fragment is still added.
	 */
	private class GetExperience extends ApiTask<Void, Void, Void> {

		GetExperience(Context context) {
			super(context, R.string.dialog_loading);
			mCommonIdCaptionExperience = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionExperience = AppSession.getApi(masterActivity)
					.getYearsOfExperience();
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			if (isAdded()) {
				if (mCommonIdCaptionExperience != null) {
					showDialogToSelectExperience();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Loads the main professions. The dialog it opens clears any earlier sub-profession when an
	 * item is picked.
	 */
	private class GetMainProfession extends ApiTask<Void, Void, Void> {

		GetMainProfession(Context context) {
			super(context, R.string.dialog_loading);
			mCommonIdCaptionMainProfession = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionMainProfession = AppSession
					.getApi(masterActivity).getMainProfession();
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			if (isAdded()) {

				if (mCommonIdCaptionMainProfession != null) {
					showDialogToSelectMainProfession();
				}
				super.onPostExecute(result);
			}
		}
	}
	
	/**
	 * Loads the sub-professions. doInBackground reads mStringMainProfession when it runs, so the
	 * list matches the main profession chosen at that moment.
	 */
	private class GetMainProfession2 extends ApiTask<Void, Void, Void> {

		GetMainProfession2(Context context) {
			super(context, R.string.dialog_loading);
			mCommonIdCaptionMainProfession2 = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionMainProfession2 = AppSession
					.getApi(masterActivity).getMainProfession2(mStringMainProfession);
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			if (isAdded()) {

				if (mCommonIdCaptionMainProfession2 != null) {
					showDialogToSelectMainProfession2();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * The constructor sets an empty list first. If getAllProfession throws SJBException, the list
	 * goes back to null and the error is shown, so a later tap fetches again.
	 */
	private class GetAllProfession extends ApiTask<Void, Void, Void> {

		GetAllProfession(Context context) {
			super(context, R.string.dialog_loading);
			// From here the list is non-null, so a tap during the fetch opens the dialog on this
			// empty list instead of starting a second fetch.
			mArrayListAllProfession = new ArrayList<Country>();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				mArrayListAllProfession = AppSession
						.getApi(masterActivity).getAllProfession();
			} catch (SJBException e) {
				e.printStackTrace();
				// error is the base task's field. onPostExecute calls showError on this path,
				// because the list was set back to null.
				error = e.getMessage();
				mArrayListAllProfession = null;
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			if (isAdded()) {

				if (mArrayListAllProfession != null) {
					showDialogToSelectAllProfession();
				} else {
					showError();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Loads countries, each carrying its own states. A new load replaces the list that
	 * countrySelected indexes, but the index itself is not changed here.
	 */
	private class GetCountryList extends ApiTask<Void, Void, Void> {

		GetCountryList(Context context) {
			super(context, R.string.dialog_loading);
			mCommonIdCaptionCountry = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionCountry = AppSession
					.getApi(masterActivity).getCountry();
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			if (isAdded()) {

				if (mCommonIdCaptionCountry != null) {
					showDialogToSelectCountry();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Reads mArrayListAllProfession directly, with profession entries as groups and their states
	 * as children. Checkbox changes write into that list at once. The two holder fields only keep
	 * the holder of the row being bound at the moment.
	 */
	private class ExpListViewAdapterWithCheckbox extends BaseExpandableListAdapter {
		private Context mContext;
		private String childText;
		private String groupText;
		private ChildViewHolder childViewHolder;
		private ChildViewHolder groupViewHolder;
		
		
		private final class ChildViewHolder {
			private TextView mTextViewText;
			private CheckBox mCheckBox;
		}

		public ExpListViewAdapterWithCheckbox(Context context) {
			super();
			mContext = context;
		}

		@Override
		public int getGroupCount() {
			return mArrayListAllProfession.size();
		}

		@Override
		public String getGroup(int groupPosition) {
			return mArrayListAllProfession.get(groupPosition).caption;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The caption is read before any recycling, because it depends only on the position.
			groupText = getGroup(groupPosition);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.row_all_profession_parent, null);
				groupViewHolder = new ChildViewHolder();
				groupViewHolder.mTextViewText = (TextView) convertView
						.findViewById(R.id.row_all_profession_parent_textview_name);
				groupViewHolder.mCheckBox = (CheckBox) convertView
						.findViewById(R.id.row_all_profession_parent_checkbox);
				// Group rows keep their holder in the plain tag, while child rows use the keyed
				// tag R.layout.row_all_profession_child, so the two holder lookups stay apart.
				convertView.setTag(groupViewHolder);
			} else {
				groupViewHolder = (ChildViewHolder) convertView.getTag();
			}
			groupViewHolder.mTextViewText.setText(groupText);
			// Detach the listener so recycling the view does not fire it
			groupViewHolder.mCheckBox.setOnCheckedChangeListener(null);
			// The checkbox is set from the model while no listener is attached, so binding a row
			// never counts as a user toggle.
			groupViewHolder.mCheckBox
					.setChecked((mArrayListAllProfession.get(groupPosition))
							.isCheck());
			groupViewHolder.mCheckBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							(mArrayListAllProfession.get(groupPosition))
									.setCheck(isChecked);
							// A group toggle spreads to all of its children and refreshes the
							// list. The refreshed child rows rebind with their listeners detached,
							// so checkGroupState is not triggered in turn.
							checkAllStates(groupPosition, isChecked);
						}
					});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mArrayListAllProfession.get(groupPosition).getStates()
					.size();
		}

		@Override
		public String getChild(int groupPosition, int childPosition) {
			return (mArrayListAllProfession.get(groupPosition).getStates()
					.get(childPosition).caption);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Final copies let the listener below update the state of this exact row.
			final int mGroupPosition = groupPosition;
			final int mChildPosition = childPosition;
			childText = getChild(groupPosition, childPosition);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.row_all_profession_child, null);
				childViewHolder = new ChildViewHolder();
				childViewHolder.mTextViewText = (TextView) convertView
						.findViewById(R.id.row_all_profession_child_textview_name);
				childViewHolder.mCheckBox = (CheckBox) convertView
						.findViewById(R.id.row_all_profession_child_checkbox);
				// Child holders use the keyed tag, matching the lookup in the else branch.
				convertView.setTag(R.layout.row_all_profession_child, childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView
						.getTag(R.layout.row_all_profession_child);
			}
			childViewHolder.mTextViewText.setText(childText);
			childViewHolder.mCheckBox.setOnCheckedChangeListener(null);

			State mState = (mArrayListAllProfession.get(mGroupPosition)
					.getStates().get(mChildPosition));

			childViewHolder.mCheckBox.setChecked(mState.isCheck());
			childViewHolder.mCheckBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							(mArrayListAllProfession.get(mGroupPosition)
									.getStates().get(mChildPosition))
									.setCheck(isChecked);
							// After one child changes, every group's flag is recomputed. A group
							// becomes checked once its last unchecked child is ticked.
							checkGroupState();
						}
					});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable; choices change only through the row checkboxes.
			return false;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they are reported as unstable.
			return false;
		}

	}

	/**
	 * Searches the first page of profiles with the given criteria. doInBackground turns an empty
	 * or missing result into NOTHING_FOUND, and onPostExecute either shows an error or opens the
	 * results fragment.
	 */
	private class SearchGigProfileTask extends
			ApiTask<SearchCriteria, Void, GetGigProfile> {
		SearchCriteria searchCriteria;

		SearchGigProfileTask(Context context) {
			super(context, R.string.dialog_searching_gig_profiles);
		}

		@Override
		protected GetGigProfile doInBackground(SearchCriteria... criteria) {
			GetGigProfile mGetGigProfile;
			try {
				// The shared page counter goes back to 1, so each new search starts at the first
				// page.
				AppSession.currentPage = 1;

				// The criteria are kept so that onPostExecute can store them in AppSession once
				// results arrive.
				searchCriteria = criteria[0];

				mGetGigProfile = AppSession.getApi(context)
						.searchGigProfile(AppSession.currentPage, criteria[0]);
				// A null response, null function result, null listings or zero listings all become
				// one SJBException. The failure path then only needs to check error.
				if (mGetGigProfile == null
						|| mGetGigProfile.getFunctionResult() == null
						|| mGetGigProfile.getFunctionResult().getListings() == null
						|| mGetGigProfile.getFunctionResult().getListings()
								.size() <= 0) {
					throw new SJBException("NOTHING_FOUND");
				}
			} catch (SJBException e) {
				error = e.getMessage();
				mGetGigProfile = null;
			}

			return mGetGigProfile;
		}

		@Override
		protected void onPostExecute(GetGigProfile searchGigProfileResult) {
			// The null check repeats the background test, because a null result is the only
			// failure signal that doInBackground returns.
			if (searchGigProfileResult == null
					|| searchGigProfileResult.getFunctionResult() == null
					|| searchGigProfileResult.getFunctionResult().getListings() == null
					|| searchGigProfileResult.getFunctionResult().getListings()
							.size() <= 0) {
				// Only the NOTHING_FOUND marker is turned into the localized message; other API
				// messages are shown as they were received.
				if (error.equals("NOTHING_FOUND"))
					error = context.getResources().getString(
							R.string.error_nothing_found_search_profile);
				showError();
			} else {
				// FragmentGigProfileResult is created without arguments, so the listings, the
				// total count and the criteria reach it through AppSession's static fields.
				AppSession.mGetGigProfile = searchGigProfileResult
						.getFunctionResult().getListings();
				// getListingsNumber must hold a decimal integer string for parseInt. For example,
				// "25" gives a currentJobsNumber of 25.
				AppSession.currentJobsNumber = Integer
						.parseInt(searchGigProfileResult.getFunctionResult()
								.getListingsNumber());
				AppSession.currentSearchCriteria = searchCriteria;
				FragmentGigProfileResult mFragmentGigProfileResult = new FragmentGigProfileResult();
				masterActivity.replaceFragment(mFragmentGigProfileResult, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
			// The base onPostExecute runs on both branches.
			super.onPostExecute(searchGigProfileResult);
		}
	}

}
