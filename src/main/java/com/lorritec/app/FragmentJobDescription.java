/*
 * Shows the details of one job and lets the viewer act on it. The job comes from
 * AppSession.currentJob and the user from AppSession.currentUser. Both are static session state,
 * read by onCreateView, the click handlers and the inner ApiTask subclasses. The action buttons
 * start background tasks, open a dialog or switch to another fragment. Applying first refreshes
 * the user's applications and then asks the server for permission, and saving also passes that
 * permission check; tell-a-friend shares the job's share link, and the map button geocodes the
 * location before opening a map fragment.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Panel;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.listener.PermissionCallback;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetJobs;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.GetPrivateMessages;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SJBLocationService;
import com.lorritec.app.parser.User;
import com.lorritec.app.smartimageview.SmartImageView;

import java.util.ArrayList;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * The host activity must be a MasterActivity, because onCreate casts getActivity() to it and most
 * UI work here goes through it: toasts, fragment swaps, permission requests and the shared title
 * bar.
 */
@SuppressLint("NewApi")
public class FragmentJobDescription extends Fragment {
    /**
     * Bound from the inflated layout in onCreateView and rebound each time the view is recreated.
     * Each read more/less pair toggles the line limit of one of the two HtmlTextViews.
     */
    private TextView mTextViewJobId, mTextViewPost, mTextViewOfficeReceptionistTitle, mTextViewEmploymentType, mTextViewZipCode, mTextViewTotalViews,
            mTextViewPostedOn, mTextViewSalary, mTextViewCompanyName, mTextViewAddress, mTextViewCompanyLocation, mTextViewPhone, mTextViewWebSite, mTextViewLocation,
            mTextViewReadMore, mTextViewReadLess, mTextViewReadMoreRequirments, mTextViewReadLessRequirments;
    private MasterActivity masterActivity;
    private HtmlTextView mTextViewJobDetails, mTextViewRequirement;
    private LinearLayout mLinearLayoutCompanyInfo, mLinearLayout;
    private SmartImageView mImageViewLogo;
    /**
     * Action buttons in the drawer panel; onCreateView gives each one its click handler.
     */
    private TextView mImageViewAddContact;
    private TextView mImageViewTellFriend;
    private TextView mImageViewApplyJob;
    private TextView mImageViewviewOnMap;
    private TextView mImageViewSavedJob;
    private TextView mImageViewPrivateMessage;
    /**
     * Kept in a field so that onDestroyView removes the same instance it registered on the job
     * details view's tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    /**
     * Shown for job seekers and hidden for employers. In any other case, including when no one is
     * signed in, it stays as inflated.
     */
    private Panel mPanel;
    /**
     * Sharing choices loaded from a string array. showPickerDialog treats index 0 as copy, 1 as
     * pick a contact and any other index as send, so the array order must follow that mapping.
     */
    private String[] items;
    /**
     * The job's share link, set in onCreateView when a current job exists. All three sharing paths
     * send this value.
     */
    private String message = "";
    private CommonHelper mCommonHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        masterActivity = (MasterActivity) getActivity();
        mCommonHelper = new CommonHelper();
        masterActivity.setDataLoad(false);
        // Loaded once per fragment instance, before the tell-a-friend dialog can be opened.
        items = getResources().getStringArray(R.array.items_array_tell_friend);
        // Runs once when the fragment instance is created, not on each view recreation. It sends
        // increaseJob for the current job and user, and its result changes nothing in this class.
        new IncreaseJobTask(masterActivity).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View fragmentView = inflater.inflate(R.layout.fragment_job_description, container, false);
        masterActivity.getmTextViewTitle().setText(getString(R.string.job_description));
        // Captured as final for the private message handler, which reads it later. The other
        // handlers read AppSession.currentJob again at click time.
        final GetJobs.Listing job = AppSession.currentJob;
        mTextViewJobId = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_job_id);
        mTextViewPost = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_post);
        // Selection is what lets a marquee-ellipsized TextView scroll, so these calls only have a
        // visible effect if the layout sets that ellipsize mode.
        mTextViewPost.setSelected(true);
        mTextViewTotalViews = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_views);
        mTextViewEmploymentType = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_employement_type);
        mTextViewEmploymentType.setSelected(true);
        mTextViewLocation = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_location);
        mTextViewLocation.setSelected(true);
        mTextViewZipCode = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_zipcode);
        mTextViewZipCode.setSelected(true);
        mTextViewPostedOn = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_posted_on);
        mTextViewPostedOn.setSelected(true);
        mTextViewSalary = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_salary);
        mTextViewSalary.setSelected(true);
        mTextViewJobDetails = (HtmlTextView) fragmentView.findViewById(R.id.fragment_job_description_textview_job_description_detail);
        mTextViewRequirement = (HtmlTextView) fragmentView.findViewById(R.id.fragment_job_description_textview_job_requirement_detail);
        mPanel = (Panel) fragmentView.findViewById(R.id.fragment_job_description_panel);
        mLinearLayoutCompanyInfo = (LinearLayout) fragmentView.findViewById(R.id.fragment_job_description_linear_company_information);
        mTextViewCompanyName = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_company_name);
        mTextViewAddress = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_address);
        mTextViewCompanyLocation = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_company_location);
        mTextViewPhone = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_phone);
        mTextViewWebSite = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_website);
        mTextViewReadMore = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_job_description_read_more_down);
        mTextViewReadLess = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_job_description_read_more_up);
        mTextViewReadMoreRequirments = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_job_requirement_read_more_down);
        mTextViewReadLessRequirments = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_job_requirement_read_more_up);
        mImageViewLogo = (SmartImageView) fragmentView.findViewById(R.id.fragment_job_description_imageview_company);
        mImageViewAddContact = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_add_contact);
        mImageViewTellFriend = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_tell_friend);
        mImageViewApplyJob = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_apply_job);
        mImageViewviewOnMap = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_view_on_map);
        mImageViewSavedJob = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_saved_job);
        mImageViewPrivateMessage = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_private_messaging);
        mTextViewOfficeReceptionistTitle = (TextView) fragmentView.findViewById(R.id.fragment_job_description_textview_office_receptionist);
        mLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.fragment_job_description_linear_drawer);
        mImageViewAddContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Signed-out users only get a toast. AddContactResumeTask reads the current user's
                // sid, so it is started only when a user exists.
                if (AppSession.currentUser == null) {
                    Toast.makeText(masterActivity, R.string.error_save_contact_not_signed_in, Toast.LENGTH_SHORT).show();
                } else {
                    new AddContactResumeTask(masterActivity).execute();
                }
            }
        });
        mTextViewReadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each read more/less pair swaps visibility so that only one arrow shows.
                // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not
                // shift.
                mTextViewReadMore.setVisibility(View.INVISIBLE);
                mTextViewReadLess.setVisibility(View.VISIBLE);
                // Integer.MAX_VALUE removes the line limit. Read less puts back a limit of 5
                // lines.
                mTextViewJobDetails.setMaxLines(Integer.MAX_VALUE);
            }
        });
        mTextViewReadLess.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTextViewReadLess.setVisibility(View.INVISIBLE);
                mTextViewReadMore.setVisibility(View.VISIBLE);
                mTextViewJobDetails.setMaxLines(5);
            }
        });
        mTextViewReadMoreRequirments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTextViewReadMoreRequirments.setVisibility(View.INVISIBLE);
                mTextViewReadLessRequirments.setVisibility(View.VISIBLE);
                mTextViewRequirement.setMaxLines(Integer.MAX_VALUE);
            }
        });
        mTextViewReadLessRequirments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTextViewReadLessRequirments.setVisibility(View.INVISIBLE);
                mTextViewReadMoreRequirments.setVisibility(View.VISIBLE);
                mTextViewRequirement.setMaxLines(5);
            }
        });
        mImageViewviewOnMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the job when the button is clicked. GeocodeTask geocodes this string only
                // when the job has no stored coordinates.
                final String address = AppSession.currentJob.getLocationAsString();
                new GeocodeTask(getActivity()).execute(address);
            }
        });
        mImageViewTellFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppSession.currentUser == null) {
                    Toast.makeText(masterActivity, R.string.error_tell_friend_not_signed_in, Toast.LENGTH_SHORT).show();
                } else {
                    showPickerDialog();
                }
            }
        });
        mImageViewApplyJob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The signed-in check happens only after the fetch, in
                // GetMyApplicationTask.onPostExecute, so the network call runs even for signed-out
                // users.
                new GetMyApplicationTask(masterActivity).execute();
            }
        });
        mImageViewSavedJob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: signed in, then the cached saved jobs, then a server
                // permission check. Only an allowed permission leads on to SaveJobTask.
                if (AppSession.currentUser == null) {
                    Toast.makeText(masterActivity, R.string.error_save_job_not_signed_in, Toast.LENGTH_SHORT).show();
                } else if (AppSession.currentJob != null && AppSession.currentUser.hasSavedJob(AppSession.currentJob)) {
                    Toast.makeText(masterActivity, R.string.error_already_saved_job, Toast.LENGTH_SHORT).show();
                } else {
                    new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_SAVE_JOB);
                }
            }
        });
        mImageViewPrivateMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppSession.currentUser == null) {
                    Toast.makeText(masterActivity, R.string.error_private_message_not_signed_in, Toast.LENGTH_SHORT).show();
                } else {
                    // Builds a message listing addressed to the job's poster. The poster's sid and
                    // username go into the from fields, and the subject starts empty.
                    GetPrivateMessages.Listing mPrivateMessage = new GetPrivateMessages.Listing();
                    mPrivateMessage.setFromId(job.getUserData().getSid());
                    mPrivateMessage.setFromName(job.getUserData().getUsername());
                    mPrivateMessage.setSubject("");
                    final FragmentNewMessages mFragmentNewMessages = new FragmentNewMessages();
                    final Bundle mBundle = new Bundle();
                    mBundle.putBoolean(Tags.INTENT_NEW_MESSAGE, false);
                    // The listing travels in the Bundle as a Serializable, next to the
                    // INTENT_NEW_MESSAGE flag set to false; FragmentNewMessages reads both from
                    // its arguments.
                    mBundle.putSerializable(Tags.MessageList, mPrivateMessage);
                    mFragmentNewMessages.setArguments(mBundle);
                    masterActivity.replaceFragment(mFragmentNewMessages, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                }
            }
        });

        // Job seekers get the action panel, employers don't
        final User mUser = AppSession.currentUser;
        // A user whose group matches neither tag, or who has no group, leaves the panel as
        // inflated.
        if (mUser != null && mUser.getUser_group_sid() != null) {
            if (mUser.getUser_group_sid().equalsIgnoreCase(Tags.JOBSEEKER)) {
                mPanel.setVisibility(View.VISIBLE);
            } else if (mUser.getUser_group_sid().equalsIgnoreCase(Tags.EMPLOYER)) {
                mPanel.setVisibility(View.GONE);
            }
        }
        // Fields below are filled only when a current job exists. Without one, every view keeps
        // its layout default text.
        if (AppSession.currentJob != null) {
            message = job.getShareLink();
            mTextViewPost.setText(job.getJobCategory());
            mTextViewOfficeReceptionistTitle.setText(job.getTitle());
            // The location and zip code views keep their layout defaults when the job has no
            // location.
            if (job.getLocation() != null) {
                mTextViewLocation.setText(job.getLocationAsString());
            }
            if (job.getPosted() == null) {
                mTextViewPostedOn.setText(getString(R.string.no_data));
            } else {
                mTextViewPostedOn.setText(job.getPosted());
            }
            // A missing or empty value shows no_data. Otherwise currency, value and salary type
            // are joined, with no space after the currency; for example "$", "50000" and "yearly"
            // give "$50000 yearly".
            if (job.Salary.value == null || job.Salary.value.equalsIgnoreCase("")) {
                mTextViewSalary.setText(getString(R.string.no_data));
            } else {
                mTextViewSalary.setText(job.Salary.currency + job.Salary.value + " " + job.getSalaryType());
            }
            if (job.getEmploymentType() != null) {
                mTextViewEmploymentType.setText(job.getEmploymentType());
            } else {
                mTextViewEmploymentType.setText(getString(R.string.no_data));
            }
            if (job.getLocation() != null) {
                mTextViewZipCode.setText(job.getLocation().getZipCode());
            }
            mTextViewJobId.setText(job.getId());
            mTextViewTotalViews.setText(job.getViews());
            // The requirements text is set only when a description exists, and the layout listener
            // is registered only in that case too. That is why mOnGlobalLayoutListener can stay
            // null.
            if (job.getJobDescription() != null) {
                mTextViewJobDetails.setHtml(job.getJobDescription());
                mTextViewRequirement.setHtml(job.getJobRequirements());
                final ViewTreeObserver mViewTreeObserver = mTextViewJobDetails.getViewTreeObserver();
                // Show "read more" only when the last visible line is ellipsized
                mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // getLayout returns null until the view has been laid out. This is why the
                        // check runs from a global layout callback rather than straight after
                        // setHtml.
                        Layout l = mTextViewJobDetails.getLayout();
                        if (l != null) {
                            int lines = l.getLineCount();
                            if (lines > 0) {
                                // Only the last laid-out line is checked. When the text exceeds
                                // the line limit and the layout ellipsizes at the end, the cut
                                // shows as an ellipsis count on that line. For example, 8 lines of
                                // text capped at 5 leave a nonzero count on line index 4.
                                if (l.getEllipsisCount(lines - 1) > 0) {
                                    mTextViewReadMore.setVisibility(View.VISIBLE);
                                } else {
                                    mTextViewReadMore.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        // The same callback also handles the requirements view, relying on it
                        // being laid out in the same pass as the details view.
                        l = mTextViewRequirement.getLayout();
                        if (l != null) {
                            int lines = l.getLineCount();
                            if (lines > 0) {
                                if (l.getEllipsisCount(lines - 1) > 0) {
                                    mTextViewReadMoreRequirments.setVisibility(View.VISIBLE);
                                } else {
                                    mTextViewReadMoreRequirments.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                };
                // Registered once per view creation and removed in onDestroyView.
                mViewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }
            LinearLayout insertPoint = (LinearLayout) fragmentView.findViewById(R.id.fragment_job_description_linear_job_occupation);
            if (job.getOccupations() != null) {
                final LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // One occupation row is inflated with a null parent, so its layout params come
                // from the addView call below.
                final View workExperience = inflater2.inflate(R.layout.fragment_job_details_occupation, null);
                int count = 0;
                // Only the first two entries are used. The first value becomes the label with ": "
                // appended and the second becomes the value; later entries are counted but
                // ignored. For example, values "Level" and "Senior" show "Level: " and "Senior".
                // Which entries come first depends on the map returned by getOccupations.
                for (Map.Entry<String, String> entry : job.getOccupations().entrySet()) {
                    // These lookups repeat on every pass but return the same two views of the
                    // single row.
                    final TextView mTextViewJobOccuationLevel = (TextView) workExperience
                            .findViewById(R.id.fragment_job_details_occupation_level);
                    final TextView mTextViewJobOccuationValue = (TextView) workExperience
                            .findViewById(R.id.fragment_job_details_occupation_value);
                    if (count == 0) {
                        mTextViewJobOccuationLevel.setText(entry.getValue() + ": ");
                    } else if (count == 1) {
                        mTextViewJobOccuationValue.setText("" + entry.getValue());
                    }
                    count++;
                }
                // The row is added even when the map is empty, leaving both of its texts at their
                // layout defaults.
                insertPoint.addView(workExperience, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (job.getUserData() != null) {
                mTextViewCompanyName.setText(job.getUserData().getCompanyName());
            } else {
                mTextViewCompanyName.setText(getString(R.string.no_data));
            }
            if (job.getUserData() != null && job.getUserData().getLocation() != null) {
                mTextViewAddress.setText(job.getUserData().getLocation().getAddress());
                // Joined as "city, state code, country"; a null part prints as "null" through
                // string concatenation.
                mTextViewCompanyLocation.setText(job.getUserData().getLocation().getCity() + ", " + job.getUserData().getLocation().getStateCode() + ", "
                        + job.getUserData().getLocation().getCountry());
            }
            // When the poster's permission value equals DENY, the phone and website fields show
            // the permission message in blue instead of the contact details, and selection starts
            // their marquee.
            if (job.getUserData() != null && job.getUserData().getPermission() != null && job.getUserData().getPermission().getValue().equalsIgnoreCase(Tags.DENY)) {
                mTextViewPhone.setTextColor(CommonHelper.getColorCompat(masterActivity, R.color.title_text_blue_color));
                mTextViewWebSite.setTextColor(CommonHelper.getColorCompat(masterActivity, R.color.title_text_blue_color));
                mTextViewPhone.setText(" " + job.getUserData().getPermission().getMessage());
                mTextViewWebSite.setText(" " + job.getUserData().getPermission().getMessage());
                mTextViewPhone.setSelected(true);
                mTextViewWebSite.setSelected(true);
            } else {
                // Without poster data, the phone field shows plain no_data while the website field
                // shows no_data with a leading space.
                if (job.getUserData() != null) {
                    mTextViewPhone.setText(" " + job.getUserData().getPhoneNumber());
                } else {
                    mTextViewPhone.setText(getString(R.string.no_data));
                }
                if (job.getUserData() != null) {
                    mTextViewWebSite.setText(" " + job.getUserData().getWebSite());
                } else {
                    mTextViewWebSite.setText(" " + getString(R.string.no_data));
                }
            }
            // The logo loads from its thumbnail URL unless that URL equals the NA marker.
            // INVISIBLE keeps the logo's space in the layout.
            if (job.getUserData() != null && job.getUserData().getLogo() != null && !job.getUserData().getLogo().getThumbFileUrl().equalsIgnoreCase(Tags.NA)) {
                mImageViewLogo.setImageUrl(job.getUserData().getLogo().getThumbFileUrl());
                mImageViewLogo.setVisibility(View.VISIBLE);
            } else {
                mImageViewLogo.setVisibility(View.INVISIBLE);
            }
        }
        return fragmentView;
    }

    @Override
    public void onResume() {
        // Sets up the activity's shared title bar each time this fragment returns to the
        // foreground: back and title are shown, while cancel, edit, delete and logout are hidden
        // and send is made invisible.
        masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
        masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
        masterActivity.getmTextViewCancel().setVisibility(View.GONE);
        masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
        masterActivity.getmImageViewEdit().setVisibility(View.GONE);
        masterActivity.getmImageViewDelete().setVisibility(View.GONE);
        masterActivity.getmImageViewLogout().setVisibility(View.GONE);
        masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
        // The home button is offered only to signed-in users.
        if (AppSession.currentUser == null) {
            masterActivity.getmImageViewHome().setVisibility(View.INVISIBLE);
        } else {
            masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removes the listener that onCreateView registered on the details view's observer. The
        // null checks cover a view created without a current job or without a description.
        super.onDestroyView();
        if (mTextViewJobDetails != null && mOnGlobalLayoutListener != null) {
            mTextViewJobDetails.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    /**
     * To get contact info
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // The contact picker is started from the fragment in showPickerDialog, so the result is
        // delivered here.
        switch (reqCode) {
            case Tags.PICK_CONTACT:
                // A cancelled picker returns a code other than RESULT_OK, and the result is then
                // ignored.
                if (resultCode == Activity.RESULT_OK) {
                    final Uri contactData = data.getData();
                    // managedQuery ties this cursor's lifecycle to the activity, so c is not
                    // closed here. The phones cursor from the content resolver is closed by hand.
                    final Cursor c = masterActivity.managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        // The contact's _ID is the key used to find its phone rows through
                        // CONTACT_ID.
                        final String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        final String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is stored as "1" or "0", and only "1" leads to the
                        // phone query.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = masterActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            // Only the first phone row is read. A contact with several numbers is
                            // texted at whichever row the query returns first.
                            phones.moveToFirst();
                            final String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                            System.out.println("number is:" + cNumber);
                            // Opens an SMS composer for that number, prefilled with the share
                            // link.
                            shareViaContact(cNumber, message);
                        } else {
                            c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            // A contact without a number gets an alert instead of an SMS.
                            mCommonHelper.showAlert(getActivity(), getString(R.string.number_not_found_alert), getString(R.string.ok));
                        }
                    }
                }
                break;

        }
    }

    /**
     * Builds a list dialog of the sharing choices. The adapter overrides getView to force black
     * item text in the dialog style.
     */
    private void showPickerDialog() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(masterActivity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                text.setTextColor(Color.BLACK);
                return view;
            }
        };
        final AlertDialog.Builder builder = new AlertDialog.Builder(masterActivity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getString(R.string.sharing_option));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Indexes follow the items array: 0 copies the link, 1 asks for READ_CONTACTS and
                // then opens the contact picker, and any other index sends the link through a
                // share intent.
                if (item == 0) {
                    copyToClipBoard(message);
                } else if (item == 1) {
                    // Permission handling is left to the activity. onSuccess launches the picker,
                    // and onFailure only shows a toast.
                    masterActivity.requestPermission(new PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            // PICK_CONTACT is the request code that onActivityResult switches on.
                            startActivityForResult(intent, Tags.PICK_CONTACT);
                        }

                        @Override
                        public void onFailure(boolean check, String message) {
                            Toast.makeText(masterActivity, getString(R.string.contact_permission), Toast.LENGTH_SHORT).show();
                        }
                    }, 101, android.Manifest.permission.READ_CONTACTS);
                } else {
                    shareViaEmail(message);
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void shareViaContact(String number, String message) {
        // The sms: URI carries the number and the sms_body extra carries the text, so an SMS app
        // handling ACTION_VIEW can prefill both.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number));
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }

    private void copyToClipBoard(final String message) {
        // The clip is labelled with the app name, and an alert confirms the copy.
        final ClipboardManager clipboard = (ClipboardManager) masterActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText(getString(R.string.app_name), message);
        clipboard.setPrimaryClip(clip);
        mCommonHelper.showAlert(getActivity(), getString(R.string.link_copied), getString(R.string.ok));
    }

    private void shareViaEmail(String message) {
        // ACTION_SEND with text/plain lets the user choose any app that accepts shared text.
        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Calls increaseJob for the current job and user in the background. An SJBException becomes
     * the task's error text and a false result.
     */
    private class IncreaseJobTask extends ApiTask<Void, Void, Boolean> {

        IncreaseJobTask(Context context) {
            // Passes false as a third argument to ApiTask, unlike the other tasks here, which use
            // the two-argument constructor.
            super(context, R.string.dialog_saving, false);
        }

        @Override
        protected Boolean doInBackground(Void... data) {
            try {
                // Both session fields are passed as they are, so currentUser is null when no one
                // is signed in.
                return AppSession.getApi(masterActivity).increaseJob(AppSession.currentJob, AppSession.currentUser);
            } catch (SJBException e) {
                error = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSaved) {
            if (isSaved) {
            }
            super.onPostExecute(isSaved);
        }

    }

    /**
     * Refreshes the user's applications from the server before deciding whether applying can go
     * ahead, so the already-applied check runs on fresh data.
     */
    private class GetMyApplicationTask extends ApiTask<Void, Void, Void> {
        /**
         * Stays null when the fetch throws, and onPostExecute treats null as a failure.
         */
        ArrayList<String> applications;

        GetMyApplicationTask(Context context) {
            super(context, R.string.dialog_loading);
        }

        @Override
        protected Void doInBackground(Void... credentials) {
            try {
                final API api = AppSession.getApi(context);
                // Queries with the USERID constant from Tags.
                applications = api.getUserApplications(Tags.USERID);
            } catch (SJBException e) {
                error = e.getMessage();
            } catch (Exception e) {
                error = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void user) {
            if (AppSession.currentUser != null && applications == null) {
                // A failed fetch keeps the cached applications and shows its error.
                showError();
            } else if (AppSession.currentUser != null) {
                // Removing the list from itself empties it. The cached applications are then
                // replaced wholesale by the fetched list.
                AppSession.currentUser.applications.removeAll(AppSession.currentUser.applications);
                AppSession.currentUser.applications.addAll(applications);
                if (AppSession.currentUser == null) {
                    Toast.makeText(masterActivity, R.string.error_apply_not_signed_in, Toast.LENGTH_SHORT).show();
                } else if (AppSession.currentJob != null && AppSession.currentUser.hasAlreadyApplied(AppSession.currentJob)) {
                    Toast.makeText(masterActivity, R.string.error_already_applied, Toast.LENGTH_SHORT).show();
                } else {
                    new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_APPLY_FOR_A_JOB);
                }
            } else {
                // Reached when no user is signed in, whatever the fetch returned.
                Toast.makeText(masterActivity, R.string.error_apply_not_signed_in, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(user);
        }
    }

    /**
     * Asks the server whether the user may perform the action named by the tag passed to execute.
     * An allowed answer is routed to the apply page or to SaveJobTask.
     */
    private class GetPermissionAccess extends ApiTask<String, String, String> {

        /**
         * Overwritten in doInBackground by the API result, which may be null.
         */
        GetPermission mGetPermission = new GetPermission();

        GetPermissionAccess(Context context) {
            super(context, R.string.dialog_loading);
        }

        @Override
        protected String doInBackground(String... data) {
            mGetPermission = AppSession.getApi(masterActivity).getPermission(Tags.USERID, data[0]);
            // Returns the requested tag so onPostExecute knows which action the answer belongs to.
            return data[0];
        }

        @Override
        protected void onPostExecute(String mString) {
            // Only a result value equal to ALLOW continues. Any other value shows the server's
            // message as the error, and a null permission or function result does nothing here.
            if (mGetPermission != null && mGetPermission.getFunctionResult() != null && mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW)) {
                if (mString.equalsIgnoreCase(Tags.PERMISSION_APPLY_FOR_A_JOB)) {
                    final FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
                    final Bundle mBundle = new Bundle();
                    // The URL is concatenated in order from URL_APPY_JOB, the job id,
                    // URL_AMPERSAND, URL_PARAM_USER_ID and USERID.
                    mBundle.putString(Tags.INTENT_URL, Tags.URL_APPY_JOB + AppSession.currentJob.getId() + Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_ID + Tags.USERID);
                    mBundle.putString(Tags.TITLE, masterActivity.getString(R.string.apply_this_job));
                    mFrgmentWebViewNew.setArguments(mBundle);
                    masterActivity.replaceFragment(mFrgmentWebViewNew, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                } else if (mString.equalsIgnoreCase(Tags.PERMISSION_SAVE_JOB)) {
                    new SaveJobTask(masterActivity).execute();
                }
            } else if (mGetPermission != null && mGetPermission.getFunctionResult() != null) {
                error = mGetPermission.getFunctionResult().getMessage();
                showError();
            }
            super.onPostExecute(mString);
        }
    }

    /**
     * Adds the job's poster to the signed-in user's contacts on the server, using both sids. An
     * SJBException becomes the error text and a false result.
     */
    private class AddContactResumeTask extends ApiTask<Void, Void, Boolean> {
        AddContactResumeTask(Context context) {
            super(context, R.string.dialog_saving);
        }

        @Override
        protected Boolean doInBackground(Void... data) {
            try {
                return AppSession.getApi(context).addContact(AppSession.currentUser.getSid(), AppSession.currentJob.getUserData().getSid());
            } catch (SJBException e) {
                error = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // The toast fills the poster's contact name into a format string resource.
                Toast.makeText(context, getString(R.string.contact_name_success_save_contact, AppSession.currentJob.getUserData().getContactName()), Toast.LENGTH_SHORT).show();
            } else {
                showError();
            }
            super.onPostExecute(success);
        }
    }

    /**
     * Makes sure the current job has coordinates, geocoding its address string when needed, and
     * then opens the map fragment.
     */
    private class GeocodeTask extends ApiTask<String, Void, Boolean> {
        GeocodeTask(Context context) {
            super(context, R.string.dialog_getting_coordinates);
        }

        @Override
        protected Boolean doInBackground(String... address) {
            // skip geocoding when the job already has coordinates
            if (AppSession.currentJob.getGeoLocation() != null) {
                return true;
            } else {
                final LatLng location = SJBLocationService.getLocationFromString(address[0]);
                if (location == null) {
                    // MAP_VIEW_ERROR is an internal marker, which onPostExecute replaces with the
                    // localized error_map_view text.
                    error = "MAP_VIEW_ERROR";
                    return false;
                } else {
                    // Storing the point on the job means a later tap on the map button skips the
                    // lookup.
                    AppSession.currentJob.setGeoLocation(location);
                    return true;
                }
            }
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected void onPostExecute(Boolean isSuccess) {
            if (isSuccess) {
                String.format("geo:%.6f,%.6f?q=%.6f,%.6f(%s)", AppSession.currentJob.getGeoLocation().latitude, AppSession.currentJob
                        .getGeoLocation().longitude, AppSession.currentJob.getGeoLocation().latitude, AppSession.currentJob.getGeoLocation().longitude,
                        AppSession.currentJob.getLocation());
                try {
                    final FragmentWebview mFrgmentMapWebView = new FragmentWebview();
                    final Bundle mBundle = new Bundle();
                    // The coordinates are passed to FragmentWebview as strings under Tags.lat and
                    // Tags.lang.
                    mBundle.putString(Tags.lat, String.valueOf(AppSession.currentJob.getGeoLocation().latitude));
                    mBundle.putString(Tags.lang, String.valueOf(AppSession.currentJob.getGeoLocation().longitude));
                    mBundle.putString(Tags.TITLE, getString(R.string.map));
                    mBundle.putInt(Tags.CHECK_POSITION, 4);
                    mFrgmentMapWebView.setArguments(mBundle);
                    masterActivity.replaceFragment(mFrgmentMapWebView, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                } catch (ActivityNotFoundException e) {
                    mCommonHelper.showAlert(getActivity(), getString(R.string.map_not_found_alert), getString(R.string.ok));
                }
            } else {
                // Error text from any other source is shown unchanged.
                if (error.equals("MAP_VIEW_ERROR")) {
                    error = context.getResources().getString(R.string.error_map_view);
                }
                showError();
            }
            super.onPostExecute(isSuccess);
        }
    }

    /**
     * Task to save the currently selected job to the server.
     */
    private class SaveJobTask extends ApiTask<Void, Void, Boolean> {
        SaveJobTask(Context context) {
            super(context, R.string.dialog_saving);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // An SJBException becomes the error text and a false result.
                return AppSession.getApi(masterActivity).saveJob(AppSession.currentJob, AppSession.currentUser);
            } catch (SJBException e) {
                error = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSaved) { if (isSaved) {
            // On success, the job is appended to the cached saved list that the save button
            // checks, so it counts as saved without a refetch.
            AppSession.currentUser.mSaveJobs.add(AppSession.currentJob);
            Toast.makeText(masterActivity, R.string.success_save_job, Toast.LENGTH_SHORT).show();
        } else {
            showError();
        }
            super.onPostExecute(isSaved);
        }
    }
}
