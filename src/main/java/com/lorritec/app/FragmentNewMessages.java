/*
 * Composes and sends a private message, either as a new message or as a reply prefilled from a
 * message listing passed in the arguments. onCreate pulls the reply details. onCreateView fills
 * the To and Subject fields and attaches the send handler to the host activity's shared Send text
 * view. That handler validates the fields, asks for confirmation, then starts SendPrivateMessage,
 * which reads the string fields set by the handler and on success shows a dialog whose OK leaves
 * the screen.
 */
package com.lorritec.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetPrivateMessages;
import com.lorritec.app.parser.SJBException;

public class FragmentNewMessages extends Fragment {

	private MasterActivity masterActivity;
	private CommonHelper mCommonHelper;
	private MyEditTextDinbekRegular mEditTextToUser, mEditTextSubject,
			mEditTextMessage;
	/**
	 * Message being replied to; null when the arguments carry no listing.
	 */
	private GetPrivateMessages.Listing mPrivateMessage;

	private String mStringMessage = "";
	private String mStringToUser = "";
	private String mStringSubject = "";
	private String mStringFromTo = "";
	/**
	 * Id of the replied-to message, sent with the reply; it stays empty for a new message or a
	 * listing without an id.
	 */
	private String mStringMsgId = "";
	private boolean isNewMessage = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrivateMessage = (GetPrivateMessages.Listing) getArguments()
				.getSerializable(Tags.MessageList);
		// A missing flag reads as false, which locks the To field.
		isNewMessage = getArguments().getBoolean(Tags.INTENT_NEW_MESSAGE);
		if (mPrivateMessage != null) {
			if (mPrivateMessage.getId() != null) {
				mStringMsgId = mPrivateMessage.getId().trim();
			}
			// From id, from name and subject are trimmed without null checks, so a listing must
			// carry all three.
			mStringFromTo = mPrivateMessage.getFromId().trim();
			// The sender's name becomes the recipient shown in the To field.
			mStringToUser = mPrivateMessage.getFromName().trim();
			mStringSubject = mPrivateMessage.getSubject().trim();
		}
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(R.layout.fragment_new_message,
				container, false);
		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.title_new_message));
		masterActivity.getmTextViewSend().setText(
				getResources().getString(R.string.send));

		mEditTextToUser = (MyEditTextDinbekRegular) fragmentView
				.findViewById(R.id.fragment_new_message_edittext_to);
		mEditTextSubject = (MyEditTextDinbekRegular) fragmentView
				.findViewById(R.id.fragment_new_message_edittext_subject);
		mEditTextMessage = (MyEditTextDinbekRegular) fragmentView
				.findViewById(R.id.fragment_new_message_edittext_message);
		mEditTextToUser.setText(mStringToUser);
		mEditTextSubject.setText(mStringSubject);
		// Only a new message lets the user type a recipient; a reply keeps the To field fixed to
		// the sender's name.
		if (isNewMessage) {
			mEditTextToUser.setFocusable(true);
			mEditTextToUser.setClickable(true);
			mEditTextToUser.requestFocus();
		} else {
			mEditTextToUser.setFocusable(false);
			mEditTextToUser.setClickable(false);
		}

		// The listener is set on the activity's shared view, replacing any listener set there
		// before.
		masterActivity.mTextViewSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStringToUser = mEditTextToUser.getText().toString().trim();
				mStringSubject = mEditTextSubject.getText().toString().trim();
				mStringMessage = mEditTextMessage.getText().toString().trim();
				// The recipient sent is the To text, which replaces the from id read in onCreate.
				mStringFromTo = mEditTextToUser.getText().toString().trim();

				// The checks stop at the first empty field, in the order To, subject, message, and
				// show one alert.
				if (mStringToUser.equalsIgnoreCase("")) {
					mCommonHelper.showAlert(masterActivity,
							getString(R.string.field_error_to_message_empty),
							getString(R.string.ok));
				} else if (mStringSubject.equalsIgnoreCase("")) {
					mCommonHelper
							.showAlert(
									masterActivity,
									getString(R.string.field_error_subject_message_empty),
									getString(R.string.ok));
				} else if (mStringMessage.equalsIgnoreCase("")) {
					mCommonHelper.showAlert(masterActivity,
							getString(R.string.field_error_message_empty),
							getString(R.string.ok));
				} else {
					final AlertDialog.Builder builder = new AlertDialog.Builder(masterActivity);
					builder.setMessage(getString(R.string.are_you_sure_you_want_to_send));
					builder.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// replace line breaks with <br />
									mStringMessage = mStringMessage
											.replaceAll("\\r?\\n", "<br />");
									System.out.println("devuser : "
											+ mStringMessage);
									// The task sends the converted text, so "Hi\r\nThere" goes out
									// as "Hi<br />There"; a later Send click reads the field
									// again, so a failed send never converts twice.
									new SendPrivateMessage(masterActivity)
											.execute();
								}
							});
					builder.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					// Creating dialog box
					builder.show();

				}
			}
		});

		return fragmentView;
	}

	@Override
	public void onResume() {
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		// Cancel and send are shown, and the back arrow is made invisible but keeps its space.
		masterActivity.getmTextViewCancel().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewBack().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.GONE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmTextViewSend().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
		super.onResume();
	}

	/**
	 * 
	 * Send Private Message class using for Send Private.
	 * 
	 */
	private class SendPrivateMessage extends ApiTask<Void, Void, Boolean> {

		SendPrivateMessage(Context context) {
			super(context, R.string.dialog_loading);
		}

		/**
		 * Sends the user id, recipient, subject, converted message and reply id; an SJBException
		 * becomes false, with its message kept for showError.
		 */
		protected Boolean doInBackground(Void... params) {

			try {

				return AppSession.getApi(masterActivity).sendPrivateMessage(
						Tags.USERID, mStringFromTo, mStringSubject,
						mStringMessage, mStringMsgId);
			} catch (SJBException e) {
				error = e.getMessage();
				return false;
			}
		}

		/**
		 * Success shows a dialog whose OK acts as the back key on the host activity; failure shows
		 * a short toast and then the kept error.
		 */
		protected void onPostExecute(Boolean result) {
			if (result) {

				final AlertDialog.Builder builder = new AlertDialog.Builder(
						masterActivity);
				builder.setMessage(R.string.success_send_message);
				builder.setNegativeButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								masterActivity.onBackPressed();

								dialog.dismiss();
							}
						});

				// Creating dialog box
				builder.show();

			} else {
				Toast.makeText(masterActivity, R.string.unsuccess_send_message,
						Toast.LENGTH_SHORT).show();
				showError();
			}
			super.onPostExecute(result);
		}

	}
}
