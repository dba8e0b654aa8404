/*
 * Collects the first page of a resume form and passes it on to FragmentPostResumeEducation. Each
 * lookup field opens a list dialog. Its data comes from the API on an ApiTask subclass, whose
 * result is kept in a field and read by the matching showDialogToSelect* method; a pick writes an
 * id field and shows the caption in the view. FetchDataTask loads job categories, job types and
 * salary types once per view creation, while country, currency, product, occupation,
 * sub-occupation and visibility lists are fetched again on every tap. The state picker depends on
 * a chosen country and the sub-occupation picker on a chosen occupation. On Next the required
 * fields are checked in a fixed order, then everything is copied into one SearchCriteria and sent
 * as a Parcelable.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.CommonIdBaseAdapter;
import com.lorritec.app.helper.CommonIdSelectAllBaseAdapter;
import com.lorritec.app.helper.CommonIdSelectAllBaseAdapter.CheckStatus;
import com.lorritec.app.helper.FileChooser;
import com.lorritec.app.helper.JobCategoryBaseAdapter;
import com.lorritec.app.helper.JobTypeBaseAdapter;
import com.lorritec.app.helper.MyButtonDinbekBold;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.CommonIdCaption;
import com.lorritec.app.parser.CommonIdCaptionFunctionResult;
import com.lorritec.app.parser.JobCategory;
import com.lorritec.app.parser.JobType;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SalaryType;
import com.lorritec.app.parser.SearchCriteria;
import com.lorritec.app.parser.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnClickListener so that one switch in onClick serves the category, employment type,
 * salary type, upload and Next views, which register this fragment as their listener. The product,
 * visibility, currency, country, state and occupation views get their own anonymous listeners in
 * onCreateView instead.
 */
public class FragmentPostResume extends Fragment implements OnClickListener {

	/**
	 * Set in onCreate by casting the host activity. It supplies the title bar, the toolbar icons,
	 * the Context for dialogs and tasks, and replaceFragment for moving on.
	 */
	private MasterActivity masterActivity;

	private MyEditTextDinbekRegular mEditTextTitle;
	private TextView mViewDinbekBoldCategory;
	private TextView mViewDinbekBoldProduct;
	private TextView mEditTextOccupations;
	private TextView mEditTextOccupations2;
	private TextView mViewDinbekFilePath;
	private MyEditTextDinbekRegular mEditTextSalary;
	private TextView mViewDinbekBoldSalaryType;
	private TextView mViewDinbekBoldEmploymentType;
	private MyButtonDinbekBold mButtonPostResume;
	private MyButtonDinbekBold mButtonPostNext;
	private MyButtonDinbekBold mButtonUploadVideo;
	private MyButtonDinbekBold mButtonUploadFile;
	private ImageView mImageViewVideo;
	private ImageView mImageViewFile;

	private TextView mEditTextCountry;
	private TextView mEditTextCurrency;
	private TextView mEditTextState;
	private EditText mEditTextCity;
	private EditText mEditTextZipCode;
	private TextView mEditTextResumeVisibleTo;
	private EditText mEditTextObjective;
	private EditText mEditTextSkills;
	private EditText mEditTextYoutubeUrl;

	/**
	 * Ids picked in the single-select dialogs. An empty string means nothing has been picked yet;
	 * Next and the sub-occupation field test for that with equalsIgnoreCase("").
	 */
	private String mStringProduct = "";
	private String mStringOccupation = "";
	private String mStringOccupation2 = "";
	private String mStringResumeVisibleTo = "";

	private String mStringUserName = "";
	private String mStringPassword = "";
	private String mStringEmail = "";
	private String mStringFirstName = "";
	private String mStringLastName = "";
	/**
	 * The country and state ids come from the country and state dialogs, and the currency id from
	 * the currency dialog. All three are copied into the criteria on Next. Picking a new country
	 * empties the state id again.
	 */
	private String mStringCountry = "";
	private String mStringState = "";
	private String mStringAddress = "";
	private String mStringCurrency = "";

	/**
	 * salaryType holds one id. jobCategory, jobType and resumeVisibleToId hold comma-joined ids
	 * built by the OK buttons of the multi-select dialogs. The *Title fields hold the matching
	 * captions shown in the views.
	 */
	private String salaryType = "";
	private String jobCategory = "";
	private String resumeVisibleToId = "";
	private String jobType = "";
	private String selectedVideoPath = "";
	private String selectedFilePath = "";
	private String jobCategoryTitle = "";
	private String resumeVisibleToTitle = "";
	private String jobTypeTitle = "";
	private String salaryTypeTitle = "";
	private String selectedVideoPathTitle = "";

	/**
	 * Target file for a camera capture. takeFromCamera sets it before starting the camera, and
	 * onActivityResult falls back to it when the camera returns no URI.
	 */
	private File mFilePhoto;
	/**
	 * URI of the last picture. It comes from the picker result, from the MediaStore copy made by
	 * imageFromGalleryDownload, or from the camera file.
	 */
	private Uri selectedImage;
	private CommonHelper mCommonHelper;
	/**
	 * Built once in onCreate, so it survives a new view of the same fragment. Each Next overwrites
	 * every field it sets before passing the object on.
	 */
	private SearchCriteria criteria;

	/**
	 * Filled by FetchDataTask. The multi-select adapters show these same objects, and the OK
	 * handlers read their isChecked flags back from them. A check made in one opening of a dialog
	 * therefore still shows the next time, because the lists are not reloaded in between.
	 */
	private ArrayList<JobCategory> mJobCategories;
	private ArrayList<JobType> mJobTypes;
	private ArrayList<SalaryType> mSalaryTypes;

