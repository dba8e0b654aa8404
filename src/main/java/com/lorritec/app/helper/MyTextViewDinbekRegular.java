/*
 * TextView using MasterActivity's regular typeface, set in init, which each of the three
 * constructors calls after the superclass setup.
 */
package com.lorritec.app.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorritec.app.MasterActivity;

public class MyTextViewDinbekRegular extends TextView {
	public MyTextViewDinbekRegular(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public MyTextViewDinbekRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MyTextViewDinbekRegular(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// Guarded so layout preview does not read a typeface the running app sets.
		if (!isInEditMode()){
			 setTypeface(MasterActivity.mTypefaceRegular);
		}
	}
}
