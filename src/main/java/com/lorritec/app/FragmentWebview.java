package com.lorritec.app;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.AppSession;

/**
 * This Fragment loads a URL, chosen from its arguments, into a WebView and
 * shows a progress bar while pages are loading.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FragmentWebview extends Fragment {

	private String requestUrl = "";
	private WebView webView = null;
	private LinearLayout parentLayout;
	private ProgressBar progress;
	private MasterActivity masterActivity;
	private String pageUrl = "";
	private String mStringTitle = "";
	private int checkTag = 0;
	private String lat = "";
	private String lang = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterActivity = (MasterActivity) getActivity();
		progress = new ProgressBar(getActivity());
		// checkTag picks which argument key holds the URL. A tag with no branch here, such as 6, 7
		// or 11, leaves pageUrl as "", and that empty string is what gets loaded.
		checkTag = getArguments().getInt(Tags.CHECK_POSITION, 0);
		mStringTitle = getArguments().getString(Tags.TITLE);
		if (checkTag == 1) {
			pageUrl = getArguments().getString(Tags.ABOUT_US);
		} else if (checkTag == 2) {
			pageUrl = getArguments().getString(Tags.HR_ASSISTANT);
		} else if (checkTag == 3) {
			pageUrl = getArguments().getString(Tags.REFERRAL_GET_PAID);
		} else if (checkTag == 8) {
			pageUrl = getArguments().getString(Tags.PRIVACY_TERMS);
		} else if (checkTag == 5) {
			// This branch reads the literal key "JobSeeker", not a constant from Tags.
			pageUrl = getArguments().getString("JobSeeker");
		} else if (checkTag == 9) {
			pageUrl = getArguments().getString(Tags.CONTACT_US);
		} else if (checkTag == 10) {
			pageUrl = getArguments().getString(Tags.TERMS_CONDITION);
		} else if (checkTag == 12) {
			pageUrl = getArguments().getString(Tags.GO_ED);
		} else if (checkTag == 4) {
			if (getArguments() != null) {
				lat = getArguments().getString(Tags.lat);
				lang = getArguments().getString(Tags.lang);
				// The map URL comes from a string resource, with lat and lang filled in as its two
				// format arguments.
				pageUrl = getString(R.string.show_map_webview, lat, lang);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.play_video, container,
				false);
		parentLayout = (LinearLayout) fragmentView
				.findViewById(R.id.fragment_webview_linearlayout);
		// The progress bar is added before the WebView, so it comes first in the LinearLayout.
		parentLayout.addView(progress);
		masterActivity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);
		// requestUrl is copied from pageUrl each time the view is rebuilt, so a recreated view
		// reloads the same page.
		requestUrl = pageUrl;
		webView = new WebView(getActivity());
		webView.setLayoutParams(getLayoutParams());
		WebSettings settings = webView.getSettings();
		// The clients are set before loadUrl, so the first page already goes through the
		// completion-URL check in onPageStarted.
		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new MyChromeClient());
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// This lets HTTPS pages load HTTP resources. The method exists only from API 21, hence
			// the version check.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		parentLayout.addView(webView);
		webView.loadUrl(requestUrl);
		return fragmentView;
	}

	/**
	 * Returns the LayoutParams
	 * 
	 * @return LayoutParams
	 */
	private LinearLayout.LayoutParams getLayoutParams() {
		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onDestroyView() {
		if (webView != null) {
			try {
				// onPause is called through reflection, and any exception is swallowed so that the
				// view teardown below always runs.
				Class.forName("android.webkit.WebView")
						.getMethod("onPause", (Class[]) null)
						.invoke(webView, (Object[]) null);
			} catch (Exception e) {
			}
			webView.clearView();
			webView.stopLoading();
			// The page leaves the layout and is released; the next view makes its own.
			parentLayout.removeAllViews();
			webView.destroy();
		}
		super.onDestroyView();
	}

	/**
	 * WebView Client
	 * 
	 */
	private class PageClient extends WebViewClient {

		/**
		 * Shows the progress bar and lets the WebView load the new URL itself.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links followed inside the page show the progress bar again. Returning false keeps
			// the navigation in this WebView.
			progress.setVisibility(View.VISIBLE);
			return false;
		}

		/**
		 * Closes the fragment when a page of the completion URL starts
		 * loading.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Reaching the completion URL closes this fragment before the page is handed to the
			// superclass.
			if (url.startsWith(Tags.URL_COMPLETE_WEBVIEW)) {
				masterActivity.finishFragment();
			}
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Hides the progress bar once the page has finished loading.
		 */
		public void onPageFinished(WebView view, String url) {
			progress.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	}

	/**
	 * WebChromeClient that ignores requests to show custom views.
	 */
	final class MyChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {

		}

	}

	@Override
	public void onResume() {
		// The title bar belongs to the activity and other screens change it, so it is set up again
		// every time this fragment resumes.
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setText(mStringTitle);
		masterActivity.getmTextViewCancel().setVisibility(View.GONE);
		masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.GONE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		// With no logged-in user the home icon is INVISIBLE, not GONE, so it still takes up its
		// space.
		if (AppSession.currentUser == null) {
			masterActivity.getmImageViewHome().setVisibility(View.INVISIBLE);
		} else {
			masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
}
