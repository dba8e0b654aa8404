/*
 * Builds the employer home screen: a grid of tappable TextView tiles, each leading to another
 * screen through masterActivity.replaceFragment. Web-backed tiles open FragmentWebviewNew with a
 * URL and a title in a Bundle. Other tiles open a native fragment directly. Some tiles first ask
 * the server for permission in a background ApiTask and navigate only when the answer equals
 * Tags.ALLOW; otherwise they show the server's message. Each time the view is created, a
 * background task fetches the notification count and shows or hides the activity's bell, and
 * onDestroyView hides it again. The host must be a MasterActivity, cast once in onCreate, before
 * onCreateView, the tasks or onResume use it.
 */
package com.lorritec.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetNotificationCount;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.SearchCriteria;

public class FragmentHomeEmployer extends Fragment {


	/**
	 * Set only in onCreate; every click handler, background task and onResume calls through it, so
	 * none of them work before onCreate has run.
	 */
	private MasterActivity masterActivity;
	private CommonHelper mCommonHelper;

	/**
	 * Despite the ImageView names, each tile is a TextView, and each is bound to a layout id in
	 * onCreateView.
	 */
	private TextView mImageViewMyProfile, mImageViewApplicationTracking,mImageViewMessageCenter,
			mImageViewMyNotification,mImageViewSearchResume,mImageViewSearchGigProfile,
			mImageViewSavedResume,mImageViewMyProducts,mImageViewMyInvoice
			,mImageViewEditProfile
			,mImageViewAlerts,mImageViewMyGigs
			,mImageViewPostGigs;
	private TextView  mImageViewBlog
			,mImageViewMyReports
	        ,mImageViewShoppingCart
			,mImageViewUpgradeMembership
			,mImageViewTmgRewards
			,mImageViewCareerCounseling
			;
    private TextView mImageViewSubAccounts;
    private SearchCriteria searchCriteria;

