/*
 * Shows one private message handed in through the fragment arguments and lets the user open the
 * other party's profile, delete the message or reply to it. onCreate copies the Listing's fields
 * into strings once and picks the sender or recipient name by the inbox flag. onCreateView renders
 * those strings and wires the three click handlers. Delete runs DeletePrivateMessage, which calls
 * the API off the main thread and, on success, leaves the screen through the host's back handling.
 * Reply passes the same Listing, with its subject prefixed, to a new-message fragment.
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
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetPrivateMessages;
import com.lorritec.app.parser.SJBException;

public class FragmentMessagesDetail extends Fragment {

	private MasterActivity masterActivity;

	private TextView mTextViewUserSubject, mTextViewToPerson, mTextViewDate, mTextViewMessage, mTextViewDelete, mTextViewReply;

	private CommonHelper mCommonHelper;

	private GetPrivateMessages.Listing mPrivateMessage;

	private String mStringSubject = "", mStringUserName = "", mStringDate = "", mStringMessage = "", mStringMessageDeleteId = "";

	private boolean isInbox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is dereferenced directly, so the arguments must be present. A missing
		// Listing leaves every display string empty instead of failing.
		isInbox = getArguments().getBoolean(Tags.FromInboxOutbox);
		mPrivateMessage = (GetPrivateMessages.Listing) getArguments().getSerializable(Tags.MessageList);

		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();

		if (mPrivateMessage != null) {
			mStringSubject = mPrivateMessage.getSubject();
			mStringMessage = mPrivateMessage.getMessage().toString();
			mStringDate = mCommonHelper.getDate(mPrivateMessage.getTime());
			mStringMessageDeleteId = mPrivateMessage.getId().toString();

			// Inbox messages show who sent them and outbox messages show who they went to; for
			// example, first name "Ann" and last name "Lee" become "Ann Lee".
			if (isInbox) {
				mStringUserName = mPrivateMessage.getFromFirstName() + " " + mPrivateMessage.getFromLastName();
			} else {
				mStringUserName = mPrivateMessage.getToFirstName() + " " + mPrivateMessage.getToLastName();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_message_detail, container, false);

		mTextViewUserSubject = (TextView) mView.findViewById(R.id.fragment_message_detail_textview_subject);
		mTextViewToPerson = (TextView) mView.findViewById(R.id.fragment_message_detail_textview_username_to);
		mTextViewDate = (TextView) mView.findViewById(R.id.fragment_message_detail_textview_date);
		mTextViewMessage = (TextView) mView.findViewById(R.id.fragment_message_detail_textview_message);
		mTextViewDelete = (TextView) mView.findViewById(R.id.fragment_message_detail_textview_delete);
		mTextViewReply = (TextView) mView.findViewById(R.id.fragment_message_detail_textview_replay);

		mTextViewUserSubject.setText(Html.fromHtml(mStringSubject));
		mTextViewToPerson.setText(Html.fromHtml(mStringUserName));
		mTextViewDate.setText(mStringDate);
		// Html.fromHtml folds raw line breaks into spaces, so each LF or CRLF is turned into a br
		// tag first. For example, a CR LF between "Hi" and "there" makes the two words render on
		// separate lines.
		mStringMessage = mStringMessage.replaceAll("\\r?\\n", "<br />");
		mTextViewMessage.setText(Html.fromHtml(mStringMessage));

		// Linkify runs after setText so it scans the rendered text, and the movement method is
		// what makes the found links respond to taps.
		Linkify.addLinks(mTextViewMessage, Linkify.WEB_URLS);
		mTextViewMessage.setMovementMethod(LinkMovementMethod.getInstance());

		mTextViewToPerson.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
				Bundle mBundle = new Bundle();
				// The profile link uses the sender's id for inbox messages and the recipient's id
				// for outbox ones, followed by the signed-in user's id from Tags.USERID.
				mBundle.putString(Tags.INTENT_URL, Tags.URL_VIEW_PROFILE + Tags.URL_PARAM_PROFILE_SID + (isInbox ? mPrivateMessage.getFromId() : mPrivateMessage.getToId()) + Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_SID + Tags.USERID);
				mBundle.putString(Tags.TITLE, masterActivity.getString(R.string.profile_detail));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		
		mTextViewDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The date string stays empty when no message came in the arguments, so in that
				// case the delete does nothing.
				if (!mStringDate.equalsIgnoreCase("")) {
					new DeletePrivateMessage(masterActivity).execute();
				}
			}
		});

		mTextViewReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				FragmentNewMessages mFragmentNewMessages = new FragmentNewMessages();
				Bundle mBundle = new Bundle();
				mBundle.putBoolean(Tags.INTENT_NEW_MESSAGE, false);
				// This changes the subject on the Listing object held here, before it is
				// serialized into the reply fragment's arguments; it starts again from the
				// subject read in onCreate, so a second reply does not add a second prefix.
				mPrivateMessage.setSubject(" RE: " + mStringSubject);
				mBundle.putSerializable(Tags.MessageList, mPrivateMessage);
				mFragmentNewMessages.setArguments(mBundle);
				masterActivity.replaceFragment(mFragmentNewMessages, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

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

		// Reply only applies to received messages, so it is hidden for outbox messages, and the
		// title names the box being viewed.
		if (isInbox) {
			mTextViewReply.setVisibility(View.VISIBLE);
			masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.message_inbox));
		} else {
			mTextViewReply.setVisibility(View.GONE);
			masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.message_outbox));
		}
		super.onResume();
	}
	
	// DeletePrivateMessage start here
	private class DeletePrivateMessage extends ApiTask<Void, Void, Boolean> {

		DeletePrivateMessage(Context context) {
			super(context, R.string.dialog_loading);
		}

		/**
		 * Runs off the main thread. An SJBException is kept in error for showError and reported as
		 * false, so onPostExecute has a single failure path.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return AppSession.getApi(masterActivity).deletePrivateMessage(Tags.USERID, mStringMessageDeleteId);
			} catch (SJBException e) {
				this.error = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// On success, the alert's OK button calls the host's onBackPressed and leaves this
			// detail screen for a message that no longer exists. On failure, a toast and showError
			// report it.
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
