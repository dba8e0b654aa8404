/*
 * Lists the signed-in user's sub-accounts and lets the user add, edit or delete them. onCreateView
 * prepares a reused list layout, turns the activity's edit icon into an add button and starts
 * SubAccountDataTask, whose result builds a fresh SubAccountAdapter. Each adapter row's edit icon
 * stores the picked item in AppSession.currentSubAccount and opens FragmentNewAccount in edit
 * mode. Its delete icon asks for confirmation and then runs DeleteSubAccount. A successful delete
 * shows a dialog whose OK button reloads the list. onResume sets which of the activity's shared
 * header controls are shown.
 */
package com.lorritec.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetSubAccount;
import com.lorritec.app.parser.SJBException;

import java.util.ArrayList;

public class FragmentSubAccount extends Fragment {
	/**
	 * Set in onCreate by casting getActivity(), so this fragment can only be hosted by a
	 * MasterActivity; any other host throws ClassCastException there.
	 */
	public MasterActivity masterActivity;
	CommonHelper mCommonHelper;
	ListView mListView;
	ImageView mImageViewEdit;
	ImageView mImageViewDelete;
	RelativeLayout mRelativeLayoutSort;
	private Button mButtonViewMore;
	private TextView mTextViewNoDataFound;
	private SubAccountAdapter mSubAccountAdapter;
	/**
	 * Replaced by each SubAccountDataTask run; the adapter keeps its own reference to the list it
	 * was built with.
	 */
	private ArrayList<GetSubAccount> mGetSubAccountList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterActivity=(MasterActivity)getActivity();
		mCommonHelper=new CommonHelper();
		mGetSubAccountList = new ArrayList<GetSubAccount>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the feedback layout, so its sort bar and view-more button are hidden below and
		// its no-data text is swapped for the sub-account wording.
		View view = inflater.inflate(R.layout.fragment_my_feedback, container,
				false);
		mRelativeLayoutSort = (RelativeLayout) view
				.findViewById(R.id.fragment_advance_search_relative);
		mRelativeLayoutSort.setVisibility(View.GONE);
		mTextViewNoDataFound = (TextView) view
				.findViewById(R.id.fragment_textview_data_not_found);
		mTextViewNoDataFound.setText(getString(R.string.no_account_found));
		mButtonViewMore = (Button) view
				.findViewById(R.id.fragment_new_account_button_view_more);
		mButtonViewMore.setVisibility(View.GONE);
		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.title_sub_accounts));
		// The activity's shared edit icon acts as the add button here; setting a new listener
		// replaces whatever listener another fragment left on it.
		masterActivity.getmImageViewEdit().setImageResource(
				R.drawable.ic_add_sub_accounts);
		masterActivity.getmImageViewEdit().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle mBundle = new Bundle();
						FragmentNewAccount mFragmentNewAccount = new FragmentNewAccount();
						// Add mode sets no AppSession.currentSubAccount, unlike the row edit path
						// below.
						mBundle.putString(Tags.SubAccountMode, Tags.SubAccountModeAdd);
						mFragmentNewAccount.setArguments(mBundle);
						masterActivity.replaceFragment(mFragmentNewAccount,
								true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					}
				});
		mListView = (ListView) view
				.findViewById(R.id.fragment_my_feedback_listview);
		// A transparent selector means tapped rows show no highlight.
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The load runs every time the view is created, so coming back from FragmentNewAccount
		// through the back stack fetches the list again.
		new SubAccountDataTask(masterActivity).execute();
		return view;
	}

	@Override
	public void onResume() {
		// Shows back, edit (used as add) and home, and hides cancel, delete and logout. Send is
		// INVISIBLE rather than GONE, so it keeps its space in the header.
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.GONE);
		masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
		super.onResume();
	}

	class SubAccountDataTask extends ApiTask<String, Void, ArrayList<GetSubAccount>> {

		SubAccountDataTask(Context context) {
			super(context, R.string.dialog_getting_account);
		}

		@Override
		protected ArrayList<GetSubAccount> doInBackground(String... params) {
			// Stays null only when SJBException is caught, which sends onPostExecute to showError;
			// an empty list is not null and shows the no-data text instead.
			ArrayList<GetSubAccount> mSubAccounts = null;
			try {
				API api = AppSession.getApi(context);
				// Also stores the result in the fragment's field, not just in the returned value.
				mGetSubAccountList = api.getSubAccountData(Tags.USERID);
				mSubAccounts = mGetSubAccountList;
			} catch (SJBException e) {
				error = e.getMessage();
				exception = e;
			}
			return mSubAccounts;
		}

		@Override
		protected void onPostExecute(ArrayList<GetSubAccount> mSubAccounts) {
			// For example, 0 items leaves the no-data text visible over an empty list, while 3
			// items hide it and show 3 rows.
			if (mSubAccounts != null) {
				if (mSubAccounts.size() > 0) {
					mTextViewNoDataFound.setVisibility(View.GONE);
				} else {
					mTextViewNoDataFound.setVisibility(View.VISIBLE);
				}
				// A new adapter is built on every load instead of refreshing the old one, so rows
				// always match the latest list.
				mSubAccountAdapter = new SubAccountAdapter(
						mSubAccounts);
				mListView.setAdapter(mSubAccountAdapter);
			} else {
				showError();
			}
			super.onPostExecute(mSubAccounts);
		}
	}

	class DeleteSubAccount extends ApiTask<Void, Void, Boolean> {
		private String user_sid = "";
		DeleteSubAccount(Context context,String user_sid) {
			super(context, R.string.dialog_loading);
			this.user_sid = user_sid;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Stays false when SJBException is caught; only the message is kept in error, and
			// exception is left as it was.
			boolean isValidate = false;
			try {
				API api = AppSession.getApi(masterActivity);
				isValidate = api.deleteSubAccount(user_sid);
			} catch (SJBException e) {
				error = e.getMessage();
			}
			return isValidate;
		}

		@Override
		protected void onPostExecute(Boolean isValidate) {

			if (isValidate) {

				AlertDialog.Builder mBuilder1 = new AlertDialog.Builder(
						masterActivity);
				mBuilder1.setMessage(R.string.success_account_delete);
				mBuilder1.setNegativeButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Reloading only after OK is pressed is what removes the deleted
								// row from the screen.
								new SubAccountDataTask(masterActivity).execute();

							}
						});
				mBuilder1.show();
			} else {
				Toast.makeText(masterActivity,
						R.string.unsuccess_account_delete, Toast.LENGTH_SHORT)
						.show();
				// On failure a short toast is shown and then showError runs, with error holding
				// the caught message if there was one.
				showError();
			}
			super.onPostExecute(isValidate);
		}
	}

	/**
	 * Caches the four views of one row so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		private TextView mTextViewUserName;
		private TextView mTextViewUserEmail;
		private ImageView mImageViewEdit;
		private ImageView mImageViewDelete;
	}

	public class SubAccountAdapter extends BaseAdapter {

		ArrayList<GetSubAccount> mGetSubAccount;
		/**
		 * One field shared across getView calls; after each call it holds the holder of the row
		 * just bound.
		 */
		ViewHolder holder = new ViewHolder();

		public SubAccountAdapter(ArrayList<GetSubAccount> mSubAccounts) {
			this.mGetSubAccount = mSubAccounts;
		}

		@Override
		public int getCount() {
			return mGetSubAccount.size();
		}

		@Override
		public Object getItem(int position) {
			return mGetSubAccount.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = convertView;
			// Listeners are attached only when a row is first inflated. They read the position
			// from the view tag at click time rather than capturing it.
			if (row == null) {
				LayoutInflater inflater = masterActivity.getLayoutInflater();
				row = inflater.inflate(R.layout.row_sub_accounts, null);
				holder = new ViewHolder();
				holder.mTextViewUserName = (TextView) row
						.findViewById(R.id.row_sub_accounts_textview_name);
				holder.mTextViewUserEmail = (TextView) row
						.findViewById(R.id.row_sub_accounts_textview_email);
				holder.mImageViewEdit = (ImageView) row
						.findViewById(R.id.row_sub_accounts_imageview_edit);
				holder.mImageViewDelete = (ImageView) row
						.findViewById(R.id.row_sub_accounts_imageview_delete);
				holder.mImageViewEdit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// recycled rows carry their current position in the tag
						int rowPosition = (Integer) v.getTag();
						// The picked item goes into shared session state, which the edit screen
						// can then read.
						AppSession.currentSubAccount = getSubAccount(rowPosition);
						if (AppSession.currentSubAccount != null) {
							Bundle mBundle = new Bundle();
							FragmentNewAccount mFragmentNewAccount = new FragmentNewAccount();
							mBundle.putString(Tags.SubAccountMode, Tags.SubAccountModeEdit);
							mFragmentNewAccount.setArguments(mBundle);
							masterActivity.replaceFragment(mFragmentNewAccount,
									true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						}
					}
				});
				holder.mImageViewDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final int rowPosition = (Integer) v.getTag();
						// The id is looked up from the adapter's own list by the tagged position.
						CommonHelper.log("User ID :"+mGetSubAccount.get(rowPosition).id);
						AlertDialog.Builder mBuilder1 = new AlertDialog.Builder(
								masterActivity);
						mBuilder1.setMessage(R.string.want_delete_account);
						mBuilder1.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						mBuilder1.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The id is read again when Yes is pressed. A blank or
										// whitespace-only id shows a toast instead of starting the
										// delete.
										String user_id = mGetSubAccount.get(rowPosition).id;
										if (!user_id.trim().equalsIgnoreCase("")) {
											new DeleteSubAccount(masterActivity,user_id)
													.execute();
										} else {
											Toast.makeText(
													masterActivity,
													"Not able to delete this account now",
													Toast.LENGTH_SHORT).show();
										}

									}
								});
						mBuilder1.show();
					}
				});
				// The row's tag holds the holder, while the two icons' tags hold the position.
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			// Set on every bind. For example, a row first inflated for position 0 and reused for
			// position 7 has both icons retagged 7, so taps act on item 7.
			holder.mImageViewEdit.setTag(position);
			holder.mImageViewDelete.setTag(position);
			holder.mTextViewUserName.setText(mGetSubAccount.get(position).username);
			holder.mTextViewUserEmail
					.setText(mGetSubAccount.get(position).email);
			return row;
		}

		/**
		 * Casts getItem's Object back to GetSubAccount for the edit handler.
		 */
		private GetSubAccount getSubAccount(int position) {
			return ((GetSubAccount) getItem(position));
		}

	}
}
