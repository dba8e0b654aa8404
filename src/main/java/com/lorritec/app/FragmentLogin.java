/*
 * Hosts a three-page swipe pager on the login screen: Search at index 0, Sign In at index 1 and
 * Register at index 2, with the pager opening on Sign In. The pager's adapter is built on the
 * child fragment manager and serves the three page fragments held in this class's fields. When the
 * view is created, the tab strip titles are set bold through the activity. If stored credentials
 * report a logged-in state, the activity's LoginTask starts with the saved username and password.
 * Scroll callbacks hide the keyboard and refresh the Sign In page while it is the left-most
 * visible page, and onResume sets the activity's shared header views.
 */
package com.lorritec.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;

public class FragmentLogin extends Fragment implements ViewPager.OnPageChangeListener{
	private ViewPager mViewPager;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private MasterActivity masterActivity;
	private CommonHelper mCommonHelper;
	private FragmentManager mFragmentManager;
	private FragmentLoginRegister mFragmentLoginRegister;
	private FragmentLoginSearch mFragmentLoginSearch;
	private FragmentLoginSignIn mFragmentLoginSignIn;
	private PagerTabStrip mPagerTabStrip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be a MasterActivity; any other host throws
		// ClassCastException here.
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
		// The child manager makes the pager's pages belong to this fragment rather than to the
		// activity.
		mFragmentManager = getChildFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_login, container, false);
		mFragmentLoginSearch = FragmentLoginSearch.newInstance();
		mFragmentLoginSignIn = FragmentLoginSignIn.newInstance();
		mFragmentLoginRegister = FragmentLoginRegister.newInstance();
		mSectionsPagerAdapter = new SectionsPagerAdapter(mFragmentManager);
		mViewPager = (ViewPager)fragmentView.findViewById(R.id.fragment_login_viewpager); 
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.addOnPageChangeListener(this);
		// Index 1 is Sign In, so the screen opens on the middle tab with Search to the left and
		// Register to the right.
		mViewPager.setCurrentItem(1);
		mPagerTabStrip = (PagerTabStrip) fragmentView.findViewById(R.id.fragment_login_pager_title_strip);
		// Only TextView children of the strip are made bold; any other child views are skipped.
		for(int i=0;i<mPagerTabStrip.getChildCount();++i) {
			View nextChild = mPagerTabStrip.getChildAt(i);
			if(nextChild instanceof TextView){
				TextView textViewToConvert = (TextView)nextChild;
				masterActivity.setBoldTypeFace(textViewToConvert);
			}
		}

		// When the saved status is true, login runs automatically on every view creation, passing
		// the username first and then the password.
		if(mCommonHelper.getLoginStatus(masterActivity)){
			masterActivity.new LoginTask(masterActivity).execute(
					mCommonHelper.getLoginUsername(masterActivity),
					mCommonHelper.getLoginPassword(masterActivity));		
		}
		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mFragmentLoginSearch = FragmentLoginSearch.newInstance();
		mFragmentLoginSignIn = FragmentLoginSignIn.newInstance();
		mFragmentLoginRegister = FragmentLoginRegister.newInstance();
		
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.INVISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.INVISIBLE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewBack().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.GONE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmImageViewHome().setVisibility(View.GONE);
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0, 1 and 2 map to Search, Sign In and Register; any other index falls back
			// to Sign In, though with a count of 3 the pager never asks for one.
			return position == 0? 
					(mFragmentLoginSearch) : position == 1?
							(mFragmentLoginSignIn) :
								position == 2?
										(mFragmentLoginRegister) : mFragmentLoginSignIn;
		}

		@Override
		public int getItemPosition(Object object) {
			// Defers to the base PagerAdapter, which reports POSITION_UNCHANGED, so a data-set
			// change keeps the existing page fragments.
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return 3;  
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Stays null for any position outside 0 to 2, giving that tab no title.
			String title = null;
			switch (position) {
			case 0:
				title = "Search";
				break;
			case 1:
				title = "Sign In";
				break;
			case 2:
				title = "Register";
				break;
			default:
				break;
			}
			return title;
		}	
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Every change of scroll state (dragging, settling, idle) hides the soft keyboard.
		mCommonHelper.hideKeyboard(masterActivity);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		mCommonHelper.hideKeyboard(masterActivity);
		// The first argument is the index of the left-most visible page, so the Sign In page
		// refreshes while it is shown or while the user drags between it and Register.
		if(arg0 == 1){
			if(mFragmentLoginSignIn !=null){
				mFragmentLoginSignIn.updateView();
			}
		}
	}

	/**
	 * Selection is not handled; keyboard hiding and the Sign In refresh happen in the scroll
	 * callbacks.
	 */
	@Override
	public void onPageSelected(int arg0) {

	}



}
