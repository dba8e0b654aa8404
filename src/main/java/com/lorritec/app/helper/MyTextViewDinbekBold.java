/*
 * TextView that applies MasterActivity's bold typeface; each constructor routes through init, so
 * XML inflation and code creation both pick up the font.
 */
package com.lorritec.app.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorritec.app.MasterActivity;

public class MyTextViewDinbekBold extends TextView {
	public MyTextViewDinbekBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public MyTextViewDinbekBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MyTextViewDinbekBold(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// In the layout editor the font is left alone, as no activity has run there.
		if (!isInEditMode()){
			 setTypeface(MasterActivity.mTypefaceBold);
		}
	}
}
