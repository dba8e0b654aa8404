/*
 * Lists the alerts held in AppSession.currentUser.jobAlerts without fetching them. The header's
 * edit and delete buttons switch the list between two adapter states. onCreateView picks the list
 * or the empty-state text and builds an AlertDetailsAdapter with its flag false. It then wires the
 * buttons: edit rebuilds the adapter with the flag true and swaps to the delete icon, and delete
 * rebuilds it with false and swaps back. onResume resets the header so the edit icon shows and
 * delete is hidden.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.parser.AppSession;

@SuppressLint("NewApi")
public class FragmentSaveAlertDetails extends Fragment {

	private MasterActivity masterActivity;
	private AlertDetailsAdapter mAlertDetailsAdapter;
	private ListView mListView;
	private TextView mTextViewSavedAlerts;
	private CommonHelper mCommonHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(
				R.layout.fragment_show_alert_details, container, false);
		
		mListView = (ListView) fragmentView
				.findViewById(R.id.savedSearchesList);
		mTextViewSavedAlerts = (TextView) fragmentView
				.findViewById(R.id.fragment_saved_alerts_textview);
		
		// With no user or a null alert list, both views keep the visibility set in the layout.
		if (AppSession.currentUser != null && AppSession.currentUser.jobAlerts != null) {
			if (AppSession.currentUser.jobAlerts.size() > 0) {
				mTextViewSavedAlerts.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			else {
				mTextViewSavedAlerts.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}

		// Reads the session list directly, so it shows whatever FragmentSaveAlert last loaded into
		// currentUser.jobAlerts.
		mAlertDetailsAdapter = new AlertDetailsAdapter(masterActivity,
				AppSession.currentUser.jobAlerts, false);
		mListView.setAdapter(mAlertDetailsAdapter);

		mAlertDetailsAdapter.notifyDataSetChanged();
		mListView.setItemsCanFocus(true);

		// for Edit button
		masterActivity.getmImageViewEdit().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

                        // Only a non-empty list switches state; an empty one shows an alert dialog
                        // and keeps the edit icon.
                        if(AppSession.currentUser.jobAlerts.size()>0) {
                            masterActivity.getmImageViewEdit().setVisibility(
                                    View.GONE);
                            masterActivity.getmImageViewDelete().setVisibility(
                                    View.VISIBLE);

                            // A new adapter is created rather than changing the flag on the old
                            // one.
                            mAlertDetailsAdapter = new AlertDetailsAdapter(
                                    masterActivity,
                                    AppSession.currentUser.jobAlerts, true);
                            mListView.setAdapter(mAlertDetailsAdapter);
                            mListView.setItemsCanFocus(true);
                        }else{
                            mCommonHelper.showAlert(masterActivity,getString(R.string.error_alerts_no_data_found),getString(R.string.ok));
                        }
					}
				});
		// for Delete button
		masterActivity.getmImageViewDelete().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// This click calls no API; it only restores the edit icon and rebuilds the
						// adapter with the flag false.
						masterActivity.getmImageViewEdit().setVisibility(
								View.VISIBLE);
						masterActivity.getmImageViewDelete().setVisibility(
								View.GONE);

						mAlertDetailsAdapter = new AlertDetailsAdapter(
								masterActivity,
								AppSession.currentUser.jobAlerts, false);
						mListView.setAdapter(mAlertDetailsAdapter);
						mListView.setItemsCanFocus(true);
					}
				});

		return fragmentView;
	}

	@Override
	public void onResume() {

		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.GONE);
		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.menu_saved_alerts));
		masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);

		masterActivity.getmImageViewEdit().setVisibility(View.VISIBLE);
		// The icon is reset on each resume because FragmentResumes sets the add-contact image on
		// this same shared view.
		masterActivity.getmImageViewEdit().setImageResource(R.drawable.ic_edit);

		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
		super.onResume();
	}
}
