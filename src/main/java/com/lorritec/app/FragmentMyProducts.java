/*
 * Shows the user's purchased products in a list and offers a button that opens a web page for
 * buying more. When the view is made, the fragment reuses the feedback layout, hides its sort bar
 * and starts MyProductsDataTask. That task loads the list from the API in the background into
 * mProductsList. Only a non-null result gets a MyProductsAdapter built and attached, so the
 * adapter never reads the list before it is set. onResume sets which header controls of the host
 * MasterActivity are shown, and rows fall back to "N/A" where a nested view count can't be read.
 */
package com.lorritec.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.MyProducts;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.User;

import java.util.ArrayList;

public class FragmentMyProducts extends Fragment {

	/**
	 * Host activity, cast once in onCreate, so this fragment must be attached to a MasterActivity
	 * or the cast throws; every header control and fragment swap goes through it.
	 */
	private MasterActivity masterActivity;
	private CommonHelper mCommonHelper;
	private MyProductsAdapter myProductsAdapter;
	/**
	 * Set by MyProductsDataTask on its background thread and read by the adapter; it stays null
	 * until the task has run, which is why the adapter is only created after a non-null result.
	 */
	private ArrayList<MyProducts> mProductsList;

	private RelativeLayout mRelativeLayoutSort;

	private Button mButtonViewMore;
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is shared with the feedback screen, so its sort bar is hidden below instead
		// of being used here.
		View fragmentView = inflater.inflate(R.layout.fragment_my_feedback,
				container, false);

		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.title_my_products));

		mRelativeLayoutSort = (RelativeLayout) fragmentView
				.findViewById(R.id.fragment_advance_search_relative);
		mRelativeLayoutSort.setVisibility(View.GONE);

		mButtonViewMore = (Button) fragmentView
				.findViewById(R.id.fragment_new_account_button_view_more);
		mButtonViewMore.setText(getActivity().getString(R.string.shop_products));
		mButtonViewMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
				Bundle mBundle = new Bundle();

				// The product page URL depends on the user group, compared without case, so
				// "jobseeker" and "JobSeeker" pick the same page; with no user, no group, or any
				// other group, no URL is put in the bundle and the web view fragment gets only the
				// title.
				User mUser = AppSession.currentUser;

				if (mUser != null && mUser.getUser_group_sid() != null) {
					if (mUser.getUser_group_sid().equalsIgnoreCase("JobSeeker")) {
						mBundle.putString(Tags.INTENT_URL,
								Tags.URL_JOBSEEKER_PRODUCT + Tags.USERID);
					} else if (mUser.getUser_group_sid().equalsIgnoreCase(
							"Employer")) {
						mBundle.putString(Tags.INTENT_URL,
								Tags.URL_EMPLOYER_PRODUCT + Tags.USERID);
					}
				}

				mBundle.putString(Tags.TITLE,
						FragmentMyProducts.this.getString(R.string.products));
				mFrgmentWebViewNew.setArguments(mBundle);

				masterActivity.replaceFragment(mFrgmentWebViewNew, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		mListView = (ListView) fragmentView
				.findViewById(R.id.fragment_my_feedback_listview);
		// A transparent selector keeps a tapped row from showing the list's default highlight.
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The load starts on each view creation, so a view rebuilt on return to this fragment is
		// loaded again; the list shows nothing until the result arrives.
		new MyProductsDataTask(masterActivity).execute();

		return fragmentView;
	}

	@Override
	public void onResume() {
		// Sets the host's shared header for this screen: title, back and home shown; cancel, edit,
		// delete and logout gone; send made invisible, so it still takes its space in the header.
		masterActivity.getmRelativeLayoutMain()
				.setVisibility(View.VISIBLE);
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
	 * Binds mProductsList to rows, reading count and items straight from the field; an item's id
	 * is simply its position, so ids are not stable if the list order changes.
	 */
	private class MyProductsAdapter extends BaseAdapter {

		/**
		 * One holder is shared by every row; getView reassigns all its fields on each call, so
		 * between calls it refers only to the views of the last row bound.
		 */
		ViewHolder holder;

		public MyProductsAdapter() {
			holder = new ViewHolder();
		}

		@Override
		public int getCount() {
			return mProductsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mProductsList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// A row is inflated only when the list offers no recycled view; otherwise the
				// recycled row is rebound with this position's data.
				v = masterActivity.getLayoutInflater().inflate(
						R.layout.row_products, null);
			}
			holder.mTextViewProductTitle = (TextView) v
					.findViewById(R.id.row_products_textview_invoice_title);
			holder.mTextViewProductCreatedDate = (TextView) v
					.findViewById(R.id.row_products_textview_created_date);
			holder.mTextViewProductStatus = (TextView) v
					.findViewById(R.id.row_products_textview_status);
			holder.mTextViewProductPayment = (TextView) v
					.findViewById(R.id.row_products_textview_payment);
			holder.mTextViewProductExpired = (TextView) v
					.findViewById(R.id.row_products_textview_expired_date);
			holder.mTextViewProductPostings = (TextView) v
					.findViewById(R.id.row_products_textview_posting);
			holder.mTextViewProductPeriods = (TextView) v
					.findViewById(R.id.row_products_textview_periods);
			holder.mTextViewProductGigViews = (TextView) v
					.findViewById(R.id.row_products_textview_gig_views);
			holder.mTextViewProductResumeViews = (TextView) v
					.findViewById(R.id.row_products_textview_resume_views);
			holder.mTextViewProductContactDetailViews = (TextView) v
					.findViewById(R.id.row_products_textview_contact_detail_views);

			holder.mTextViewProductTitle.setText(mProductsList.get(position)
					.getProductInfo().getName());
			holder.mTextViewProductCreatedDate.setText(mProductsList.get(
					position).getCreationDate());
			holder.mTextViewProductStatus.setText(mProductsList.get(position)
					.getStatus());
			// Payment is the currency sign string followed directly by the price, so a sign "$"
			// and a price "10" would show "$10".
			holder.mTextViewProductPayment.setText(getActivity().getString(
					R.string.curreny_sign)
					+ mProductsList.get(position).getPrice());
			holder.mTextViewProductExpired.setText(mProductsList.get(position)
					.getExpiredDate());
			// Postings and periods go through format strings that take the value as their
			// argument.
			holder.mTextViewProductPostings.setText(getString(
					R.string.posting_colon,
					mProductsList.get(position).getNumberOfListings()));
			holder.mTextViewProductPeriods.setText(getString(
					R.string.periods_colon,
					mProductsList.get(position).getExpirationPeriod()));

			// Any exception while reading the nested count, such as a null link in the chain of
			// getters, shows "N/A" instead of failing the row; each of the three counts falls back
			// on its own.
			try {
				holder.mTextViewProductGigViews.setText(getString(
						R.string.gig_view_colon, mProductsList.get(position)
								.getAvalaibleViews().getJob().getViewsLeft()));
			} catch (Exception e) {
				holder.mTextViewProductGigViews.setText(getString(
						R.string.gig_view_colon, "N/A"));
			}

			try {
				holder.mTextViewProductResumeViews.setText(getString(
						R.string.resume_view_colon, mProductsList
								.get(position).getAvalaibleViews().getResume()
								.getViewsLeft()));
			} catch (Exception e) {
				holder.mTextViewProductResumeViews.setText(getString(
						R.string.resume_view_colon, "N/A"));
			}

			try {
				// Contact detail views come from the job entry of the available contact views, not
				// from the available views used for the two counts above.
				holder.mTextViewProductContactDetailViews.setText(getString(
						R.string.contact_detail_view_colon, mProductsList
								.get(position).getAvalaibleContactViews()
								.getJob().getViewsLeft()));
			} catch (Exception e) {
				holder.mTextViewProductContactDetailViews.setText(getString(
						R.string.contact_detail_view_colon, "N/A"));
			}
			return v;
		}
	}

	private class ViewHolder {
		private TextView mTextViewProductTitle, mTextViewProductCreatedDate,
				mTextViewProductStatus, mTextViewProductPayment,
				mTextViewProductExpired, mTextViewProductPostings,
				mTextViewProductPeriods, mTextViewProductGigViews,
				mTextViewProductResumeViews,
				mTextViewProductContactDetailViews;

	}

	/**
	 * Loads the products off the main thread with a loading message; on failure the message and
	 * exception are kept in ApiTask's fields and null is returned, which sends onPostExecute to
	 * showError.
	 */
	private class MyProductsDataTask extends
			ApiTask<Void, Void, ArrayList<MyProducts>> {

		MyProductsDataTask(Context context) {
			super(context, R.string.dialog_loading_products);
		}

		@Override
		protected ArrayList<MyProducts> doInBackground(Void... params) {
			API api;

			try {
				api = AppSession.getApi(context);
				// The field is written here, on the background thread, before any adapter exists;
				// the adapter only reads it once onPostExecute has attached it.
				mProductsList = api.getMyProductsData(Tags.USERID);

			} catch (SJBException e) {
				error = e.getMessage();
				exception = e;
				return null;
			}

			return mProductsList;
		}

		@Override
		protected void onPostExecute(ArrayList<MyProducts> result) {
			// A null result, from the caught exception or from a null list returned by the API,
			// shows the error instead; an empty list still gets an adapter, with zero rows.
			if (result != null) {
				myProductsAdapter = new MyProductsAdapter();
				mListView.setAdapter(myProductsAdapter);
				myProductsAdapter.notifyDataSetChanged();
			} else {
				showError();
			}

			super.onPostExecute(result);
		}
	}
}
