/*
 * Holds constants for push registration and a helper that broadcasts a message for display.
 * displayMessage puts the text under EXTRA_MESSAGE in an intent whose action is
 * DISPLAY_MESSAGE_ACTION, so only receivers registered for that action get it.
 */
package com.app.discovery.gcm;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    // server registration url
    static final String SERVER_URL = "http://10.0.2.2/gcm_server_php/register.php";

    // Google project id
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "AndroidHive GCM";

    static final String DISPLAY_MESSAGE_ACTION =
            "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // No package is set, so any receiver registered for this action can get it.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
