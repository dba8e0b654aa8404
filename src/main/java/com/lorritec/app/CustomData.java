/*
 * An immutable value holding a background color int and two strings set once by the constructor;
 * CustomArrayAdapter shows the two strings in each row.
 */
package com.lorritec.app;

public class CustomData {
	private int mBackgroundColor;
	private String mText;
	private String mString;

	public CustomData(int backgroundColor, String text, String string) {
		mBackgroundColor = backgroundColor;
		mText = text;
		mString = string;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public String getText() {
		return mText;
	}

	public String getString() {
		return mString;

	}
}
