/*
 * Shows a jobseeker's notification settings as a list grouped under sticky headers and sends the
 * edited settings back to the server. onCreate starts GetNotificationDataTask, which fetches a
 * nested map for Tags.USERID and flattens it into myNotificationVos, one entry per setting with
 * its group key as the header title, then builds the adapter. The adapter's check boxes and day
 * fields write edits straight back into those entries, so that list is the state shared by
 * loading, editing and saving. The save button turns the list into a form string in urlParameters,
 * which SaveNotificationDataTask then posts.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritec.app.helper.JsonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.MyNotificationVo;
import com.lorritec.app.parser.SJBException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Must be hosted by a MasterActivity, since onCreate casts the host activity to that type and a
 * ClassCastException follows otherwise.
 */
public class FragmentNotificationJobseeker extends Fragment {


    /**
     * Host activity, set in onCreate and used for the title bar, inflating rows and headers,
     * dialogs and the API session.
     */
    private MasterActivity masterActivity;
    private StickyListHeadersListView mListView;
    private MyNotificationAdapter myNotificationAdapter;

    Button buttonSave;
    /**
     * Raw response of the last fetch, written from the fetch task's background thread.
     */
    private LinkedHashMap<String, ?> mLinkedHashMapNotification = null;
    /**
     * Form body rebuilt on every save click and read by SaveNotificationDataTask on its background
     * thread.
     */
    private String urlParameters = "";
    /**
     * Flattened settings in response order. The adapter reads positions from it and the row
     * listeners change its entries in place.
     */
    private ArrayList<MyNotificationVo> myNotificationVos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        masterActivity = (MasterActivity) getActivity();
        mLinkedHashMapNotification = new LinkedHashMap<String, Object>();
        myNotificationVos = new ArrayList<MyNotificationVo>();
        // The fetch starts before the view exists. Its result reaches the screen when
        // onPostExecute sets the adapter on mListView, and onCreateView sets the same adapter
        // again if the view is rebuilt.
        new GetNotificationDataTask(masterActivity).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_notification, container, false);
        mListView = (StickyListHeadersListView) fragmentView.findViewById(R.id.fragment_notication_listview);
        buttonSave = (Button) fragmentView.findViewById(R.id.fragment_notication_button_save);
        // A view made again on return from the back stack shows the settings already fetched.
        if (myNotificationAdapter != null) {
            mListView.setAdapter(myNotificationAdapter);
        }

        // The title and edit icon are set here, once per view creation. The rest of the toolbar is
        // set in onResume.
        masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.title_my_notification));
        masterActivity.getmImageViewEdit().setVisibility(View.GONE);




        buttonSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty list the body carries only the function name and the user id.
                if (myNotificationVos!=null) {
                    urlParameters = "";
                    try {

                        // Builds the whole form body for save_notifications: the user id first,
                        // then one "&params[id]=1" or "=0" pair per notification. For example, a
                        // checked notification with id 5 adds "&params[5]=1". The bracketed id is
                        // inserted as it is; only the values are URL-encoded.
                        urlParameters = "function=" + URLEncoder.encode("save_notifications", "UTF-8") + "&params[user_sid]=" + URLEncoder.encode(Tags.USERID, "UTF-8");

                        for (int i = 0; i < myNotificationVos.size(); i++) {

                            String parama = "&params[" + myNotificationVos.get(i).getId() + "]";

                            if (myNotificationVos.get(i).isNotificationChecked()) {
                                urlParameters += parama + "=" + URLEncoder.encode("1", "UTF-8");
                            } else {
                                urlParameters += parama + "=" + URLEncoder.encode("0", "UTF-8");
                            }
                            // A setting with a day count sends it as its own pair under the date
                            // map's id. For example, a date map with id 12 and value "7" adds
                            // "&params[12]=7". The value is the one last written by that row's
                            // text watcher.
                            if(myNotificationVos.get(i).getDate()!=null){
                            LinkedHashMap<String, ?> jsonStringMap =    myNotificationVos.get(i).getDate();
                            String paramaDate = "&params[" + jsonStringMap.get("id").toString() + "]";
                                urlParameters += paramaDate + "=" +
                                        URLEncoder.encode(jsonStringMap.get("value").toString(), "UTF-8");

                            }
                         }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The task reads urlParameters from the field, so the body must be complete
                    // before execute is called.
                    new SaveNotificationDataTask(masterActivity).execute();
                }

            }
        });

        return fragmentView;
    }


    /**
     * Async Task to get the notification settings
     *
     **/
    private class GetNotificationDataTask extends ApiTask<String, Void, LinkedHashMap<String, ?>> {

        public GetNotificationDataTask(Context context) {
            super(context, R.string.dialog_loading_notifications);
        }

        @Override
        protected LinkedHashMap<String, ?> doInBackground(String... params) {
            try {

                API api = AppSession.getApi(context);
                // The map is kept in the field as well as returned.
                mLinkedHashMapNotification = api.getMyNotificationData(Tags.USERID);
                return mLinkedHashMapNotification;
            } catch (SJBException e) {
                // Fills ApiTask's error fields. The null return makes onPostExecute take the
                // showError branch.
                error = e.getMessage();
                exception = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(LinkedHashMap<String, ?> mLinkedHashMap) {
            if (mLinkedHashMap != null) {

                // Cleared first so that a repeated fetch replaces the entries instead of appending
                // duplicates.
                myNotificationVos.clear();

                // Expected shape: each top-level key is a group title whose value maps setting
                // keys to setting maps. For example, {"Job": {"a":
                // {"id":"5","caption":"...","value":"1"}}} gives one entry under header "Job".
                // Values that are not maps are skipped at both levels.
                for (Map.Entry<String, ?> name : mLinkedHashMap.entrySet()) {
                    Object mObject = name.getValue();
                    if (mObject instanceof LinkedHashMap<?, ?>) {
                        LinkedHashMap<String, ?> map = (LinkedHashMap<String, ?>) name.getValue();
                        for (Map.Entry<String, ?> key : map.entrySet()) {
                            Object mObjectDetail = key.getValue();
                            if (mObjectDetail instanceof LinkedHashMap<?, ?>) {
                                LinkedHashMap<String, ?> mapDetail = (LinkedHashMap<String, ?>) key.getValue();
                                LinkedHashMap<String, ?> mHashMapDate = null;

                                if (mapDetail.containsKey("date")) {
                                    // The optional "date" entry is itself a map with at least id,
                                    // caption and value. It is kept by reference so the day field
                                    // can edit it.
                                    mHashMapDate = (LinkedHashMap<String, ?>) mapDetail.get("date");
                                }
                                // Only a value equal to "0" (ignoring case) starts unchecked. Any
                                // other string counts as checked.
                                String value = JsonHelper.toString(mapDetail.get("value"));
                                boolean flag = true;
                                if (value.equalsIgnoreCase("0")) {
                                    flag = false;
                                }

                                myNotificationVos.add(new MyNotificationVo(name.getKey(),
                                        JsonHelper.toString(mapDetail.get("id")),
                                        JsonHelper.toString(mapDetail.get("caption")),
                                        JsonHelper.toString(mapDetail.get("configurable_for_user")),
                                        JsonHelper.toString(mapDetail.get("group_value")),
                                        value, mHashMapDate, flag));

                            }
                        }
                    }
                }

                // The adapter is built only once the list is filled, because getCount reads the
                // list size directly.
                myNotificationAdapter = new MyNotificationAdapter();
                mListView.setAdapter(myNotificationAdapter);

            } else {
                showError();
            }
            // The superclass hook is called last, after the list and adapter are in place.
            super.onPostExecute(mLinkedHashMap);
        }

    }


    /**
     * Adapter that serves both the setting rows and the sticky group headers from
     * myNotificationVos.
     */
    private class MyNotificationAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        /**
         * A single holder of each kind is shared by all rows, and its fields are overwritten on
         * every getView call.
         */
        HeaderViewRowHolder holderRow = null;
        ViewHeaderHolder holderHeader = null;

        public MyNotificationAdapter() {

            holderRow = new HeaderViewRowHolder();
            holderHeader = new ViewHeaderHolder();

        }

        @Override
        public int getCount() {
            return myNotificationVos.size();
        }

        @Override
        public Object getItem(int position) {
            return myNotificationVos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the entries carry no numeric key of their own.
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is ignored. Listeners are
            // therefore always attached to new views and never stack on a recycled one.
            convertView = masterActivity.getLayoutInflater().inflate(R.layout.row_notification, null);

            holderRow.mRelativeLayoutRow = (RelativeLayout) convertView.findViewById(R.id.fragment_notification_main_row);
            holderRow.mTextViewRowTitle = (TextView) convertView.findViewById(R.id.fragment_notification_textview_title);
            holderRow.mCheckBoxHeaderTitle = (CheckBox) convertView.findViewById(R.id.fragment_notification_checjbox_title);
            holderRow.mEditTextDays = (EditText) convertView.findViewById(R.id.fragment_login_search_edittext_days);
            holderRow.mTextViewDaysCaption = (TextView) convertView.findViewById(R.id.fragment_notification_textview_date_caption);
            holderRow.mTableRowDays = (TableRow) convertView.findViewById(R.id.fragment_notification_table_row);

            // The check box's view id is set to its list position.
            holderRow.mCheckBoxHeaderTitle.setId(position);
            holderRow.mCheckBoxHeaderTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The captured position ties the click to its entry. The checked state
                    // therefore survives scrolling and is what the save button reads.
                    boolean isDataChecked = ((CheckBox) v).isChecked();
                    if (isDataChecked) {
                        myNotificationVos.get(position).setNotificationChecked(true);
                    } else {
                        myNotificationVos.get(position).setNotificationChecked(false);
                    }
                }
            });

            holderRow.mTextViewRowTitle.setText(myNotificationVos.get(position).getCaption());
            holderRow.mCheckBoxHeaderTitle.setChecked(myNotificationVos.get(position).isNotificationChecked());
            // The day-count row is shown only for settings that came with a date map and is hidden
            // for the rest.
            if (myNotificationVos.get(position).getDate() != null) {
                holderRow.mTableRowDays.setVisibility(View.VISIBLE);
                LinkedHashMap<String, ?> jsonStringMap = myNotificationVos.get(position).getDate();
                // The text is set before the watcher is added, so filling the field does not fire
                // the watcher.
                holderRow.mEditTextDays.setText(jsonStringMap.get("value").toString());
                holderRow.mTextViewDaysCaption.setText(jsonStringMap.get("caption").toString());
                holderRow.mEditTextDays.addTextChangedListener(new TextWatcher() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Rewrites the date map in place, turning id, caption,
                        // configurable_for_user and group_value into strings. Each of these keys
                        // must be present, or toString on the missing value throws.
                        LinkedHashMap<String, Object> jsonMapData = (LinkedHashMap<String, Object>) myNotificationVos.get(position).getDate();
                        jsonMapData.put("id", jsonMapData.get("id").toString());
                        jsonMapData.put("caption", jsonMapData.get("caption").toString());
                        jsonMapData.put("configurable_for_user", jsonMapData.get("configurable_for_user").toString());
                        jsonMapData.put("group_value", jsonMapData.get("group_value").toString());
                        String value = s.toString();
                        // Clearing the field stores "0", so a save then sends 0 days instead of an
                        // empty value. For example, deleting "7" leaves value "0".
                        if (!value.equalsIgnoreCase("")) {
                            jsonMapData.put("value", value);
                        } else {
                            jsonMapData.put("value", "0");
                        }

                        // The same map object is set back, so the entry and the save loop see the
                        // new value.
                        myNotificationVos.get(position).setDate(jsonMapData);

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else {
                holderRow.mTableRowDays.setVisibility(View.GONE);

            }


            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {


            // Header views, unlike rows, are recycled and find their holder through the view tag.
            if (convertView == null) {
                holderHeader = new ViewHeaderHolder();
                convertView = masterActivity.getLayoutInflater().inflate(R.layout.row_notification_header, null);
                holderHeader.mTextViewHeaderTitle = (TextView) convertView.findViewById(R.id.fragment_notification_textview_header);

                convertView.setTag(holderHeader);
            } else {
                holderHeader = (ViewHeaderHolder) convertView.getTag();
            }

            // Shows the group key followed by the localized notifications word.
            holderHeader.mTextViewHeaderTitle.setText(myNotificationVos.get(position).getmHeaderTitle()
                    + " " + getString(R.string.notifications));

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the hash of the group title, so each group has its own sticky
            // header. Rows only group correctly because the list keeps the response's group order.
            return myNotificationVos.get(position).getmHeaderTitle().hashCode();
        }

        class HeaderViewRowHolder {

            TextView mTextViewRowTitle;
            CheckBox mCheckBoxHeaderTitle;
            RelativeLayout mRelativeLayoutRow;
            TableRow mTableRowDays;
            EditText mEditTextDays;
            TextView mTextViewDaysCaption;


        }


        class ViewHeaderHolder {
            TextView mTextViewHeaderTitle;

        }


    }


    /**
     * Posts the body built by the save button and reports the outcome with a dialog or a toast.
     */
    private class SaveNotificationDataTask extends ApiTask<Void, Void, Boolean> {

        SaveNotificationDataTask(Context context) {
            super(context, R.string.dialog_loading);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                API api = AppSession.getApi(masterActivity);
                // The server answer decides success. The form body is taken from the fragment
                // field, not from the task parameters.
                return api.saveNotification(urlParameters);

            } catch (SJBException e) {
                // Keeps the message for showError and reports failure as false.
                error = e.getMessage();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Success shows a dismiss-only dialog. Failure shows a short toast and then showError.
            if(success){

                AlertDialog.Builder builder = new AlertDialog.Builder(masterActivity);
                builder.setMessage(R.string.success_save_nitification);

                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();

            } else {

                Toast.makeText(masterActivity, R.string.unsuccess_save_notification,
                        Toast.LENGTH_SHORT).show();
                showError();
            }
            super.onPostExecute(success);
        }
    }


    /**
     * Toolbar visibility is reset each time the fragment resumes, since other screens change the
     * same shared views.
     */
    @Override
    public void onResume() {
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

}
