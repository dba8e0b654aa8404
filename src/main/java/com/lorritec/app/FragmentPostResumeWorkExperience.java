/*
 * Collects a resume's work-experience entries as rows of a list and posts them, together with the
 * education data and search criteria this fragment receives in its arguments. Each row is a
 * GetWorkExperience in mArrayListWorkExperience: the adapter binds rows, text fields copy their
 * text back when they lose focus, and the date pickers and industry dialog write into whichever
 * row mGetWorkExperience points at, then refresh the list. Industries are fetched in the
 * background when the view is created. The post button turns every row into JSON under
 * "arrExperienceFinal" and sends it with PostResume. Because every bind moves mGetWorkExperience,
 * a click handler must set it to the tapped row just before opening a picker or the dialog.
 */
package com.lorritec.app;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.MyButtonDinbekBold;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.EducationType;
import com.lorritec.app.parser.EducationTypeAdapter;
import com.lorritec.app.parser.GetWorkExperience;
import com.lorritec.app.parser.LevelOfCompletionAdapter;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SearchCriteria;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPostResumeWorkExperience extends Fragment
{
	
	private MasterActivity masterActivity;
	private CommonHelper mCommonHelper;
	
	/**
	 * The row the date pickers, the industry dialog and the add check act on. getView reassigns it
	 * for each row it binds, so it only names a particular row right after a click handler sets
	 * it.
	 */
	private GetWorkExperience mGetWorkExperience;
	/**
	 * Rows behind the list. It starts with one empty row, and the first row has no remove button,
	 * so the list never becomes empty.
	 */
	private ArrayList<GetWorkExperience> mArrayListWorkExperience;
	private MyWorkExperienceAdapter mWorkExperienceAdapter;
	private LevelOfCompletionAdapter mLevelOfCompletionAdapter; 
	
	private MyButtonDinbekBold mButtonNext,mButtonAdd;
	private EditText mEditTextTotalExperience;
	private  ListView mListView; 
	private String mStringCompletionDate = "";
	
	/**
	 * Education data read from the arguments and handed to postResume as it came.
	 */
	private String mStringEducationData = "";
	/**
	 * Filled by the post button from mainJsonObject just before PostResume runs.
	 */
	private String mStringWorkData = "";
	/**
	 * Rebuilt from scratch on each call to buildWorkExperienceJson, as is jResult.
	 */
	private JSONObject mainJsonObject;
	/**
	 * Industry choices for the dialog. FetchDataTask sets it to an empty list when constructed and
	 * replaces it with the server's list in the background.
	 */
	private ArrayList<EducationType> mIndustry;
	
	/**
	 * Taken from the arguments in onCreate; the post button also writes the total experience into
	 * it.
	 */
	private SearchCriteria mSearchCriteria;
	private JSONArray jResult;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The cast requires the host activity to be a MasterActivity.
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
		
		mGetWorkExperience = new GetWorkExperience();
		
		mArrayListWorkExperience = new ArrayList<GetWorkExperience>();
		mArrayListWorkExperience.add(new GetWorkExperience());
		
		mSearchCriteria = new SearchCriteria();
		
		// getArguments() is null when none were set, so the fragment must be created with a bundle
		// holding both the education data and the criteria.
		mStringEducationData = getArguments().getString(Tags.EducationDataData);
		mSearchCriteria = (SearchCriteria) getArguments().getParcelable(Tags.CriteriaData);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View fragmentView = inflater.inflate(R.layout.fragment_list, container, false);
		
		masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.post_resume_work_experience));
		mListView = (ListView) fragmentView.findViewById(R.id.fragment_list_listview);
		
		mButtonNext = (MyButtonDinbekBold) fragmentView.findViewById(R.id.fragment_list_button_next);
		mButtonNext.setText(R.string.post_resume);
		mButtonNext.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				// The list takes the focus, so the field being typed in copies its text first.
				mListView.requestFocus();
				try {
					
					// The total experience field sits in the list footer; its text is trimmed
					// before going into the criteria.
					mSearchCriteria.experience = mEditTextTotalExperience.getText().toString().trim();
					buildWorkExperienceJson(mArrayListWorkExperience);
					mStringWorkData = mainJsonObject.toString();
										
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new PostResume(masterActivity).execute();
				
			}
		});
		
		LayoutInflater layoutInflaterLogin = (LayoutInflater) masterActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = layoutInflaterLogin.inflate(R.layout.listview_footerview_experience, null, false);
		// The footer is added before setAdapter below, which older Android versions require.
		// getView also touches mButtonAdd, so the footer lookups must be done before the adapter
		// is set.
		mListView.addFooterView(footerView);
		
		mEditTextTotalExperience = (EditText) footerView.findViewById(R.id.listview_footerview_experience_edittext_total_experience);
		
		mButtonAdd   = (MyButtonDinbekBold) footerView.findViewById(R.id.fragment_my_feedback_button_add);
		mButtonAdd.setOnClickListener(new OnClickListener() 
		{
		
			@Override
			public void onClick(View v) 
			{
				
				// This checks the last row, the one a new row follows, once the list has taken the
				// focus so the field being typed in copies its text. State and industry are not
				// checked.
				mListView.requestFocus();
				mGetWorkExperience = mArrayListWorkExperience.get(mArrayListWorkExperience.size() - 1);
				// Only the first empty field, in this order, raises an alert. A row with a title
				// and company but no start date shows the start-date alert and nothing else.
				if(mGetWorkExperience.mStringPositionTitle.equalsIgnoreCase(""))
				{
					mCommonHelper.showAlert(masterActivity, getString(R.string.alert_position_title),getString(R.string.ok));
				}
				else if (mGetWorkExperience.mStringCompanyName.equalsIgnoreCase("")) 
				{
					mCommonHelper.showAlert(masterActivity, getString(R.string.alert_company_name),getString(R.string.ok));
				}
				else if (mGetWorkExperience.mStringStartDate.equalsIgnoreCase(""))
				{
					mCommonHelper.showAlert(masterActivity, getString(R.string.alert_start_date),getString(R.string.ok));
				}
				else if (mGetWorkExperience.mStringEndDate.equalsIgnoreCase("")) 
				{
					mCommonHelper.showAlert(masterActivity, getString(R.string.alert_end_date),getString(R.string.ok));
				}
				else if (mGetWorkExperience.mStringDescription.equalsIgnoreCase("")) 
				{
					mCommonHelper.showAlert(masterActivity, getString(R.string.alert_description),getString(R.string.ok));
				}
				else if (mGetWorkExperience.mStringCity.equalsIgnoreCase("")) 
				{
					mCommonHelper.showAlert(masterActivity, getString(R.string.alert_city),getString(R.string.ok));
				}
				else
				{
					// The new row starts empty. The refresh binds it, and the getView pass hides
					// the add button once this makes five rows.
					mArrayListWorkExperience.add(new GetWorkExperience());
					mWorkExperienceAdapter.notifyDataSetChanged();
				}
			}
		});
		
		mWorkExperienceAdapter = new MyWorkExperienceAdapter();
		mListView.setAdapter(mWorkExperienceAdapter);
		mWorkExperienceAdapter.notifyDataSetChanged();
		
		// Loads the industries the row dialog lists.
		new FetchDataTask(masterActivity).execute();
		return fragmentView;
	}

	/**
	 * Caches a row's views so findViewById runs only when a row view is first inflated; recycled
	 * views reuse it through the view tag.
	 */
	private class ViewHolder
	{
		private MyButtonDinbekBold mButtonRemove;
		private MyEditTextDinbekRegular mEditTextPositionTitle,mEditTextCompanyName,mEditTextState,mEditTextCity;
		
		private CheckBox mCheckBoxCurrentEmployer;
		private TextView mEditTextEndDate,mEditTextStartDate,mEditTextDescreptionTitle,mViewDinbekBoldIndustry; 
		private MyEditTextDinbekRegular mEditTextDescreption;
	}
	/*
	 * Creating the Adapter For listview  
	 */
	private class MyWorkExperienceAdapter extends BaseAdapter 
	{

		@Override
		public int getCount()
		{
			return mArrayListWorkExperience.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mArrayListWorkExperience.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = masterActivity.getLayoutInflater().inflate(R.layout.fragment_post_resume_experience, null);

				holder.mEditTextPositionTitle = (MyEditTextDinbekRegular) convertView.findViewById(R.id.fragment_post_resume_experience_edittext_position_title);
				holder.mEditTextCompanyName	 = (MyEditTextDinbekRegular) convertView.findViewById(R.id.fragment_post_resume_experience_edittext_company_name);
				holder.mEditTextDescreption	 = (MyEditTextDinbekRegular) convertView.findViewById(R.id.fragment_post_resume_experience_edittext_description);
				holder.mEditTextState	 = (MyEditTextDinbekRegular) convertView.findViewById(R.id.fragment_post_resume_experience_edittext_state);
				holder.mEditTextCity	 = (MyEditTextDinbekRegular) convertView.findViewById(R.id.fragment_post_resume_experience_edittext_city);
				
				holder.mEditTextEndDate = (TextView) convertView.findViewById(R.id.fragment_post_resume_experience_edittext_completion_date);
				holder.mEditTextStartDate = (TextView) convertView.findViewById(R.id.fragment_post_resume_experience_edittext_start_date);
				holder.mCheckBoxCurrentEmployer = (CheckBox) convertView.findViewById(R.id.fragment_post_resume_experience_checkbox_current_employer);
				holder.mButtonRemove = (MyButtonDinbekBold) convertView.findViewById(R.id.fragment_post_resume_experience_button_remove);
				holder.mEditTextDescreptionTitle = (TextView) convertView.findViewById(R.id.fragment_post_resume_experience_textview_description);
				holder.mViewDinbekBoldIndustry = (TextView) convertView.findViewById(R.id.fragment_post_resume_education_edittext_industry);
				
				// The description label is set once per inflated view, since it never changes with
				// the row.
				holder.mEditTextDescreptionTitle.setText(getActivity().getString(R.string.description_title));
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// mGetWorkExperience is moved to each row as it is bound; the pickers move it to the row
			// tapped, and the add check to the last row.
			mGetWorkExperience = (GetWorkExperience) getItem(position);
			// Only the first row lacks a remove button, so row 0 always stays in the list.
			if(position == 0)
			{
				holder.mButtonRemove.setVisibility(View.GONE);
			}
			else
			{
				holder.mButtonRemove.setVisibility(View.VISIBLE);
			}
			// Evaluated on every bind from the row count. After add makes five rows the button
			// hides, and after a remove brings it back to four it shows again.
			if(mArrayListWorkExperience.size() == 5)
			{
				mButtonAdd.setVisibility(View.GONE);
			}
			else
			{
				mButtonAdd.setVisibility(View.VISIBLE);
			}
			holder.mEditTextPositionTitle.setText(mGetWorkExperience.mStringPositionTitle);
			// Each text field's id becomes its row index, so the focus listeners find their row
			// through v.getId() even on recycled views. This replaces the layout id, which is why
			// the holder keeps the references instead of looking the views up again.
			holder.mEditTextPositionTitle.setId(position);
			
			holder.mEditTextCompanyName.setText(mGetWorkExperience.mStringCompanyName);
			holder.mEditTextCompanyName.setId(position);
			
			holder.mEditTextDescreption.setText(mGetWorkExperience.mStringDescription);
			holder.mEditTextDescreption.setId(position);
			
			holder.mEditTextCity.setText(mGetWorkExperience.mStringCity);
			holder.mEditTextCity.setId(position);
			
			holder.mEditTextState.setText(mGetWorkExperience.mStringState);
			holder.mEditTextState.setId(position);
			
			holder.mEditTextEndDate.setText(mGetWorkExperience.mStringEndDate);
			holder.mEditTextStartDate.setText(mGetWorkExperience.mStringStartDate);
			
			holder.mViewDinbekBoldIndustry.setText(mGetWorkExperience.mStringIndustryType);
			// showDialogIndustry does not block; the dialog refreshes the list after a pick, so no
			// refresh here binds the rows again and moves the row away from the one tapped.
			holder.mViewDinbekBoldIndustry.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// the industry dialog writes into the row that was tapped
					mGetWorkExperience = mArrayListWorkExperience.get(position);
					showDialogIndustry();
					
				}
			});
			
			
			
			holder.mCheckBoxCurrentEmployer.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) 
				{
					
					// The flag is kept as a string, "1" when checked and "0" otherwise, on the row
					// at this bind's position.
					mArrayListWorkExperience.get(position).mStringIsChecked = isChecked ? "1" : "0";
				}
			});
			//create events for load data on edit text 
			holder.mEditTextPositionTitle.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					// Text is copied into the row only when the field loses focus; add, post and
					// remove take the focus first, so a field still being typed in is in the list.
					if(!hasFocus)
					{
						  // This position comes from the view id, not from the captured one, so it
						  // names the row the view shows now. For example, a title field bound as
						  // row 2 writes into item 2 of the list.
						  final int position = v.getId();
						  final EditText editText = (EditText) v;
						  mArrayListWorkExperience.get(position).mStringPositionTitle = editText.getText().toString();
					}					
				}
			});
			
			holder.mEditTextCompanyName.setOnFocusChangeListener(new OnFocusChangeListener() 
			{
				
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if(!hasFocus)
					{
						  final int position = v.getId();
						  final EditText editText = (EditText) v;
						  mArrayListWorkExperience.get(position).mStringCompanyName = editText.getText().toString();
					}					
				}
			});
			
			holder.mEditTextDescreption.setOnFocusChangeListener(new OnFocusChangeListener() 
			{
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if(!hasFocus)
					{
						  final int position = v.getId();
						  final EditText editText = (EditText) v;
						  mArrayListWorkExperience.get(position).mStringDescription = editText.getText().toString();
					}					
				}
			});
			
			holder.mEditTextCity.setOnFocusChangeListener(new OnFocusChangeListener() 
			{
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if(!hasFocus)
					{
						  final int position = v.getId();
						  final EditText editText = (EditText) v;
						  mArrayListWorkExperience.get(position).mStringCity = editText.getText().toString();
					}					
				}
			});
			
			holder.mEditTextState.setOnFocusChangeListener(new OnFocusChangeListener() 
			{
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if(!hasFocus)
					{
						  final int position = v.getId();
						  final EditText editText = (EditText) v;
						  mArrayListWorkExperience.get(position).mStringState = editText.getText().toString();
					}					
				}
			});
			
			
			holder.mEditTextEndDate.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// the picked date goes into the row that was tapped
					mGetWorkExperience = mArrayListWorkExperience.get(position);
					showDatePickerCompletion();
					
				}
			});
			
			holder.mEditTextStartDate.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// the picked date goes into the row that was tapped
					mGetWorkExperience = mArrayListWorkExperience.get(position);
					showDatePickerStart();
					
				}
			});
			
			holder.mButtonRemove.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					// position is the one captured at bind time; the refresh rebinds every row, so
					// later rows move up one and get new ids. A focused field gives up its text
					// first, while its id still names its row.
					mListView.requestFocus();
					// For example, removing row 1 of three makes the former row 2 the new row 1
					// when the list is rebound.
					mArrayListWorkExperience.remove(position);
					mWorkExperienceAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
	/*
	 * These Methods For date picker Dialog
	 */
	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

	    @Override
	    public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	 
	    	// monthOfYear is zero-based, hence the +1, and no zero padding is added. For example,
	    	// dayOfMonth 9 and monthOfYear 0 give "9/1/" followed by the year. The refresh then
	    	// shows the new date.
	    	mGetWorkExperience.mStringStartDate = String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year);
	    	mWorkExperienceAdapter.notifyDataSetChanged();
	    }
	};
	
	/**
	 * Passes today's year, zero-based month and day under the keys "year", "month" and "day", and
	 * sets ondate as the callback, so the pick becomes the start date of mGetWorkExperience.
	 */
	private void showDatePickerStart()
	{
		DatePickerFragment date = new DatePickerFragment();
	    Calendar calender = Calendar.getInstance();
	    Bundle args = new Bundle();
	    args.putInt("year", calender.get(Calendar.YEAR));
	    args.putInt("month", calender.get(Calendar.MONTH));
	    args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
	    date.setArguments(args);
	    date.setCallBack(ondate);
	    
	    date.show(getChildFragmentManager(), "Date Picker");
	}
	
	DatePickerDialog.OnDateSetListener ondateCompletion = new DatePickerDialog.OnDateSetListener() {

	    @Override
	    public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	 
	    	// Same format as the start date, written to the end date of the row mGetWorkExperience
	    	// points at.
	    	mGetWorkExperience.mStringEndDate = String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year);
	    	mWorkExperienceAdapter.notifyDataSetChanged();
	    	
	    }
	};

	/**
	 * Same as showDatePickerStart, but with ondateCompletion as the callback.
	 */
	private void showDatePickerCompletion()
	{
		DatePickerFragment date = new DatePickerFragment();
	    Calendar calender = Calendar.getInstance();
	    Bundle args = new Bundle();
	    args.putInt("year", calender.get(Calendar.YEAR));
	    args.putInt("month", calender.get(Calendar.MONTH));
	    args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
	    date.setArguments(args);
	    date.setCallBack(ondateCompletion);
	    
	    date.show(getChildFragmentManager(), "Date Picker");
	}

	/**
	 * Builds one JSON object per row, in list order, with every row included whether filled or
	 * not. Two rows give {"arrExperienceFinal":[{...},{...}]}. The result is also kept in
	 * mainJsonObject, which the post handler reads.
	 */
	private JSONObject buildWorkExperienceJson(ArrayList<GetWorkExperience> groups) throws JSONException {
		
	    mainJsonObject = new JSONObject();
	    jResult = new JSONArray();

	    for (int i = 0; i <groups.size(); i++) {

	 
	        JSONObject workExperienceJson = new JSONObject();

	        workExperienceJson.put("JobTitle", groups.get(i).getmStringPositionTitle());
	        workExperienceJson.put("CompanyName", groups.get(i).getmStringCompanyName());
	        workExperienceJson.put("StartDate", groups.get(i).getmStringStartDate());
	        workExperienceJson.put("EndDate", groups.get(i).getmStringEndDate());
	        workExperienceJson.put("Description", groups.get(i).getmStringDescription());
	        // Industry takes the industry id set by the dialog, not the name shown in the row.
	        workExperienceJson.put("Industry", groups.get(i).getmStringIndustryId());
	        jResult.put(workExperienceJson);
	    }
	    
	  mainJsonObject.put("arrExperienceFinal", jResult);

	  return mainJsonObject;
	}
	@Override
	public void onResume() 
	{
		// Runs on every resume, so returning to this screen restores its bar: title, back and home
		// are shown; cancel, edit, delete and logout are hidden. Send is made INVISIBLE, so it
		// keeps its space in the layout.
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
	 * Lists mIndustry in a dialog. The OK button is hidden, so tapping an item is the choice and
	 * cancel closes the dialog with no change. The choice lands in whatever row mGetWorkExperience
	 * points at when it is tapped.
	 */
	private void showDialogIndustry()
	{
		final Dialog mDialog= new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		EducationTypeAdapter mEducationTypeBaseAdapter = new EducationTypeAdapter(masterActivity,mIndustry);
		// This local list belongs to the dialog and shadows the fragment's mListView inside this
		// method.
		ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mEducationTypeBaseAdapter);
		
		TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
		mTextViewOk.setVisibility(View.GONE);
		
		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3)
			{
				
				// On a non-null item, its sid becomes the row's industry id, which is sent, and
				// its value becomes the text shown. Either way the dialog closes and the list
				// refreshes.
				EducationType mSelectedIndustry = (EducationType) adapterView.getAdapter().getItem(position);
				if (mSelectedIndustry != null)
				{
					mGetWorkExperience.mStringIndustryId = (mSelectedIndustry.getSid());
					mGetWorkExperience.mStringIndustryType = (mSelectedIndustry.getValue());
					
				}
				mDialog.dismiss();
				mWorkExperienceAdapter.notifyDataSetChanged();
			}
		});
		mDialog.show();
	}
	/**
	 * Fetches the industry list off the main thread through the session's API.
	 */
	private class FetchDataTask extends ApiTask<Void, Void, Void> 
	{
		FetchDataTask(Context context)
		{
			super(context, R.string.dialog_loading);
			mIndustry = new ArrayList<EducationType>();
			
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			try 
			{
				// context here is the one held by ApiTask and given to this task's constructor.
				API api = AppSession.getApi(context);
				mIndustry = api.getIndustry();
				
			}
			catch (SJBException e) 
			{
				// If either catch runs, mIndustry keeps the empty list from the constructor and
				// error holds the message.
				error = e.getMessage();
			} 
			catch (Exception e) 
			{
				error = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			// Nothing is done with the result here; the dialog reads mIndustry when it next opens.
			super.onPostExecute(result);
		}
	}
	/**
	 * Sends the resume and reports the outcome to the user.
	 */
	private class PostResume extends ApiTask<Void, Void, Boolean> 
	{

		PostResume(Context context) 
		{
			super(context, R.string.dialog_loading);
		}

		@Override
		protected Boolean doInBackground(Void... voids) 
		{
			try 
			{
				// Sends the current user, the criteria, the education string and the work JSON
				// string that the post button built before starting this task.
				return AppSession.getApi(masterActivity).postResume(AppSession.currentUser, mSearchCriteria, mStringEducationData, mStringWorkData);
			} 
			catch (SJBException e) 
			{
				this.error = e.getMessage();
				this.exception = e;
				// An SJBException becomes false, with its message and the exception kept for
				// showError.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean isPost) 
		{
			// True means the post succeeded. Pressing OK closes the alert and calls
			// removeBackFragments on the host; on false, ApiTask's showError reports the saved
			// error.
			if (isPost) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(masterActivity);
				builder.setMessage(R.string.success_post_resume);
				builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						masterActivity.removeBackFragments();
					}
				});
				builder.show();
			} else 
			{
				showError();
			}
			// ApiTask's own onPostExecute runs after the alert or error has been shown.
			super.onPostExecute(isPost);
		}

	}

}
