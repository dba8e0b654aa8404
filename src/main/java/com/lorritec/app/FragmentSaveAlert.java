/*
 * Saves a named alert built from the current search criteria plus a keyword and a frequency chosen
 * as daily, weekly or monthly. onCreateView binds the fields and fills the spinner. On a button
 * click it checks both text fields before starting SaveJobAlertTask with name, keyword and
 * lowercased frequency, in that order. The task saves through the API with the current user's sid
 * and AppSession.currentSearchCriteria, and reloads currentUser.jobAlerts on success. Back on the
 * UI thread it shows a toast chosen by user group and closes the screen through MasterActivity, or
 * shows the error.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.MyButtonDinbekBold;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.User;

@SuppressLint("NewApi")
public class FragmentSaveAlert extends Fragment {

    private Spinner mSpinnerFrequency;
    private MasterActivity masterActivity;
    private MyEditTextDinbekRegular mEditTextAlertName, mEditTextKeyword;
    private MyButtonDinbekBold mButtonSaveAlert;
    private CommonHelper mCommonHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        masterActivity = (MasterActivity) getActivity();
        mCommonHelper = new CommonHelper();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_save_alert,
                container, false);

        mEditTextAlertName = (MyEditTextDinbekRegular) fragmentView
                .findViewById(R.id.fragment_save_alert_edittext_alert_name);

        mEditTextKeyword = (MyEditTextDinbekRegular) fragmentView
                .findViewById(R.id.fragment_save_alert_edittext_alert_keyword);

        mSpinnerFrequency = (Spinner) fragmentView
                .findViewById(R.id.fragment_save_alert_spinner_frequency);

        mButtonSaveAlert = (MyButtonDinbekBold) fragmentView
                .findViewById(R.id.fragment_save_alert_button_save);

        // The shown labels are also the values sent: the selected label is lowercased and posted
        // as is, so the sent text follows the string resources of the device's locale.
        String[] frequencyValues = {
                getResources().getString(R.string.frequency_daily),
                getResources().getString(R.string.frequency_weekly),
                getResources().getString(R.string.frequency_monthly) };

        mButtonSaveAlert.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {

                // The cast holds because the spinner's adapter is built from this String array.
                String frequency = (String) mSpinnerFrequency.getSelectedItem();
                String alertName = mEditTextAlertName.getText().toString()
                        .trim();
                String keywordName = mEditTextKeyword.getText().toString()
                        .trim();

                // Checked after trim, so a field of only spaces, e.g. "   ", counts as empty and
                // gets a toast; the name is checked before the keyword, so at most one toast shows
                // per click.
                if (alertName.equalsIgnoreCase("")) {
                    Toast.makeText(masterActivity,
                            R.string.field_error_empty_value_alert_name,
                            Toast.LENGTH_SHORT).show();
                } else if (keywordName.equalsIgnoreCase("")) {
                    Toast.makeText(masterActivity,
                            R.string.field_error_empty_value_keyword,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Argument order must match doInBackground, which reads the name from data[0],
                    // the keyword from data[1] and the frequency from data[2].
                    new SaveJobAlertTask(getActivity()).execute(alertName,
                            keywordName, frequency.toLowerCase());
                }

            }
        });

        // Built after the listener is set; the listener reads the spinner only at click time, so
        // this order does not matter.
        ArrayAdapter<String> alertFrequencyArrayAdapter = new ArrayAdapter<>(
                masterActivity, android.R.layout.simple_spinner_item,
                frequencyValues);

        alertFrequencyArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerFrequency.setAdapter(alertFrequencyArrayAdapter);
        mSpinnerFrequency.setPrompt(getResources().getString(
                R.string.hint_frequency));

        return fragmentView;
    }

    @Override
    public void onResume() {

        // Sets the shared header for this screen, with the saved-alerts menu label as title.
        masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
        masterActivity.getmTextViewCancel().setVisibility(View.GONE);
        masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
        masterActivity.getmImageViewEdit().setVisibility(View.GONE);
        masterActivity.getmImageViewDelete().setVisibility(View.GONE);
        masterActivity.getmImageViewLogout().setVisibility(View.GONE);
        masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
        masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
        masterActivity.getmTextViewTitle().setText(
                getResources().getString(R.string.menu_saved_alerts));
        super.onResume();
    }

    /**
     * Returns whether the save call succeeded; on an SJBException the result is false and error
     * holds the exception message for showError.
     */
    private class SaveJobAlertTask extends ApiTask<String, Void, Boolean> {

        SaveJobAlertTask(Context context) {
            super(context, R.string.dialog_saving_alert);
        }

        @Override
        protected Boolean doInBackground(String... data) {

            boolean response = false;

            try {

                // The criteria come from AppSession, so the alert stores whatever search was last
                // kept there; this form adds only name, keyword and frequency.
                response = AppSession.getApi(context).saveJobAlert(
                        AppSession.currentUser.getSid(), data[0], data[1],
                        AppSession.currentSearchCriteria, data[2]);

                // The alert list is reloaded only after a successful save, so the saved-alerts
                // screen includes the new entry. A failed reload keeps the earlier list and the
                // save still counts as done.
                if (response) {
                    try {
                        AppSession.currentUser.jobAlerts = AppSession.getApi(context)
                                .getJobAlerts(AppSession.currentUser.getSid());
                    } catch (SJBException e) {
                        e.printStackTrace();
                    }
                }

            } catch (SJBException e) {
                error = e.getMessage();
                response = false;
            }

            return response;
        }

        @Override
        protected void onPostExecute(Boolean isSaved) {

            // isSaved cannot be null here because doInBackground returns a boxed primitive
            // boolean.
            if (isSaved) {

                User mUser = AppSession.currentUser;

                // Toast text depends on the user group: job seekers see the job-alert message,
                // employers the resume-alert message; any other or missing group gets no toast,
                // but the screen still closes.
                if (mUser != null && mUser.getUser_group_sid() != null) {
                    if (mUser.getUser_group_sid().equalsIgnoreCase(Tags.JOBSEEKER)) {
                        Toast.makeText(masterActivity,
                                R.string.success_save_job_alert,
                                Toast.LENGTH_SHORT).show();

                    } else if (mUser.getUser_group_sid().equalsIgnoreCase(Tags.EMPLOYER)) {
                        Toast.makeText(masterActivity,
                                R.string.success_save_resume_alert,
                                Toast.LENGTH_SHORT).show();
                    }
                }

                // FragmentSaveAlertDetails builds its list from currentUser.jobAlerts, which
                // doInBackground reloaded after the save.
                masterActivity.finishFragment();

            } else {
                // When the API returns false without throwing, this task sets no error text, so
                // showError uses whatever error ApiTask already holds.
                showError();
            }

            super.onPostExecute(isSaved);
        }
    }
}
