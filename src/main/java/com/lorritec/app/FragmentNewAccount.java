/*
 * Collects a sub-account's email, password and four permission flags, checks them on the device,
 * then asks the server for the create-sub-accounts permission before saving. In edit mode, set
 * from the fragment arguments, the form is prefilled from AppSession.currentSubAccount and that
 * account's id goes with the save. The Save click copies the inputs into string fields.
 * GetPermissionAccess then runs and, only when the server answers with the allow value, starts
 * AddSubAccount, which reads those same fields on its background thread. A successful save shows a
 * dialog whose OK acts as the back key on the host activity.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.MyButtonDinbekBold;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.GetSubAccount;
import com.lorritec.app.parser.SJBException;

/**
 * FragmentNewAccount class create for a create new subaccount and also update
 * the subaccount details.
 * 
 */
public class FragmentNewAccount extends Fragment {

	/**
	 * Host activity, cast in onCreate; onCreateView, onResume and both tasks use it without a null
	 * check to drive the shared title bar and dialogs.
	 */
	private MasterActivity masterActivity;
	private CommonHelper mCommonHelper;
	private EditText mEditTextPassword, mEditTextConfirmPassword;
	private CheckBox mCheckBoxAddNewListing, mCheckBoxManageListings,
			mCheckBoxUpdateSubscription, mCheckBoxManageQuestionnaries;
	private MyButtonDinbekBold mButtonSave;
	private MyEditTextDinbekRegular mEditTextEmail, mEditTextConfrimEmail;

	/**
	 * Snapshots of the form, taken on each Save click; AddSubAccount reads them off the UI thread,
	 * so they must be set before the permission task starts.
	 */
	private String mStringPassword = "";
	private String mStringConfirmPassword = "";
	private String mStringEmailAddress = "";
	private String mStringConfirmEmailAddress = "";
	/**
	 * Permission flags as sent to the server: "1" for a ticked box and "0" otherwise.
	 */
	private String mStringAddNewListing = "";
	private String mStringManageListings = "";
	private String mStringUpdateSubscription = "";
	private String mStringManageQuestionnaries = "";
	/**
	 * Mode string sent to the server as the action; it is empty when the arguments carry no mode.
	 */
	private String mStringAction = "";
	/**
	 * Id of the sub-account being edited; it stays empty outside edit mode, so such a save goes
	 * out with an empty id.
	 */
	private String mStringSubAccountSid = "";
	private String mStringSubAccountMode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null here, or this line throws; the default turns an absent
		// mode into an empty string.
		mStringSubAccountMode = getArguments().getString(Tags.SubAccountMode, "");
		if (mStringSubAccountMode != null) {
			mStringAction = mStringSubAccountMode;
		}
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View fragmentView = inflater.inflate(R.layout.fragment_new_account,
				container, false);

