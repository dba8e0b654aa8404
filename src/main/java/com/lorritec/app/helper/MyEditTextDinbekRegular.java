/*
 * EditText that takes the regular typeface stored statically in MasterActivity; every constructor
 * calls init, so inflated and coded instances get the same font.
 */
package com.lorritec.app.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lorritec.app.MasterActivity;

public class MyEditTextDinbekRegular extends EditText {
	public MyEditTextDinbekRegular(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public MyEditTextDinbekRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MyEditTextDinbekRegular(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// The editor preview keeps the default font, since the static typeface is not set there.
		if (!isInEditMode()){
			 setTypeface(MasterActivity.mTypefaceRegular);
		}
	}
}
