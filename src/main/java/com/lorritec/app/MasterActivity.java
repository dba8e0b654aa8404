/*
 * Hosts the app's single fragment container and a shared header bar of title, buttons and a
 * notification bell, which other code shows or hides through the public fields and accessors. It
 * starts on the login screen and swaps screens with replaceFragment, which names each back-stack
 * entry after the fragment's class. onBackPressed uses the class of the fragment in the container
 * to pick exit, logout or cancel-posting confirmations, or a plain pop. Background tasks log in
 * and check a server-side permission, then open the home screen for the user's group or the
 * messages screens. Notification extras from the launch intent are routed after login, and those
 * from a new intent are routed at once; login state lives in the static AppSession and Tags
 * fields.
 */
package com.lorritec.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritec.app.c2dm.RegistrationIntentService;
import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.listener.PermissionCallback;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SearchCriteria;
import com.lorritec.app.parser.User;

import java.util.HashMap;

public class MasterActivity extends CustomFragmentActivity {
    /**
     * Push registration id; empty until a registration id has been stored, and refreshed in
     * onResume and again at login.
     */
    private String mDeviceId = "";
    /**
     * Shared by every instance because they are static; loaded from assets in onCreate, so they
     * stay null until the first onCreate has run.
     */
    public static Typeface mTypefaceRegular, mTypefaceBold,
            mTypefaceLabelRegular, mTypefaceLabelBig;
    private FragmentLoginSignIn mFragmentLoginSignIn;
    private FragmentLoginRegister mFragmentLoginRegister;
    private FragmentLoginSearch mFragmentLoginSearch;
    /**
     * Class name of the fragment last placed or found in the container, compared with
     * equalsIgnoreCase against class names to choose behaviour.
     */
    private String mCurrentFragment = "";
    private Animation mAnimationIn, mAnimationOut;
    public RelativeLayout mRelativeLayoutMain;
    public ImageView mImageViewLogout, mImageViewHome, mImageViewBack, mImageViewDelete, mImageViewEdit;
    public TextView mTextViewTitle, mTextViewCancel, mTextViewSend;
    public CommonHelper mCommonHelper;
    /**
     * Filled from notification extras just before routing, and kept afterwards so the permission
     * task can still read the message id when it finishes.
     */
    private String mStringNotificationType = "", mStringNotificationSenderId = "", mStringNotificationMessageId = "";
    /**
     * True while a notification in the launch intent has not yet been routed; LoginTask checks it
     * after a successful login and clears it once routed.
     */
    private boolean isFromNotification = false;
    public boolean isDataLoad = true;
    public ImageView mImageViewNotification;

    public void setDataLoad(boolean isDataLoad) {
        this.isDataLoad = isDataLoad;
    }
    /**
     * Reused by LoginTask, which overwrites it with the user returned by the server.
     */
    private User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mCommonHelper = new CommonHelper();
        // Seeds the static user id from the stored login so that Tags.USERID holds a value before
        // any login happens in this session.
        Tags.USERID = mCommonHelper.getLoginUserId(getApplicationContext());
        // Only the presence of the type extra is checked here; the extras themselves are read
        // later, in LoginTask.onPostExecute, once a login has succeeded.
        isFromNotification = getIntent().hasExtra(Tags.NOTIFICATION_TYPE);
        user = new User();

        // The four typefaces are created on every onCreate and overwrite the static fields, so a
        // later activity instance replaces the ones shared by earlier screens.
        mTypefaceRegular = Typeface.createFromAsset(getAssets(),
                "fonts/proxima_nova_regular.ttf");
        mTypefaceBold = Typeface.createFromAsset(getAssets(),
                "fonts/proxima_nova_alt_bold.ttf");
        mTypefaceLabelBig = Typeface.createFromAsset(getAssets(),
                "fonts/museo_700.ttf");
        mTypefaceLabelRegular = Typeface.createFromAsset(getAssets(),
                "fonts/museo_500.otf");

