/*
 * Each handled intent requests a GCM instance-ID token for the given sender and stores it through
 * CommonHelper. Any exception is logged and nothing is stored, leaving the previously stored value
 * in place.
 */
package com.lorritec.app.c2dm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.lorritec.app.R;
import com.lorritec.app.helper.CommonHelper;

public class RegistrationIntentService extends IntentService {

	private static final String TAG = "RegIntentService";
	private String token = "";

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		InstanceID instanceID = InstanceID.getInstance(this);
		String senderId = "YOUR_GCM_SENDER_ID"; // Project number
		try {
			// getToken blocks on network I/O, so it runs here on the IntentService worker thread.
			token = instanceID.getToken(senderId,
					GoogleCloudMessaging.INSTANCE_ID_SCOPE);

			CommonHelper.storeRegistrationId(this, token);
		} catch (Exception e) {
			Log.d(getString(R.string.app_name),
					"Failed to complete token refresh", e);
		}
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}
}
