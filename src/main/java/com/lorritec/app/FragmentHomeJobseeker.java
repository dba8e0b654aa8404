/*
 * Builds the jobseeker home screen as a grid of text buttons, each of which opens another screen
 * through the host MasterActivity's replaceFragment, with a back-stack entry and an open
 * transition. Some buttons open a fragment directly, or a FragmentWebviewNew that gets a URL and a
 * title in its arguments. The post resume, message centre, job alert and TMG rewards buttons first
 * run a background ApiTask that asks the server for a permission, and they navigate only when the
 * returned value matches Tags.ALLOW. The application button instead fetches the user's products
 * and opens only when one of them has a sid other than "16". Creating the view starts
 * CheckNotification to show or hide the activity's notification bell, destroying the view hides
 * the bell again, and onResume resets the activity's shared header each time the screen returns.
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
import android.widget.Toast;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetNotificationCount;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.MyProducts;
import com.lorritec.app.parser.SJBException;

import java.util.ArrayList;

/**
 * Holds no data of its own beyond view references; every action goes through masterActivity, so
 * the fragment must be attached to a MasterActivity before any button is pressed.
 */
public class FragmentHomeJobseeker extends Fragment {

	/**
	 * These TextViews act as the home grid's buttons despite their ImageView names; they are only
	 * assigned in onCreateView and then used only to attach click listeners.
	 */
	private TextView mImageViewMyProfile, mImageViewEditProfile, mImageViewSearchGig, mImageViewSearchGigProfile;
	private TextView mImageViewMyInvoice, mImageViewTop10, mImageViewBlog, mImageViewAlerts, mImageViewSavedJob;
	private TextView mImageViewMyResumes,mImageViewPostResumes, mImageViewMyProducts, mImageViewMessageCenter, mImageViewMyNotification, mImageViewMyApplication;
	private TextView mImageViewShoppingCart, mImageViewUpgradeMembership, mImageViewTmgRewards,mImageViewCareerCounseling;
	/**
	 * The host activity, cached once in onCreate and used by every listener and task for
	 * navigation, header control and the notification bell.
	 */
	private MasterActivity masterActivity;
	private CommonHelper mCommonHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is hosted by any activity other than
		// MasterActivity.
		masterActivity = (MasterActivity) getActivity();
		// Kept for onResume, which uses it to hide the soft keyboard each time the screen becomes
		// active.
		mCommonHelper = new CommonHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		View fragmentView = inflater.inflate(R.layout.fragment_home_jobseeker, container, false);
		
