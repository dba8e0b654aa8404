/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services (push),
 * which is not rebuilt. Written from the app's callers: only the token scope is used.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

	public static final String INSTANCE_ID_SCOPE = "GCM";
}
