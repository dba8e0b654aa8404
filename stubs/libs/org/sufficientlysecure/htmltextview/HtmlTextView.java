/*
 * Stand-in for org.sufficientlysecure.htmltextview.HtmlTextView of the html-textview library,
 * which no registry here serves. Written from the app's callers: a TextView that shows HTML as
 * styled text.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

	public HtmlTextView(Context context) {
		super(context);
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHtml(String html) {
		setText(Html.fromHtml(html));
	}
}
