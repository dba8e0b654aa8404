/*
 * Shows the current user's resumes in a list and lets the header's add button open the post-resume
 * screen once the server grants permission. onCreateView rewires the activity's shared header,
 * then starts GetResumesTask. That task fills this fragment's User with resumes on a background
 * thread, then on the UI thread reverses them, stores them on AppSession.currentUser and shows
 * either the list or the empty-state text. A header click runs GetPermissionAccess, which replaces
 * this fragment only on an allow result. onResume sets header visibility each time the screen
 * returns.
 */
package com.lorritec.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.User;

import java.util.Collections;

public class FragmentResumes extends Fragment {
	/**
	 * The cast assumes the host is a MasterActivity; any other host throws ClassCastException in
	 * onCreate, before any view code runs.
	 */
	private MasterActivity masterActivity;
	private MyResumesAdapter adapter;
	private ListView mListView;
	/**
	 * Blank User used only as a holder: GetResumesTask writes the fetched resumes into it from the
	 * background thread and hands it to onPostExecute.
	 */
	private User user;
	private CommonHelper mCommonHelper;
	private TextView mTextViewResumes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
		user = new User();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_resume,
				container, false);
		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.menu_my_resumes));

		masterActivity.getmImageViewEdit().setImageResource(
				R.drawable.ic_add_contact);
		// The edit image belongs to the activity, so this replaces whatever listener an earlier
		// screen set; FragmentSaveAlertDetails puts its own listener and icon on the same view.
		masterActivity.getmImageViewEdit().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_POST_RESUME);
					}
				});
		mListView = (ListView) fragmentView
				.findViewById(R.id.fragment_resume_listview);
		mTextViewResumes = (TextView) fragmentView
				.findViewById(R.id.fragment_resumes_textview);

		// The fetch runs each time the view is created, so the list is rebuilt from the server
		// rather than taken from AppSession.
		new GetResumesTask(masterActivity).execute();
		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.GONE);
		masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);

		masterActivity.getmImageViewEdit().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
	}

	private class GetResumesTask extends ApiTask<String, Void, User> {

		GetResumesTask(Context context) {
			super(context, R.string.dialog_fetching_resumes);
		}

		@Override
		protected User doInBackground(String... credentials) {
			// Stays null when either catch runs, and onPostExecute treats null as failure and
			// shows the error.
			User user = null;
			try {
				API api = AppSession.getApi(context);
				// Qualified with the outer class because the local variable of the same name
				// shadows the fragment's field.
				FragmentResumes.this.user.resumes = api
						.getUserResumes(Tags.USERID);
				user = FragmentResumes.this.user;
			} catch(SJBException e) {
                e.printStackTrace();
                error = e.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				error = e.getMessage();
			}
			return user;
		}

		@Override
		protected void onPostExecute(User user) {
			if (user != null) {
				if (AppSession.currentUser != null) {
					// Reverses in place; the same list object then becomes currentUser.resumes and
					// the adapter's data, so all three share one order, e.g. [A, B, C] becomes [C,
					// B, A]. With no current user nothing is shown and no error appears.
					Collections.reverse(user.resumes);
					AppSession.currentUser.resumes = user.resumes;
					adapter = new MyResumesAdapter(masterActivity,
							user.resumes);
					mListView.setAdapter(adapter);

					if (AppSession.currentUser.resumes.size() > 0) {
						mTextViewResumes.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						mTextViewResumes.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
			} else {
                // Only this one server code is mapped to a localized message; any other message is
                // shown as received.
                if("INVALID_USERNAME_OR_PASSWORD".equals(error)) {
					error = context.getResources().getString(R.string.error_invalid_username_or_password);
				}
                showError();
            }
			super.onPostExecute(user);
		}
	}

    private class GetPermissionAccess extends ApiTask<String, String, String> {

        /**
         * Overwritten in doInBackground; the null checks in onPostExecute cover getPermission
         * returning null.
         */
        GetPermission mGetPermission = new GetPermission();

        GetPermissionAccess(Context context) {
            super(context, R.string.dialog_loading);
        }

        @Override
        protected String doInBackground(String... data) {

            mGetPermission = AppSession.getApi(masterActivity).getPermission(
                    Tags.USERID, data[0]);

            // The tag is passed through so onPostExecute can tell which action was asked for.
            return data[0];
        }

        @Override
        protected void onPostExecute(String mString) {

            if (mGetPermission != null
                    && mGetPermission.getFunctionResult() != null
                    && mGetPermission.getFunctionResult().getValue()
                    .equalsIgnoreCase(Tags.ALLOW)) {

                // An allowed tag other than the post-resume one leads nowhere.
                if (mString.equalsIgnoreCase(Tags.PERMISSION_POST_RESUME)) {

                    FragmentPostResume mFragmentPostResume = new FragmentPostResume();
                    masterActivity.replaceFragment(mFragmentPostResume, true,
                            FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                }

            } else {
                // A denial is shown only when the server sent a function result, using its
                // message; with no result the click ends silently.
                if (mGetPermission != null
                        && mGetPermission.getFunctionResult() != null) {

                    error = mGetPermission.getFunctionResult().getMessage();
                    showError();

                }

            }

            super.onPostExecute(mString);
        }
    }
}
