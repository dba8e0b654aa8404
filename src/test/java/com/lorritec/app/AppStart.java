package com.lorritec.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: launches MasterActivity under Robolectric against the server that the system property
 * lorritec.host_url names (or, without it, a replacement server of its own) and prints the texts
 * that its first screen shows. Run by name (README); surefire does not pick it up by itself.
 */
public class AppStart extends RunningApp {

	@Test
	public void start() {
		startApp();
		StringBuilder shown = new StringBuilder("MasterActivity, talking to ")
				.append(com.lorritec.app.helper.Tags.BASE_URL).append(", shows:\n");
		visibleTexts(activity.getWindow().getDecorView(), shown);
		System.out.println(shown);
	}

	private static void visibleTexts(View v, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(((TextView) v).getText()).append('\n');
		} else if (v instanceof TextView && ((TextView) v).getHint() != null) {
			out.append("  [").append(((TextView) v).getHint()).append("]\n");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				visibleTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
