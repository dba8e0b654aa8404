/*
 * HtmlTextView, a library view for rendering HTML text, that also applies MasterActivity's regular
 * typeface; each constructor calls init after the superclass finishes its setup.
 */
package com.lorritec.app.helper;

import android.content.Context;
import android.util.AttributeSet;

import com.lorritec.app.MasterActivity;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MyTextViewDinbekRegularHtml extends HtmlTextView {
	public MyTextViewDinbekRegularHtml(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public MyTextViewDinbekRegularHtml(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MyTextViewDinbekRegularHtml(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// The preview in the layout editor skips this, leaving the library's default font.
		if (!isInEditMode()){
			 setTypeface(MasterActivity.mTypefaceRegular);
		}
	}
}
