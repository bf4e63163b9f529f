/*
 * Turns every incoming push message into one notification. onMessageReceived passes the data
 * bundle to generateNotification, which resets the shared AppConfig.mMessage list and mCount so
 * the list holds only the "action" text and the count ends at 1. showNotification then builds an
 * inbox-style notification that opens HomeActivity when "np_type" is "0", and otherwise opens
 * HandleNotificationActivity with "type" and "id" extras. The fixed notification id means each new
 * message replaces the previous one.
 */
package com.app.discovery.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.app.discovery.AppConfig;
import com.app.discovery.HomeActivity;
import com.app.discovery.R;

import java.util.ArrayList;

public class GcmListenerService extends com.google.android.gms.gcm.GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    private static NotificationManager mNotificationManager;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    private Context context;

    private static void generateNotification(Context context,
                                             Bundle mBundle) {

        String mType = mBundle.getString("np_type");
        String message = mBundle.getString("action");

        // The old list is cleared and then replaced. mCount restarts at 0, the message goes in at
        // index 0, and the pre-increment below passes 1 as the id.
        AppConfig.mMessage.clear();
        AppConfig.mMessage = new ArrayList<String>();
        AppConfig.mCount = 0;
        AppConfig.mMessage.add(AppConfig.mCount, message);

        showNotification(context, AppConfig.mMessage, (++AppConfig.mCount), message, mType, mBundle);

    }

    @SuppressWarnings("deprecation")
    private static void showNotification(Context context, ArrayList<String> mDescription,
                                         int id, String mComments, String type, Bundle bundle) {

        String data = "";
        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
        // With the single-entry list from generateNotification this branch is always the one
        // taken; the other would set the text to "<id>, Message Reciverd".
        if (mDescription.size() == 1) {
            inbox.setBigContentTitle(context.getString(R.string.app_name));
            inbox.addLine(mDescription.get(0));
            data = mDescription.get(0);
        } else {
            inbox.setBigContentTitle(context.getString(R.string.app_name));


            for (int temp = 0; temp < mDescription.size(); temp++) {

                inbox.addLine(mDescription.get(temp));
                data = id + ", Message Reciverd";

                Log.e("Line" + (temp + 1), mDescription.get(temp));

            }
        }
        // With id 1 this reads "1 Message Received".
        inbox.setSummaryText(id + " Message Received");

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("New Message")
                .setContentText(data)
                .setTicker("New Message Reciverd")
                .setStyle(inbox);
        Intent notificationIntent;
        // A missing "np_type" makes type null and throws here; onMessageReceived catches it and
        // logs instead of notifying.
        if (type.equals("0")) {
            notificationIntent = new Intent(context, HomeActivity.class);
        } else {
            notificationIntent = new Intent(context, HandleNotificationActivity.class);
            notificationIntent.putExtra("type", type);
            notificationIntent.putExtra("id", bundle.getString("id"));


        }
        notificationIntent.putExtra("mm", "mm123");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        //create the task stack builder for the intent
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
//Add the parent stack for your intent.
        stackBuilder.addParentStack(HomeActivity.class);
//Add your intent to the task stack.
        stackBuilder.addNextIntent(notificationIntent);
//Get the pending intent instance from the TaskStackBuilder
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0, PendingIntent.FLAG_UPDATE_CURRENT
                );
//Set the content intent for the notification builder.
        mBuilder.setContentIntent(resultPendingIntent);

        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setAutoCancel(true);

// Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // The constant id 9 makes each notification replace the last one shown.
        mNotifyMgr.notify(9, mBuilder.build());

    }


    @SuppressWarnings({"unused"})
    @Override
    public void onMessageReceived(String from, Bundle data) {

        Log.e("==>> ", "" + from);
        try {
            String mData = data.getString("np_type");
            Log.i(TAG, "TYPE :-> " + mData);
            // Any exception while building the notification is caught below, so a bad message is
            // only logged.
            generateNotification(getApplicationContext(), data);

        } catch (Exception e) {
            Log.e(TAG, "No notification for this message", e);
        }


    }

    /**
     * Logs the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message) {
        try {

            Log.e("notifyyyyyy", message);
        } catch (Exception e) {
        }

    }
}
