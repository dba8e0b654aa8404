/*
 * Button that sets the app-wide bold typeface from MasterActivity; all three constructors end in
 * init, so the font applies however the button is created.
 */
package com.lorritec.app.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.lorritec.app.MasterActivity;

public class MyButtonDinbekBold extends Button {
	public MyButtonDinbekBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public MyButtonDinbekBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MyButtonDinbekBold(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// Skipped in the layout editor preview, which draws the view without running the app's
		// activities.
		if (!isInEditMode()){
			 setTypeface(MasterActivity.mTypefaceBold);
		}
	}
}
