/*
 * Shows one private message fetched by its id, using the same layout as the list-based detail
 * screen. onCreate keeps only the id from the arguments, and onCreateView starts
 * GetPrivateMessageTask. The text views are filled and the profile, delete and reply handlers
 * attached only once that load returns a Listing, so taps before then do nothing. The message is
 * always treated as received: the sender's name and profile are used, reply is shown and the title
 * names the inbox.
 */
package com.lorritec.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetPrivateMessages;
import com.lorritec.app.parser.SJBException;

public class FragmentMessagesDetailNotification extends Fragment {

	private MasterActivity masterActivity;

	private TextView mTextViewUserSubject, mTextViewToPerson, mTextViewDate, mTextViewMessage, mTextViewDelete, mTextViewReplay;

	private CommonHelper mCommonHelper;

	private GetPrivateMessages.Listing mPrivateMessage;

	private String mStringSubject = "", mStringUserName = "", mStringDate = "", mStringMessage = "", mStringMessageId = "", mStringMessageDeleteId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is used without a null check, so the id must be in the arguments; it goes
		// unchanged to the detail request.
		mStringMessageId = getArguments().getString(Tags.INTENT_ID);

		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_message_detail, container, false);

		mTextViewUserSubject = (TextView) mView.findViewById(R.id.fragment_message_detail_textview_subject);
		mTextViewToPerson = (TextView) mView.findViewById(R.id.fragment_message_detail_textview_username_to);
		mTextViewDate = (TextView) mView.findViewById(R.id.fragment_message_detail_textview_date);
		mTextViewMessage = (TextView) mView.findViewById(R.id.fragment_message_detail_textview_message);
		mTextViewDelete = (TextView) mView.findViewById(R.id.fragment_message_detail_textview_delete);
		mTextViewReplay = (TextView) mView.findViewById(R.id.fragment_message_detail_textview_replay);

		// The fetch runs on every onCreateView call, so any recreation of the view loads the
		// message again and rewires the handlers.
		new GetPrivateMessageTask(masterActivity).execute();

		return mView;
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

		// Reply is always shown here because the message is handled as received.
		mTextViewReplay.setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.message_inbox));
		super.onResume();
	}

	/**
	 * Loads the message in the background behind a dialog string of its own. The result is also
	 * stored in mPrivateMessage, which onPostExecute and the click handlers read.
	 */
	private class GetPrivateMessageTask extends ApiTask<Void, Void, GetPrivateMessages.Listing> {

		GetPrivateMessageTask(Context context) {
			super(context, R.string.dialog_checking_message);
		}

		@Override
		protected GetPrivateMessages.Listing doInBackground(Void... params) {
			try {
				API mApi = AppSession.getApi(context);
				// Assigned here on the worker thread and read later on the main thread in
				// onPostExecute, which runs after doInBackground returns.
				mPrivateMessage = mApi.getPrivateMessageDetail(mStringMessageId);
				return mPrivateMessage;
			} catch (SJBException e) {
				// Both the message and the exception are kept for ApiTask, and null marks the
				// failure for onPostExecute.
				error = e.getMessage();
				exception = e;
				return null;
			}
		}

		/**
		 * A non-null result means the field holds the same Listing, so its values are copied into
		 * the strings and views. Filling the date also arms the delete guard.
		 */
		protected void onPostExecute(GetPrivateMessages.Listing mPrivateMessageList) {
			if (mPrivateMessageList != null) {

				mStringSubject = mPrivateMessage.getSubject();
				mStringMessage = mPrivateMessage.getMessage().toString();
				mStringDate = mCommonHelper.getDate(mPrivateMessage.getTime());
				mStringMessageDeleteId = mPrivateMessage.getId().toString();
				mStringUserName = mPrivateMessage.getFromFirstName() + " " + mPrivateMessage.getFromLastName();

				mTextViewUserSubject.setText(Html.fromHtml(mStringSubject));
				mTextViewToPerson.setText(Html.fromHtml(mStringUserName));
				mTextViewDate.setText(mStringDate);
				// Line breaks become br tags before Html.fromHtml, which would otherwise show them
				// as spaces.
				mStringMessage = mStringMessage.replaceAll("\\r?\\n", "<br />");
				mTextViewMessage.setText(Html.fromHtml(mStringMessage));

				Linkify.addLinks(mTextViewMessage, Linkify.WEB_URLS);
				mTextViewMessage.setMovementMethod(LinkMovementMethod.getInstance());

				// Handlers are attached only here, after a successful load, so they can rely on
				// mPrivateMessage being set.
				mTextViewToPerson.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
						Bundle mBundle = new Bundle();
						mBundle.putString(Tags.INTENT_URL, Tags.URL_VIEW_PROFILE + Tags.URL_PARAM_PROFILE_SID + mPrivateMessage.getFromId() + Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_SID + Tags.USERID);
						mBundle.putString(Tags.TITLE, masterActivity.getString(R.string.profile_detail));
						mFrgmentWebViewNew.setArguments(mBundle);
						masterActivity.replaceFragment(mFrgmentWebViewNew, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					}
				});
				
				mTextViewDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The date is filled only after a successful load, and the delete sends
						// the message id copied at that time.
						if (!mStringDate.equalsIgnoreCase("")) {
							new DeletePrivateMessage(masterActivity).execute();
						}
					}
				});

				mTextViewReplay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						FragmentNewMessages mFragmentNewMessages = new FragmentNewMessages();
						Bundle mBundle = new Bundle();
						mBundle.putBoolean(Tags.INTENT_NEW_MESSAGE, false);
						// The prefix is added to the Listing's current subject, and the Listing is
						// then serialized into the reply fragment's arguments.
						mPrivateMessage.setSubject(" RE: " + mPrivateMessage.getSubject());
						mBundle.putSerializable(Tags.MessageList, mPrivateMessage);
						mFragmentNewMessages.setArguments(mBundle);
						masterActivity.replaceFragment(mFragmentNewMessages, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					}
				});
			} else {
				showError();
			}
			super.onPostExecute(mPrivateMessageList);
		}
	}

	// DeletePrivateMessage start here
	private class DeletePrivateMessage extends ApiTask<Void, Void, Boolean> {

		DeletePrivateMessage(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Sends the signed-in user's id with the message id copied in onPostExecute. An
				// SJBException is kept in error and reported as false.
				return AppSession.getApi(masterActivity).deletePrivateMessage(Tags.USERID, mStringMessageDeleteId);
			} catch (SJBException e) {
				this.error = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// On success, an alert's OK button leaves the screen through the host's back handling.
			// On failure, a toast appears and then showError runs.
			if (success) {
				AlertDialog.Builder builder = new AlertDialog.Builder(masterActivity);
				builder.setMessage(R.string.success_delete_message);
				builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						masterActivity.onBackPressed();
						dialog.dismiss();
					}
				});
				builder.show();

			} else {
				Toast.makeText(masterActivity, R.string.unsuccess_delete_message, Toast.LENGTH_SHORT).show();
				showError();
			}

			super.onPostExecute(success);
		}
	}
	// DeletePrivateMessage end here
}
