/*
 * Single-method contract for any source able to produce a Bitmap from a Context.
 */
package com.lorritec.app.smartimageview;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public abstract Bitmap getBitmap(Context context);
}