		// The title starts as the create title and is swapped below in edit mode.
		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.title_create_new_account));

		mEditTextPassword = (EditText) fragmentView
				.findViewById(R.id.fragment_new_account_edittext_password);
		mEditTextConfirmPassword = (EditText) fragmentView
				.findViewById(R.id.fragment_new_account_edittext_confirm_password);
		mEditTextEmail = (MyEditTextDinbekRegular) fragmentView
				.findViewById(R.id.fragment_new_account_edittext_email);
		mEditTextConfrimEmail = (MyEditTextDinbekRegular) fragmentView
				.findViewById(R.id.fragment_new_account_edittext_confirm_email);

		mCheckBoxAddNewListing = (CheckBox) fragmentView
				.findViewById(R.id.fragment_checkbox_add_new_listing);
		mCheckBoxManageListings = (CheckBox) fragmentView
				.findViewById(R.id.fragment_checkbox_manage_listings);
		mCheckBoxUpdateSubscription = (CheckBox) fragmentView
				.findViewById(R.id.fragment_checkbox_view_update_subscription);
		mCheckBoxManageQuestionnaries = (CheckBox) fragmentView
				.findViewById(R.id.fragment_checkbox_manage_questionnaries);

		// Edit mode needs both the edit mode string, compared ignoring case, and a current
		// sub-account; with either missing the form stays blank. Neither password nor the confirm
		// email is prefilled, so an edit must enter them again.
		if (mStringSubAccountMode.equalsIgnoreCase(Tags.SubAccountModeEdit)
				&& AppSession.currentSubAccount != null) {
			masterActivity.getmTextViewTitle().setText(
					getResources().getString(
							R.string.title_create_edit_account));
			GetSubAccount mGetSubAccount = AppSession.currentSubAccount;
			mEditTextEmail.setText(mGetSubAccount.email);
			// The flags are read back as they are saved below: "1" ticks the box.
			mCheckBoxAddNewListing.setChecked("1"
					.equals(mGetSubAccount.subuser_add_listings));
			mCheckBoxManageListings.setChecked("1"
					.equals(mGetSubAccount.subuser_manage_listings));
			mCheckBoxUpdateSubscription.setChecked("1"
					.equals(mGetSubAccount.subuser_manage_subscription));
			mCheckBoxManageQuestionnaries
					.setChecked("1"
							.equals(mGetSubAccount.subuser_use_screening_questionnaires));
			mStringSubAccountSid = mGetSubAccount.id;
		}
		mButtonSave = (MyButtonDinbekBold) fragmentView
				.findViewById(R.id.fragment_new_account_button_save);

		// The checks run in a fixed order and stop at the first failure, showing one alert; only
		// when all pass does the server permission check start.
		mButtonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Inputs are trimmed, so a password of only spaces counts as empty and surrounding
				// spaces are never sent.
				mStringPassword = mEditTextPassword.getText().toString().trim();
				mStringConfirmPassword = mEditTextConfirmPassword.getText()
						.toString().trim();
				mStringEmailAddress = mEditTextEmail.getText().toString()
						.trim();
				mStringConfirmEmailAddress = mEditTextConfrimEmail.getText()
						.toString().trim();
				// Checkboxes are sent as "1" or "0", as the values read above.
				mStringAddNewListing = mCheckBoxAddNewListing.isChecked() ? "1"
						: "0";
				mStringManageListings = mCheckBoxManageListings.isChecked() ? "1"
						: "0";
				mStringUpdateSubscription = mCheckBoxUpdateSubscription
						.isChecked() ? "1" : "0";
				mStringManageQuestionnaries = mCheckBoxManageQuestionnaries
						.isChecked() ? "1" : "0";

				// Check password field is not empty
				if (mStringPassword.equalsIgnoreCase("")) {
					mCommonHelper.showAlert(getActivity(),
							getString(R.string.field_error_empty_value_password),
							getString(R.string.ok));
				}
				// Check confirm password field is not empty
				else if (mStringConfirmPassword.equalsIgnoreCase("")) {
					mCommonHelper
							.showAlert(
									getActivity(),
									getString(R.string.field_error_empty_value_confirm_password),
									getString(R.string.ok));
				}

				else if (mStringEmailAddress.equalsIgnoreCase("")) {
					mCommonHelper.showAlert(getActivity(),
							getString(R.string.field_error_empty_value_email),
							getString(R.string.ok));
				} else if (mStringConfirmEmailAddress.equalsIgnoreCase("")) {
					mCommonHelper
							.showAlert(
									getActivity(),
									getString(R.string.field_error_empty_value_confirm_email),
									getString(R.string.ok));
				} else if (!mCommonHelper.checkEmail(mStringEmailAddress)) {
					mCommonHelper
							.showAlert(
									getActivity(),
									getString(R.string.field_error_invalid_email_format),
									getString(R.string.ok));
				} else if (!mCommonHelper.checkEmail(mStringConfirmEmailAddress)) {
					mCommonHelper
							.showAlert(
									getActivity(),
									getString(R.string.field_error_invalid_email_format),
									getString(R.string.ok));
				} else if (!mStringPassword
						.equals(mStringConfirmPassword)) {
					// Passwords must match exactly, so "Abc" and "abc" fail here.
					mCommonHelper
							.showAlert(
									getActivity(),
									getString(R.string.field_error_empty_value_password_not_match),
									getString(R.string.ok));
				} else if (!mStringEmailAddress
						.equalsIgnoreCase(mStringConfirmEmailAddress)) {
					mCommonHelper
							.showAlert(
									getActivity(),
									getString(R.string.field_error_empty_value_email_not_match),
									getString(R.string.ok));
				} else {
					// The permission name is passed as the task parameter and returned by
					// doInBackground, so onPostExecute can tell which check finished.
					new GetPermissionAccess(masterActivity)
							.execute(Tags.PERMISSION_CREATE_SUB_ACCOUNTS);
				}
			}
		});
		return fragmentView;
	}

	@Override
	public void onResume() {
		// Sets the shared bar for this screen: back and home are shown; cancel, edit, delete and
		// logout are removed; send is made invisible but keeps its space.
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
	 * 
	 * GetPermissionAccess class used to checking for module permission.
	 * 
	 */
	private class GetPermissionAccess extends
			ApiTask<String, String, String> {

		/**
		 * Holds the server reply; it is replaced in doInBackground and read in onPostExecute on
		 * the UI thread.
		 */
		GetPermission mGetPermission = new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
		}

		protected String doInBackground(String... params) {
			// Asks the API with the stored user id and the permission name given to execute.
			mGetPermission = AppSession.getApi(masterActivity).getPermission(
					Tags.USERID, params[0]);
			return params[0];
		}

		protected void onPostExecute(String result) {
			// A reply passes when its result value equals the allow tag, ignoring case. A refusal
			// that has a result shows the server's message, and a null reply or result shows
			// nothing.
			if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null
					&& mGetPermission.getFunctionResult().getValue()
							.equalsIgnoreCase(Tags.ALLOW)) {
				// Only the create-sub-accounts check leads on; any other permission name that
				// passes here does nothing further.
				if (result.equalsIgnoreCase(Tags.PERMISSION_CREATE_SUB_ACCOUNTS)) {
					new AddSubAccount(masterActivity).execute();
				}

			} else if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null) {
				error = mGetPermission.getFunctionResult().getMessage();
				showError();

			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 
	 * AddSubAccount class used to AddSubAccount.
	 * 
	 */
	private class AddSubAccount extends ApiTask<Void, Void, Boolean> {

		AddSubAccount(Context context) {
			super(context, R.string.dialog_loading);
		}

		/**
		 * Sends the snapshot fields, including the mode as action and the edited id; an
		 * SJBException becomes a false result, with its message kept for showError.
		 */
		protected Boolean doInBackground(Void... params) {

			try {
				return AppSession.getApi(masterActivity).addSubAccount(
						Tags.USERID, mStringPassword, mStringEmailAddress,
						mStringAddNewListing, mStringManageListings,
						mStringUpdateSubscription, mStringManageQuestionnaries,
						mStringAction, mStringSubAccountSid);
			} catch (SJBException e) {
				error = e.getMessage();
				return false;
			}
		}

		protected void onPostExecute(Boolean result) {
			if (result) {

				final AlertDialog.Builder builder = new AlertDialog.Builder(
						masterActivity);
				// Only the add mode string gives the created text, so edit mode or any other value
				// gives the updated text.
				if (mStringSubAccountMode.equalsIgnoreCase(Tags.SubAccountModeAdd)) {
					builder.setMessage(R.string.success_account_create);
				} else {
					builder.setMessage(R.string.success_account_update);
				}
				builder.setNegativeButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// OK acts as the back key on the host activity, leaving this form.
								masterActivity.onBackPressed();
								dialog.dismiss();
							}
						});

				builder.show();

			} else {
				// On failure a short toast matching the mode appears first, and then showError
				// reports the kept message.
				if (mStringSubAccountMode.equalsIgnoreCase(Tags.SubAccountModeAdd)) {
					Toast.makeText(masterActivity,
							R.string.unsuccess_account_create,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(masterActivity,
							R.string.unsuccess_account_update,
							Toast.LENGTH_SHORT).show();
				}
				showError();
			}
			super.onPostExecute(result);
		}

	}
}