	/**
	 * Each is replaced by a fresh empty result in its task's constructor, then by the API result
	 * in doInBackground. onPostExecute opens the dialog only when the field is non-null after
	 * that.
	 */
	private CommonIdCaptionFunctionResult mCommonIdCaptionCountry;
	private CommonIdCaptionFunctionResult mCommonIdCaptionCurrency;
	private CommonIdCaptionFunctionResult mCommonIdCaptionResumeVisibleTo;
	private CommonIdCaptionFunctionResult mCommonIdCaptionOccupations;
	private CommonIdCaptionFunctionResult mCommonIdCaptionOccupations2;
	private CommonIdCaptionFunctionResult mCommonIdCaptionProduct;

	/**
	 * Row position of the chosen country in mCommonIdCaptionCountry's list, or -1 before any pick.
	 * The state dialog uses it as an index into that list.
	 */
	private int countrySelected = -1;

	boolean isVideoSizeValid = false;
	boolean isFromGallery = false;
	/**
	 * These are request codes for startActivityForResult. The picture picks use Tags.FROM_GALLERY
	 * and Tags.FROM_CAMERA, so none of them may reuse those values.
	 */
	private final int FROM_GALLERY = 100;
	private final int RECORD_VIDEO = 200;
	private final int FILE_CHOOSER = 300;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a MasterActivity; any other activity throws
		// ClassCastException here.
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
		// Created here rather than in onCreateView, so one criteria object belongs to the fragment
		// for its whole life.
		criteria = new SearchCriteria();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View fragmentView = inflater.inflate(R.layout.fragment_post_resume,
				container, false);

