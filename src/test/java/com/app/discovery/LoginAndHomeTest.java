package com.app.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.WebServiceStandIn;

/** Login by mobile number, password, SMS password and home. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndHomeTest {
    /**
     * Replaced before every test; tests both seed and inspect its passwords, tokens and latest
     * maps.
     */
    private WebServiceStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = WebServiceStandIn.start();
        // The gcm_id is written before each test because login will not go on without a token, as
        // the third check in loginChecksNumberTokenAndRegistration shows.
        Host.prefs().edit().putString("gcm_id", "token-1").commit();
    }

    /**
     * Writes the keys the password and home screens read, so those screens can be built directly
     * without first going through MainUserActivity; commit writes synchronously, before the
     * activity is built.
     */
    private static void loggedInAs(String userId, String mobile, String pwd) {
        Host.prefs().edit().putString("user_id", userId).putString("mobile", mobile).putString("pwd", pwd).commit();
    }

    @Test
    public void seededNumberOpensPasswordScreenWithUserPrefs() {
        MainUserActivity login = Robolectric.buildActivity(MainUserActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editNumber)).setText("9876543210");
        // The view argument is null, so submit must not depend on the clicked view.
        login.callSubmit(null);
        assertEquals("Your password has been sent to your mobile number", Host.alertMessage());
        // The next screen opens only after the alert's positive button, so the started intent is
        // checked after the click.
        Host.clickAlertButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(VerifyPwdActivity.class.getName(), Host.nextStarted(login).getComponent().getClassName());
        assertEquals("101", Host.prefs().getString("user_id", ""));
        assertEquals(standIn.passwords.get("101"), Host.prefs().getString("pwd", ""));
        assertEquals("MMM", Host.prefs().getString("user_type", ""));
        assertEquals("Asha Mehta", Host.prefs().getString("full_name", ""));
        assertEquals("Ahmedabad", Host.prefs().getString("head_quarter", ""));
    }

    @Test
    public void loginChecksNumberTokenAndRegistration() {
        MainUserActivity login = Robolectric.buildActivity(MainUserActivity.class).setup().get();
        EditText number = login.findViewById(R.id.editNumber);
        // The checks run in the order the screen validates: empty number, then 9 digits, then
        // missing token, then a number the server does not know.
        login.callSubmit(null);
        assertEquals("Enter mobile number", ShadowToast.getTextOfLatestToast());
        number.setText("987654321");
        login.callSubmit(null);
        assertEquals("Enter 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        // Removing gcm_id isolates the token check; it is put back before the last submit so that
        // submit reaches the server.
        Host.prefs().edit().remove("gcm_id").commit();
        number.setText("9876543210");
        login.callSubmit(null);
        assertEquals("Please wait while device id generated", ShadowToast.getTextOfLatestToast());
        Host.prefs().edit().putString("gcm_id", "token-1").commit();
        number.setText("9000000000");
        login.callSubmit(null);
        assertEquals("This mobile number is not registered", Host.alertMessage());
        // A refused number leaves user_id unwritten, so the empty default comes back.
        assertEquals("", Host.prefs().getString("user_id", ""));
    }

    @Test
    public void issuedPasswordOpensHomeAndWrongOneIsRefused() {
        standIn.passwords.put("101", "482913");
        loggedInAs("101", "9876543210", "482913");
        VerifyPwdActivity verify = Robolectric.buildActivity(VerifyPwdActivity.class).setup().get();
        EditText pwd = verify.findViewById(R.id.editPwd);
        // The wrong value is tried first on the same activity, showing that a refused attempt does
        // not block a later correct one.
        pwd.setText("111111");
        verify.callSubmit(null);
        assertEquals("Please check password", ShadowToast.getTextOfLatestToast());
        pwd.setText("482913");
        verify.callSubmit(null);
        assertEquals(HomeActivity.class.getName(), Host.nextStarted(verify).getComponent().getClassName());
        // is_login is stored as the string "true", not as a boolean.
        assertEquals("true", Host.prefs().getString("is_login", ""));
    }

    @Test
    public void smsPasswordFillsAndSubmitsTheOpenPasswordScreen() {
        standIn.passwords.put("101", "482913");
        loggedInAs("101", "9876543210", "482913");
        Context app = RuntimeEnvironment.getApplication();
        VerifyPwdActivity verify = Robolectric.buildActivity(VerifyPwdActivity.class).setup().get();
        // Makes the shadow ActivityManager report VerifyPwdActivity as the top task. With it, the
        // SMS is expected to fill and submit the open screen. Without it, as the next test shows,
        // the code is only kept in preferences.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, VerifyPwdActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The body puts the six-digit code before " - "; the next test also sends one with no
        // dash.
        sms.putExtra("pdus", new Object[]{smsPdu("CSENSE", "Your password is 482913 - do not share it")});
        // The "3gpp" format tells SmsMessage.createFromPdu to parse the bytes as a GSM PDU.
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);

        assertEquals(HomeActivity.class.getName(), Host.nextStarted(verify).getComponent().getClassName());
        assertEquals("482913", ((EditText) verify.findViewById(R.id.editPwd)).getText().toString());
        // The code is also relayed as a broadcast whose action is the VerifyPwdActivity class
        // name; that broadcast must be limited to this app's package.
        Intent relayed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.app.discovery.VerifyPwdActivity".equals(i.getAction())).findFirst().get();
        assertEquals(app.getPackageName(), relayed.getPackage());
    }

    @Test
    public void smsWithNoOpenScreenOrNoDashIsStillRead() {
        standIn.passwords.put("101", "482913");
        loggedInAs("101", "9876543210", "482913");
        Context app = RuntimeEnvironment.getApplication();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{smsPdu("CSENSE", "Your password is 482913 - do not share it")});
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // With no password screen on top, the only visible effect is SEND_PASSCODE set to "true",
        // so the test waits for that before opening the screen.
        Host.waitFor("the code to be kept", () -> "true".equals(Host.prefs().getString("SEND_PASSCODE", "")));

        VerifyPwdActivity verify = Robolectric.buildActivity(VerifyPwdActivity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, VerifyPwdActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Reuses the same intent with only pdus replaced, now carrying a body without the " - "
        // tail, to show the code is still found.
        sms.putExtra("pdus", new Object[]{smsPdu("CSENSE", "Your password is 482913")});
        app.sendBroadcast(sms);
        assertEquals(HomeActivity.class.getName(), Host.nextStarted(verify).getComponent().getClassName());
    }

    @Test
    public void homeSendsTokenUpdatesSectionsAndOpensEachTile() {
        loggedInAs("101", "9876543210", "482913");
        Host.prefs().edit().putString("news_date", standIn.latest.get("news_section")).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The test goes on only once the token upload is recorded for user 101 and sale_val
        // exists; sale_val is used as the sign that the section flags are written.
        Host.waitFor("the token and the sections", () -> "token-1".equals(standIn.tokens.get("101"))
                && Host.prefs().contains("sale_val"));
        assertEquals("0", Host.prefs().getString("news_val", ""));
        for (String key : new String[]{"learn_val", "share_event_val", "reporting_val", "quiz_val", "sale_val"}) {
            assertEquals(key, "1", Host.prefs().getString(key, ""));
        }
        // Indexed by tile tag minus one: tag "1" opens NewsActivity and tag "9" opens
        // MyConversionFormActivity.
        Class<?>[] screens = {com.app.discovery.news.NewsActivity.class, com.app.discovery.saropedia.SaroPediaActivity.class,
                com.app.discovery.learn.LearnActivity.class, com.app.discovery.quiz.QuizActivity.class,
                com.app.discovery.reach110.SplashCalcActivity.class, com.app.discovery.sale.MySaleActivity.class,
                com.app.discovery.media.ShareEventActivity.class, ReportingActivity.class, MyConversionFormActivity.class};
        for (int tile = 1; tile <= 9; tile++) {
            // Tiles are found by their string tags "1" to "9"; performClick returns true only when
            // a click listener ran.
            assertTrue(home.getWindow().getDecorView().findViewWithTag(String.valueOf(tile)).performClick());
            assertEquals("tile " + tile, screens[tile - 1].getName(), Host.nextStarted(home).getComponent().getClassName());
        }
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, in the GSM 7-bit alphabet. */
    private static byte[] smsPdu(String sender, String text) {
        // Writes, in order: two fixed header bytes, the sender length in semi-octets, the address
        // type, the packed sender, two zero bytes, a fixed seven-byte field, the character count
        // and the packed text.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The length counts 4-bit semi-octets rounded up, since each character takes 7 bits: a
        // 6-character sender gives 42 bits, and (42 + 3) / 4 = 11.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.writeBytes(pack7(sender));
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x51, 0x21, 0x00, 0x00, 0x00});
        // This is the number of characters, not packed bytes: the 41-character body above is
        // written as 41 but packs into 36 bytes.
        pdu.write(text.length());
        pdu.writeBytes(pack7(text));
        return pdu.toByteArray();
    }

    /**
     * Packs each character's low 7 bits one after another, least significant first. For "ab", 0x61
     * and then 0x62 << 7 give 0x3161; the loop writes 0x61 and keeps 0x31 with 6 bits pending, and
     * the tail step writes 0x31. n characters take ceil(7n / 8) bytes.
     */
    private static byte[] pack7(String text) {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            // Only the low 7 bits of each char are kept. At most 7 pending bits plus 7 new ones
            // sit in acc, so an int is enough.
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                packed.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Leftover bits go out as one last byte padded with zeros; when 7n is a multiple of 8
        // nothing is left and no byte is added.
        if (bits > 0) {
            packed.write(acc & 0xff);
        }
        return packed.toByteArray();
    }
}
