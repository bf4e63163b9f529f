/*
 * Checks which screen the launcher starts. On a fresh install it stores a push token under
 * "gcm_id", opens MainUserActivity and finishes. When "is_login" is stored as "true", it sends the
 * user to HomeActivity.
 */
package com.app.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void newUserGetsTokenAndLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Host.nextStarted(splash);
        assertEquals(MainUserActivity.class.getName(), next.getComponent().getClassName());
        // "00" comes back only when nothing is stored under the key, so the inequality proves a
        // token was written.
        String token = PreferenceManager.getDefaultSharedPreferences(splash).getString("gcm_id", "00");
        assertNotEquals("00", token);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInUserGoesHome() {
        // The flag is written with commit before the activity is built, so the activity's startup
        // already sees it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("is_login", "true").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), Host.nextStarted(splash).getComponent().getClassName());
    }
}