		// The title view belongs to the host activity, so the fragment sets its text each time its
		// view is built.
		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.post_resume));

		mEditTextTitle = (MyEditTextDinbekRegular) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_title);
		mViewDinbekBoldCategory = (TextView) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_category);
		mViewDinbekBoldCategory.setOnClickListener(this);
		mViewDinbekBoldProduct = (TextView) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_product);
		mEditTextOccupations = (TextView) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_occupations);
		mEditTextOccupations2 = (TextView) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_occupations_2);
		mViewDinbekFilePath = (TextView) fragmentView
				.findViewById(R.id.fragment_post_resume_textview_file_path);
		mEditTextSalary = (MyEditTextDinbekRegular) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_salary);

		mViewDinbekBoldSalaryType = (TextView) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_salary_type);
		mViewDinbekBoldSalaryType.setOnClickListener(this);
		mViewDinbekBoldEmploymentType = (TextView) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_employment_type);
		mViewDinbekBoldEmploymentType.setOnClickListener(this);

		mButtonPostResume = (MyButtonDinbekBold) fragmentView
				.findViewById(R.id.fragment_post_resume_button_update);
		mButtonPostResume.setOnClickListener(this);

		// The update button gets a listener but stays hidden, and onClick has no case for its id.
		// The form moves on only through the Next button.
		mButtonPostResume.setVisibility(View.GONE);

		mButtonPostNext = (MyButtonDinbekBold) fragmentView
				.findViewById(R.id.fragment_post_resume_button_next);
		mButtonPostNext.setOnClickListener(this);

		mButtonUploadVideo = (MyButtonDinbekBold) fragmentView
				.findViewById(R.id.fragment_post_resume_button_upload_video);
		mButtonUploadVideo.setOnClickListener(this);

		mButtonUploadFile = (MyButtonDinbekBold) fragmentView
				.findViewById(R.id.fragment_post_resume_button_upload_file);
		mButtonUploadFile.setOnClickListener(this);

		mImageViewVideo = (ImageView) fragmentView
				.findViewById(R.id.fragment_post_resume_imageview_video);
		mImageViewFile = (ImageView) fragmentView
				.findViewById(R.id.fragment_post_resume_imageview_file);

		mEditTextCountry = (TextView) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_country);
		mEditTextState = (TextView) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_state);
		mEditTextCity = (EditText) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_city);
		mEditTextZipCode = (EditText) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_zipcode);
		mEditTextResumeVisibleTo = (TextView) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_resume_visible_to);
		mEditTextCurrency = (TextView) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_currency);

		mEditTextObjective = (EditText) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_objective);
		mEditTextSkills = (EditText) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_skills);
		mEditTextYoutubeUrl = (EditText) fragmentView
				.findViewById(R.id.fragment_post_resume_edittext_youtube_url);

		// A new GetProduct is built on each tap, so the product list is fetched from the server
		// again every time the field is touched.
		mViewDinbekBoldProduct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetProduct(masterActivity).execute();
			}
		});
		mEditTextResumeVisibleTo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetResumeVisibleToTask(masterActivity).execute();
			}
		});
		mEditTextCurrency.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetCurrencyTask(masterActivity).execute();
			}
		});
		mEditTextCountry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetCountryList(masterActivity).execute();
			}
		});
		mEditTextState.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state list comes from the chosen country's entry. The tap does nothing until
				// the country list has loaded and a row has been picked, which moves
				// countrySelected off -1.
				if (mCommonIdCaptionCountry != null) {
					if (countrySelected >= 0) {
						showDialogToSelectState();
					}
				}
			}
		});
		mEditTextOccupations.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetOccupation(masterActivity).execute();
			}
		});
		mEditTextOccupations2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// GetOccupation2 sends mStringOccupation to the API, so without a chosen
				// occupation the user gets an alert instead of a request.
				if (mStringOccupation.equalsIgnoreCase("")) {
					mCommonHelper.showAlert(masterActivity,
							getString(R.string.please_select_occupation),
							getString(R.string.ok));
				} else {
					new GetOccupation2(masterActivity).execute();
				}
			}
		});

		// Started on every view creation. Until doInBackground assigns the three lists, they are
		// the empty lists set by the task's constructor, so the category, type and salary dialogs
		// opened that early show no rows.
		new FetchDataTask(masterActivity).execute();
		return fragmentView;
	}

	@Override
	public void onResume() {
		// Sets the host toolbar for this screen: title, back and home are shown; cancel, edit,
		// delete and logout are removed. Send is INVISIBLE rather than GONE, so it keeps its space
		// in the layout.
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

	@SuppressLint("NewApi")
	private void clearData() {
		mImageViewVideo.setImageResource(R.drawable.ic_no_video);
		mImageViewVideo.setBackground(null);
		mEditTextSalary.setText("");
		mEditTextTitle.setText("");
		mViewDinbekBoldEmploymentType.setText("");
		mViewDinbekBoldSalaryType.setText("");
		mViewDinbekBoldCategory.setText("");
		mEditTextOccupations.setText("");
		mEditTextOccupations2.setText("");
		selectedVideoPath = "";
		salaryType = "";
		jobCategory = "";
		mStringProduct = "";
		resumeVisibleToId = "";
		jobType = "";
		salaryTypeTitle = "";
		jobCategoryTitle = "";
		resumeVisibleToTitle = "";
		jobTypeTitle = "";
		mStringOccupation = "";
		mStringOccupation2 = "";
		mStringResumeVisibleTo = "";
	}

	/**
	 * Loads the three lists behind the multi-select dialogs in one background pass. Any failure is
	 * stored as a message in ApiTask's error field rather than thrown.
	 */
	private class FetchDataTask extends ApiTask<Void, Void, Void> {

		public FetchDataTask(Context context) {
			super(context, R.string.dialog_loading);
			// Runs when the task is built on the main thread, before execute. It resets the lists
			// so that dialogs opened meanwhile read empty lists.
			mSalaryTypes = new ArrayList<SalaryType>();
			mJobCategories = new ArrayList<JobCategory>();
			mJobTypes = new ArrayList<JobType>();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The calls run in order, and an exception stops the ones after it. For example,
				// if getJobType throws, mJobCategories already holds the loaded categories, while
				// mJobTypes and mSalaryTypes keep the empty lists from the constructor.
				API api = AppSession.getApi(context);
				mJobCategories = api.getJobCategory();
				mJobTypes = api.getJobType();
				mSalaryTypes = api.getSalaryType();
			} catch (SJBException e) {
				error = e.getMessage();
			} catch (Exception e) {
				error = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// All results are already in the fragment's fields, so this override only defers to
			// ApiTask.
			super.onPostExecute(result);
		}
	}

	/**
	 * Single-select country picker over mCommonIdCaptionCountry. A row tap commits the choice, so
	 * the OK button is hidden and only Cancel is offered. GetCountryList calls this only after
	 * checking that the field is not null.
	 */
	private void showDialogToSelectCountry() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(masterActivity,
				mCommonIdCaptionCountry.getFunctionResult());
		ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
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
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The state dialog indexes getFunctionResult() with this position. That relies on
				// the adapter listing the rows in the same order as that list.
				countrySelected = position;
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				if (mCommonIdCaption != null) {
					mStringCountry = mCommonIdCaption.getId();
				}
				// Clearing and then appending leaves exactly the caption in the view. Every picker
				// in this class updates its view the same way.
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
	 * Single-select state picker over the states of the country at countrySelected. It is reached
	 * only from the state field's listener, which checks that a country is loaded and picked.
	 */
	private void showDialogToSelectState() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		// For example, after a tap on the third country row, countrySelected is 2 and the dialog
		// lists getStates() of element 2 of the loaded country list.
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(masterActivity,
				mCommonIdCaptionCountry.getFunctionResult().get(countrySelected).getStates());
		ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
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
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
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
	 * Fetches the country list and then opens the country picker. The fetch happens on every tap
	 * of the country field.
	 */
	private class GetCountryList extends ApiTask<Void, Void, Void> {

		public GetCountryList(Context context) {
			super(context, R.string.dialog_loading);
			// Replaced first with an empty result, then overwritten in doInBackground with
			// whatever getCountry returns. onPostExecute skips the dialog when that is null.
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
			// The fragment may have been detached while the request ran. In that case neither the
			// dialog nor ApiTask's own onPostExecute runs.
			if (isAdded()) {
				if (mCommonIdCaptionCountry != null) {
					showDialogToSelectCountry();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Fetches the employer list that fills the visibility dialog, where the user ticks which
	 * employers may see the resume.
	 */
	private class GetResumeVisibleToTask extends ApiTask<Void, Void, Void> {

		public GetResumeVisibleToTask(Context context) {
			super(context, R.string.dialog_loading);
			mCommonIdCaptionResumeVisibleTo = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionResumeVisibleTo = AppSession.getApi(masterActivity).getEmployerList();
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			if (isAdded()) {
				if (mCommonIdCaptionResumeVisibleTo != null) {
					showDialogToSelectResumeVisibleTo();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Fetches the currency list and opens the single-select currency picker, using the same null
	 * and isAdded checks as the country task.
	 */
	private class GetCurrencyTask extends ApiTask<Void, Void, Void> {

		public GetCurrencyTask(Context context) {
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
			if (isAdded()) {
				if (mCommonIdCaptionCurrency != null) {
					showDialogToSelectCurrency();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Fetches the top-level occupations. The pick made from them is the key that GetOccupation2
	 * later sends.
	 */
	private class GetOccupation extends ApiTask<Void, Void, Void> {

		public GetOccupation(Context context) {
			super(context, R.string.dialog_loading);
			mCommonIdCaptionOccupations = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCommonIdCaptionOccupations = AppSession.getApi(masterActivity)
					.getOccupation();
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			if (isAdded()) {
				if (mCommonIdCaptionOccupations != null) {
					showDialogToSelectOccupation();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Fetches the sub-occupations for the occupation picked before.
	 */
	private class GetOccupation2 extends ApiTask<Void, Void, Void> {

		public GetOccupation2(Context context) {
			super(context, R.string.dialog_loading);
			mCommonIdCaptionOccupations2 = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// mStringOccupation is read when the background work runs, so it is the id chosen in
			// the occupation dialog before this tap.
			mCommonIdCaptionOccupations2 = AppSession.getApi(masterActivity)
					.getOccupation2(mStringOccupation);
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			if (isAdded()) {
				if (mCommonIdCaptionOccupations2 != null) {
					showDialogToSelectOccupation2();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Fetches the posting products available to Tags.USERID. It opens the product picker, or, when
	 * the call fails or returns null, a dialog that leads to the product page.
	 */
	private class GetProduct extends ApiTask<Void, Void, Void> {

		public GetProduct(Context context) {
			super(context, R.string.dialog_loading);
			mCommonIdCaptionProduct = new CommonIdCaptionFunctionResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// An SJBException is kept in error and exception, and onPostExecute then takes the
			// purchase branch instead of the picker.
			try {
				mCommonIdCaptionProduct = AppSession.getApi(masterActivity)
						.getProductResumePost(Tags.USERID);
			} catch (SJBException e) {
				error = e.getMessage();
				exception = e;
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			if (isAdded()) {
				// Both conditions must hold for the picker. A null result with no error also leads
				// to the purchase dialog.
				if(mCommonIdCaptionProduct!=null && error==null){
				showDialogToSelectProduct();
				} else {
					AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(masterActivity);
					mAlertDialog.setTitle(getString(R.string.posting));
					mAlertDialog.setMessage(getString(R.string.please_purchase_a_posting_product));
					mAlertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The OK button opens a web view fragment on the product page that
							// fits the user's group. The title string is set in every case.
							FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
							Bundle mBundle = new Bundle();
							User mUser = AppSession.currentUser;
							// Group names are compared without regard to case. Only "JobSeeker"
							// and "Employer" get a URL: each gets its own product URL with
							// Tags.USERID appended. For a missing user, a missing group or any
							// other group name, the bundle carries a title but no INTENT_URL.
							if(mUser!=null && mUser.getUser_group_sid()!=null)
							{
								if(mUser.getUser_group_sid().equalsIgnoreCase("JobSeeker"))
								{
									mBundle.putString(Tags.INTENT_URL, Tags.URL_JOBSEEKER_PRODUCT+Tags.USERID);
								}
								else if(mUser.getUser_group_sid().equalsIgnoreCase("Employer"))
								{
									mBundle.putString(Tags.INTENT_URL, Tags.URL_EMPLOYER_PRODUCT+Tags.USERID);
								}
							}
							mBundle.putString(Tags.TITLE, getString(R.string.products));
							mFrgmentWebViewNew.setArguments(mBundle);
							masterActivity.replaceFragment(mFrgmentWebViewNew, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						}
					});
					mAlertDialog.show();
				}
				
				super.onPostExecute(result);
			}
		}
	}
	
	/**
	 * Single-select product picker. The chosen id is required by Next, which shows
	 * field_error_product_empty while it is empty.
	 */
	private void showDialogToSelectProduct() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCurrencyBaseAdapter = new CommonIdBaseAdapter(masterActivity,
				mCommonIdCaptionProduct.getFunctionResult());
		ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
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
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				if (mCommonIdCaption != null) {
					mStringProduct = mCommonIdCaption.getId();
				}
				mViewDinbekBoldProduct.setText("");
				mViewDinbekBoldProduct.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}

		});
		mDialog.show();
	}

	/**
	 * Single-select occupation picker over the list GetOccupation just loaded.
	 */
	private void showDialogToSelectOccupation() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(masterActivity,
				mCommonIdCaptionOccupations.getFunctionResult());
		ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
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
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				// The sub-occupation list depends on the occupation, so any new pick drops the
				// earlier sub-occupation id and its text before the new occupation is stored.
				mStringOccupation2 = "";
				mEditTextOccupations2.setText("");
				if (mCommonIdCaption != null) {
					mStringOccupation = mCommonIdCaption.getId();
				}
				mEditTextOccupations.setText("");
				mEditTextOccupations.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}

		});
		mDialog.show();
	}

	/**
	 * Single-select sub-occupation picker over the list fetched for the current occupation id.
	 */
	private void showDialogToSelectOccupation2() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(masterActivity,
				mCommonIdCaptionOccupations2.getFunctionResult());
		ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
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
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				if (mCommonIdCaption != null) {
					mStringOccupation2 = mCommonIdCaption.getId();
				}
				mEditTextOccupations2.setText("");
				mEditTextOccupations2.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}

		});
		mDialog.show();
	}

	/**
	 * Multi-select picker for who may see the resume, with a select-all checkbox. Rows carry their
	 * own check flags in the CommonIdCaption objects, and only the OK button turns those flags
	 * into resumeVisibleToId.
	 */
	private void showDialogToSelectResumeVisibleTo() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml_select_all);
		final CheckBox checkBox = (CheckBox) mDialog.findViewById(R.id.dialog_listview_xml_select_all_checkbox);
		final CommonIdSelectAllBaseAdapter mCommonIdSelectAllBaseAdapter;
		mCommonIdSelectAllBaseAdapter = new CommonIdSelectAllBaseAdapter(
				masterActivity, mCommonIdCaptionResumeVisibleTo.getFunctionResult());
		// Sets every row's flag to match the checkbox. notifyDataSetChanged then redraws the rows,
		// because changing the flags alone does not refresh the views already shown.
		checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					for (int i = 0; i < mCommonIdSelectAllBaseAdapter.getmArrayListCommonId().size(); i++) {
						mCommonIdSelectAllBaseAdapter.getmArrayListCommonId().get(i).setCheck(true);
					}
				} else {
					for (int i = 0; i < mCommonIdSelectAllBaseAdapter.getmArrayListCommonId().size(); i++) {
						mCommonIdSelectAllBaseAdapter.getmArrayListCommonId().get(i).setCheck(false);
					}
				}
				mCommonIdSelectAllBaseAdapter.notifyDataSetChanged();
			}
		});
		// Called by the adapter when a row's check changes, so the select-all box follows the
		// rows. It ends up checked only when no row is unchecked; for an empty list it is checked.
		mCommonIdSelectAllBaseAdapter.setCheckStatus(new CheckStatus() {

			@Override
			public void onCheckChangedStatus() {
				boolean allChecked = true;
				for (int i = 0; i < mCommonIdSelectAllBaseAdapter.getmArrayListCommonId().size(); i++) {
					if (!mCommonIdSelectAllBaseAdapter.getmArrayListCommonId().get(i).isCheck()) {
						allChecked = false;
						break;
					}
				}
				checkBox.setChecked(allChecked);
			}
		});
		ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview_xml_select_all_listview);
		mListView.setAdapter(mCommonIdSelectAllBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_select_all_textview_ok);
		mTextViewOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilds the selection from scratch from the current flags. For example, with
				// rows A (id 3), B (id 7) and C (id 9): checking A and C gives "3,9" and "A,C";
				// checking all three gives "everyone"; checking none gives "no_one". A null row
				// counts as unchecked. An empty list leaves isAllChecked true and yields
				// "everyone".
				resumeVisibleToId = "";
				resumeVisibleToTitle = "";
				boolean isAllChecked = true;
				for (int i = 0; i < mCommonIdSelectAllBaseAdapter
						.getmArrayListCommonId().size(); i++) {
					CommonIdCaption mCommonIdCaption = mCommonIdSelectAllBaseAdapter
							.getmArrayListCommonId().get(i);
					if (mCommonIdCaption != null && mCommonIdCaption.isCheck()) {
						if (resumeVisibleToId.length() == 0) {
							resumeVisibleToId = mCommonIdCaption.getId();
							resumeVisibleToTitle = mCommonIdCaption
									.getCaption();
						} else {
							resumeVisibleToId += "," + mCommonIdCaption.getId();
							resumeVisibleToTitle += "," + mCommonIdCaption.getCaption();
						}
					} else {
						isAllChecked = false;
					}
				}
				// The "everyone" test runs before the "no_one" test. So for an empty list, where
				// both could apply, the result is "everyone".
				if (isAllChecked) {
					resumeVisibleToId = "everyone";
					resumeVisibleToTitle = "Everyone";
				}
				if (resumeVisibleToId.equalsIgnoreCase("")) {
					resumeVisibleToId = "no_one";
					resumeVisibleToTitle = "No One";
				}
				mEditTextResumeVisibleTo.setText("");
				mEditTextResumeVisibleTo.append(resumeVisibleToTitle);
				mDialog.dismiss();
			}
		});

		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_select_all_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// A row click closes the dialog without running the OK handler, so the flags set so far
		// are not copied into resumeVisibleToId.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				mDialog.dismiss();
			}

		});
		mDialog.show();
	}

	/**
	 * Single-select currency picker. The chosen id goes into criteria.currency and is not checked
	 * by Next.
	 */
	private void showDialogToSelectCurrency() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCurrencyBaseAdapter = new CommonIdBaseAdapter(masterActivity,
				mCommonIdCaptionCurrency.getFunctionResult());
		ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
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
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView.getAdapter().getItem(position);
				if (mCommonIdCaption != null) {
					mStringCurrency = mCommonIdCaption.getId();
				}
				mEditTextCurrency.setText("");
				mEditTextCurrency.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Multi-select job category picker over mJobCategories. Only OK writes jobCategory; Cancel and
	 * row clicks just close the dialog and leave the check flags as they are.
	 */
	private void showDialogToSelectJobCategories() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);

		JobCategoryBaseAdapter mJobCategoryBaseAdapter = new JobCategoryBaseAdapter(
				masterActivity, mJobCategories);
		ListView mListView = (ListView) mDialog
				.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mJobCategoryBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog
				.findViewById(R.id.dialog_listview_xml_textview_ok);
		// Joins the ids and captions of all checked categories in list order. For example, checked
		// ids 4 and 12 give "4,12". With nothing checked the field becomes empty, and Next then
		// stops with field_error_category_empty.
		mTextViewOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jobCategory = "";
				jobCategoryTitle = "";
				for (int i = 0; i < mJobCategories.size(); i++) {
					JobCategory mJobCategory = mJobCategories.get(i);
					if (mJobCategory != null) {
						if (mJobCategory.isChecked()) {
							if (jobCategory.length() == 0) {
								jobCategory = mJobCategory.getId();
								jobCategoryTitle = mJobCategory.getCaption();
							} else {
								jobCategory += "," + mJobCategory.getId();
								jobCategoryTitle += "," + mJobCategory.getCaption();
							}
						}
					}
				}
				mViewDinbekBoldCategory.setText("");
				mViewDinbekBoldCategory.append(jobCategoryTitle);
				mDialog.dismiss();
			}
		});
		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// Closes the dialog without applying the selection, in the same way as Cancel.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				mDialog.dismiss();
			}

		});
		mDialog.show();
	}

	/**
	 * Multi-select employment type picker. It works like the category picker, but Next does not
	 * require a value, so an empty jobType is passed on as it is.
	 */
	private void showDialogToSelectJobType() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);

		JobTypeBaseAdapter mJobTypeBaseAdapter = new JobTypeBaseAdapter(
				masterActivity, mJobTypes);
		ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mJobTypeBaseAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				mDialog.dismiss();
			}
		});
		TextView mTextViewOk = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
		mTextViewOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds the comma-joined ids and captions from the isChecked flags of mJobTypes,
				// in list order.
				jobType = "";
				jobTypeTitle = "";
				for (int i = 0; i < mJobTypes.size(); i++) {
					JobType mJobType = mJobTypes.get(i);
					if (mJobType != null) {
						if (mJobType.isChecked()) {
							if (jobType.length() == 0) {
								jobType = mJobType.getId();
								jobTypeTitle = mJobType.getCaption();
							} else {
								jobType += "," + mJobType.getId();
								jobTypeTitle += "," + mJobType.getCaption();
							}
						}
					}
				}
				mViewDinbekBoldEmploymentType.setText("");
				mViewDinbekBoldEmploymentType.append(jobTypeTitle);
				mDialog.dismiss();
			}
		});
		TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Single-select salary type picker over mSalaryTypes. A row tap commits, so OK is hidden.
	 */
	private void showDialogToSelectSalaryType() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);

		SalaryTypeBaseAdapter mSalaryTypeBaseAdapter = new SalaryTypeBaseAdapter(
				masterActivity, mSalaryTypes);
		ListView mListView = (ListView) mDialog
				.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mSalaryTypeBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog
				.findViewById(R.id.dialog_listview_xml_textview_ok);
		mTextViewOk.setVisibility(View.GONE);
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
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A null row leaves salaryType and salaryTypeTitle unchanged, so the view shows
				// the previous caption again.
				SalaryType mSalaryType = (SalaryType) adapterView.getAdapter().getItem(position);
				if (mSalaryType != null) {
					salaryType = mSalaryType.getId();
					salaryTypeTitle = mSalaryType.getCaption();
				}
				mViewDinbekBoldSalaryType.setText("");
				mViewDinbekBoldSalaryType.append(salaryTypeTitle);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	@SuppressLint("InlinedApi")
	private void showDialogVideoSelection() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow()
				.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mDialog.setContentView(R.layout.dialog_video_selection_xml);
		TextView mTextViewFromGallery = (TextView) mDialog.findViewById(R.id.dialog_video_select_video_textview_from_gallery);
		mTextViewFromGallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				isFromGallery = true;
				Intent mediaChooser = new Intent(Intent.ACTION_PICK);
				mediaChooser.setType("video/*");
				startActivityForResult(mediaChooser, FROM_GALLERY);
			}
		});

		TextView mTextViewRecordVideo = (TextView) mDialog.findViewById(R.id.dialog_video_select_video_textview_record_video);
		mTextViewRecordVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				isFromGallery = false;
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(intent, RECORD_VIDEO);
			}
		});
		mDialog.show();
	}

	/**
	 * Handles three results: a gallery picture, a camera picture and a file from FileChooser.
	 * Anything not returning RESULT_OK is ignored, which leaves the earlier picture or file in
	 * place.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// First the path is read from the picked URI's DATA column. When that gives null, the
			// image is copied into the MediaStore and the copy's path is used instead.
			if (requestCode == Tags.FROM_GALLERY) {
				imageFromGallery(resultCode, data);
				// The old bitmap is removed first, so the previous picture does not stay visible
				// while Picasso loads the new one.
				mImageViewVideo.setImageBitmap(null);
				if (mStringImagePath == null) {
					imageFromGalleryDownload(resultCode, data);
				}
				// Picasso caches images by their source. Invalidating the file first makes it read
				// the file again rather than show a cached copy for the same path.
				Picasso.with(masterActivity).invalidate(new File(mStringImagePath));
				Picasso.with(masterActivity).load(new File(mStringImagePath)).into(mImageViewVideo);
			}

			// The capture always writes the same file name, so the cache invalidation below is
			// what keeps a new capture from showing the old one.
			if (requestCode == Tags.FROM_CAMERA) {
				if (data != null && data.getData() != null) {
					imageFromGallery(resultCode, data);
				} else {
					// When EXTRA_OUTPUT was given, the camera app may return no Intent, or one
					// without a URI. The picture then sits at mFilePhoto, which takeFromCamera set
					// before starting the capture.
					selectedImage = Uri.fromFile(mFilePhoto);
					mStringImagePath = mFilePhoto.getPath();
				}
				mImageViewVideo.setImageBitmap(null);
				Picasso.with(masterActivity).invalidate(new File(mStringImagePath));
				Picasso.with(masterActivity).load(new File(mStringImagePath)).into(mImageViewVideo);
			}
		}

		// FileChooser returns the chosen path in the "fileSelected" extra. The path is shown, an
		// icon is set and a toast echoes the path.
		if (requestCode == FILE_CHOOSER && resultCode == Activity.RESULT_OK) {
			selectedFilePath = data.getStringExtra("fileSelected");
			mViewDinbekFilePath.setText("File : " + selectedFilePath);
			// Matching is by substring and in this order. "cv.docx" already matches ".doc", and a
			// name containing both ".pdf" and ".doc" gets the PDF icon.
			if (selectedFilePath.contains(".pdf")) {
				mImageViewFile.setImageResource(R.drawable.ic_pdf);
			} else if (selectedFilePath.contains(".doc")
					|| selectedFilePath.contains(".docx")) {
				mImageViewFile.setImageResource(R.drawable.ic_doc);
			} else {
				mImageViewFile.setImageResource(R.drawable.ic_blank);
			}
			Toast.makeText(masterActivity, selectedFilePath, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private String getPath(Uri uri) {
		String path = null;
		String[] projection = { MediaStore.Video.Media.DATA };
		Cursor cursor = masterActivity.getContentResolver().query(uri,
				projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}

	@SuppressLint("NewApi")
	private boolean isVideoDurationValid(Uri uri, String path) {
		MediaPlayer mp = MediaPlayer.create(masterActivity, Uri.parse(path));
		int duration = mp.getDuration();
		mp.release();
		return TimeUnit.MILLISECONDS.toMinutes(duration) <= 2;
	}

	@SuppressLint("NewApi")
	private void getThumb() {
		Bitmap bMap = ThumbnailUtils.createVideoThumbnail(selectedVideoPath,
				MediaStore.Video.Thumbnails.MICRO_KIND);
		Drawable mDrawable = new BitmapDrawable(getResources(), bMap);
		mImageViewVideo.setBackground(mDrawable);
		mImageViewVideo.setImageResource(R.drawable.image_play);
	}

	/**
	 * Dispatches clicks from the views that registered this fragment in onCreateView. The
	 * anonymous listeners handle the other fields.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_post_resume_edittext_category:
			showDialogToSelectJobCategories();
			break;

		case R.id.fragment_post_resume_edittext_employment_type:
			showDialogToSelectJobType();
			break;

		case R.id.fragment_post_resume_edittext_salary_type:
			showDialogToSelectSalaryType();
			break;

		case R.id.fragment_post_resume_button_upload_video:
			showPickerDialog();
			break;

		// Opens FileChooser limited to the listed extensions. Its result comes back through
		// onActivityResult under FILE_CHOOSER.
		case R.id.fragment_post_resume_button_upload_file:
			Intent intent = new Intent(getActivity(), FileChooser.class);
			ArrayList<String> extensions = new ArrayList<String>();
			extensions.add(".pdf");
			extensions.add(".doc");
			extensions.add(".docx");
			intent.putStringArrayListExtra("filterFileExtension", extensions);
			startActivityForResult(intent, FILE_CHOOSER);
			break;

		case R.id.fragment_post_resume_button_next:
			// Checks run in this order and stop at the first failure, which shows one alert:
			// title, product, category, occupation, zip code. Salary, type, location, visibility,
			// currency and the attachments are optional here.
			if (mEditTextTitle.getText().toString().trim().length() == 0) {
				mCommonHelper.showAlert(masterActivity,
						getString(R.string.field_error_title_empty),
						getString(R.string.ok));
			} else if (mStringProduct.equalsIgnoreCase("")) {
				mCommonHelper.showAlert(masterActivity,
						getString(R.string.field_error_product_empty),
						getString(R.string.ok));
			} else if (jobCategory.equalsIgnoreCase("")) {
				mCommonHelper.showAlert(masterActivity,
						getString(R.string.field_error_category_empty),
						getString(R.string.ok));
			} else if (mStringOccupation.equalsIgnoreCase("")) {
				mCommonHelper.showAlert(masterActivity,
						getString(R.string.field_error_occupation_empty),
						getString(R.string.ok));
			} else if (mEditTextZipCode.getText().toString().trim().length() == 0) {
				mCommonHelper.showAlert(masterActivity,
						getString(R.string.field_error_zipcode_empty),
						getString(R.string.ok));
			} else {
				// The title is tested after trimming but stored as typed, while the other text
				// fields are stored trimmed.
				criteria.title = mEditTextTitle.getText().toString();
				criteria.DesiredSalaryType = salaryType;
				criteria.EmploymentType = jobType;
				criteria.JobCategory = jobCategory;
				criteria.video = selectedVideoPath;
				criteria.filepath = selectedFilePath;
				criteria.value = mEditTextSalary.getText().toString().trim();

				criteria.occupation = mStringOccupation;
				criteria.occupation2 = mStringOccupation2;
				criteria.Country = mStringCountry;
				criteria.State = mStringState;
				criteria.City = mEditTextCity.getText().toString().trim();
				criteria.ZipCode = mEditTextZipCode.getText().toString().trim();
				criteria.skills = mEditTextSkills.getText().toString().trim();
				criteria.objective = mEditTextObjective.getText().toString().trim();
				criteria.youtubeUrl = mEditTextYoutubeUrl.getText().toString().trim();
				criteria.resumeVisibleTo = resumeVisibleToId;
				criteria.currency = mStringCurrency;
				// mStringImagePath is empty when no picture was chosen. It may also be null when
				// the provider had no DATA path.
				criteria.picture = mStringImagePath;
				criteria.product = mStringProduct;
				masterActivity.removeBackFragments();
				FragmentPostResumeEducation mFragmentPostResumeEducation = new FragmentPostResumeEducation();
				Bundle mBundle = new Bundle();
				// putParcelable requires SearchCriteria to be Parcelable. The next fragment reads
				// the object under Tags.BundleData.
				mBundle.putParcelable(Tags.BundleData, criteria);
				mFragmentPostResumeEducation.setArguments(mBundle);
				masterActivity.replaceFragment(mFragmentPostResumeEducation, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
			break;
		}
	}

	private AlertDialog dialog;
	/**
	 * The row order matters: showPickerDialog treats index 0 as the camera and every other index
	 * as the gallery.
	 */
	private String[] items = { "Take from camera", "Select from gallery" };

	/**
	 * Lets the user choose between the camera and the gallery for the picture. It is opened by the
	 * upload video button.
	 */
	private void showPickerDialog() {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(masterActivity,
				android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView text = (TextView) view
						.findViewById(android.R.id.text1);
				// Forces black row text, whatever text colour the theme would give
				// simple_list_item_1.
				text.setTextColor(Color.BLACK);
				return view;
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(masterActivity);
		builder.setTitle("Select option");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				if (item == 0) {
					takeFromCamera();
				} else {
					pickFromGallery();
				}
			}
		});

		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Path of the chosen picture, copied into criteria.picture on Next.
	 */
	private String mStringImagePath = "";

	private void takeFromCamera() {
		// mStringImagePath moves to the capture file only when a capture comes back, so a
		// cancelled capture keeps the previous picture.
		Intent mIntentCamera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// mkdir creates only the last folder level, which is enough because the parent is the
		// external storage root.
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/2131099752");

		if (!folder.exists()) {
			folder.mkdir();
		}

		// The file name is fixed as profile_pic.png, so each capture overwrites the previous one
		// at the same path.
		mFilePhoto = new File(String
				.format(Environment.getExternalStorageDirectory()
						+ "/2131099752/%s.png", "profile_pic"));
		mIntentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(mFilePhoto));

		// Uses Tags.FROM_CAMERA so that onActivityResult can tell this result apart from the
		// gallery pick.
		startActivityForResult(mIntentCamera, Tags.FROM_CAMERA);
	}

	/**
	 * Asks for an image from the external image store. The result comes back under
	 * Tags.FROM_GALLERY.
	 */
	private void pickFromGallery() {
		Intent mIntentGallery = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mIntentGallery.setType("image/*");

		// The chooser lets the user pick which gallery app to use.
		startActivityForResult(
				Intent.createChooser(mIntentGallery,
						getString(R.string.choose_image)), Tags.FROM_GALLERY);
	}

	/**
	 * Resolves the returned URI to a file path by querying its DATA column. The path can be null
	 * when the provider exposes no file behind the URI, and onActivityResult then falls back to
	 * imageFromGalleryDownload.
	 */
	private void imageFromGallery(int resultCode, Intent data) {

		// selectedImage keeps the original URI even when a copy is made later.
		selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = masterActivity.getContentResolver().query(
				selectedImage, filePathColumn, null, null, null);
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

		mStringImagePath = cursor.getString(columnIndex);

		cursor.close();
	}

	/**
	 * Replaces an unreadable picture with a MediaStore copy, then reads the copy's DATA path in
	 * the same way as imageFromGallery.
	 */
	private void imageFromGalleryDownload(int resultCode, Intent data) {

		selectedImage = getImageUrlWithAuthority(masterActivity, data.getData());
		// No copy could be made: no picture is kept.
		if (selectedImage == null) {
			mStringImagePath = "";
			return;
		}
		// The copy's URI points into the MediaStore, so its DATA column is expected to hold a real
		// file path.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = masterActivity.getContentResolver().query(
				selectedImage, filePathColumn, null, null, null);
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

		mStringImagePath = cursor.getString(columnIndex);

		cursor.close();
	}

	/**
	 * This is used when the picked image has no readable path. It decodes the image from the
	 * provider's stream and re-inserts it into the MediaStore to get a URI that can be queried. It
	 * returns null when the URI has no authority or the stream cannot be opened or decoded.
	 */
	private static Uri getImageUrlWithAuthority(Context context, Uri uri) {
		InputStream is = null;
		// A URI without an authority cannot be opened through the content resolver, so null is
		// returned without trying.
		if (uri != null && uri.getAuthority() != null) {
			try {
				is = context.getContentResolver().openInputStream(uri);
				Bitmap bmp = BitmapFactory.decodeStream(is);
				// A stream that does not decode to a bitmap yields null, and nothing is inserted.
				return bmp == null ? null : writeToTempImageAndGetPathUri(context, bmp);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The finally block closes the stream on every path, including the return inside
				// the try.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Stores the bitmap as a new gallery image and returns its content URI.
	 */
	private static Uri writeToTempImageAndGetPathUri(Context inContext,
			Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// MediaStore.Images.Media.insertImage saves the bitmap with the title "Title" and returns
		// the new row's URI as a string, which is parsed here for querying.
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

}