	/*
	 * The Fragment's lifecycle method
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is attached to any activity other
		// than MasterActivity.
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View mView = inflater.inflate(R.layout.fragment_home_employer,
				container, false);

		// Every lookup must find an id in fragment_home_employer; a missing id gives null, and the
		// setOnClickListener call below would then throw.
		mImageViewMyProfile = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_my_profile);
		mImageViewEditProfile = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_edit_profile);
		mImageViewApplicationTracking = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_application_tracking);
		mImageViewMyNotification = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_my_notification);
		mImageViewSearchResume = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_search_resume);
		mImageViewSearchGigProfile = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_search_gig_profile);
		mImageViewSavedResume = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_saved_resume);
		mImageViewMyProducts = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_my_products);
		mImageViewMyInvoice = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_my_invoice);
		mImageViewSubAccounts = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_sub_accounts);
		mImageViewAlerts = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_alert);
		// This field is bound to the my_application id, and its click handler opens
		// FragmentMySmartsJob.
		mImageViewMyGigs = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_my_application);
		mImageViewMessageCenter = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_message_centre);
        mImageViewMyReports = (TextView) mView
                .findViewById(R.id.fragment_home_employer_imageview_my_reports);
		mImageViewPostGigs = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_post_gig);
		mImageViewBlog = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_blogs);
		mImageViewShoppingCart = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_shopping_cart);
		mImageViewUpgradeMembership = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_upgrade_membership);
		mImageViewTmgRewards = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_tmg_rewards);
		mImageViewCareerCounseling = (TextView) mView
				.findViewById(R.id.fragment_home_employer_imageview_career_counseling);

		// The rewards tile does not navigate directly; GetPermissionAccessTMGReward checks the
		// permission first and opens the page only if it is allowed.
		mImageViewTmgRewards.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetPermissionAccessTMGReward(masterActivity).execute();
			}
		});

		mImageViewCareerCounseling.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
				Bundle mBundle = new Bundle();
				// The career counseling URL is used as is, with no user id appended, unlike the
				// profile and cart tiles.
				mBundle.putString(Tags.INTENT_URL, Tags.URL_CAREER_COUNSELING);
				mBundle.putString(Tags.TITLE,
						getString(R.string.career_counseling));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		mImageViewShoppingCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
				Bundle mBundle = new Bundle();
				// Tags.USERID is concatenated straight onto the base string, so the base must
				// already end at the point where the id value belongs.
				mBundle.putString(Tags.INTENT_URL, Tags.URL_SHOPPING_CART
						+ Tags.USERID);
				mBundle.putString(Tags.TITLE, getString(R.string.shopping_cart));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		mImageViewUpgradeMembership.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
				Bundle mBundle = new Bundle();
				mBundle.putString(Tags.INTENT_URL,
						Tags.URL_UPGRADE_MEMBERSHIP_EMPLOYER + Tags.USERID);
				mBundle.putString(Tags.TITLE,
						getString(R.string.upgrade_membership));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		mImageViewMyProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
				Bundle mBundle = new Bundle();
				mBundle.putString(Tags.INTENT_URL, Tags.URL_EMPLOYER_PROFILE
						+ Tags.USERID);
				mBundle.putString(Tags.TITLE,
						getString(R.string.menu_my_profile));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mImageViewEditProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
				Bundle mBundle = new Bundle();
				mBundle.putString(Tags.INTENT_URL, Tags.URL_EDIT_PROFILE
						+ Tags.USERID);
				mBundle.putString(Tags.TITLE,
						getString(R.string.menu_edit_profile));

				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		mImageViewSearchGigProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentFindGigProfile mFragmentFindGigProfile = new FragmentFindGigProfile();
				masterActivity.replaceFragment(mFragmentFindGigProfile, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		mImageViewApplicationTracking.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentApplicationTracking mFragmentApplicationTracking = new FragmentApplicationTracking();
				masterActivity.replaceFragment(mFragmentApplicationTracking,
						true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		mImageViewMyNotification.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The employer's notification tile opens FragmentNotificationJobseeker, the same
				// class name used for job seekers.
				FragmentNotificationJobseeker mFragmentNotificationJobseeker = new FragmentNotificationJobseeker();
				masterActivity.replaceFragment(mFragmentNotificationJobseeker, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		mImageViewSearchResume.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentFindResumeEmployer mFragmentFindResumeEmployer = new FragmentFindResumeEmployer();
				masterActivity.replaceFragment(mFragmentFindResumeEmployer, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		mImageViewSavedResume.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentSavedResume mFragmentSavedResume = new FragmentSavedResume();
				masterActivity.replaceFragment(mFragmentSavedResume, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		mImageViewMyProducts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentMyProducts mFragmentMyProducts = new FragmentMyProducts();
				masterActivity.replaceFragment(mFragmentMyProducts, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		mImageViewMyInvoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentMyInvoice mFragmentMyInvoice = new FragmentMyInvoice();
				masterActivity.replaceFragment(mFragmentMyInvoice, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

        mImageViewSubAccounts.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSubAccount mFragmentSubAccount = new FragmentSubAccount();
                masterActivity.replaceFragment(mFragmentSubAccount, true,
                        FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

		mImageViewAlerts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The permission name passed to execute is also the key that onPostExecute uses to
				// choose the destination, so these constants must match the branches there.
				new GetPermissionAccess(masterActivity)
						.execute(Tags.PERMISSION_USE_RESUME_ALERTS);
			}
		});

		mImageViewMyGigs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentMySmartsJob mFragmentMySmartsJob = new FragmentMySmartsJob();
				masterActivity.replaceFragment(mFragmentMySmartsJob, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		mImageViewPostGigs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_POST_JOB);
			}
		});

		mImageViewMessageCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_USE_PRIVATE_MESSAGES);
			}
		});

        mImageViewMyReports.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentMyReports mFragmentMyReports = new FragmentMyReports();
                masterActivity.replaceFragment(mFragmentMyReports, true,
                        FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

		mImageViewBlog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
				Bundle mBundle = new Bundle();
				mBundle.putString(Tags.INTENT_URL, Tags.URL_BLOG);
				mBundle.putString(Tags.TITLE, getString(R.string.blogs));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		// This runs on every onCreateView, including when the view is rebuilt on return from the
		// back stack, so the bell is refreshed each time.
		new CheckNotification().execute();
		return mView;
	}

	/**
	 * Fetches the user's unread notification count in the background and toggles the activity's
	 * bell on the main thread.
	 */
	private class CheckNotification extends AsyncTask<Void, Void, Void> {

		/**
		 * This initial object is replaced in doInBackground, and the replacement may be null if
		 * the API returns nothing.
		 */
		GetNotificationCount mGetNotificationCount = new GetNotificationCount();

		@Override
		protected Void doInBackground(Void... data) {
			// Runs off the main thread; the result is read only in onPostExecute, and AsyncTask
			// makes the write visible there.
			mGetNotificationCount = AppSession.getApi(masterActivity)
					.checkNotification(Tags.USERID);
			return null;
		}

		@Override
		protected void onPostExecute(Void data) {
			super.onPostExecute(data);
			// A null response or null function result leaves the bell as it is, so a failed
			// request neither shows nor hides it; so does a view already gone with its bell.
			if (getView() != null && mGetNotificationCount != null
					&& mGetNotificationCount.getFunctionResult() != null) {
				// The count is compared as text, so only "0" (case-insensitive) hides the bell;
				// for example, "3" shows it, and so would "00" or " 0".
				if (mGetNotificationCount.getFunctionResult().getCount()
						.equalsIgnoreCase("0")) {
					masterActivity.hideNotificationBell();
				} else {
					masterActivity.showNotificationBell();
				}
			}
		}
	}

