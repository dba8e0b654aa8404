/*
 * Shows the job applications the server returns for Tags.USERID as a paged, filterable list whose
 * rows offer approve, reject, note, contact, profile, job, resume and download actions.
 * GetMyApplicationTrackingTask fetches one page using pageNumber and the three filter strings,
 * then either appends the page to the kept list or shows it alone, depending on isAddDataLoad. The
 * three filter dialogs only change the filter strings; the filter button then reloads from page 1.
 * A footer button asks for the next page. Row actions hand the chosen job, resume or application
 * to other screens through AppSession fields before replacing this fragment.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.CommonIdBaseAdapter;
import com.lorritec.app.helper.CommonIdTitleBaseAdapter;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.CommonIdCaption;
import com.lorritec.app.parser.CommonIdCaptionFunctionResult;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.GetPrivateMessages;
import com.lorritec.app.parser.MyApplicationTracking;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.User;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentApplicationTracking extends Fragment {
	private MasterActivity masterActivity;
	private User user;
	/**
	 * Rows gathered across pages. It is created in onCreate, not onCreateView, so it outlives the
	 * view and is shown again when the view is rebuilt.
	 */
	private ArrayList<MyApplicationTracking> mApplicationTrackingsList;
	private MyApplicationAdapter myApplicationAdapter;
	private ListView mListView;
	private TextView mTextViewNoDataFound;
	private TextView mEditTextText, mEditTextScore, mEditTextPriority;
	private RelativeLayout mRelativeLayoutSort;
	private TextView mButtonFilter;
	/**
	 * Choice lists for the three filter dialogs; each selected id goes into the matching filter
	 * string below.
	 */
	private CommonIdCaptionFunctionResult mCommonIdCaptionText,
			mCommonIdCaptionScore, mCommonIdCaptionPriority;
	/**
	 * The action strings the row buttons pass; ApproveRejectDataTask picks its messages by comparing
	 * against mStringApprove.
	 */
	private final String mStringApprove = "approve", mStringReject = "reject";
	/**
	 * First points at a hidden button in the layout, then onCreateView reassigns it to the button
	 * in the list footer.
	 */
	private Button mButtonViewMore;
	/**
	 * One-based page sent to the server as a string. View more increments it and the filter button
	 * resets it to 1.
	 */
	private int pageNumber = 1;
	/**
	 * True means the next fetched page is appended to mApplicationTrackingsList and the list shows
	 * the whole kept list. False means the fetched rows are shown on their own and the kept list
	 * is left as it was.
	 */
	private boolean isAddDataLoad = true;
	private View footerView = null;
	/**
	 * Ids sent as filters; an empty string is what a dialog sets when its first entry is picked.
	 */
	private String mStringText = "", mStringScore = "", mStringPriority = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the hosting activity is not a MasterActivity.
		masterActivity = (MasterActivity) getActivity();
		user = new User();
		mApplicationTrackingsList = new ArrayList<MyApplicationTracking>();
		// Marks the data as needing a load, which onCreateView checks before starting the first
		// fetch.
		masterActivity.setDataLoad(true);
		// Score and priority choices are built once, locally. The text choices come from the
		// server each time the text field is tapped (GetFilterTextTask).
		mCommonIdCaptionScore = CommonHelper.getAnyScore(masterActivity);
		mCommonIdCaptionPriority = CommonHelper.getPriority(masterActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_application_tracking,
				container, false);
		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.title_application_tracking));
		mRelativeLayoutSort = (RelativeLayout) view
				.findViewById(R.id.fragment_application_tracking_relative);
		// The sort bar is hidden and never shown again in this class.
		mRelativeLayoutSort.setVisibility(View.GONE);
		mTextViewNoDataFound = (TextView) view
				.findViewById(R.id.fragment_textview_data_not_found);
		mEditTextText = (TextView) view
				.findViewById(R.id.fragment_application_tracking_edittext_text);
		mEditTextScore = (TextView) view
				.findViewById(R.id.fragment_application_tracking_edittext_score);
		mEditTextPriority = (TextView) view
				.findViewById(R.id.fragment_application_tracking_edittext_priority);
		mButtonFilter = (TextView) view
				.findViewById(R.id.fragment_application_tracking_button_view_more);
		mListView = (ListView) view
				.findViewById(R.id.fragment_application_tracking_listview);
		// A transparent selector keeps tapped rows from showing the default highlight.
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mButtonViewMore = (Button) view
				.findViewById(R.id.fragment_new_account_button_view_more);
		mButtonViewMore.setVisibility(View.GONE);
		mButtonViewMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isAddDataLoad = true;
				pageNumber++;
				new GetMyApplicationTrackingTask(masterActivity).execute();
			}
		});
		// Binds the rows already kept, so a rebuilt view shows earlier results before any new
		// fetch finishes.
		if (mApplicationTrackingsList != null) {
			myApplicationAdapter = new MyApplicationAdapter(
					mApplicationTrackingsList);
			mListView.setAdapter(myApplicationAdapter);
		}
		// Set in onCreate, so the first view always loads page 1. Later views reload only while
		// the activity still reports true.
		if (masterActivity.isDataLoad) {
			new GetMyApplicationTrackingTask(masterActivity).execute();
		}
		// Inflated with each view, so the footer never still belongs to an earlier list.
		footerView = inflater.inflate(R.layout.layout_viewmore, null, false);
		if (footerView != null) {
			// The footer button repeats the hidden layout button's action: append mode, next page,
			// fetch.
			mButtonViewMore = (Button) footerView
					.findViewById(R.id.layout_button_viewmore);
			mButtonViewMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isAddDataLoad = true;
					pageNumber++;
					new GetMyApplicationTrackingTask(masterActivity).execute();
				}
			});
		}

		// The text choices are fetched on every tap; the dialog opens only after that fetch
		// returns.
		mEditTextText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetFilterTextTask(masterActivity).execute();
			}
		});

		mEditTextScore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogToSelectScore();
			}
		});

		mEditTextPriority.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogToSelectPriority();
			}
		});

		mButtonFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-runs the query with the current filter strings from the first page; its rows
				// replace the ones kept for when the screen is shown again.
				isAddDataLoad = true;
				pageNumber = 1;
				mApplicationTrackingsList.clear();
				new GetMyApplicationTrackingTask(masterActivity).execute();
			}
		});
		return view;
	}

	/**
	 * Shows a date and a cover letter text in a custom dialog that is closed by its close image
	 * rather than by dialog buttons.
	 */
	private void DialogMyNoteView(String date, String coverLetter) {
		View dialoglayout = getActivity().getLayoutInflater().inflate(
				R.layout.my_view_note, null);
		TextView mTextViewDate = (TextView) dialoglayout
				.findViewById(R.id.row_application_tracking_textview_date);
		TextView mTextViewDescription = (TextView) dialoglayout
				.findViewById(R.id.row_application_tracking_textview_description);
		// Lets a long cover letter scroll inside its TextView.
		mTextViewDescription.setMovementMethod(new ScrollingMovementMethod());
		mTextViewDate.setText(date);
		mTextViewDescription.setText(coverLetter);
		ImageView mImageViewClose = (ImageView) dialoglayout
				.findViewById(R.id.row_results_list_imageview_close);
		final Builder builder = new Builder(masterActivity);
		builder.setView(dialoglayout);
		final AlertDialog dialog = builder.create();
		mImageViewClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onResume() {
		// Sets the shared activity toolbar for this screen. Send is INVISIBLE rather than GONE, so
		// it still takes up its space.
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
	 * Fetches one page of applications. The result is written into the fragment's shared user
	 * object, so each run overwrites the previous page held there.
	 */
	private class GetMyApplicationTrackingTask extends
			ApiTask<String, Void, User> {
		public GetMyApplicationTrackingTask(Context context) {
			super(context, R.string.dialog_getting_my_application);
		}

		@Override
		protected User doInBackground(String... database) {
			try {
				API api = AppSession.getApi(context);
				// Sends the current filter strings and pageNumber as they are when the task runs,
				// so a dialog choice made before the fetch starts is included.
				user.myapplicationtracking = api.getMyApplicationTracking(
						Tags.USERID, mStringText, mStringScore,
						mStringPriority, String.valueOf(pageNumber), Tags.PER_PAGE);
				return user;
			} catch (SJBException exception) {
				// On failure the message is kept in error and null is returned, which
				// onPostExecute turns into showError.
				error = exception.getMessage();
			} catch (Exception exception) {
				error = exception.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(User users) {
			if (users != null) {
				// With no AppSession.currentUser the fetched page is dropped and the list is left
				// untouched.
				if (AppSession.currentUser != null) {
					if (isAddDataLoad) {
						// Reverses the fetched list in place before appending. A page served as A,
						// B, C is therefore added as C, B, A after the earlier rows.
						Collections.reverse(users.myapplicationtracking);
						mApplicationTrackingsList
								.addAll(users.myapplicationtracking);
					}
					if (mApplicationTrackingsList != null) {
						// The no-data text follows the size of the page just fetched, not the size
						// of the kept list.
						if (users.myapplicationtracking.size() > 0) {
							mTextViewNoDataFound.setVisibility(View.GONE);
						} else {
							mTextViewNoDataFound.setVisibility(View.VISIBLE);
						}
						// A full page of 100 may have more after it, so the view more footer is shown.
						mListView.removeFooterView(footerView);
						// Example: page 1 returns 100 rows, so the footer is added; page 2 returns
						// 40, so after the removal above it is not added back.
						if (users.myapplicationtracking.size() >= 100) {
							mListView.addFooterView(footerView);
						}
						// Rebuilt on every fetch. In append mode it shares the kept list itself;
						// otherwise it holds only this page.
						myApplicationAdapter = new MyApplicationAdapter(
								isAddDataLoad ? mApplicationTrackingsList : users.myapplicationtracking);
						mListView.setAdapter(myApplicationAdapter);
					}
				}
			} else {
				showError();
			}
			super.onPostExecute(users);
		}
	}

	/**
	 * Adapts the list it is given, holding the same ArrayList reference rather than a copy, so
	 * appends to the kept list show up after the next notify or rebind.
	 */
	private class MyApplicationAdapter extends BaseAdapter {
		LayoutInflater layoutInflater;
		ArrayList<MyApplicationTracking> objects;

		public MyApplicationAdapter(ArrayList<MyApplicationTracking> myapplication) {
			objects = myapplication;
			layoutInflater = (LayoutInflater) masterActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return objects.size();
		}

		public Object getItem(int i) {
			return objects.get(i);
		}

		public long getItemId(int i) {
			// Uses the position as the id; rows carry no stable id here.
			return i;
		}

		/**
		 * Reuses row views through a ViewHolder. Every listener, text and visibility is set again
		 * on each call, so a recycled view never acts on or shows the row it held before.
		 */
		public View getView(final int position, View view, ViewGroup viewgroup) {
			final ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = layoutInflater.inflate(R.layout.row_application_tracking,
						viewgroup, false);
				viewHolder.mTextViewTitle = (TextView) view
						.findViewById(R.id.row_application_tracking_textview_name);
				viewHolder.mTextViewJobTitle = (TextView) view
						.findViewById(R.id.row_application_tracking_textview_place_name);
				viewHolder.mTextViewJobValue = (TextView) view
						.findViewById(R.id.row_application_tracking_textview_job_value);
				viewHolder.mTextViewResume = (TextView) view
						.findViewById(R.id.row_application_tracking_textview_resume_value);
				viewHolder.mTextViewAttachedResume = (TextView) view
						.findViewById(R.id.row_application_tracking_textview_resume_attached);
				viewHolder.mTextViewDateValue = (TextView) view
						.findViewById(R.id.row_application_tracking_textview_date_applied_value);
				viewHolder.mTextViewScore = (TextView) view
						.findViewById(R.id.row_application_tracking_textview_score_value);
				viewHolder.mTextViewContact = (TextView) view
						.findViewById(R.id.row_application_tracking_textview_contact);
				viewHolder.mTextViewViewCoverLater = (TextView) view
						.findViewById(R.id.row_application_tracking_textview_detail);
				viewHolder.mTextViewMyNote = (TextView) view
						.findViewById(R.id.row_application_tracking_textview_my_note);
				viewHolder.mTextViewProductManager = (LinearLayout) view
						.findViewById(R.id.row_application_tracking_layout_product_namager);
				viewHolder.mImageViewAccept = (ImageView) view
						.findViewById(R.id.row_application_tracking_imageview_accept);
				viewHolder.mImageViewReject = (ImageView) view
						.findViewById(R.id.row_application_tracking_imageview_reject);
				viewHolder.mImageViewArrow = (ImageView) view
						.findViewById(R.id.row_application_tracking_imageview_arrow);
				viewHolder.mTextViewAppStatusValue = (TextView) view
						.findViewById(R.id.row_application_tracking_textview_app_status_value);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			final MyApplicationTracking application = getMyApplication(position);
			// Accept and reject capture this row's application id; the task then reports the
			// result and reloads the current page.
			viewHolder.mImageViewAccept.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new ApproveRejectDataTask(masterActivity, mStringApprove,
							application.getId()).execute();
				}
			});
			viewHolder.mImageViewReject.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new ApproveRejectDataTask(masterActivity, mStringReject,
							application.getId()).execute();
				}
			});
			viewHolder.mImageViewArrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
					Bundle mBundle = new Bundle();
					// Builds the profile URL from the Tags pieces: the row owner's user_sid as the
					// profile parameter and Tags.USERID as the viewer parameter.
					mBundle.putString(Tags.INTENT_URL, Tags.URL_VIEW_PROFILE
							+ Tags.URL_PARAM_PROFILE_SID + application.getUser_sid()
							+ Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_SID + Tags.USERID);
					mBundle.putString(Tags.TITLE,
							masterActivity.getString(R.string.profile_detail));
					mFrgmentWebViewNew.setArguments(mBundle);
					masterActivity
							.replaceFragment(mFrgmentWebViewNew, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}
			});
			viewHolder.mTextViewJobValue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The job is stored in AppSession before the permission check, because
					// GetPermissionAccess opens the job screen only if that field is non-null.
					AppSession.currentJob = getMyApplication(position).job;
					new GetPermissionAccess(masterActivity)
							.execute(Tags.PERMISSION_VIEW_JOB_DETAILS);
				}
			});
			viewHolder.mTextViewResume.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Same pattern for the resume: stored first, then FragmentResumesDetails opens
					// only if the permission check allows it.
					AppSession.currentResume = getMyApplication(position).resumeInfo;
					new GetPermissionAccess(masterActivity)
							.execute(Tags.PERMISSION_VIEW_RESUME_DETAILS);
				}
			});
			viewHolder.mTextViewMyNote.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppSession.currentApplicationTracking = (MyApplicationTracking) getItem(position);
					// Cleared before leaving, so a reload when this screen is rebuilt shows its
					// rows without appending them to the kept list again.
					isAddDataLoad = false;
					FragmentEditMyNote mFragmentEditMyNote = new FragmentEditMyNote();
					masterActivity.replaceFragment(mFragmentEditMyNote, true,
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}
			});
			viewHolder.mTextViewViewCoverLater
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cleared here even though no screen change follows; the dialog opens
							// over the list.
							isAddDataLoad = false;
							MyApplicationTracking application = getMyApplication(position);
							DialogMyNoteView(application.getDate(),
									application.getCover_later());
						}
					});
			// The name is built only from the resume's user. Without a resume id the title stays
			// empty and the resume link is hidden.
			String title = "";
			if (!application.getResumeInfo().getId()
					.equalsIgnoreCase("")) {
				viewHolder.mTextViewResume.setVisibility(View.VISIBLE);
				viewHolder.mTextViewResume.setText(application.getResumeInfo()
						.getTitle());

				// Capitalises only the first letter. Example: first "anna", last "smith" gives
				// "Anna smith"; with a first name of Tags.NA the result is " smith", with a
				// leading space.
				if (!application.getResumeInfo().getUser().getFirstName()
						.equalsIgnoreCase(Tags.NA))
					title = application.getResumeInfo().getUser().getFirstName()
							.substring(0, 1)
							.toUpperCase()
							+ application.getResumeInfo().getUser()
									.getFirstName().substring(1);
				if (!application.getResumeInfo().getUser().getLastName()
						.equalsIgnoreCase(Tags.NA))
					title = title
							+ " "
							+ application.getResumeInfo().getUser()
									.getLastName();
			} else {
				viewHolder.mTextViewResume.setVisibility(View.GONE);
			}
			viewHolder.mTextViewTitle.setText(title);
			// Example: state "Ohio", city "Dayton" gives "Ohio, Dayton". A state of Tags.NA shows
			// the city alone.
			if (!application.getLocation_State().equalsIgnoreCase(Tags.NA)) {
				viewHolder.mTextViewJobTitle.setText(application
						.getLocation_State()
						+ ", "
						+ application.getLocation_City());
			} else {
				viewHolder.mTextViewJobTitle.setText(application
						.getLocation_City());
			}
			viewHolder.mTextViewJobValue.setText(application.getJobtitle());
			viewHolder.mTextViewScore.setText(application.getScore());
			// The attached label shows whenever a resume object exists, but it gets a click action
			// only when its file URL is not Tags.NA.
			if (application.getResume() != null) {
				viewHolder.mTextViewAttachedResume.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mTextViewAttachedResume.setVisibility(View.GONE);
			}
			if (application.getResume() != null
					&& !application.getResume().getFile_url()
							.equalsIgnoreCase(Tags.NA)) {
				viewHolder.mTextViewAttachedResume
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										masterActivity);
								builder.setMessage(getString(R.string.proceed_to_download));
								builder.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Starts the download through CommonHelper only
												// after the user confirms with OK.
												CommonHelper.downloadRequest(
														masterActivity,
														application
																.getResume()
																.getFile_url());
												dialog.dismiss();
											}
										});
								builder.setNegativeButton(
										android.R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.show();
							}
						});
			} else {
				// Clears any listener left from a recycled row, so the label does nothing for rows
				// without a file.
				viewHolder.mTextViewAttachedResume.setOnClickListener(null);
			}
			viewHolder.mTextViewContact.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Prefills a new message to the row owner with an empty subject. The false
					// flag and the serialized listing are what FragmentNewMessages reads from its
					// arguments.
					GetPrivateMessages.Listing mPrivateMessage = new GetPrivateMessages.Listing();
					mPrivateMessage.setFromId(application.getUser_sid());
					mPrivateMessage.setFromName(application.getUsername());
					mPrivateMessage.setSubject("");
					FragmentNewMessages mFragmentNewMessages = new FragmentNewMessages();
					Bundle mBundle2 = new Bundle();
					mBundle2.putBoolean(Tags.INTENT_NEW_MESSAGE, false);
					mBundle2.putSerializable(Tags.MessageList, mPrivateMessage);
					mFragmentNewMessages.setArguments(mBundle2);
					masterActivity.replaceFragment(mFragmentNewMessages, true,
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}
			});
			viewHolder.mTextViewDateValue.setText(application.getPostedDate());
			// Status text is set from the Tags constant, not from the server string. The button
			// that would repeat the current status is made INVISIBLE, so the row layout does not
			// shift.
			if (application.getStatus().equalsIgnoreCase(Tags.APPROVED)) {
				viewHolder.mImageViewAccept.setVisibility(View.INVISIBLE);
				viewHolder.mImageViewReject.setVisibility(View.VISIBLE);
				viewHolder.mTextViewAppStatusValue.setText(Tags.APPROVED);
				viewHolder.mTextViewAppStatusValue.setTextColor(CommonHelper
						.getColorCompat(masterActivity, R.color.white));
				// setBackground exists only from API 16, so older devices use the deprecated
				// setBackgroundDrawable with the same drawable.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.mTextViewAppStatusValue
							.setBackgroundDrawable(CommonHelper
									.getDrawableCompat(masterActivity,
											R.drawable.approved_rounded_corner));
				} else {
					viewHolder.mTextViewAppStatusValue
							.setBackground(CommonHelper.getDrawableCompat(
									masterActivity,
									R.drawable.approved_rounded_corner));
				}
			} else if (application.getStatus().equalsIgnoreCase(Tags.REJECTED)) {
				viewHolder.mImageViewAccept.setVisibility(View.VISIBLE);
				viewHolder.mImageViewReject.setVisibility(View.INVISIBLE);
				viewHolder.mTextViewAppStatusValue.setText(Tags.REJECTED);
				viewHolder.mTextViewAppStatusValue.setTextColor(CommonHelper
						.getColorCompat(masterActivity, R.color.white));
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.mTextViewAppStatusValue
							.setBackgroundDrawable(CommonHelper
									.getDrawableCompat(masterActivity,
											R.drawable.rejected_rounded_corner));
				} else {
					viewHolder.mTextViewAppStatusValue
							.setBackground(CommonHelper.getDrawableCompat(
									masterActivity,
									R.drawable.rejected_rounded_corner));
				}
			} else if(application.getStatus().equalsIgnoreCase(Tags.PENDING)){
				viewHolder.mImageViewAccept.setVisibility(View.VISIBLE);
				viewHolder.mImageViewReject.setVisibility(View.VISIBLE);
				viewHolder.mTextViewAppStatusValue.setText(Tags.PENDING);
				viewHolder.mTextViewAppStatusValue.setTextColor(CommonHelper
						.getColorCompat(masterActivity, R.color.white));
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.mTextViewAppStatusValue
							.setBackgroundDrawable(CommonHelper
									.getDrawableCompat(masterActivity,
											R.drawable.pending_rounded_corner));
				} else {
					viewHolder.mTextViewAppStatusValue
							.setBackground(CommonHelper.getDrawableCompat(
									masterActivity,
									R.drawable.pending_rounded_corner));
				}
			} else {
				// Any other status shows both buttons and a plain no-data label, with the
				// background cleared so a recycled colored badge does not remain.
				viewHolder.mImageViewAccept.setVisibility(View.VISIBLE);
				viewHolder.mImageViewReject.setVisibility(View.VISIBLE);
				viewHolder.mTextViewAppStatusValue.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.mTextViewAppStatusValue.setText(getActivity()
						.getString(R.string.no_data));
				viewHolder.mTextViewAppStatusValue.setTextColor(CommonHelper
						.getColorCompat(masterActivity, R.color.title_text_color));
			}
			return view;
		}

		/**
		 * Caches the row's views. mTextViewProductManager is looked up but not used by getView.
		 */
		private class ViewHolder {
			private TextView mTextViewTitle;
			private TextView mTextViewJobTitle;
			private TextView mTextViewJobValue;
			private TextView mTextViewResume;
			private TextView mTextViewAttachedResume;
			private TextView mTextViewDateValue;
			private TextView mTextViewScore;
			private TextView mTextViewContact;
			private TextView mTextViewViewCoverLater;
			private TextView mTextViewMyNote;
			private LinearLayout mTextViewProductManager;
			private ImageView mImageViewAccept;
			private ImageView mImageViewReject;
			private ImageView mImageViewArrow;
			private TextView mTextViewAppStatusValue;
		}

		private MyApplicationTracking getMyApplication(int position) {
			return ((MyApplicationTracking) getItem(position));
		}
	}

	/**
	 * Lists the server text choices held in mCommonIdCaptionText, shown by title. Picking one only
	 * sets mStringText and the field text; nothing reloads until the filter button is pressed.
	 */
	private void showDialogToSelectText() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdTitleBaseAdapter mCommonIdTitleBaseAdapter = new CommonIdTitleBaseAdapter(
				masterActivity, mCommonIdCaptionText.getFunctionResult());
		ListView mListView = (ListView) mDialog
				.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdTitleBaseAdapter);
		TextView mTextViewOk = (TextView) mDialog
				.findViewById(R.id.dialog_listview_xml_textview_ok);
		// The OK button is hidden because a tap on an item both selects and closes.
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
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView
						.getAdapter().getItem(position);
				if (mCommonIdCaption != null) {
					mStringText = mCommonIdCaption.getId();
				}
				// Position 0 is the "all" entry that GetFilterTextTask puts first, so it clears the
				// text filter whatever its id.
				if (position == 0) {
					mStringText = "";
				}

				// Clears the field and then appends, so the field ends up holding only the chosen
				// title.
				mEditTextText.setText("");
				mEditTextText.append(mCommonIdCaption.getTitle());
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Same flow as the text dialog over the locally built score list, showing each entry's
	 * caption. Position 0 clears mStringScore whatever id that entry has.
	 */
	private void showDialogToSelectScore() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(
				masterActivity, mCommonIdCaptionScore.getFunctionResult());
		ListView mListView = (ListView) mDialog
				.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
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
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView
						.getAdapter().getItem(position);
				if (mCommonIdCaption != null) {
					mStringScore = mCommonIdCaption.getId();
				}
				if (position == 0) {
					mStringScore = "";
				}
				mEditTextScore.setText("");
				mEditTextScore.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Same flow for priority. Position 0 clears mStringPriority and the caption is shown in the
	 * priority field.
	 */
	private void showDialogToSelectPriority() {
		final Dialog mDialog = new Dialog(masterActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_listview_xml);
		CommonIdBaseAdapter mCommonIdBaseAdapter = new CommonIdBaseAdapter(
				masterActivity, mCommonIdCaptionPriority.getFunctionResult());
		ListView mListView = (ListView) mDialog
				.findViewById(R.id.dialog_listview);
		mListView.setAdapter(mCommonIdBaseAdapter);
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
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				CommonIdCaption mCommonIdCaption = (CommonIdCaption) adapterView
						.getAdapter().getItem(position);
				if (mCommonIdCaption != null) {
					mStringPriority = mCommonIdCaption.getId();
				}
				if (position == 0) {
					mStringPriority = "";
				}
				mEditTextPriority.setText("");
				mEditTextPriority.append(mCommonIdCaption.getCaption());
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Loads the text filter choices and opens the selection dialog when they arrive.
	 */
	private class GetFilterTextTask extends ApiTask<Void, Void, Void> {
		private CommonIdCaptionFunctionResult mCommonIdCaptionTextTemp;

		GetFilterTextTask(Context context) {
			super(context, R.string.dialog_loading);
			// Replaces the shared choice list with an empty one each time a task is created, so
			// repeated taps do not pile up duplicate entries.
			mCommonIdCaptionText = new CommonIdCaptionFunctionResult();
			mCommonIdCaptionTextTemp = new CommonIdCaptionFunctionResult();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// No exception is caught here. A null result simply leaves the dialog unopened.
			mCommonIdCaptionTextTemp = AppSession.getApi(masterActivity)
					.getfilterText(Tags.USERID);
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			// Skips all UI work, including super.onPostExecute, once the fragment is no longer
			// attached.
			if (isAdded()) {
				if (mCommonIdCaptionTextTemp != null) {
					// Builds the entry with an empty id and the all_gigs title and places it
					// first, ahead of the server's choices.
					CommonIdCaption mCommonIdCaption = new CommonIdCaption();
					mCommonIdCaption.setId("");
					mCommonIdCaption.setTitle(getString(R.string.all_gigs));
					mCommonIdCaptionText.getFunctionResult().add(
							mCommonIdCaption);
					mCommonIdCaptionText.getFunctionResult().addAll(
							mCommonIdCaptionTextTemp.getFunctionResult());
					showDialogToSelectText();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Asks the server whether the user holds a permission and, if allowed, opens the screen tied
	 * to that permission.
	 */
	private class GetPermissionAccess extends ApiTask<String, String, String> {
		GetPermission mGetPermission = new GetPermission();

		public GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected String doInBackground(String... data) {
			mGetPermission = AppSession.getApi(masterActivity).getPermission(
					Tags.USERID, data[0]);
			// Returns the permission name, so onPostExecute knows which screen was requested.
			return data[0];
		}

		@Override
		protected void onPostExecute(String mString) {
			// Only a value equal to Tags.ALLOW, ignoring case, opens a screen. A result with any
			// other value shows the server's message instead.
			if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null
					&& mGetPermission.getFunctionResult().getValue()
							.equalsIgnoreCase(Tags.ALLOW)) {
				if (mString.equalsIgnoreCase(Tags.PERMISSION_VIEW_JOB_DETAILS)) {
					if (AppSession.currentJob != null) {
						// Cleared before leaving, so a later reload does not append rows to the
						// kept list again.
						isAddDataLoad = false;
						FragmentJobDescription mFragmentJobDescription = new FragmentJobDescription();
						masterActivity.replaceFragment(mFragmentJobDescription,
								true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					}
				} else if (mString
						.equalsIgnoreCase(Tags.PERMISSION_VIEW_RESUME_DETAILS)) {
					if (AppSession.currentResume != null) {
						isAddDataLoad = false;
						FragmentResumesDetails mFragmentResumesDetails = new FragmentResumesDetails();
						masterActivity.replaceFragment(mFragmentResumesDetails, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					}
				}
			} else if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null) {
				error = mGetPermission.getFunctionResult().getMessage();
				showError();
			}
			super.onPostExecute(mString);
		}
	}

	/**
	 * Sends an approve or reject action for one application, reports the outcome, and on success
	 * reloads the list.
	 */
	private class ApproveRejectDataTask extends ApiTask<Void, Void, Boolean> {
		String mStringAction = "", mStringApplicationId = "";

		public ApproveRejectDataTask(Context context, String mStringAction,
				String mStringApplicationId) {
			super(context, R.string.dialog_loading);
			this.mStringAction = mStringAction;
			this.mStringApplicationId = mStringApplicationId;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			try {
				// Only SJBException is caught. In that case error is set and false is returned, so
				// the failure branch below runs.
				return AppSession.getApi(masterActivity)
						.ApproveRejectApplicationTracking(mStringAction,
								mStringApplicationId);
			} catch (SJBException exception) {
				error = exception.getMessage();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			if (isSuccess) {
				Builder builder = new Builder(masterActivity);
				// Picks the message by comparing the action with mStringApprove; any other action
				// counts as reject.
				if (mStringAction.equalsIgnoreCase(mStringApprove)) {
					builder.setMessage(R.string.success_application_approve);
				} else {
					builder.setMessage(R.string.success_application_reject);
				}
				builder.setNegativeButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Reloads the current pageNumber without appending, so the list
								// shows the refreshed page on its own.
								isAddDataLoad = false;
								new GetMyApplicationTrackingTask(masterActivity)
										.execute();
								dialog.dismiss();
							}
						});
				builder.show();
			} else {
				// Shows a toast matching the action, then whatever message error holds.
				if (mStringAction.equalsIgnoreCase(mStringApprove)) {
					Toast.makeText(masterActivity,
							R.string.unsuccess_application_approve, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(masterActivity,
							R.string.unsuccess_application_reject, Toast.LENGTH_SHORT)
							.show();
				}
				showError();
			}
			super.onPostExecute(isSuccess);
		}
	}
}
