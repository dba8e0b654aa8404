/*
 * TextView for large labels that sets MasterActivity's big-label typeface; the three constructors
 * each call init, so every way of creating it gets the font.
 */
package com.lorritec.app.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorritec.app.MasterActivity;

public class MyTextViewLabelBig extends TextView {
	public MyTextViewLabelBig(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public MyTextViewLabelBig(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MyTextViewLabelBig(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// Not applied in the editor preview, where the app's activities do not run.
		if (!isInEditMode()){
			 setTypeface(MasterActivity.mTypefaceLabelBig);
		}
	}
}
