/*
 * Collects a résumé's education history as a list of form rows, one per entry in
 * mArrayListGetEducations, each row bound to one entry by its list position. Degree level and
 * level of completion are picked from dialogs filled by FetchDataTask's background fetch, and
 * entrance and graduation dates come from a date picker fragment. All these pickers write into
 * mGetEducation, which a row's click handler points at its own entry before opening them. Add
 * appends a blank entry once the last one has its required fields. Next turns every entry into a
 * JSON string and hands it, with the search criteria, to the work experience fragment.
 */
package com.lorritec.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.MyButtonDinbekBold;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.EducationType;
import com.lorritec.app.parser.EducationTypeAdapter;
import com.lorritec.app.parser.GetEducation;
import com.lorritec.app.parser.LevelOfCompletion;
import com.lorritec.app.parser.LevelOfCompletionAdapter;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SearchCriteria;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a MasterActivity, because onCreate casts it. The arguments must hold a
 * parcelable under Tags.BundleData.
 */
public class FragmentPostResumeEducation extends Fragment
{
    /**
     * This is the host, set in onCreate. It supplies the header views, the context for dialogs and
     * the fragment navigation.
     */
    private       MasterActivity   masterActivity;
    private       CommonHelper     mCommonHelper;
    private       SearchCriteria   mCriteria;
    private       ListView         mListView;
    private       MyButtonDinbekBold       mButtonNext;
    private       MyButtonDinbekBold       mButtonAdd;
    private       EducationTypeAdapter        mEducationTypeBaseAdapter;
    private       LevelOfCompletionAdapter    mLevelOfCompletionAdapter;
    /**
     * These are the choices for the degree level dialog. FetchDataTask's constructor sets the list
     * to empty and its background work replaces it. A dialog opened earlier keeps the list it was
     * built with.
     */
    private ArrayList<EducationType>     mEducationTypes;
    /**
     * These are the choices for the level of completion dialog, filled the same way as
     * mEducationTypes.
     */
    private ArrayList<LevelOfCompletion> mLevelOfCompletions;
    /**
     * Each entry here is one form row. It starts with one blank entry. Add appends, and Remove
     * deletes any entry but the first. Add is hidden at five entries, so it never grows past five.
     */
    private ArrayList<GetEducation>      mArrayListGetEducations;
    /**
     * Dialog and date callbacks write to this entry. The instance made in onCreate is not in the
     * list and is replaced as soon as getView binds a row.
     */
    private GetEducation         mGetEducation;
    private String               mStringCompletionDate = "";
    private String               mStringStatus         = "";
    /**
     * This array is rebuilt by each buildEducationJson call.
     */
    private JSONArray            jResult;
    /**
     * This object is also rebuilt by each buildEducationJson call. The Next handler reads this
     * field rather than the method's return value.
     */
    private JSONObject           mainJsonObject;
    /**
     * This holds the payload for the next fragment. If building the JSON throws, it keeps its
     * previous value, which is empty on the first press.
     */
    private String               mStringEducationData  = "";
    private MyEducationAdapterMain mEducationAdapterMain;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        masterActivity = (MasterActivity) getActivity();
        mCommonHelper = new CommonHelper();
        mGetEducation = new GetEducation();
        mArrayListGetEducations = new ArrayList<GetEducation>();
        // A single blank entry makes the screen open with one form row. It is also the row whose
        // Remove button is hidden.
        mArrayListGetEducations.add(new GetEducation());
        // Get the arguments passed to this fragment
        mCriteria = new SearchCriteria();
        // The parcelable from the arguments replaces the fresh SearchCriteria. It is passed on
        // unchanged to the next fragment, but under Tags.CriteriaData rather than the key it was
        // read from.
        mCriteria = getArguments().getParcelable(Tags.BundleData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(R.layout.fragment_list, container, false);
        masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.post_resume_education));
        mListView = (ListView) fragmentView.findViewById(R.id.fragment_list_listview);
        mButtonNext = (MyButtonDinbekBold) fragmentView.findViewById(R.id.fragment_list_button_next);
        mButtonNext.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The list takes the focus, so the field being typed in copies its text first.
                mListView.requestFocus();
                try
                {
                    // Next does no field checks, so blank or partly filled entries are sent with
                    // whatever values they hold.
                    buildEducationJson(mArrayListGetEducations);
                    mStringEducationData = mainJsonObject.toString();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                masterActivity.removeBackFragments();
                FragmentPostResumeWorkExperience mFragmentPostResumeWorkExperience = new FragmentPostResumeWorkExperience();
                Bundle mBundle = new Bundle();
                // The string has the form {"arrEducation":[{...},{...}]}, with one object per
                // entry in list order.
                mBundle.putString(Tags.EducationDataData, mStringEducationData);
                mBundle.putParcelable(Tags.CriteriaData, mCriteria);
                mFragmentPostResumeWorkExperience.setArguments(mBundle);
                masterActivity.replaceFragment(mFragmentPostResumeWorkExperience, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });
        LayoutInflater inflaterFooter = (LayoutInflater) masterActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflaterFooter.inflate(R.layout.listview_footerview, null, false);
        // The footer is added before setAdapter is called, which older Android versions require
        // for a ListView footer. Because the Add button sits in it, the button follows the last
        // row.
        mListView.addFooterView(footerView);
        mButtonAdd = (MyButtonDinbekBold) footerView.findViewById(R.id.fragment_my_feedback_button_add);
        mButtonAdd.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in this order and only the first empty field is reported. Level of
                // completion and major are never required. The fields checked belong to the last
                // entry, the one a new row follows; the list first takes the focus, so the field
                // being typed in copies its text.
                mListView.requestFocus();
                mGetEducation = mArrayListGetEducations.get(mArrayListGetEducations.size() - 1);
                // Each check compares the field with an empty string. A field holding only spaces
                // therefore passes.
                if (mGetEducation.mStringEducationType.equalsIgnoreCase(""))
                {
                    mCommonHelper.showAlert(masterActivity, getString(R.string.alert_degree_level), getString(R.string.ok));
                } else if (mGetEducation.mStringStartDate.equalsIgnoreCase(""))
                {
                    mCommonHelper.showAlert(masterActivity, getString(R.string.alert_entrance_date), getString(R.string.ok));
                } else if (mGetEducation.mStringCompletionDate.equalsIgnoreCase(""))
                {
                    mCommonHelper.showAlert(masterActivity, getString(R.string.alert_graduation_date), getString(R.string.ok));
                } else if (mGetEducation.mStringInstitutionName.equalsIgnoreCase(""))
                {
                    mCommonHelper.showAlert(masterActivity, getString(R.string.alert_institution_name), getString(R.string.ok));
                } else
                {
                    // The new blank entry becomes the last one, so the next Add checks it. The
                    // refresh rebinds every row, and that is where getView hides Add once the size
                    // reaches five.
                    mArrayListGetEducations.add(new GetEducation());
                    mEducationAdapterMain.notifyDataSetChanged();
                }
            }
        });
        mEducationAdapterMain = new MyEducationAdapterMain();
        mListView.setAdapter(mEducationAdapterMain);
        mEducationAdapterMain.notifyDataSetChanged();
        // The fetch starts each time the view is created, refilling both choice lists.
        new FetchDataTask(masterActivity).execute();
        return fragmentView;
    }

    /**
     * Each entry becomes one object with DegreeLevel, EntranceDate, GraduationDate,
     * InstitutionName and Major, added in list order. Two entries give an arrEducation array of
     * two objects, and an empty list gives {"arrEducation":[]}. The level of completion ID and
     * name are not included. An org.json put with a null value removes the key, so a null field is
     * left out of its object.
     */
    private JSONObject buildEducationJson(ArrayList<GetEducation> groups) throws JSONException
    {
        mainJsonObject = new JSONObject();
        jResult = new JSONArray();
        for (int i = 0; i < groups.size(); i++)
        {
            JSONObject educationJson = new JSONObject();
            educationJson.put("DegreeLevel", groups.get(i).getmStringEducationTypeID());
            educationJson.put("EntranceDate", groups.get(i).getmStringStartDate());
            educationJson.put("GraduationDate", groups.get(i).getmStringCompletionDate());
            educationJson.put("InstitutionName", groups.get(i).getmStringInstitutionName());
            educationJson.put("Major", groups.get(i).getmStringMajor());
            jResult.put(educationJson);
        }
        mainJsonObject.put("arrEducation", jResult);
        return mainJsonObject;
    }

    /**
     * Shows the degree level choices in a dialog without a title bar. Tapping an item stores its
     * sid and value on mGetEducation, the entry whose row was tapped, and closes the dialog.
     * Cancel closes it with no change.
     */
    private void showDialogEducationType()
    {
        final Dialog mDialog = new Dialog(masterActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_listview_xml);
        // A new adapter is made on each opening, over whatever mEducationTypes holds at that
        // moment.
        mEducationTypeBaseAdapter = new EducationTypeAdapter(masterActivity, mEducationTypes);
        // This local list belongs to the dialog and hides the fragment's field of the same name
        // inside this method.
        ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
        mListView.setAdapter(mEducationTypeBaseAdapter);
        TextView mTextViewOK = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
        // With OK hidden, choosing an item is the only way to set a value.
        mTextViewOK.setVisibility(View.GONE);
        TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
        // The event of Cancel button
        mTextViewCancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
            }
        });
        mListView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3)
            {
                EducationType mEducationType = (EducationType) adapterView.getAdapter().getItem(position);
                // A null item leaves the entry unchanged, but the dialog still closes.
                if (mEducationType != null)
                {
                    mGetEducation.mStringEducationTypeID = mEducationType.getSid();
                    mGetEducation.mStringEducationType = mEducationType.getValue();
                }
                mDialog.dismiss();
                // The refresh rebinds the rows, so the tapped row shows the new text.
                mEducationAdapterMain.notifyDataSetChanged();
            }
        });
        mDialog.show();
    }

    /**
     * Works like showDialogEducationType, but over mLevelOfCompletions, and it writes the level of
     * completion fields of mGetEducation.
     */
    private void showDialogLevelOfCompletion()
    {
        final Dialog mDialog = new Dialog(masterActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_listview_xml);
        mLevelOfCompletionAdapter = new LevelOfCompletionAdapter(masterActivity, mLevelOfCompletions);
        ListView mListView = (ListView) mDialog.findViewById(R.id.dialog_listview);
        mListView.setAdapter(mLevelOfCompletionAdapter);
        TextView mTextViewOK = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_ok);
        mTextViewOK.setVisibility(View.GONE);
        TextView mTextViewCancel = (TextView) mDialog.findViewById(R.id.dialog_listview_xml_textview_cancel);
        // The event of Cancel button
        mTextViewCancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
            }
        });
        mListView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3)
            {
                LevelOfCompletion mLevelOfCompletion = (LevelOfCompletion) adapterView.getAdapter().getItem(position);
                if (mLevelOfCompletion != null)
                {
                    // The level of completion is kept on the entry but is never put in the payload
                    // built by buildEducationJson.
                    mGetEducation.mStringLevelOfCompletionID = mLevelOfCompletion.getSid();
                    mGetEducation.mStringLevelOfCompletion = mLevelOfCompletion.getValue();
                }
                mDialog.dismiss();
                mEducationAdapterMain.notifyDataSetChanged();
            }
        });
        mDialog.show();
    }

    /**
     * Holds a row's views on the row's tag, so a recycled row is bound without looking its views
     * up again.
     */
    class ViewHolder
    {
        TextView     mViewDinbekBoldEducationType;
        TextView     mViewDinbekBoldLevelOfCompletion;
        TextView     mViewDinbekBoldStartDate;
        TextView     mViewDinbekBoldCompletionDate;
        MyEditTextDinbekRegular mEditTextInstitutionName;
        MyEditTextDinbekRegular mEditTextMajor;
        MyButtonDinbekBold      mButtonRemove;
        TextView     mViewDinbekBoldStatus;
    }

    /**
     * Gives one row per entry in mArrayListGetEducations. Each row's position is also its item id,
     * its entry index and the id given to its two text fields.
     */
    private class MyEducationAdapterMain extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mArrayListGetEducations.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mArrayListGetEducations.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are positions, so they shift after a removal.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = masterActivity.getLayoutInflater().inflate(R.layout.fragment_post_resume_education, null);
                holder.mEditTextInstitutionName = (MyEditTextDinbekRegular) convertView.findViewById(R.id.fragment_post_resume_education_edittext_institution_name);
                holder.mEditTextMajor = (MyEditTextDinbekRegular) convertView.findViewById(R.id.fragment_post_resume_education_edittext_major);
                holder.mViewDinbekBoldEducationType = (TextView) convertView.findViewById(R.id.fragment_post_resume_education_edittext_education_type);
                holder.mViewDinbekBoldStatus = (TextView) convertView.findViewById(R.id.fragment_post_resume_education_edittext_status);
                holder.mViewDinbekBoldLevelOfCompletion = (TextView) convertView.findViewById(R.id.fragment_post_resume_education_edittext_level_of_completion);
                holder.mViewDinbekBoldCompletionDate = (TextView) convertView.findViewById(R.id.fragment_post_resume_education_edittext_completion_date);
                holder.mViewDinbekBoldStartDate = (TextView) convertView.findViewById(R.id.fragment_post_resume_education_edittext_start_date);
                holder.mButtonRemove = (MyButtonDinbekBold) convertView.findViewById(R.id.fragment_post_resume_education_button_remove);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every row bound here becomes mGetEducation; the dialogs and date pickers move it to
            // the row tapped, and the Add check to the last entry.
            mGetEducation = (GetEducation) getItem(position);
            // The first row never shows Remove, so the list can never be emptied from the screen.
            if (position == 0)
            {
                holder.mButtonRemove.setVisibility(View.GONE);
            } else
            {
                holder.mButtonRemove.setVisibility(View.VISIBLE);
            }
            // For example, the starting entry plus four Adds gives five entries and hides Add. A
            // Remove then leaves four, and the rebind shows Add again.
            if (mArrayListGetEducations.size() == 5)
            {
                mButtonAdd.setVisibility(View.GONE);
            } else
            {
                mButtonAdd.setVisibility(View.VISIBLE);
            }
            // Every field is written on each bind, because a recycled row would otherwise show the
            // values of the entry it last held.
            holder.mViewDinbekBoldEducationType.setText(mGetEducation.mStringEducationType);
            holder.mViewDinbekBoldLevelOfCompletion.setText(mGetEducation.mStringLevelOfCompletion);
            holder.mViewDinbekBoldStartDate.setText(mGetEducation.mStringStartDate);
            holder.mViewDinbekBoldCompletionDate.setText(mGetEducation.mStringCompletionDate);
            holder.mEditTextInstitutionName.setText(mGetEducation.mStringInstitutionName);
            // The view id is replaced by the position, which the focus listeners below use as the
            // index of the entry to write to.
            holder.mEditTextInstitutionName.setId(position);
            holder.mEditTextMajor.setText(mGetEducation.mStringMajor);
            holder.mEditTextMajor.setId(position);
            // The listeners are set again on each bind, so a recycled field writes to the entry at
            // its current position.
            holder.mEditTextInstitutionName.setOnFocusChangeListener(new OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                    {
                        // Text is copied back only when the field loses focus. Add, Next and Remove
                        // take the focus first, so text still being typed is in the list they read.
                        final int position = v.getId();
                        final EditText editText = (EditText) v;
                        mArrayListGetEducations.get(position).mStringInstitutionName = editText.getText().toString();
                    }
                }
            });
            holder.mEditTextMajor.setOnFocusChangeListener(new OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                    {
                        // As with the institution name field, the view id gives the entry index.
                        final int position = v.getId();
                        final EditText editText = (EditText) v;
                        mArrayListGetEducations.get(position).mStringMajor = editText.getText().toString();
                    }
                }
            });
            // Each handler uses the position captured by this bind, so a tap moves mGetEducation
            // to this row's entry before the dialog or picker opens.
            holder.mViewDinbekBoldEducationType.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mGetEducation = mArrayListGetEducations.get(position);
                    // The picked row is kept until the choice is made: no refresh here, which
                    // would bind the rows again. The dialog's item handler refreshes the list.
                    showDialogEducationType();
                }
            });
            holder.mViewDinbekBoldLevelOfCompletion.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mGetEducation = mArrayListGetEducations.get(position);
                    showDialogLevelOfCompletion();
                }
            });
            // The graduation date picker is opened for this row's entry.
            holder.mViewDinbekBoldCompletionDate.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mGetEducation = mArrayListGetEducations.get(position);
                    showDatePickerCompletion();
                }
            });
            // The entrance date picker is opened for this row's entry.
            holder.mViewDinbekBoldStartDate.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mGetEducation = mArrayListGetEducations.get(position);
                    showDatePickerStart();
                }
            });
            holder.mButtonRemove.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Removes by the position captured when this row was bound.
                    // notifyDataSetChanged then rebinds the rows, so the remaining rows get new
                    // positions and view ids; a focused field gives up its text first, while its
                    // id still names its entry.
                    mListView.requestFocus();
                    // Removing by index shifts the later entries down one place. Removing position
                    // 1 out of three, for example, makes the old position 2 the new position 1.
                    mArrayListGetEducations.remove(position);
                    mEducationAdapterMain.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Opens the date picker on today's date. The year, month and day go in its arguments under
     * those keys, and the month is Calendar's zero-based value. The chosen date goes to ondate,
     * which writes the entrance date.
     */
    private void showDatePickerStart()
    {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        // The picker is shown through this fragment's child fragment manager.
        date.show(getChildFragmentManager(), "Date Picker");
    }

    /**
     * Writes the picked date to mGetEducation as day/month/year with no zero padding. The picker's
     * month is zero-based, so one is added. For example, 5 March 2014 arrives as year 2014,
     * monthOfYear 2 and day 5, and becomes "5/3/2014".
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            mGetEducation.mStringStartDate = String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year);
            mEducationAdapterMain.notifyDataSetChanged();
        }
    };

    /**
     * Same as showDatePickerStart, but the chosen date goes to ondateCompletion.
     */
    private void showDatePickerCompletion()
    {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondateCompletion);
        date.show(getChildFragmentManager(), "Date Picker");
    }

    /**
     * Same format as ondate, written to the graduation date instead. For example, 30 June 2014
     * becomes "30/6/2014".
     */
    DatePickerDialog.OnDateSetListener ondateCompletion = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            mGetEducation.mStringCompletionDate = String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year);
            mEducationAdapterMain.notifyDataSetChanged();
        }
    };

    /**
     * Sets which of the host's header views show while this step is on screen. The title, back and
     * home views show, and the cancel, edit, delete and logout views are removed.
     */
    @Override
    public void onResume()
    {
        masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
        masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
        masterActivity.getmTextViewCancel().setVisibility(View.GONE);
        masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
        masterActivity.getmImageViewEdit().setVisibility(View.GONE);
        masterActivity.getmImageViewDelete().setVisibility(View.GONE);
        masterActivity.getmImageViewLogout().setVisibility(View.GONE);
        // Send is made INVISIBLE rather than GONE, so it keeps its space in the header while
        // hidden.
        masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
        masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
        super.onResume();
    }

    /**
     * Loads both choice lists off the main thread. A failure stores the exception's message in the
     * inherited error field and leaves the lists as they were when the failing call began.
     */
    private class FetchDataTask extends ApiTask<Void, Void, Void>
    {
        FetchDataTask(final Context context)
        {
            super(context, R.string.dialog_loading);
            // The constructor runs where the task is created, so both lists are empty from that
            // moment until the fetch replaces them.
            mEducationTypes = new ArrayList<EducationType>();
            mLevelOfCompletions = new ArrayList<LevelOfCompletion>();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                final API api = AppSession.getApi(context);
                mEducationTypes = api.getEducationType();
                // If the first call throws, this call is skipped, and the level of completion list
                // stays empty.
                mLevelOfCompletions = api.getLevelOfCompletion();
            } catch (final SJBException e)
            {
                // SJBException is caught before the general Exception, but both cases store the
                // message in the same way.
                error = e.getMessage();
            } catch (final Exception e)
            {
                error = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // No further handling is added beyond the base class.
            super.onPostExecute(result);
        }
    }
}
