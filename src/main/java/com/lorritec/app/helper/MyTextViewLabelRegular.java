/*
 * TextView for regular labels using MasterActivity's label typeface, applied in init, which is the
 * last step of each constructor.
 */
package com.lorritec.app.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorritec.app.MasterActivity;

public class MyTextViewLabelRegular extends TextView {
	public MyTextViewLabelRegular(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public MyTextViewLabelRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MyTextViewLabelRegular(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// The layout editor keeps the default font, because the static typeface is only set when
		// the app runs.
		if (!isInEditMode()){
			 setTypeface(MasterActivity.mTypefaceLabelRegular);
		}
	}
}
