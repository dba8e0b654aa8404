/*
 * Handles incoming push messages only when stored preferences say the user is logged in. It parses
 * a JSON payload from the message bundle into type, text, sender id and message id, then posts a
 * notification that opens MasterActivity with those values as extras. Which types produce a
 * notification depends on the stored user type: jobseekers get every listed type, and everyone
 * else gets only private messages. A static counter, Tags.NOTIFICATION_ID, supplies each
 * notification's id and is incremented on every post.
 */
package com.lorritec.app.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.lorritec.app.MasterActivity;
import com.lorritec.app.R;
import com.lorritec.app.helper.Tags;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmMessageHandler extends GcmListenerService {

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        SharedPreferences pref = getSharedPreferences(Tags.PREF_FILE_NAME,
                MODE_PRIVATE);
        // Messages that arrive while logged out are dropped without notice.
        if (pref.getBoolean(Tags.PREF_IS_LOGIN, false) == true) {
            String mStringMessage = data.getString(Tags.GCM_MESSAGE);
            System.out.println("mStringMessage " + mStringMessage);

            if (mStringMessage != null) {
                String type = "";
                String sender_id = "";
                String message_id = "";
                String msg = "";
                // The user type is read from the same preferences file and decides which message
                // types are shown.
                String user_type = pref.getString(Tags.PREF_USER_TYPE, "");
                boolean isJobseeker = false;
                if (user_type.equalsIgnoreCase(Tags.JOBSEEKER)) {
                    isJobseeker = true;
                }


                try {
                    // If any of the four keys is missing, getString throws. Fields read before the
                    // failure keep their values, the rest stay empty, and generateNotification
                    // still runs. With an empty type nothing matches, so no notification appears.
                    JSONObject mJsonObject = new JSONObject(mStringMessage);
                    type = mJsonObject.getString("type");
                    msg = mJsonObject.getString("msg");
                    sender_id = mJsonObject.getString("sender_id");
                    message_id = mJsonObject.getString("mess_id");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                generateNotification(this, msg, type, sender_id,
                        message_id, isJobseeker);
            }
        }
    }

    private void generateNotification(Context context, String message,
                                      String mNotificationType, String sender_id, String message_id,
                                      boolean isJobseeker) {
        String typeTitle = "";
        // The first six types need a jobseeker, while a private message matches for any user. Any
        // other type leaves typeTitle empty.
        if (mNotificationType
                .equalsIgnoreCase(Tags.TYPE_ADDED_CONTACT) && isJobseeker) {
            typeTitle = Tags.TYPE_ADDED_CONTACT;
        } else if (mNotificationType
                .equalsIgnoreCase(Tags.TYPE_ADDED_TOP10) && isJobseeker) {
            typeTitle = Tags.TYPE_ADDED_TOP10;
        } else if (mNotificationType
                .equalsIgnoreCase(Tags.TYPE_APPLICATION_APPROVE) && isJobseeker) {
            typeTitle = Tags.TYPE_APPLICATION_APPROVE;
        } else if (mNotificationType
                .equalsIgnoreCase(Tags.TYPE_APPLICATION_REJECT) && isJobseeker) {
            typeTitle = Tags.TYPE_APPLICATION_REJECT;
        } else if (mNotificationType
                .equalsIgnoreCase(Tags.TYPE_CRED_CHECK) && isJobseeker) {
            typeTitle = Tags.TYPE_CRED_CHECK;
        } else if (mNotificationType
                .equalsIgnoreCase(Tags.TYPE_RATE_REVIEW) && isJobseeker) {
            typeTitle = Tags.TYPE_RATE_REVIEW;
        } else if (mNotificationType
                .equalsIgnoreCase(Tags.TYPE_PRIVATE_MESSAGE)) {
            typeTitle = Tags.TYPE_PRIVATE_MESSAGE;
        }

        // An empty title means the type was not accepted, so no notification is posted.
        if (!typeTitle.equalsIgnoreCase("")) {
            Intent myIntent = new Intent(context, MasterActivity.class);
            // The raw type is passed on, not typeTitle, so MasterActivity receives the value
            // exactly as sent.
            myIntent.putExtra(Tags.NOTIFICATION_TYPE, mNotificationType);
            myIntent.putExtra(Tags.NOTIFICATION_SENDER_ID, sender_id);
            myIntent.putExtra(Tags.NOTIFICATION_MESSAGE_ID, message_id);
            myIntent
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The request code is the counter's current value, and FLAG_ONE_SHOT lets this pending
            // intent be used only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, Tags.NOTIFICATION_ID,
                    myIntent, PendingIntent.FLAG_ONE_SHOT);

            Notification myNotification;

            myNotification = new NotificationCompat.Builder(context)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message).setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent).setAutoCancel(true).setSmallIcon(getNotificationIcon()).build();
            // The post-increment ORs the current id into number and then advances the shared
            // counter. For example, with id 5 the number becomes 5, the pending intent used 5, and
            // notify below uses 6.
            myNotification.number |= Tags.NOTIFICATION_ID++;

            myNotification.defaults |= Notification.DEFAULT_SOUND;
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Because the id changes on every post, new notifications never replace earlier ones.
            notificationManager.notify(Tags.NOTIFICATION_ID, myNotification);
            Log.d("MESSAGE", "Notification sent successfully.");
        }

    }

    private int getNotificationIcon() {
        // Lollipop and later get the separate notification icon, while older versions use the app
        // icon.
        boolean whiteIcon = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.drawable.app_icon_notification : R.drawable.app_icon;
    }
}
