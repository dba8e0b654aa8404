/*
 * Shows the user's private messages in two tabs, inbox and outbox, loading each tab from the API
 * one page at a time and letting a row be opened or deleted. GetPrivateMessageTask fetches the
 * next page for whichever tab isInbox names, appends it to that tab's list, advances the tab's
 * page number and stores the server's total, then setSelectedTabData rebinds the adapter and shows
 * a "view more" footer while fewer rows are loaded than that total. Row taps run
 * GetPermissionAccess, which opens a detail fragment only if the server allows it. Confirmed
 * deletes run DeletePrivateMessage, which resets the current tab and reloads its first page.
 * isInbox must be set before a task starts, because the task reads it again when its result
 * arrives.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.GetPrivateMessages;
import com.lorritec.app.parser.GetPrivateMessages.Listing;
import com.lorritec.app.parser.SJBException;

import java.util.ArrayList;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class FragmentMyMessages extends Fragment {

	private MasterActivity masterActivity;
	ListView mListView;
	private TextView mTextViewNoDataFound, mTextViewInbox, mTextViewOutbox;
	private ImageView mImageView, mImageViewArrow;
	private ArrayList<Listing> mArrayListInbox, mArrayListOutbox;
	private CommonHelper mCommonHelper;
	// Folder names sent to the API to pick which list of messages it returns.
	private final String INBOX = "inbox", OUTBOX = "outbox";
	// Selects the tab; every task and handler below reads it to decide which list, page and
	// counter to use. onCreateView does not reset it, so a recreated view reopens the tab last
	// shown.
	private boolean isInbox = true;
	private View footerView = null;
	private Button mButtonViewMore;
	// Per tab: the next page to request, the row to select after a load, and the total number of
	// messages the server reports. selectedPosition is the row last tapped, which
	// GetPermissionAccess uses to pick the message to open.
	private int inboxCurrentPage = -1, outboxCurrentPage = -1, inboxScrollPosition = 0, outboxScrollPosition = 0,
			inboxCounter = 0, outboxCounter = 0, selectedPosition = 0;
	// Shared with GetPrivateMessageTask, whose constructor resets it and whose background step
	// stores the latest response here.
	GetPrivateMessages mPrivateMessageList;
	private InboxAdapter mInboxAdapter;
	private OutboxAdapter mOutboxAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be attached to a MasterActivity, since it drives that activity's title
		// bar and fragment switching; any other host throws ClassCastException here.
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every new view starts paging again from page 1 with empty lists, so returning from a
		// detail screen reloads the current tab rather than showing stale rows.
		inboxCurrentPage = outboxCurrentPage = 1;
		inboxScrollPosition = outboxScrollPosition = 0;
		inboxCounter = outboxCounter = 0;
		selectedPosition = 0;
		mArrayListInbox = new ArrayList<Listing>();
		mArrayListOutbox = new ArrayList<Listing>();
		View v = inflater.inflate(R.layout.fragment_message, container, false);
		masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.message));
		mTextViewNoDataFound = (TextView) v.findViewById(R.id.fragment_textview_data_not_found);

		masterActivity.getmImageViewEdit().setImageResource(R.drawable.ic_add_sub_accounts);
		masterActivity.getmImageViewEdit().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty Listing is passed along with the new-message flag, so the compose
				// fragment receives no sender or subject.
				Listing mPrivateMessage = new Listing();
				mPrivateMessage.setFromId(""); // blank
				mPrivateMessage.setFromName(""); // blank
				mPrivateMessage.setSubject("");

				FragmentNewMessages mFragmentNewMessages = new FragmentNewMessages();
				final Bundle mBundle = new Bundle();
				mBundle.putBoolean(Tags.INTENT_NEW_MESSAGE, true);
				mBundle.putSerializable(Tags.MessageList, mPrivateMessage);
				mFragmentNewMessages.setArguments(mBundle);
				masterActivity.replaceFragment(mFragmentNewMessages, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		mListView = (ListView) v.findViewById(R.id.fragment_message_listview);
		mTextViewInbox = (TextView) v.findViewById(R.id.fragment_message_textview_inbox);
		mTextViewOutbox = (TextView) v.findViewById(R.id.fragment_message_textview_outbox);

		mTextViewInbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isInbox = true;
				// The first tap on a tab fetches its first page; later taps only rebind the rows
				// already loaded. A tab whose server list is empty stays empty, so each tap on it
				// fetches again.
				if (mArrayListInbox.size() <= 0)
					new GetPrivateMessageTask(masterActivity).execute();
				else
					setSelectedTabData(false);
			}
		});

		mTextViewOutbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isInbox = false;
				if (mArrayListOutbox.size() <= 0)
					new GetPrivateMessageTask(masterActivity).execute();
				else
					setSelectedTabData(false);
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		if (mArrayListInbox != null && mArrayListInbox.size() > 0) {
			mInboxAdapter = new InboxAdapter(mArrayListInbox);
			mListView.setAdapter(mInboxAdapter);
		}

		// Inflated with each view: a footer left in the list of an earlier view cannot join a new one.
		footerView = inflater.inflate(R.layout.layout_viewmore, null, false);
		if (footerView != null) {
			mButtonViewMore = (Button) footerView.findViewById(R.id.layout_button_viewmore);
			mButtonViewMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page number was already advanced by the previous load, so this request
					// fetches the next page of whichever tab is showing.
					new GetPrivateMessageTask(masterActivity).execute();
				}
			});
		}

		// Loads page 1 of the selected tab. The result comes back after onResume has already bound
		// the empty list.
		new GetPrivateMessageTask(masterActivity).execute();
		return v;
	}

	@Override
	public void onResume() {
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.GONE);
		masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
		// Rebinds without moving the scroll position. On first display both the list and the
		// counter are 0, so no footer is added.
		setSelectedTabData(false);
		super.onResume();
	}

	// Styles the chosen tab as highlighted, puts that tab's list in a fresh adapter, toggles the
	// no-data label from the list size and, when changePosition is true, scrolls to the saved row.
	private void setSelectedTabData(boolean changePosition) {
		if (isInbox == true) {
			mTextViewInbox.setBackground(CommonHelper.getDrawableCompat(masterActivity, R.drawable.inbox_left_hover));
			mTextViewOutbox.setBackground(CommonHelper.getDrawableCompat(masterActivity, R.drawable.inbox_right));
			mTextViewInbox.setTextColor(Color.WHITE);
			mTextViewOutbox.setTextColor(CommonHelper.getColorCompat(masterActivity, R.color.button_color_main));
			if (mArrayListInbox != null) {
				mInboxAdapter = new InboxAdapter(mArrayListInbox);
				mListView.setAdapter(mInboxAdapter);
				if (mArrayListInbox.size() > 0)
					mTextViewNoDataFound.setVisibility(View.GONE);
				else
					mTextViewNoDataFound.setVisibility(View.VISIBLE);
			}
			if (changePosition)
				mListView.setSelection(inboxScrollPosition);

			// The footer is shown only while fewer rows are loaded than the server total. For
			// example, with a total of 45 and 20 rows loaded, the footer is added; after the third
			// page (45 rows) it is removed. Removing before adding keeps the footer from being
			// attached twice when this runs again.
			if (mArrayListInbox.size() >= inboxCounter) {
				mListView.removeFooterView(footerView);
			}
			else {
				mListView.removeFooterView(footerView);
				mListView.addFooterView(footerView);
			}

		}
		else {
			mTextViewInbox.setBackground(CommonHelper.getDrawableCompat(masterActivity, R.drawable.inbox_left));
			mTextViewOutbox.setBackground(CommonHelper.getDrawableCompat(masterActivity, R.drawable.inbox_right_hover));
			mTextViewInbox.setTextColor(CommonHelper.getColorCompat(masterActivity, R.color.button_color_main));
			mTextViewOutbox.setTextColor(Color.WHITE);
			if (mArrayListOutbox != null) {
				mOutboxAdapter = new OutboxAdapter(mArrayListOutbox);
				mListView.setAdapter(mOutboxAdapter);
			}
			if (mArrayListOutbox.size() > 0)
				mTextViewNoDataFound.setVisibility(View.GONE);
			else
				mTextViewNoDataFound.setVisibility(View.VISIBLE);
			if (changePosition)
				mListView.setSelection(outboxScrollPosition);

			// Same footer rule as the inbox branch, using the outbox count and total.
			if (mArrayListOutbox.size() >= outboxCounter) {
				mListView.removeFooterView(footerView);
			}
			else {

				mListView.removeFooterView(footerView);
				mListView.addFooterView(footerView);
			}
		}
	}

	// Caches a row's child views on the row itself, so a recycled row skips its findViewById
	// lookups.
	private class ViewHolder {
		private TextView mTextViewSubject, mTextViewUserName, mTextViewMessage, mTextViewMessageDate, mTextViewMessageTime;
		private SwipeLayout swipeLayout;
	}

	// Binds inbox rows: sender name, HTML-rendered subject and body, date and time, and an icon
	// for read state, plus swipe actions for delete and open.
	private class InboxAdapter extends BaseAdapter {
		ArrayList<Listing> mPrivateMessageList;

		public InboxAdapter(ArrayList<Listing> mPrivateMessageList) {
			super();
			this.mPrivateMessageList = mPrivateMessageList;
		}

		@Override
		public int getCount() {
			return mPrivateMessageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPrivateMessageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = masterActivity.getLayoutInflater().inflate(R.layout.row_message, null);
				holder.mTextViewSubject = (TextView) convertView.findViewById(R.id.row_message_textview_title);
				holder.mTextViewUserName = (TextView) convertView.findViewById(R.id.row_message_textview_user);
				holder.mTextViewMessage = (TextView) convertView.findViewById(R.id.row_message_textview_message);
				holder.mTextViewMessageDate = (TextView) convertView.findViewById(R.id.row_message_textview_date);
				holder.mTextViewMessageTime = (TextView) convertView.findViewById(R.id.row_message_textview_time);
				holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.row_message_swipe);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			final Listing mGetPrivateMessage = mPrivateMessageList.get(position);
			// Inbox rows name the sender; OutboxAdapter uses the recipient's names instead.
			String user_name = mGetPrivateMessage.getFromFirstName() + " " + mGetPrivateMessage.getFromLastName();
			holder.mTextViewUserName.setText(user_name);
			holder.mTextViewSubject.setText(Html.fromHtml(mGetPrivateMessage.getSubject().toString()));

			// Listeners are set again on every bind so that a recycled row acts on its current
			// message and position, not on the one it showed before.
			holder.swipeLayout.findViewById(R.id.trash).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(masterActivity);
					builder.setMessage(getString(R.string.want_delete_message));
					builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Deletes by the message id captured for this row, after the user
							// confirms.
							new DeletePrivateMessage(masterActivity).execute(mGetPrivateMessage.getId());
						}
					});

					builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
			});

			holder.swipeLayout.getSurfaceView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped row is saved before the permission request, because the result
					// handler reads this field to pick the message to open.
					selectedPosition = position;
					new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_USE_PRIVATE_MESSAGES);
				}
			});

			holder.mTextViewMessage.setText(Html.fromHtml(mGetPrivateMessage.getMessage().toString()));
			holder.mTextViewMessageDate.setText(mCommonHelper.getDateOnly(mGetPrivateMessage.getTime()));
			holder.mTextViewMessageTime.setText(mCommonHelper.getTimeOnly(mGetPrivateMessage.getTime()));

			mImageViewArrow = (ImageView) convertView.findViewById(R.id.row_message_imageview_arrow);
			mImageView = (ImageView) convertView.findViewById(R.id.row_message_imageview);
			// Status "0" gets the closed icon and a bold name, "1" the open icon and "2" the
			// replied icon, both with a normal name.
			if (mGetPrivateMessage.getStatus().equalsIgnoreCase("0")) { // unread
				mImageView.setImageResource(R.drawable.ic_close_message);
				holder.mTextViewUserName.setTypeface(null, Typeface.BOLD);
			} else if (mGetPrivateMessage.getStatus().equalsIgnoreCase("1")) { // open
				mImageView.setImageResource(R.drawable.ic_open_message);
				holder.mTextViewUserName.setTypeface(null, Typeface.NORMAL);
			} else if (mGetPrivateMessage.getStatus().equalsIgnoreCase("2")) { // replied
				mImageView.setImageResource(R.drawable.ic_open_message_replied);
				holder.mTextViewUserName.setTypeface(null, Typeface.NORMAL);
			}
			/* notification message */
			if (mGetPrivateMessage.getNotify().equalsIgnoreCase("1")) { // 1 - notification
				mImageView.setImageResource(R.drawable.icon_private_message_bell);
			}
			return convertView;
		}
	}

	// Binds outbox rows the same way as InboxAdapter, but names the recipient, shows no read-state
	// icon and always uses a normal typeface for the name.
	private class OutboxAdapter extends BaseAdapter {
		ArrayList<Listing> mPrivateMessageList;

		public OutboxAdapter(ArrayList<Listing> mPrivateMessageList) {
			super();
			this.mPrivateMessageList = mPrivateMessageList;

		}

		@Override
		public int getCount() {
			return mPrivateMessageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPrivateMessageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = masterActivity.getLayoutInflater().inflate(R.layout.row_message, null);
				holder.mTextViewSubject = (TextView) convertView.findViewById(R.id.row_message_textview_title);
				holder.mTextViewUserName = (TextView) convertView.findViewById(R.id.row_message_textview_user);
				holder.mTextViewMessage = (TextView) convertView.findViewById(R.id.row_message_textview_message);
				holder.mTextViewMessageDate = (TextView) convertView.findViewById(R.id.row_message_textview_date);
				holder.mTextViewMessageTime = (TextView) convertView.findViewById(R.id.row_message_textview_time);
				holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.row_message_swipe);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			final Listing mGetPrivateMessage = mPrivateMessageList.get(position);
			String user_name = mGetPrivateMessage.getToFirstName() + " " + mGetPrivateMessage.getToLastName();
			holder.mTextViewUserName.setText(user_name);
			holder.mTextViewSubject.setText(Html.fromHtml(mGetPrivateMessage.getSubject().toString()));

			holder.mTextViewMessage.setText(Html.fromHtml(mGetPrivateMessage.getMessage().toString()));
			holder.mTextViewMessageDate.setText(mCommonHelper.getDateOnly(mGetPrivateMessage.getTime()));
			holder.mTextViewMessageTime.setText(mCommonHelper.getTimeOnly(mGetPrivateMessage.getTime()));

			// Rebound on every call for the same reason as in InboxAdapter: a recycled row must
			// delete and open its current message.
			holder.swipeLayout.findViewById(R.id.trash).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(masterActivity);
					builder.setMessage(getString(R.string.want_delete_message));
					builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							new DeletePrivateMessage(masterActivity).execute(mGetPrivateMessage.getId());
						}
					});

					builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
			});

			holder.swipeLayout.getSurfaceView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPosition = position;
					new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_USE_PRIVATE_MESSAGES);
				}
			});

			mImageViewArrow = (ImageView) convertView.findViewById(R.id.row_message_imageview_arrow);
			mImageView = (ImageView) convertView.findViewById(R.id.row_message_imageview);

			// Outbox names are always plain, which also clears any bold style a recycled row might
			// carry.
			holder.mTextViewUserName.setTypeface(null, Typeface.NORMAL);
			return convertView;
		}
	}

	// Fetches one page of the selected tab and, on the UI thread, merges it into that tab's list.
	private class GetPrivateMessageTask extends ApiTask<String, Void, GetPrivateMessages> {

		GetPrivateMessageTask(Context context) {
			super(context, R.string.dialog_checking_message);
			mPrivateMessageList = new GetPrivateMessages();
		}

		@Override
		protected GetPrivateMessages doInBackground(String... voids) {
			try {
				API api = AppSession.getApi(context);
				if (isInbox == true) {
					// The page number is sent as a decimal string, e.g. page 2 is sent as "2".
					mPrivateMessageList = api.getPrivateMessageData(Tags.USERID, INBOX, "" + inboxCurrentPage);
				} else {
					mPrivateMessageList = api.getPrivateMessageData(Tags.USERID, OUTBOX, "" + outboxCurrentPage);
				}
				return mPrivateMessageList;
			} catch (SJBException e) {
				// Stores the failure in ApiTask's error fields and returns null, which makes
				// onPostExecute call showError instead of touching the lists.
				error = e.getMessage();
				exception = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(GetPrivateMessages mPrivateMessageList) {

			// The parameter shadows the outer field of the same name; both refer to the response
			// returned by doInBackground.
			if (mPrivateMessageList != null) {

				if (mPrivateMessageList != null && mPrivateMessageList.getFunctionResult() != null && mPrivateMessageList.getFunctionResult().getListings() != null && mPrivateMessageList.getFunctionResult().getListings().size() > 0) {
					mTextViewNoDataFound.setVisibility(View.GONE);
					if (isInbox == true) {
						inboxCurrentPage = inboxCurrentPage + 1;
						// The server's total becomes the footer limit. parseInt throws
						// NumberFormatException if the value is not a decimal integer.
						inboxCounter = Integer.parseInt(mPrivateMessageList.getFunctionResult().getListingsNumber());
						// Taken before the append, so the list scrolls to the last row that was
						// already shown. For example, with 20 rows loaded, the next page sets this
						// to 19.
						inboxScrollPosition = mArrayListInbox.size() - 1;
						mArrayListInbox.addAll(mPrivateMessageList.getFunctionResult().getListings());
					} else {
						outboxCurrentPage = outboxCurrentPage + 1;
						outboxCounter = Integer.parseInt(mPrivateMessageList.getFunctionResult().getListingsNumber());
						outboxScrollPosition = mArrayListOutbox.size() - 1;
						mArrayListOutbox.addAll(mPrivateMessageList.getFunctionResult().getListings());
					}
				} else {
					// setSelectedTabData recomputes this label from the list size, so it stays
					// visible only when the tab's list is still empty.
					mTextViewNoDataFound.setVisibility(View.VISIBLE);
				}
				setSelectedTabData(true);
			} else
				showError();
			super.onPostExecute(mPrivateMessageList);
		}
	}

	// Asks the server whether the user may use private messages and, if allowed, opens the tapped
	// message; the permission key passes through as the result.
	private class GetPermissionAccess extends ApiTask<String, String, String> {
		GetPermission mGetPermission;

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
			mGetPermission = new GetPermission();
		}

		@Override
		protected String doInBackground(String... mValues) {
			// The response is kept in the task's field and the key is returned, so onPostExecute
			// can check both the permission answer and which permission was asked for.
			mGetPermission = AppSession.getApi(masterActivity).getPermission(Tags.USERID, mValues[0]);
			return mValues[0];
		}

		@Override
		protected void onPostExecute(String mString) {
			if (mGetPermission != null && mGetPermission.getFunctionResult() != null && mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW)) {
				if (mString.equalsIgnoreCase(Tags.PERMISSION_USE_PRIVATE_MESSAGES)) {
					if (isInbox == true) {
						// Inbox messages open the notification detail screen with only the message
						// id; outbox messages open the detail screen with the whole listing and
						// the tab flag.
						FragmentMessagesDetailNotification mFragmentMessagesDetailNotification = new FragmentMessagesDetailNotification();
						final Bundle mBundle = new Bundle();
						mBundle.putString(Tags.INTENT_ID, mArrayListInbox.get(selectedPosition).getId());
						mFragmentMessagesDetailNotification.setArguments(mBundle);
						masterActivity.replaceFragment(mFragmentMessagesDetailNotification,	true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					} else {
						FragmentMessagesDetail mFragmentMessagesDetail = new FragmentMessagesDetail();
						final Bundle mBundle = new Bundle();
						mBundle.putBoolean(Tags.FromInboxOutbox, isInbox);
						mBundle.putSerializable(Tags.MessageList, mArrayListOutbox.get(selectedPosition));
						mFragmentMessagesDetail.setArguments(mBundle);
						masterActivity.replaceFragment(mFragmentMessagesDetail, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					}
				}
			} else if (mGetPermission != null && mGetPermission.getFunctionResult() != null) { // not allow
				error = mGetPermission.getFunctionResult().getMessage();
				showError();
				masterActivity.getmImageViewHome().performClick();
			}
			super.onPostExecute(mString);
		}
	}

	// Deletes one message by id and, after the user acknowledges success, reloads the current tab
	// from page 1.
	private class DeletePrivateMessage extends ApiTask<String, Void, Boolean> {

		DeletePrivateMessage(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				API api = AppSession.getApi(masterActivity);
				return api.deletePrivateMessage(Tags.USERID, params[0]);
			} catch (SJBException e) {
				// A failed call counts as an unsuccessful delete, with the server's message kept
				// for showError.
				error = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			if (isSuccess == true) {
				AlertDialog.Builder builder = new AlertDialog.Builder(masterActivity);
				builder.setMessage(R.string.success_delete_message);
				builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the tab being shown is reset; the other tab keeps its loaded rows
						// and paging. The new empty list lets the next fetch rebuild that tab from
						// page 1.
						selectedPosition = 0;
						if (isInbox == true) {
							inboxCurrentPage = 1;
							inboxCounter = 0;
							inboxScrollPosition = 0;
							mArrayListInbox = new ArrayList<Listing>();
						} else {
							outboxCurrentPage = 1;
							outboxScrollPosition = 0;
							outboxCounter = 0;
							mArrayListOutbox = new ArrayList<Listing>();
						}
						// The reload is started from the acknowledgement button, so the list is
						// refreshed only after the user dismisses the success message.
						new GetPrivateMessageTask(masterActivity).execute();
						dialog.dismiss();
					}
				});
				builder.show();
			} else {
				// Failure shows a short toast and then the stored error through showError.
				Toast.makeText(masterActivity, R.string.unsuccess_delete_message, Toast.LENGTH_SHORT).show();
				showError();
			}
			super.onPostExecute(isSuccess);
		}
	}
}
