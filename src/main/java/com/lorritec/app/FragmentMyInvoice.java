/*
 * Loads the user's invoices in one call and lists each one with its amount, id, date and a colored
 * status badge. onCreate starts MyInvoiceDataTask, which replaces the mInvoiceList field with the
 * server's list in the background. Its onPostExecute then shows or hides the no-data text and sets
 * a MyInvoiceAdapter that reads mInvoiceList directly. The screen reuses the feedback layout,
 * hiding its sort bar and View More button.
 */
package com.lorritec.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.MyInvoice;
import com.lorritec.app.parser.SJBException;

import java.util.ArrayList;

public class FragmentMyInvoice extends Fragment   {

	private MasterActivity masterActivity;
	private ListView mListView;
	/**
	 * MyInvoiceDataTask replaces this whole list. The adapter reads this field rather than a copy,
	 * so the field must be set before the adapter is created.
	 */
	private ArrayList<MyInvoice> mInvoiceList;
	private MyInvoiceAdapter myInvoiceAdapter;
	private RelativeLayout mRelativeLayoutSort;
	private TextView mTextViewNoDataFound;
	private Button mButtonViewMore;
	public FragmentMyInvoice() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterActivity = (MasterActivity) getActivity();
		mInvoiceList= new ArrayList<MyInvoice>();
		// Runs before onCreateView, so onPostExecute relies on the views already existing when the
		// fetch ends.
		new MyInvoiceDataTask(masterActivity).execute();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_my_feedback,
				container, false);
		mRelativeLayoutSort = (RelativeLayout) rootView.findViewById(R.id.fragment_advance_search_relative);
		mRelativeLayoutSort.setVisibility(View.GONE);
		mTextViewNoDataFound = (TextView) rootView.findViewById(R.id.fragment_textview_data_not_found);
		// Swaps the layout's shared no-data text for an invoice-specific message.
		mTextViewNoDataFound.setText(getString(R.string.no_invoice_found));
		mButtonViewMore = (Button) rootView.findViewById(R.id.fragment_new_account_button_view_more);
		mButtonViewMore.setVisibility(View.GONE);
		masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.title_my_invoices));
		mListView = (ListView) rootView.findViewById(R.id.fragment_my_feedback_listview);
		// A transparent selector gives rows no selection highlight.
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		return rootView;
	}
	@Override
	public void onResume() {

		// Uses the same header setup as the applications screen: back, home and title shown; edit,
		// delete, logout and cancel hidden; send invisible.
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
	private class ViewHolder{
		private TextView mTextViewInvoice;
		private TextView mTextViewInvoiceDate;
		private TextView mTextViewInvoiceStatus;
		private TextView mTextViewInvoiceValue;
	}
	/**
	 * Holds no list of its own: the count and every row come straight from mInvoiceList. The
	 * single holder is overwritten on each getView call.
	 */
	private class MyInvoiceAdapter extends BaseAdapter{
		ViewHolder holder =new ViewHolder();
		public MyInvoiceAdapter() {
			
		}

		@Override
		public int getCount() {
			return mInvoiceList.size();
		}

		@Override
		public Object getItem(int position) {
			return mInvoiceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Inflates a new row on every call with no parent and leaves convertView unused.
			View view= masterActivity.getLayoutInflater().inflate(R.layout.row_invoice, null);
			holder.mTextViewInvoice=(TextView)view.findViewById(R.id.row_invoice_textview_invoice);
			holder.mTextViewInvoiceDate=(TextView)view.findViewById(R.id.row_invoice_textview_date);
			holder.mTextViewInvoiceStatus=(TextView)view.findViewById(R.id.row_invoice_textview_status);
			holder.mTextViewInvoiceValue=(TextView)view.findViewById(R.id.row_invoice_textview_payment);
			// The amount is the currency-sign string followed by value. For example, a sign of "$"
			// and a value of "25" show as "$25".
			holder.mTextViewInvoiceValue.setText(getActivity().getString(R.string.curreny_sign)+mInvoiceList.get(position).value);
			// A null or empty id shows the no_data text instead.
			if(mInvoiceList.get(position).id!=null && !mInvoiceList.get(position).id.equalsIgnoreCase("")){
			holder.mTextViewInvoice.setText(mInvoiceList.get(position).id);
			}else{
				holder.mTextViewInvoice.setText(getActivity().getString(R.string.no_data));
			}
			holder.mTextViewInvoiceDate.setText(mInvoiceList.get(position).getPosted());
			// Only a non-null status other than "paid" (in any case) gets the red oval. "Paid" and
			// a null status both get green.
			if (mInvoiceList.get(position).status != null
					&& !mInvoiceList.get(position).status
							.equalsIgnoreCase("paid")) {
				holder.mTextViewInvoiceStatus
						.setBackgroundResource(R.drawable.oval_red);
			} else {
				holder.mTextViewInvoiceStatus
						.setBackgroundResource(R.drawable.oval_green);

			}

			holder.mTextViewInvoiceStatus.setText(mInvoiceList.get(position).status);
			return view;
		}
		
	}
	private class MyInvoiceDataTask extends ApiTask<String, Void, ArrayList<MyInvoice>> {
		 MyInvoiceDataTask(Context context) {
			super(context, R.string.dialog_loading_invoices);
			
		}

		@Override
		protected ArrayList<MyInvoice> doInBackground(String... params) {
			ArrayList<MyInvoice> mListInvoices=null;
			
			try {
				API api = AppSession.getApi(context);
				// Assigns the field from the background thread. On SJBException the assignment is
				// skipped, so the empty list from onCreate stays.
				mInvoiceList = api.getMyInvoice(Tags.USERID);
				
				mListInvoices = mInvoiceList;
			} catch (SJBException e) {

				super.error = e.getMessage();

				// Keeps the exception as well as its message for the ApiTask base class.
				super.exception = e;

			}
			return mListInvoices;
		}

		@Override
		protected void onPostExecute(ArrayList<MyInvoice> mListInvoices) {
		
			// A null result, from an exception or a null list from the API, shows the task's error
			// instead of setting the list.
			if(mListInvoices!=null){
				if (mListInvoices.size() > 0) {
					mTextViewNoDataFound.setVisibility(View.GONE);
				} else {
					mTextViewNoDataFound.setVisibility(View.VISIBLE);
				}
				myInvoiceAdapter = new MyInvoiceAdapter();
				mListView.setAdapter(myInvoiceAdapter);
			}else{
				showError();
			}
			
			super.onPostExecute(mListInvoices);
		}

	}
}
