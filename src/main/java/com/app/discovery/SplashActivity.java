/*
 * Splash step that must finish fetching the push token before it moves on. A worker thread asks
 * for the token, and a failure is only logged. The thread then posts to the main thread, which
 * chooses the next screen and closes this one. Navigation always waits for the token attempt to
 * end, because the post comes after the try block.
 */
package com.app.discovery;

import android.content.Intent;
import android.os.Bundle;

import com.app.discovery.gcm.CommonUtilities;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Launcher: gets the push token off the main thread, keeps it as "gcm_id", then opens home for a
 * logged-in user and the login screen for anyone else.
 */
public class SplashActivity extends BaseCompactActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The token call blocks on the network, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String token = InstanceID.getInstance(getApplicationContext()).getToken(CommonUtilities.SENDER_ID, "GCM");
					updatePref("gcm_id", token);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Screens may be started only from the main thread, so the choice is posted back.
				// It runs after both success and IOException.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callNextView();
					}
				});
			}
		}).start();
	}

	private void callNextView() {
		// A missing "is_login" key reads as "false", so a user with no saved state goes to the
		// login screen.
		if (getPref("is_login", "false").equals("true")) {
			startActivity(new Intent(getApplicationContext(), HomeActivity.class));
		} else {
			startActivity(new Intent(getApplicationContext(), MainUserActivity.class));
		}
		// Finishing here means Back does not return to the splash screen.
		finish();
	}
}