	/*
	 * Call on service to execute request
	 */
	private class GetPermissionAccessTMGReward extends
			ApiTask<Void, Void, Void> {

		/**
		 * Written on the background thread and read in onPostExecute; if the API returns null,
		 * both branches below are skipped.
		 */
		GetPermission mGetPermission = new GetPermission();

		GetPermissionAccessTMGReward(Context context) {
			// Passes the loading string resource to ApiTask along with the context.
			super(context, R.string.dialog_loading);
		}

		@Override
		protected Void doInBackground(Void... data) {
			// The user id comes from the static Tags.USERID rather than from the fragment's
			// arguments.
			mGetPermission = AppSession.getApi(masterActivity)
					.getPermissionForTMGReward(Tags.USERID);
			return null;
		}

		@Override
		protected void onPostExecute(Void mString) {
			// Navigation requires a non-null response, a non-null function result and a value
			// equal to Tags.ALLOW, ignoring case.
			if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null
					&& mGetPermission.getFunctionResult().getValue()
							.equalsIgnoreCase(Tags.ALLOW)) {
				FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
				Bundle mBundle = new Bundle();

				// The URL is assembled as base, then Tags.URL_AMPERSAND, then the user parameter
				// name, then the id; for example, base B and id 42 give B + ampersand + parameter
				// + "42".
				mBundle.putString(Tags.INTENT_URL, Tags.URL_TMG_REWARDS
						+ Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_SID + Tags.USERID);
				mBundle.putString(Tags.TITLE, getString(R.string.tmg_rewards));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			} else if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null) {
				// Reached only when a function result exists but is not ALLOW; the server's
				// message goes into the error field inherited from ApiTask before showError is
				// called.
				error = mGetPermission.getFunctionResult().getMessage();
				showError();
			}
			// Called after navigation or the error, so it runs in every case, including a null
			// response.
			super.onPostExecute(mString);
		}
	}

	/*
	 * Call on service to execute request
	 */
	private class GetPermissionAccess extends
			ApiTask<String, String, String> {

		/**
		 * Unlike the rewards task, this task is generic over the permission name, which it
		 * receives as the execute argument.
		 */
		GetPermission mGetPermission = new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected String doInBackground(String... data) {
			// Only data[0] is read, so execute must be given at least one argument; calling it
			// with none throws ArrayIndexOutOfBoundsException here.
			mGetPermission = AppSession.getApi(masterActivity)
					.getPermission(Tags.USERID, data[0]);
			// Returning the permission name carries it to onPostExecute as mString; for example,
			// execute(Tags.PERMISSION_POST_JOB) returns that constant and opens the post gig web
			// page.
			return data[0];
		}

		@Override
		protected void onPostExecute(String mString) {
			if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null
					&& mGetPermission.getFunctionResult().getValue()
							.equalsIgnoreCase(Tags.ALLOW)) {

				// If an allowed permission matches none of the three names, nothing opens; only
				// super.onPostExecute runs.
				if (mString.equalsIgnoreCase(Tags.PERMISSION_USE_RESUME_ALERTS)) {
					FragmentSaveAlertDetails mFragmentSaveAlertDetails = new FragmentSaveAlertDetails();
					masterActivity.replaceFragment(mFragmentSaveAlertDetails, true,
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				} else if (mString.equalsIgnoreCase(Tags.PERMISSION_USE_PRIVATE_MESSAGES)) {
					FragmentMyMessages mFragmentMyMessages = new FragmentMyMessages();
					masterActivity.replaceFragment(mFragmentMyMessages, true,
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				} else if (mString.equalsIgnoreCase(Tags.PERMISSION_POST_JOB)) {
					FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
					Bundle mBundle = new Bundle();
					// As with the other web tiles, the user id is appended directly to the post
					// gig base URL.
					mBundle.putString(Tags.INTENT_URL, Tags.URL_POST_GIG
							+ Tags.USERID);
					mBundle.putString(Tags.TITLE, getString(R.string.post_job));
					mFrgmentWebViewNew.setArguments(mBundle);
					masterActivity.replaceFragment(mFrgmentWebViewNew, true,
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}
			} else if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null) {
				// As in the rewards task, the message is shown only when a function result came
				// back; a null response shows nothing.
				error = mGetPermission.getFunctionResult().getMessage();
				showError();
			}
			super.onPostExecute(mString);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The activity's toolbar views are shared with other screens, so each of them is reset
		// here to the home state whenever this fragment becomes visible again.
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.title_home));
		masterActivity.getmTextViewCancel().setVisibility(View.GONE);
		masterActivity.getmTextViewSend().setVisibility(View.GONE);
		// INVISIBLE rather than GONE hides the back button but keeps its space in the toolbar
		// layout.
		masterActivity.getmImageViewBack().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.GONE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewHome().setVisibility(View.GONE);
		// Hides any keyboard left open by the screen the user came back from.
		mCommonHelper.hideKeyboard(masterActivity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the bell as the view goes away so it does not stay on the next screen;
		// CheckNotification's getView check stops a late result from showing it again.
		masterActivity.hideNotificationBell();
	}

}
