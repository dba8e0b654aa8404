/*
 * Shows the sign-in form, checks that both fields hold text, then hands the trimmed username and
 * password to the host activity's login task. The host MasterActivity is cast and cached in
 * onCreate, then used by both click handlers and by onResume, so the fragment must be attached to
 * a MasterActivity or the cast fails. The credentials travel through the shared static fields
 * Tags.USERNAME and Tags.USERPASSWORD, which are set just before the task starts. The
 * forgot-password link swaps in another fragment through the host's replaceFragment.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.User;

public class FragmentLoginSignIn extends Fragment {

	private MyEditTextDinbekRegular mEditTextUsername;

	private EditText mEditTextPassword;

	private TextView mTextViewForgotPassword;

	private RelativeLayout mRelativeLayoutLogin;

	private CommonHelper mCommonHelper;

	private MasterActivity masterActivity;

	private User mUser;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterActivity = ((MasterActivity) getActivity());
		mCommonHelper = new CommonHelper();
		mUser = new User();
		
		// Allows the network calls made on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_login_signin, container, false);

		mRelativeLayoutLogin = (RelativeLayout) v.findViewById(R.id.fragment_login_signin_relative_button_login);
		mTextViewForgotPassword = (TextView) v.findViewById(R.id.fragment_login_signin_textview_forgot_password);
		mEditTextUsername = (MyEditTextDinbekRegular) v.findViewById(R.id.fragment_login_signin_edittext_email_username);
		mEditTextPassword = (EditText) v.findViewById(R.id.fragment_login_signin_edittext_password);

		mRelativeLayoutLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The checks run in order, so with both fields blank only the username alert
				// appears. A value of spaces alone, such as "   ", trims to empty and counts as
				// blank.
				if (mEditTextUsername.getText().toString().trim().equalsIgnoreCase("")) {
					mCommonHelper.showAlert(getActivity(), getString(R.string.field_error_empty_value_username), getString(R.string.ok));
				} else if (mEditTextPassword.getText().toString().trim().equalsIgnoreCase("")) {
					mCommonHelper.showAlert(getActivity(), getString(R.string.field_error_empty_value_password), getString(R.string.ok));
				} else {
					// The static Tags fields are set before the task runs, so other code reading
					// them sees this login's values. The same trimmed strings are also passed to
					// the task as its two parameters.
					Tags.USERNAME = mEditTextUsername.getText().toString().trim();
					Tags.USERPASSWORD = mEditTextPassword.getText().toString().trim();
					masterActivity.new LoginTask(masterActivity).execute(Tags.USERNAME, Tags.USERPASSWORD);
					mCommonHelper.hideKeyboard(masterActivity);
				}
			}
		});

		mTextViewForgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FragmentLoginForgotPassword mFragmentLoginForgotPassword = new FragmentLoginForgotPassword();
				masterActivity.replaceFragment(mFragmentLoginForgotPassword, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		return v;
	}

	public static FragmentLoginSignIn newInstance() {
		FragmentLoginSignIn mFragmentLoginSignIn = new FragmentLoginSignIn();
		return mFragmentLoginSignIn;
	}

	public void updateView() {

	}

	/**
	 * Hides the keyboard and shows the main layout. It hides the title, cancel, send and back
	 * controls and removes the edit, delete, logout and home icons, so the sign-in screen has no
	 * header actions. INVISIBLE keeps a view's space while GONE frees it.
	 */
	public void onResume() {
		mCommonHelper.hideKeyboard(masterActivity);
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.INVISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.INVISIBLE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewBack().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.GONE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmImageViewHome().setVisibility(View.GONE);

		super.onResume();
	}
}