        mRelativeLayoutMain = (RelativeLayout) findViewById(R.id.activity_main_relative_top);
        mImageViewNotification = (ImageView) findViewById(R.id.activity_main_imageview_notification);
        mImageViewBack = (ImageView) findViewById(R.id.activity_main_imageview_back);
        mImageViewEdit = (ImageView) findViewById(R.id.activity_main_imageview_edit);
        mImageViewDelete = (ImageView) findViewById(R.id.activity_main_imageview_delete);
        mImageViewLogout = (ImageView) findViewById(R.id.activity_main_imageview_logout);
        mImageViewHome = (ImageView) findViewById(R.id.activity_main_imageview_home);
        mTextViewTitle = (TextView) findViewById(R.id.activity_main_textview_title);
        mTextViewCancel = (TextView) findViewById(R.id.activity_main_textview_cancel);
        mTextViewSend = (TextView) findViewById(R.id.activity_main_textview_send);
        mTextViewTitle.setTypeface(mTypefaceBold);

        mImageViewNotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the flag before the task is built makes the task open the message list
                // rather than one message from an earlier notification.
                isFromNotification = false;
                new GetPermissionAccess(MasterActivity.this).execute(Tags.PERMISSION_USE_PRIVATE_MESSAGES);
            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mImageViewLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signOut();
            }
        });
        mImageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mImageViewHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pop is inclusive from the bottom, so it also removes the login entry pushed
                // in onCreate, and the new home or login fragment becomes the first entry again.
                // With a logged-in user whose group is neither jobseeker nor employer, only the
                // pop happens and no new screen is pushed.
                if (AppSession.currentUser == null) {
                    getSupportFragmentManager().popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentLogin mFragmentLogin = new FragmentLogin();
                    replaceFragment(mFragmentLogin, true,
                            FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                } else {
                    getSupportFragmentManager().popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    if (AppSession.currentUser.getUser_group_sid().equalsIgnoreCase(Tags.JOBSEEKER)) {
                        FragmentHomeJobseeker mFragmentHomeJobseeker = new FragmentHomeJobseeker();
                        replaceFragment(mFragmentHomeJobseeker, true,
                                FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    } else 	if (AppSession.currentUser.getUser_group_sid().equalsIgnoreCase(Tags.EMPLOYER)) {
                        FragmentHomeEmployer mFragmentHomeEmployer = new FragmentHomeEmployer();
                        replaceFragment(mFragmentHomeEmployer, true,
                                FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    }
                }
            }
        });
        // The first screen is pushed onto the back stack, so it becomes the bottom entry; the back
        // handling below pops only when more than one entry exists.
        FragmentLogin mFragmentLogin = new FragmentLogin();
        replaceFragment(mFragmentLogin, true,
                FragmentTransaction.TRANSIT_FRAGMENT_OPEN);


    }


    /**
     * Runs on every return to the foreground, after onCreate on first launch, so header state set
     * before a pause is reset here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mDeviceId = CommonHelper
                .getRegistrationId(MasterActivity.this);
        // Registration is started only when no id is stored and a connection is available;
        // otherwise this resume skips it, and a later resume tries again.
        if (mDeviceId.isEmpty()) {
            if (mCommonHelper.check_Internet(MasterActivity.this)) {
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }
        }

        // Every header control is reset to hidden on resume; GONE frees the space, while back,
        // logout and home are INVISIBLE so that they keep their layout slots.
        mRelativeLayoutMain.setVisibility(View.GONE);
        mTextViewTitle.setVisibility(View.GONE);
        mTextViewCancel.setVisibility(View.GONE);
        mTextViewSend.setVisibility(View.GONE);
        mImageViewBack.setVisibility(View.INVISIBLE);
        mImageViewNotification.setVisibility(View.GONE);
        mImageViewEdit.setVisibility(View.GONE);
        mImageViewDelete.setVisibility(View.GONE);
        mImageViewLogout.setVisibility(View.INVISIBLE);
        mImageViewHome.setVisibility(View.INVISIBLE);

    }

    // The transition argument is ignored; every replacement uses the open transition.
    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack, int transition) {
        // The fragment's class name is used both as the container tag and as the back-stack entry
        // name, so two screens of the same class share a name.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.master_activity_container, fragment, fragment.getClass().getName());
        mCurrentFragment = fragment.getClass().getName();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        // commitAllowingStateLoss lets this run after the activity state has been saved, for
        // example from a task's onPostExecute, without throwing; such a change is not kept if the
        // activity is later restored from saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * The accessors below only hand out or swap the view references found in onCreate, so other
     * code can change header visibility and listeners.
     */
    public RelativeLayout getmRelativeLayoutMain() {
        return mRelativeLayoutMain;
    }

    public void setmRelativeLayoutMain(RelativeLayout mRelativeLayoutMain) {
        this.mRelativeLayoutMain = mRelativeLayoutMain;
    }

    public TextView getmTextViewTitle() {
        return mTextViewTitle;
    }

    public void setmTextViewTitle(TextView mTextViewTitle) {
        this.mTextViewTitle = mTextViewTitle;
    }

    public ImageView getmImageViewNotification() {
        return mImageViewNotification;
    }

    public void setmImageViewNotification(ImageView mImageViewNotification) {
        this.mImageViewNotification = mImageViewNotification;
    }

    public ImageView getmImageViewBack() {
        return mImageViewBack;
    }

    public void setmImageViewBack(ImageView mImageViewBack) {
        this.mImageViewBack = mImageViewBack;
    }

    public ImageView getmImageViewEdit() {
        return mImageViewEdit;
    }

    public void setmImageViewEdit(ImageView mImageViewEdit) {
        this.mImageViewEdit = mImageViewEdit;
    }

    public ImageView getmImageViewDelete() {
        return mImageViewDelete;
    }

    public void setmImageViewDelete(ImageView mImageViewDelete) {
        this.mImageViewDelete = mImageViewDelete;
    }

    public ImageView getmImageViewLogout() {
        return mImageViewLogout;
    }

    public ImageView getmImageViewHome() {
        return mImageViewHome;
    }

    public void setmImageViewHome(ImageView mImageViewHome) {
        this.mImageViewHome = mImageViewHome;
    }

    public void setmImageViewLogout(ImageView mImageViewLogout) {
        this.mImageViewLogout = mImageViewLogout;
    }

    public TextView getmTextViewCancel() {
        return mTextViewCancel;
    }

    public void setmTextViewCancel(TextView mTextViewCancel) {
        this.mTextViewCancel = mTextViewCancel;
    }

    public TextView getmTextViewSend() {
        return mTextViewSend;
    }

    public void setmTextViewSend(TextView mTextViewSend) {
        this.mTextViewSend = mTextViewSend;
    }

    /**
     * Closing a fragment is treated exactly like a back press, so it gets the same per-screen
     * confirmation dialogs.
     */
    @Override
    public void finishFragment() {
        onBackPressed();
    }

    /**
     * Each of these three factory methods builds a fresh fragment on every call and replaces the
     * stored reference with it.
     */
    public FragmentLoginSignIn FragmentLoginSignInNewInstance() {
        mFragmentLoginSignIn = new FragmentLoginSignIn();
        return mFragmentLoginSignIn;
    }

    public FragmentLoginRegister FragmentLoginRegisterInNewInstance() {
        mFragmentLoginRegister = new FragmentLoginRegister();
        return mFragmentLoginRegister;
    }

    public FragmentLoginSearch FragmentLoginSearchInNewInstance() {
        mFragmentLoginSearch = new FragmentLoginSearch();
        return mFragmentLoginSearch;
    }

    @Override
    public void onBackPressed() {
        // The branch is chosen by the class of the fragment currently in the container; with an
        // empty container currentFrag is null and getClass throws.
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(
                R.id.master_activity_container);
        mCurrentFragment = currentFrag.getClass().getName();
        if (mCurrentFragment
                .equalsIgnoreCase(FragmentLogin.class.getName())) {
            // On the login screen back asks for confirmation; OK finishes the activity and clears
            // the static user id and the Facebook data shared through AppSession.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    MasterActivity.this);
            builder.setMessage(getString(R.string.want_to_exit));
            builder.setPositiveButton(
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        public void onClick(
                                final DialogInterface dialogInterface,
                                final int i) {
                            finish();
                            Tags.USERID = "";
                            AppSession.mArrayListFacebookData.clear();
                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        } else if (mCurrentFragment
                .equalsIgnoreCase(FragmentHomeJobseeker.class.getName()) ||
                mCurrentFragment
                .equalsIgnoreCase(FragmentHomeEmployer.class.getName())) {
            // On a home screen a logged-in user is asked to confirm logout, while with no current
            // user the home screen falls through to the ordinary pop-or-default handling.
            if (AppSession.currentUser != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        MasterActivity.this);
                builder.setMessage(getString(R.string.want_to_logout));
                builder.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    final DialogInterface dialogInterface,
                                    final int i) {
                                // Order matters: the session is cleared first, the pops are
                                // queued, and then the login screen is committed without a
                                // back-stack entry. Because fragment transactions run in the order
                                // queued, the pops finish before the replace, leaving login alone
                                // with an empty stack.
                                mCommonHelper
                                        .logoutLoginSession(MasterActivity.this);
                                removeAllBackFragments();
                                FragmentLogin mFragmentLogin = new FragmentLogin();
                                replaceFragment(mFragmentLogin, false,
                                        FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                // The static session fields are cleared only after the
                                // transactions are queued; any screen that reads them during the
                                // switch still sees the old user.
                                AppSession.currentUser = null;
                                AppSession.PHPSESSID = null;
                                dialogInterface.cancel();

                            }
                        });
                builder.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                // Pops only when at least two entries exist, so the bottom screen is never popped
                // here; with one entry or none, the default activity back handling decides.
                if (fm.getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStack();
                    // The keyboard is hidden after the pop so that it does not stay open over the
                    // screen underneath.
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View v = getCurrentFocus();
                    if (v != null) {
                        in.hideSoftInputFromWindow(v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else {
                    super.onBackPressed();
                }
            }
        } else if (mCurrentFragment
                .equalsIgnoreCase(FragmentPostResume.class.getName()) ||
                mCurrentFragment
                        .equalsIgnoreCase(FragmentPostResumeEducation.class.getName())
                || mCurrentFragment
                .equalsIgnoreCase(FragmentPostResumeWorkExperience.class.getName())) {
                // Inside the three resume-posting screens, back asks whether to cancel the
                // posting; yes pops a single entry, so only the current posting step is left, not
                // every step.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        MasterActivity.this);
                builder.setTitle(getString(R.string.cancel_posting));
                builder.setMessage(getString(R.string.do_you_want_to_cancel_this_posting));
                builder.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    final DialogInterface dialogInterface,
                                    final int i) {
                                removeBackFragments();
                            }
                        });
                builder.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.show();
                // The keyboard is hidden at once, while the dialog is open, whatever the user
                // later answers.
                View v = getCurrentFocus();
                if (v != null) {
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
        } else {
            // Every other screen pops one entry when more than one exists, otherwise it defers to
            // the default activity behaviour.
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View v = getCurrentFocus();
                if (v != null) {
                    in.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Does nothing when given a null view or when the typefaces have not been loaded yet, so
     * callers need not check either case.
     */
    public void setBoldTypeFace(TextView mTextView) {
        if (mTextView != null) {
            if (mTypefaceBold != null) {
                mTextView.setTypeface(mTypefaceBold);
            }
        }
    }

    public void setRegulerTypeFace(TextView mTextView) {
        if (mTextView != null) {
            if (mTypefaceRegular != null) {
                mTextView.setTypeface(mTypefaceRegular);
            }
        }
    }

    /**
     * popBackStack only queues a pop, so the count in the loop test stays the same while the loop
     * runs and one pop is queued for each existing entry, for example three pops for three
     * entries.
     */
    public void removeAllBackFragments() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }

    /**
     * Queues a single pop of the top entry; it is used when a posting is cancelled.
     */
    public void removeBackFragments() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        mFragmentManager.popBackStack();
    }

    /**
     * Does nothing when no user is logged in. In this dialog the button labelled yes is the
     * negative button and runs the logout, and the button labelled no is the positive one.
     */
    public void signOut() {
        if (AppSession.currentUser != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    MasterActivity.this);
            builder.setMessage(getString(R.string.want_to_logout));
            builder.setNegativeButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {

                        public void onClick(
                                final DialogInterface dialogInterface,
                                final int i) {
                            dialogInterface.cancel();
                            // Same order as the home-screen logout in onBackPressed: clear the
                            // stored session, queue pops of every entry, commit login without a
                            // back-stack entry, then null the static session fields.
                            mCommonHelper
                                    .logoutLoginSession(MasterActivity.this);
                            removeAllBackFragments();
                            FragmentLogin mFragmentLogin = new FragmentLogin();
                            replaceFragment(mFragmentLogin, false,
                                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            AppSession.currentUser = null;
                            AppSession.PHPSESSID = null;
                            dialogInterface.cancel();


                        }
                    });
            builder.setPositiveButton(getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Both checks guard against a missing service or no focused view; with nothing focused there
     * is no window token to hide against.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Handles a notification arriving while the activity already exists: the extras are read from
     * the new intent and routed at once, without waiting for a login.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isFromNotification = intent.hasExtra(Tags.NOTIFICATION_TYPE);
        if (isFromNotification) {
            mStringNotificationType = intent.getExtras().getString(Tags.NOTIFICATION_TYPE);
            mStringNotificationSenderId = intent.getExtras().getString(Tags.NOTIFICATION_SENDER_ID);
            mStringNotificationMessageId = intent.getExtras().getString(Tags.NOTIFICATION_MESSAGE_ID);
            callModuleFromNotification(mStringNotificationType, mStringNotificationSenderId, mStringNotificationMessageId);
            // Reset after routing; for private messages the permission task has already copied the
            // flag when it was built, so this reset does not change which screen it opens.
            isFromNotification = false;
        }
    }

    /**
     * Maps a notification type to a screen by case-insensitive comparison; an unknown type changes
     * nothing. The URLs read the field mStringNotificationSenderId, and both callers assign that
     * field just before calling, so it holds the same value as the parameter.
     */
    private void callModuleFromNotification(String mStringNotificationType,
                                            String mStringSenderId, String mStringMessageId) {
        if (mStringNotificationType.equalsIgnoreCase(Tags.TYPE_ADDED_CONTACT)) {
            FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
            Bundle mBundle = new Bundle();
            // Profile URL of the sender, viewed as the current user: with sender 42 and user 7,
            // the profile parameter carries 42 and the user parameter carries 7.
            mBundle.putString(Tags.INTENT_URL, Tags.URL_VIEW_PROFILE + Tags.URL_PARAM_PROFILE_SID + mStringNotificationSenderId + Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_SID + Tags.USERID);
            mBundle.putString(Tags.TITLE, getString(R.string.gig_seeker_profile));
            mFrgmentWebViewNew.setArguments(mBundle);
            replaceFragment(mFrgmentWebViewNew, true,
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        } else if (mStringNotificationType.equalsIgnoreCase(Tags.TYPE_ADDED_TOP10)) {
            FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
            Bundle mBundle = new Bundle();
            mBundle.putString(Tags.INTENT_URL, Tags.URL_VIEW_PROFILE + Tags.URL_PARAM_PROFILE_SID + mStringNotificationSenderId + Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_SID + Tags.USERID);
            mBundle.putString(Tags.TITLE, getString(R.string.menu_my_profile));
            mFrgmentWebViewNew.setArguments(mBundle);
            replaceFragment(mFrgmentWebViewNew, true,
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        } else if (mStringNotificationType.equalsIgnoreCase(Tags.TYPE_APPLICATION_APPROVE) || mStringNotificationType.equalsIgnoreCase(Tags.TYPE_APPLICATION_REJECT)) {
            FragmentMyApplication mFragmentMyApplication = new FragmentMyApplication();
            replaceFragment(mFragmentMyApplication, true,
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        } else if (mStringNotificationType.equalsIgnoreCase(Tags.TYPE_CRED_CHECK)) {
            FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
            Bundle mBundle = new Bundle();
            // For credential checks both the profile and the user parameter carry the current
            // user's id, so the user's own profile opens, followed by the credential-check suffix.
            mBundle.putString(Tags.INTENT_URL, Tags.URL_VIEW_PROFILE + Tags.URL_PARAM_PROFILE_SID + Tags.USERID + Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_SID + Tags.USERID + Tags.URL_CRED_CHECK);
            mBundle.putString(Tags.TITLE, getString(R.string.menu_my_profile));
            mFrgmentWebViewNew.setArguments(mBundle);
            replaceFragment(mFrgmentWebViewNew, true,
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        } else if (mStringNotificationType.equalsIgnoreCase(Tags.TYPE_PRIVATE_MESSAGE)) {
            // Private messages first need a server permission check; the flag is set so that the
            // task, which copies it when built, opens the single message instead of the list.
            isFromNotification = true;
            new GetPermissionAccess(MasterActivity.this).execute(Tags.PERMISSION_USE_PRIVATE_MESSAGES);
        } else if (mStringNotificationType.equalsIgnoreCase(Tags.TYPE_RATE_REVIEW)) {
            FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
            Bundle mBundle = new Bundle();
            // Same own-profile URL as the credential check, but it ends with the rate-and-review
            // suffix instead.
            mBundle.putString(Tags.INTENT_URL, Tags.URL_VIEW_PROFILE + Tags.URL_PARAM_PROFILE_SID + Tags.USERID + Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_SID + Tags.USERID + Tags.URL_RATE_REVIEW);
            mBundle.putString(Tags.TITLE, getString(R.string.menu_my_profile));
            mFrgmentWebViewNew.setArguments(mBundle);
            replaceFragment(mFrgmentWebViewNew, true,
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
    }

    /**
     * Shows the bell only while a home screen is in the container; on any other screen the call
     * has no effect.
     */
    public void showNotificationBell() {
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(
                R.id.master_activity_container);
        mCurrentFragment = currentFrag.getClass().getName();

        if (mCurrentFragment
                .equalsIgnoreCase(FragmentHomeEmployer.class.getName()) ||
                mCurrentFragment
                        .equalsIgnoreCase(FragmentHomeJobseeker.class.getName())) {
            mImageViewNotification.setVisibility(View.VISIBLE);

            // Two 700 ms fades whose end listeners start each other, giving an endless fade-in,
            // fade-out cycle of 1400 ms until hideNotificationBell breaks it.
            mAnimationIn = new AlphaAnimation(0.0f, 1.0f);
            mAnimationIn.setDuration(700);

            mAnimationOut = new AlphaAnimation(1.0f, 0.0f);
            mAnimationOut.setDuration(700);

            mImageViewNotification.startAnimation(mAnimationIn);

            mAnimationIn.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    mImageViewNotification.startAnimation(mAnimationOut);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });

            mAnimationOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    mImageViewNotification.startAnimation(mAnimationIn);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }

    public void hideNotificationBell() {
        // Listeners are detached so that neither fade can start the other again; clearAnimation
        // then removes whatever is still attached to the view before it is hidden.
        if (mImageViewNotification.getAnimation() != null) {
            mImageViewNotification.getAnimation().cancel();
        }
        if (mAnimationOut != null) {
            mAnimationOut.setAnimationListener(null);
        }
        if (mAnimationIn != null) {
            mAnimationIn.setAnimationListener(null);
        }
        mImageViewNotification.clearAnimation();
        mImageViewNotification.setAnimation(null);
        mImageViewNotification.setVisibility(View.GONE);
    }

    /**
     * Results are forwarded to whichever fragment is in the container, so a fragment that started
     * another activity gets its result even when it was not the caller the framework tracked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.master_activity_container);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callbacks waiting for a runtime permission answer, keyed by request code; a second request
     * with the same code replaces the earlier callback.
     */
    private HashMap<Integer, PermissionCallback> permissionCallbackHashMap = new HashMap<>();

    public void requestPermission(PermissionCallback mCallback, int requestCode, String... permissions) {
        // Success only when every permission is held; otherwise all are asked for once.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                // The callback is stored before the system request, so it is in place when
                // onRequestPermissionsResult arrives for this code.
                permissionCallbackHashMap.put(requestCode, mCallback);
                ActivityCompat.requestPermissions(this,
                        permissions,
                        requestCode);
                return;
            }
        }
        mCallback.onSuccess();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The entry is removed before the callback runs, so each stored callback fires at most
        // once; an unknown code calls nothing.
        PermissionCallback mPermissionCallback = permissionCallbackHashMap.get(requestCode);
        permissionCallbackHashMap.remove(requestCode);
        if (mPermissionCallback != null) {
            // Starts false and becomes true only when every result is granted; an empty result
            // array, which the system can send when a request is interrupted, therefore counts as
            // a failure.
            boolean allGranted = false;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    allGranted = true;
                } else {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                mPermissionCallback.onSuccess();
            } else {
                mPermissionCallback.onFailure(true, "Permission Denied");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks the server whether the current user may use a feature named by the single string
     * argument, then acts on the answer on the UI thread.
     */
    class GetPermissionAccess extends ApiTask<String, String, String> {
        GetPermission mGetPermission = new GetPermission();
        // Read when the task is made: the callers reset the flag as soon as it has started.
        private final boolean fromNotification = isFromNotification;

        GetPermissionAccess(Context context) {
            super(context, R.string.dialog_loading);
        }


        @Override
        protected String doInBackground(String... data) {
            // Uses the static Tags.USERID, so the check is made for whichever user id was set
            // last, either by login or from the stored session in onCreate.
            mGetPermission = AppSession.getApi(MasterActivity.this).getPermission(Tags.USERID, data[0]);
            // The permission name is passed through as the result so that onPostExecute knows
            // which feature was checked.
            return data[0];
        }

        @Override
        protected void onPostExecute(String mString) {
            // Only an allow answer for private messages opens a screen. A refusal with a function
            // result passes the server's message to showError, and a missing result does nothing
            // beyond the base class's post-execute handling.
            if (mGetPermission != null && mGetPermission.getFunctionResult() != null &&
                    mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW)) {
                if (mString.equalsIgnoreCase(Tags.PERMISSION_USE_PRIVATE_MESSAGES)) {
                    // The bell is hidden first because the user is about to see the messages it
                    // announced.
                    hideNotificationBell();
                    if (fromNotification) {
                        FragmentMessagesDetailNotification mFragmentMessagesDetailNotification = new FragmentMessagesDetailNotification();
                        Bundle mBundle=new Bundle();
                        // The message id stored from the notification extras is the only argument
                        // the detail screen gets.
                        mBundle.putString(Tags.INTENT_ID,mStringNotificationMessageId);
                        mFragmentMessagesDetailNotification.setArguments(mBundle);
                        replaceFragment(mFragmentMessagesDetailNotification, true,
                                FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        isFromNotification = false;
                    } else {
                        FragmentMyMessages mFragmentMyMessages = new FragmentMyMessages();
                        replaceFragment(mFragmentMyMessages, true,
                                FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    }
                }
            } else if (mGetPermission != null && mGetPermission.getFunctionResult() != null) {
                error = mGetPermission.getFunctionResult().getMessage();
                showError();
            }

            super.onPostExecute(mString);
        }
    }

    /**
     * Signs in with two strings, the second of which is kept as the password, then loads the
     * user's related lists and opens the home screen for their group.
     */
    public class LoginTask extends ApiTask<String, Void, User> {

        LoginTask(Context context) {
            super(context, R.string.dialog_signing_in);
        }

        @Override
        protected User doInBackground(String... credentials) {
            try {
                // The device id is read again here because registration may have finished since
                // the last onResume.
                mDeviceId = CommonHelper
                        .getRegistrationId(MasterActivity.this);
                API api = AppSession.getApi(context);
                // Every later call uses the sid returned by login, so any failure along the way
                // aborts the whole sequence and returns null.
                user = api.login(credentials[0], credentials[1], mDeviceId);
                user.resumes = api.getUserResumes(user.getSid());
                user.mArrayListSavedResumes = api.getSavedResumes(user.getSid());
                user.applications = api.getUserApplications(user.getSid());
                user.mSaveJobs = api.getSavedJobs(user.getSid());
                user.jobAlerts = api.getJobAlerts(user.getSid());
                // Country data is stored in the static AppSession, shared app-wide rather than
                // kept on the user.
                AppSession.countries = api.getCountries();
                // Kept on the user so that onPostExecute can store it in the login session along
                // with the name, sid and group.
                user.pref_password = credentials[1];
                return user;
            } catch (SJBException e) {
                error = e.getMessage();
                exception = e;
                return null;
            } catch (Exception e) {
                error = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(User user) {
            if (user != null) {
                // Session statics are set before the session is saved and before the screen
                // switch, so the home screen sees the new user when it is created.
                AppSession.currentUser = user;
                Tags.USERID = user.getSid();
                Tags.ACCESS = user.getAccess();
                mCommonHelper.createLoginSession(getApplicationContext(), user.getUsername(),
                        user.pref_password, user.getSid(), user.getUser_group_sid());
                if (AppSession.currentUser != null) {
                    SearchCriteria criteria = new SearchCriteria();
                    criteria.listingType = Tags.JOB;
                    criteria.keywords = "";
                    criteria.location = "";
                    criteria.radius = "";
                    // Group decides the home screen; a group matching neither constant leaves the
                    // login screen in place.
                    if (user.getUser_group_sid().equalsIgnoreCase(Tags.JOBSEEKER)) {
                        FragmentHomeJobseeker mFragmentHomeJobseeker = new FragmentHomeJobseeker();
                        replaceFragment(mFragmentHomeJobseeker, true,
                                FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    } else if (user.getUser_group_sid().equalsIgnoreCase(Tags.EMPLOYER)) {
                        FragmentHomeEmployer mFragmentHomeEmployer = new FragmentHomeEmployer();
                        replaceFragment(mFragmentHomeEmployer, true,
                                FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    }
                    // A notification from the launch intent is routed only now, after login, on
                    // top of the home screen just pushed, so back from the notification screen
                    // returns home.
                    if (MasterActivity.this.isFromNotification) {
                        mStringNotificationType = getIntent().getExtras().getString(Tags.NOTIFICATION_TYPE);
                        mStringNotificationSenderId = getIntent().getExtras().getString(Tags.NOTIFICATION_SENDER_ID);
                        mStringNotificationMessageId = getIntent().getExtras().getString(Tags.NOTIFICATION_MESSAGE_ID);
                        callModuleFromNotification(mStringNotificationType, mStringNotificationSenderId, mStringNotificationMessageId);
                        isFromNotification = false;
                    }
                }
            } else {
                showError();
            }
            super.onPostExecute(user);
        }
    }
}
