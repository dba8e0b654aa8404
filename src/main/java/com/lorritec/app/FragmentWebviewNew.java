package com.lorritec.app;

import android.os.Bundle;

import com.lorritec.app.helper.Tags;

/**
 * Web page screen: loads the URL under Tags.INTENT_URL under the title Tags.TITLE. The page is
 * shown by FragmentWebview, whose tag 5 reads the URL from the "JobSeeker" key.
 */
public class FragmentWebviewNew extends FragmentWebview {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getArguments().putInt(Tags.CHECK_POSITION, 5);
		getArguments().putString("JobSeeker", getArguments().getString(Tags.INTENT_URL));
		super.onCreate(savedInstanceState);
	}
}