		// Every id must exist in fragment_home_jobseeker, otherwise findViewById returns null and
		// the setOnClickListener call below throws.
		mImageViewMyProfile = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_my_profile);
		mImageViewEditProfile = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_edit_profile);
		mImageViewSearchGig = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_search_gig);
		mImageViewMyResumes = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_my_resumes);
		mImageViewPostResumes = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_post_resumes);
		mImageViewMyProducts = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_my_products);
		mImageViewSavedJob = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_saved_jobs);
		mImageViewSearchGigProfile = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_search_gig_profile);
		mImageViewAlerts = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_alerts);
		mImageViewMyApplication = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_my_application);
		mImageViewMyNotification = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_my_notification);
		mImageViewMyInvoice = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_my_invoice);
		mImageViewMessageCenter = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_message_centre);
		mImageViewBlog = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_blogs);
		mImageViewTop10 = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_top_ten);
		mImageViewShoppingCart = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_shopping_cart);
		mImageViewUpgradeMembership = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_upgrade_membership);
		mImageViewTmgRewards = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_tmg_rewards);
		mImageViewCareerCounseling = (TextView) fragmentView.findViewById(R.id.fragment_home_jobseeker_imageview_career_counseling);

		/**
		 * setting on click lister on each button
		 */
		mImageViewPostResumes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The permission name is passed to execute so that the task's onPostExecute
				// receives it back and knows which screen to open; see GetPermissionAccess.
				new GetPermissionAccess(masterActivity)
				.execute(Tags.PERMISSION_POST_RESUME);
			}
		});
		mImageViewTmgRewards.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes no argument because its permission call is dedicated to rewards; the URL
				// is built only after the server allows access.
				new GetPermissionAccessTMGReward(masterActivity)
				.execute();
				
			}
		});
		mImageViewCareerCounseling.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentWebviewNew mFrgmentWebViewNew=new FragmentWebviewNew();
				Bundle mBundle=new Bundle();
				// The career counseling URL needs no user id, unlike the cart, membership and
				// profile URLs below.
				mBundle.putString(Tags.INTENT_URL,Tags.URL_CAREER_COUNSELING);
				mBundle.putString(Tags.TITLE,getString(R.string.career_counseling));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mImageViewShoppingCart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// open shopping cart in webview
				FragmentWebviewNew mFrgmentWebViewNew=new FragmentWebviewNew();
				Bundle mBundle=new Bundle();
				// The user id from Tags.USERID is appended directly to the base URL, so that URL
				// constant must already end where the id belongs.
				mBundle.putString(Tags.INTENT_URL,Tags.URL_SHOPPING_CART+Tags.USERID);
				mBundle.putString(Tags.TITLE,getString(R.string.shopping_cart));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mImageViewUpgradeMembership.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// open upgrade membership in webview
				FragmentWebviewNew mFrgmentWebViewNew=new FragmentWebviewNew();
				Bundle mBundle=new Bundle();
				mBundle.putString(Tags.INTENT_URL,Tags.URL_UPGRADE_MEMBERSHIP+Tags.USERID);
				mBundle.putString(Tags.TITLE,getString(R.string.upgrade_membership));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mImageViewMyProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// open view profile in webview
				FragmentWebviewNew mFrgmentWebViewNew=new FragmentWebviewNew();
				Bundle mBundle=new Bundle();
				// The URL takes the user id twice, first as the profile sid and then, after an
				// ampersand, as the user sid, so the page shows the user's own profile to that
				// same user.
				mBundle.putString(Tags.INTENT_URL,Tags.URL_VIEW_PROFILE + Tags.URL_PARAM_PROFILE_SID + 
																			Tags.USERID + 
																			Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_SID + 
																			Tags.USERID);
				mBundle.putString(Tags.TITLE,getString(R.string.menu_my_profile));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mImageViewEditProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// open edit profile in webview
				FragmentWebviewNew mFrgmentWebViewNew=new FragmentWebviewNew();
				Bundle mBundle=new Bundle();
				// Built the same way as the shopping cart URL, with the id appended directly to
				// the base URL.
				mBundle.putString(Tags.INTENT_URL,Tags.URL_EDIT_PROFILE+Tags.USERID);
				mBundle.putString(Tags.TITLE,getString(R.string.menu_edit_profile));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mImageViewSearchGig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Searching and the other direct entries need no server check, so they open at
				// once with no loading dialog.
				FragmentFindJob mFragmentFindJob=new FragmentFindJob();
				masterActivity.replaceFragment(mFragmentFindJob, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mImageViewSearchGigProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentFindGigProfile mFragmentFindGigProfile=new FragmentFindGigProfile();
				masterActivity.replaceFragment(mFragmentFindGigProfile, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mImageViewMessageCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same permission flow as post resume; only the permission name differs, and
				// onPostExecute maps it to FragmentMyMessages.
				new GetPermissionAccess(masterActivity)
				.execute(Tags.PERMISSION_USE_PRIVATE_MESSAGES);
			}
		});
		mImageViewMyResumes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentResumes mFragmentResumes=new FragmentResumes();
				masterActivity.replaceFragment(mFragmentResumes, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mImageViewSavedJob.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentSavedJobs mFragmentSavedJobs=new FragmentSavedJobs();
				masterActivity.replaceFragment(mFragmentSavedJobs, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mImageViewAlerts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetPermissionAccess(masterActivity)
				.execute(Tags.PERMISSION_USE_JOB_ALERTS);
			}
		});
		mImageViewMyNotification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the jobseeker version of the notification list; the bell state is
				// refreshed by CheckNotification, not by this screen.
				FragmentNotificationJobseeker mFragmentNotificationJobseeker = new
																							FragmentNotificationJobseeker();
				masterActivity.replaceFragment(mFragmentNotificationJobseeker, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				//				open notification in the jobseeker way
			}
		});
		mImageViewMyProducts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentMyProducts mFragmentMyProducts=new FragmentMyProducts();
				masterActivity.replaceFragment(mFragmentMyProducts, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mImageViewMyInvoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentMyInvoice mFragmentMyInvoice=new FragmentMyInvoice();
				masterActivity.replaceFragment(mFragmentMyInvoice, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mImageViewMyApplication.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Access here is decided from the user's product list rather than from a
				// permission call; see MyProductsDataTask.
				new MyProductsDataTask(masterActivity).execute();
			}
		});
		mImageViewBlog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// open blogs in webview
				FragmentWebviewNew mFrgmentWebViewNew=new FragmentWebviewNew();
				Bundle mBundle=new Bundle();
				mBundle.putString(Tags.INTENT_URL,Tags.URL_BLOG);
				mBundle.putString(Tags.TITLE,getString(R.string.blogs));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		mImageViewTop10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// open top_ten in webview
				FragmentWebviewNew mFrgmentWebViewNew=new FragmentWebviewNew();
				Bundle mBundle=new Bundle();
				// Like the blog entry, but this URL carries the user id appended directly.
				mBundle.putString(Tags.INTENT_URL,Tags.URL_TOP_TEN + Tags.USERID);
				mBundle.putString(Tags.TITLE,getString(R.string.top_10));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		/**
		 * getting notification count
		 */
		new CheckNotification().execute();
		// CheckNotification has been started just above, so its result arrives after this view has
		// been returned and attached.
		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * setting top view visibility with title and all those details
		 */
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		// The activity's header is shared by all its fragments, so each visibility is set again on
		// every resume instead of only once at creation.
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.title_home));
		masterActivity.getmTextViewCancel().setVisibility(View.GONE);
		masterActivity.getmTextViewSend().setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the back button's space in the header layout, so the
		// title keeps its position while home has no back action.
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
		// Leaving the home screen removes the bell, since only this fragment decides when to show
		// it.
		masterActivity.hideNotificationBell();
	}
	
	/**
	 * Runs a plain AsyncTask with no loading dialog, so the count is fetched quietly while the
	 * user can already use the buttons.
	 */
	private class CheckNotification extends AsyncTask<Void, Void, Void>{

		/**
		 * Written on the background thread and read in onPostExecute; if the API call returns null
		 * the bell is left unchanged.
		 */
		GetNotificationCount mGetNotificationCount = new GetNotificationCount();
		@Override
		protected Void doInBackground(Void... data) {
				// The API result replaces the empty placeholder created at construction.
				mGetNotificationCount = AppSession.getApi(masterActivity).checkNotification(Tags.USERID);
			return null;
		}
		@Override
		protected void onPostExecute(Void data) {
			super.onPostExecute(data);
			// With no usable response, or once this view is gone, the bell keeps its state.
			if(getView()!=null && mGetNotificationCount!=null && mGetNotificationCount.getFunctionResult()!=null){
				// The count is compared as a string: "0" hides the bell, and any other value, for
				// example "3", shows it.
				if(mGetNotificationCount.getFunctionResult().getCount().equalsIgnoreCase("0")){
					masterActivity.hideNotificationBell();
				}else {
					masterActivity.showNotificationBell();
				}
			}
		}
	}
	
					/**
					 * Checks one named permission on the server and, if allowed, opens the
					 * matching screen; the name travels from execute through doInBackground's
					 * return into onPostExecute.
					 */
					private class GetPermissionAccess extends ApiTask<String, String, String> {
						/**
						 * Starts as an empty object and is replaced by the API's answer in
						 * doInBackground.
						 */
						GetPermission mGetPermission = new GetPermission();
						GetPermissionAccess(Context context) {
							super(context, R.string.dialog_loading);
						}
						
						@Override
						protected String doInBackground(String... data) {
							// Only data[0] is used, so execute must be given exactly one
							// permission name; with no argument this throws
							// ArrayIndexOutOfBoundsException.
							mGetPermission = AppSession.getApi(masterActivity).getPermission(Tags.USERID,data[0]);
							// Returning the name rather than the result lets onPostExecute choose
							// the destination while the result itself stays in mGetPermission.
							return data[0];
						}

						@Override
						protected void onPostExecute(String permissionName) {
							// With no response or no function result, no screen opens and no error
							// is shown here; control passes straight to the ApiTask's own
							// onPostExecute.
							if(mGetPermission!=null && mGetPermission.getFunctionResult()!=null){
								// The comparison ignores case, so "allow" and "ALLOW" both grant
								// access when Tags.ALLOW holds either spelling.
								if(mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW)){
									// An allowed permission whose name matches none of the three
									// branches opens nothing.
									if(permissionName.equalsIgnoreCase(Tags.PERMISSION_USE_JOB_ALERTS)){
										FragmentSaveAlertDetails mFragmentSaveAlertDetails=new FragmentSaveAlertDetails();
										masterActivity.replaceFragment(mFragmentSaveAlertDetails, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
									}else if(permissionName.equalsIgnoreCase(Tags.PERMISSION_USE_PRIVATE_MESSAGES)){
										FragmentMyMessages mFragmentMyMessages = new FragmentMyMessages();
										masterActivity.replaceFragment(mFragmentMyMessages, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
									}else if(permissionName.equalsIgnoreCase(Tags.PERMISSION_POST_RESUME)){
										FragmentPostResume mFragmentPostResume=new FragmentPostResume();
										masterActivity.replaceFragment(mFragmentPostResume, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
									}
								}else {
									// The server's refusal message goes into ApiTask's inherited
									// error field before showError is called.
									error=mGetPermission.getFunctionResult().getMessage();
									showError();
								}
							}
							// Called after navigation or the error message, so the base class's
							// post-execute step runs last on every path.
							super.onPostExecute(permissionName);
						}
					}
	
	/**
	 * Same pattern as GetPermissionAccess but with a fixed destination, the rewards page, and a
	 * rewards-only permission call.
	 */
	private class GetPermissionAccessTMGReward extends ApiTask<Void, Void, Void> {
		GetPermission mGetPermission = new GetPermission();
		GetPermissionAccessTMGReward(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected Void doInBackground(Void... data) {
			// Needs no permission name; the API method itself selects the rewards permission for
			// the user id.
			mGetPermission = AppSession.getApi(masterActivity).getPermissionForTMGReward(Tags.USERID);
			return null;
		}

		@Override
		protected void onPostExecute(Void data) {
			if(mGetPermission!=null && mGetPermission.getFunctionResult()!=null){
				if(mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW)){
					FragmentWebviewNew mFrgmentWebViewNew=new FragmentWebviewNew();
					Bundle mBundle=new Bundle();
					// The rewards URL joins its extra parameter with an ampersand, so the base URL
					// must already carry a query string of its own.
					mBundle.putString(Tags.INTENT_URL,Tags.URL_TMG_REWARDS+Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_SID+Tags.USERID);
					mBundle.putString(Tags.TITLE,getString(R.string.tmg_rewards));
					mFrgmentWebViewNew.setArguments(mBundle);
					masterActivity.replaceFragment(mFrgmentWebViewNew, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}else {
					// A refusal shows the server's message instead of opening the page.
					error=mGetPermission.getFunctionResult().getMessage();
					showError();
				}
			}
			super.onPostExecute(data);
		}
	}
	
	/**
	 * Fetches the user's products and opens the application screen only when at least one of them
	 * has a sid other than "16".
	 */
	private class MyProductsDataTask  extends ApiTask<Void, Void, ArrayList<MyProducts>>{
		private ArrayList<MyProducts> mProductsList;
		MyProductsDataTask(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected ArrayList<MyProducts> doInBackground(Void... args) {
			// An SJBException is caught here so that the failure reaches onPostExecute as a null
			// list with error and exception set.
			try {
				API api = AppSession.getApi(context);
				mProductsList = api.getMyProductsData(Tags.USERID);
			} catch (SJBException e) {
				// Null signals failure to onPostExecute, which then shows the stored error message
				// instead of the access toast.
				mProductsList = null;
				error = e.getMessage();
				exception = e;
			}
			return mProductsList;
		}

		@Override
		protected void onPostExecute(ArrayList<MyProducts> myProductsList) {
			// Stays false for an empty list, so a user with no products gets the no-access toast,
			// just as one who holds only sid "16" does.
			boolean isNotBasicProduct = false;
			if (myProductsList != null) {
				for (int i = 0; i < myProductsList.size(); i++) {
					MyProducts myProducts = myProductsList.get(i);
					// The loop stops at the first product whose sid is not "16"; for sids ["16",
					// "23"] it stops at "23" and grants access, while ["16"] alone does not.
					if (!myProducts.getProductSid().equalsIgnoreCase("16")) {
						isNotBasicProduct = true;
						break;
					}
				}
				// A successful call that finds no qualifying product falls through to the toast.
				if (isNotBasicProduct) {
					FragmentMyApplication mFragmentMyApplication=new FragmentMyApplication();
					masterActivity.replaceFragment(mFragmentMyApplication, true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				} else {
					// Uses the inherited context field rather than masterActivity, both being the
					// activity passed to the constructor.
					Toast.makeText(context, getString(R.string.you_dont_have_access), Toast.LENGTH_SHORT).show();
				}
			} else {
				// Reached only when doInBackground caught an exception or the API returned null.
				showError();
			}
			// Runs last on every path, after navigation, the toast or the error message.
			super.onPostExecute(myProductsList);
		}
	}
}
