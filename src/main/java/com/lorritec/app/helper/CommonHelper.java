/*
 * Collects Android helpers that screens call directly: alert dialogs, a download request, an email
 * pattern check, network and keyboard checks, a blinking animation, a blocking image fetch,
 * timestamp formatting and debug logging. Login details, user type and a registration id share one
 * private SharedPreferences file named by Tags.PREF_FILE_NAME. createLoginSession writes the keys
 * the getLogin getters read, and logoutLoginSession wipes the whole file at once. The only
 * instance state is matchFound, which checkEmail overwrites on each call. Two static builders
 * return fixed id and caption lists shaped for the CommonIdCaption adapters in this package.
 */
package com.lorritec.app.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lorritec.app.FragmentLogin;
import com.lorritec.app.MasterActivity;
import com.lorritec.app.R;
import com.lorritec.app.parser.CommonIdCaption;
import com.lorritec.app.parser.CommonIdCaptionFunctionResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonHelper {

	/**
	 * TAG prefixes every tag that log writes; DEBUG is a compile-time constant, so when it is
	 * false the body of log is skipped.
	 */
	public static final String TAG = "SmartDebug";
    public static final boolean DEBUG = true;

    /**
     * Holds the result of the latest checkEmail call on this instance, so every caller sharing one
     * instance sees the same value; it is false before the first call.
     */
    boolean matchFound = false;

	public CommonHelper() {
	}

	/**
	 * Queues a download of url with the system DownloadManager and returns the id that enqueue
	 * assigns, which is the handle for later queries or removal of that download. Below Honeycomb
	 * the older running-notification flag is used; from Honeycomb on, the notification stays
	 * visible and remains after completion.
	 */
	@SuppressWarnings("deprecation")
	public static Long downloadRequest(Activity mActivity, String url) {
		DownloadManager downloadmanager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDescription(mActivity.getString(R.string.downloading_a_file));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			request.setShowRunningNotification(true);
		} else {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		// This setDescription replaces the one set above, so only R.string.file_download is shown
		// with the title.
		request.setTitle(mActivity.getString(R.string.file_downloading)).setDescription(mActivity.getString(R.string.file_download));
		return downloadmanager.enqueue(request);
	}

	/**
	 * One-button dialog whose button only dismisses it; setCancelable is not called, so the back
	 * key can also close it.
	 */
	public void showAlert(Activity mActivity, String message, String button_name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(message);
		builder.setNegativeButton(button_name, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * setCancelable(false) blocks the back key, so the button is the only way out, and it always
	 * leads to a new login screen.
	 */
	public void showAlertExitToLogin(final MasterActivity mActivity, String message, String button_name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setNegativeButton(button_name, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// removeAllBackFragments runs before replaceFragment, so earlier fragments are
				// cleared before the login fragment replaces the current one.
				mActivity.removeAllBackFragments();
				FragmentLogin mFragmentLogin = new FragmentLogin();
				mActivity.replaceFragment(mFragmentLogin, false, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		builder.show();
	}

	/**
	 * Same one-button dialog as showAlert, but the button calls cancel, which dismisses the dialog
	 * and reports it as cancelled.
	 */
	public void showAlertWithFinish(final Activity mActivity, String message, String button_name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(message);
		builder.setNegativeButton(button_name, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Adds a title above the message; otherwise it behaves like showAlertWithFinish.
	 */
	public void showAlertWithTitle(Activity mActivity, String title, String message, String button_name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(button_name, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Returns true only when the whole string matches: 1 to 256 letters, digits or + . _ % -
	 * characters, one @, then domain labels of lowercase letters, digits and hyphens, each
	 * starting with a letter or digit, with at least one dot-separated label after the first.
	 * Uppercase letters in the domain fail the match, and a null email throws from matcher.
	 */
	public boolean checkEmail(String email) {
		Pattern pattern = Pattern.compile("[a-z0-9A-Z\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-z0-9][a-z0-9\\-]{0,64}(\\.[a-z0-9][a-z0-9\\-]{0,25})+");
		Matcher matcher = pattern.matcher(email);
		matchFound = matcher.matches();
		return matchFound;
	}

	// check connection of internet
	public boolean check_Internet(Context mContext) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// isConnectedOrConnecting also counts a network that is still connecting; with no active
		// network getActiveNetworkInfo gives null and the result is false.
		if (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}

	// Make Blink Animation on View
	public Animation BlinkAnimation() {
		Animation blinkanimation = new AlphaAnimation(1, 0); // to change visibility from visible to invisible
		blinkanimation.setDuration(800); // duration in milliseconds
		blinkanimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		blinkanimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
		// REVERSE makes every second repeat run from 0 back to 1, so one full fade out and in
		// takes 1600 ms.
		blinkanimation.setRepeatMode(Animation.REVERSE);
		return blinkanimation;
	}

	/**
	 * Fetches url synchronously and decodes it into a Bitmap. It blocks on the network, so it must
	 * run off the main thread, where Android rejects network calls. It returns null for a
	 * malformed URL, an I/O failure, or bytes BitmapFactory cannot decode.
	 */
	public Bitmap get_bitmap(String url) {
		Bitmap raw_image = null;
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return raw_image;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nRead;
			// The whole response is buffered in memory, up to 16 KB per read, because
			// decodeByteArray needs the complete byte array; a large image costs its full size in
			// heap before decoding starts.
			byte[] data = new byte[16384];
			while ((nRead = is.read(data, 0, data.length)) != -1) {
				buffer.write(data, 0, nRead);
			}
			is.close();
			buffer.flush();
			// inSampleSize 1 decodes at full resolution; inPurgeable and inInputShareable are
			// deprecated flags that Lollipop and later ignore.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inTempStorage = new byte[8 * 1024];
			options.inSampleSize = 1;
			raw_image = BitmapFactory.decodeByteArray(buffer.toByteArray(), 0, buffer.size(), options);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so the connection is released even when reading
			// or decoding fails.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return raw_image;
	}

	/**
	 * Does nothing when no view has focus, since the window token comes from the focused view.
	 */
	public void hideKeyboard(Activity mActivity) {
		View view = mActivity.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Treats mDate as Unix seconds, scales it to milliseconds and formats it as day, short month
	 * name, year and 12-hour time in the device's locale and time zone. On any failure, such as
	 * null or "abc" rejected by parseLong, the input is returned unchanged, so callers get either
	 * formatted text or their own string back.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDate(String mDate) {
		try {
			// For example "90" gives 90000 ms; the multiplication is unchecked, so inputs above
			// about 9.2e15 seconds wrap around.
			long timestamp = Long.parseLong(mDate) * 1000;
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
			Date netDate = (new Date(timestamp));
			mDate = sdf.format(netDate);
		} catch (Exception ignored) {

		}
		return mDate;
	}

	/**
	 * Same conversion as getDate, formatted as day.month.year in digits; unparseable input is
	 * returned as given.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDateOnly(String mDate) {
		try {
			long timestamp = Long.parseLong(mDate) * 1000;
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			Date netDate = (new Date(timestamp));
			mDate = sdf.format(netDate);
		} catch (Exception ignored) {

		}
		return mDate;
	}

	/**
	 * Same conversion as getDate, keeping only the 12-hour time with its AM/PM marker; unparseable
	 * input is returned as given.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getTimeOnly(String mDate) {
		try {
			long timestamp = Long.parseLong(mDate) * 1000;
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
			Date netDate = (new Date(timestamp));
			mDate = sdf.format(netDate);
		} catch (Exception ignored) {

		}
		return mDate;
	}

	/**
	 * Logs at debug level with a tag built from the stack frame at index 2. For example, a frame
	 * in com.lorritec.app.MasterActivity gives MasterActivity, the text after the last dot.
	 * Because the index is fixed, calling log through another wrapper shifts which frame is named.
	 */
	public static void log(String mMessage) {
		if (DEBUG) {
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			Log.d(TAG + ":" + className + "." + methodName + "():" + lineNumber, mMessage);
		}
	}

	/**
	 * Maps null, "" and the word null in any case to Tags.NA, and trims everything else; a string
	 * of only spaces passes the checks and comes back as "".
	 */
	public static String checkNullString(String mString) {
		if (mString == null || mString.equalsIgnoreCase("") || mString.equalsIgnoreCase("null")) {
			return Tags.NA;
		} else {
			return mString.trim();
		}
	}

	/**
	 * Only null and "" become 0; anything else goes to Integer.parseInt, so "abc", " 5" or "null"
	 * throw NumberFormatException.
	 */
	public static int checkNullInteger(String mString) {
		if (mString == null || mString.equalsIgnoreCase("")) {
			return 0;
		} else {
			return Integer.parseInt(mString);
		}
	}

	/**
	 * Never returns null: a null argument is replaced by a new plain Object, which equals nothing
	 * but itself.
	 */
	public static Object checkNullObject(Object mObject) {
		if (mObject != null) {
			return mObject;
		}
		return new Object();
	}

	/**
	 * Writes the login flag and the four values in one commit, which writes synchronously and
	 * blocks the calling thread until the file is saved.
	 */
	public void createLoginSession(Context mContext, String username, String password, String user_id, String type) {
		SharedPreferences pref = mContext.getSharedPreferences(Tags.PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(Tags.PREF_IS_LOGIN, true);
		editor.putString(Tags.PREF_USERNAME, username);
		editor.putString(Tags.PREF_PASSWORD, password);
		editor.putString(Tags.PREF_USER_ID, user_id);
		editor.putString(Tags.PREF_USER_TYPE, type);
		editor.commit();
	}

	/**
	 * clear removes every key in the preference file, including the registration id saved by
	 * storeRegistrationId; Tags.USERID is also reset to "".
	 */
	public void logoutLoginSession(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(Tags.PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
		Tags.USERID = "";
	}

	/**
	 * Each string getter returns "" when no session has been created or after logout.
	 */
	public String getLoginUsername(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(Tags.PREF_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(Tags.PREF_USERNAME, "");

	}

	public String getLoginPassword(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(Tags.PREF_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(Tags.PREF_PASSWORD, "");

	}

	public String getLoginUserType(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(Tags.PREF_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(Tags.PREF_USER_TYPE, "");

	}

	public String getLoginUserId(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(Tags.PREF_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(Tags.PREF_USER_ID, "");

	}

	/**
	 * Defaults to false, so a missing or cleared file reads as logged out.
	 */
	public boolean getLoginStatus(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(Tags.PREF_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(Tags.PREF_IS_LOGIN, false);

	}

	/**
	 * Selected and deselected states use two fixed colour resources, so callers switch a sort
	 * option by calling one method or the other.
	 */
	public void setSortTextViewSelected(Context mContext, TextView mTextView) {
		mTextView.setTextColor(getColorCompat(mContext, R.color.title_text_blue_color));
	}

	public void setSortTextViewDeSelected(Context mContext, TextView mTextView) {
		mTextView.setTextColor(getColorCompat(mContext, R.color.bg_popup));
	}

	/**
	 * From Lollipop on this uses ContextCompat.getColor; below it, it falls back to
	 * Resources.getColor.
	 */
	public static int getColorCompat(Context mContext, int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return ContextCompat.getColor(mContext, resId);
		} else {
			return mContext.getResources().getColor(resId);
		}
	}

	/**
	 * Same version split as getColorCompat, applied to drawables; the deprecation warning from the
	 * older getDrawable call is suppressed.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getDrawableCompat(Context mContext, int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return ContextCompat.getDrawable(mContext, resId);
		} else {
			return mContext.getResources().getDrawable(resId);
		}
	}

	/* Registration Id store and get from SharedPrefence (Global) */
	public static String getRegistrationId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(Tags.PREF_FILE_NAME, Context.MODE_PRIVATE);
		String registrationId = prefs.getString(Tags.REG_ID, "");
		if (registrationId.isEmpty()) {
			return "";
		}
		// The stored app version is read but not compared
		prefs.getInt(Tags.APP_VERSION, Integer.MIN_VALUE);
		return registrationId;
	}

	/**
	 * Saves regId in the shared preference file with a synchronous commit; logoutLoginSession
	 * clears it along with the session.
	 */
	public static void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = context.getSharedPreferences(Tags.PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(Tags.REG_ID, regId);
		editor.commit();
	}

	// for get All Score data
	public static CommonIdCaptionFunctionResult getAnyScore(Activity mActivity) {
		CommonIdCaptionFunctionResult mCommonIdCaptionFunctionResult = new CommonIdCaptionFunctionResult();
		mCommonIdCaptionFunctionResult.setFunctionResult(new ArrayList<CommonIdCaption>());

		CommonIdCaption mCommonIdCaption = new CommonIdCaption();
		mCommonIdCaption.setCaption(mActivity.getString(R.string.any_score));
		mCommonIdCaption.setId("any_score");
		mCommonIdCaptionFunctionResult.getFunctionResult().add(mCommonIdCaption);

		mCommonIdCaption = new CommonIdCaption();
		mCommonIdCaption.setCaption(mActivity.getString(R.string.passed));
		mCommonIdCaption.setId("passed");
		mCommonIdCaptionFunctionResult.getFunctionResult().add(mCommonIdCaption);

		mCommonIdCaption = new CommonIdCaption();
		mCommonIdCaption.setCaption(mActivity.getString(R.string.not_passed));
		mCommonIdCaption.setId("not_passed");
		mCommonIdCaptionFunctionResult.getFunctionResult().add(mCommonIdCaption);

		return mCommonIdCaptionFunctionResult;
	}

	// for get Priority data
	public static CommonIdCaptionFunctionResult getPriority(Activity mActivity) {
		CommonIdCaptionFunctionResult mCommonIdCaptionFunctionResult = new CommonIdCaptionFunctionResult();
		mCommonIdCaptionFunctionResult.setFunctionResult(new ArrayList<CommonIdCaption>());

		CommonIdCaption mCommonIdCaption = new CommonIdCaption();
		mCommonIdCaption.setCaption(mActivity.getString(R.string.all_users));
		mCommonIdCaption.setId("all_users");
		mCommonIdCaptionFunctionResult.getFunctionResult().add(mCommonIdCaption);

		mCommonIdCaption = new CommonIdCaption();
		mCommonIdCaption.setCaption(mActivity.getString(R.string.priority_level_1));
		mCommonIdCaption.setId("priority_level_1");
		mCommonIdCaptionFunctionResult.getFunctionResult().add(mCommonIdCaption);

		mCommonIdCaption = new CommonIdCaption();
		mCommonIdCaption.setCaption(mActivity.getString(R.string.priority_level_2));
		mCommonIdCaption.setId("priority_level_2");
		mCommonIdCaptionFunctionResult.getFunctionResult().add(mCommonIdCaption);

		mCommonIdCaption = new CommonIdCaption();
		mCommonIdCaption.setCaption(mActivity.getString(R.string.normal_users));
		mCommonIdCaption.setId("normal_users");
		mCommonIdCaptionFunctionResult.getFunctionResult().add(mCommonIdCaption);

		return mCommonIdCaptionFunctionResult;
	}
}
