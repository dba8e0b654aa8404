/*
 * Register page of the login pager, offering a choice between job seeker and employer. Each choice
 * opens a new FragmentWebviewNew with a registration URL from Tags and the registration title as
 * arguments, through the activity's replaceFragment. Each outer layout row forwards its click to
 * its text view, so a tap on the row or on its text runs the same handler. onResume hides the
 * keyboard and hides most of the activity's header controls.
 */
package com.lorritec.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;

public class FragmentLoginRegister extends Fragment{
	private MasterActivity masterActivity;
	private CommonHelper mCommonHelper;
	private TextView mTextViewJobSeeker,mTextViewEmployer;
	private LinearLayout mLinearLayoutJobSeeker,mLinearLayoutEmployer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
	}

	public static FragmentLoginRegister newInstance(){
		FragmentLoginRegister mFragmentLoginRegister = new FragmentLoginRegister();
		return mFragmentLoginRegister;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_login_register, container, false);
		mLinearLayoutJobSeeker = (LinearLayout) fragmentView.findViewById(R.id.fragment_login_search_linear_job_seeker);
		mLinearLayoutEmployer = (LinearLayout) fragmentView.findViewById(R.id.fragment_login_search_linear_employer);
		// The row listener refers to mTextViewJobSeeker, which is assigned further down. This
		// works because a click can only arrive after onCreateView has returned and the field has
		// been set.
		mLinearLayoutJobSeeker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTextViewJobSeeker.performClick();
			}
		});
		mLinearLayoutEmployer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTextViewEmployer.performClick();
			}
		});
		mTextViewJobSeeker = (TextView) fragmentView.findViewById(R.id.fragment_login_search_textview_job_seeker);
		mTextViewEmployer = (TextView)fragmentView.findViewById(R.id.fragment_login_search_textview_employer);
		mTextViewJobSeeker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new web fragment is built on every tap. The URL and title travel in its
				// arguments under Tags.INTENT_URL and Tags.TITLE.
				FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
				Bundle mBundle = new Bundle();
				mBundle.putString(Tags.INTENT_URL, Tags.URL_REGISTER_JOBSEEKER);
				mBundle.putString(Tags.TITLE,getString(R.string.registration));
				mFrgmentWebViewNew.setArguments(mBundle);
				// Passes true and the standard open transition to the activity's replaceFragment.
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mTextViewEmployer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
				Bundle mBundle = new Bundle();
				// This handler matches the job seeker one except for the URL constant.
				mBundle.putString(Tags.INTENT_URL, Tags.URL_REGISTER_EMPLOYER);
				mBundle.putString(Tags.TITLE,getString(R.string.registration));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		

		return fragmentView;
	}

	@Override
	public void onResume() {
		// As a pager tab, this page hides the back and home icons, in the same way the other login
		// pages do.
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
