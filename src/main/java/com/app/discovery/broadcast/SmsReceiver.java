/*
 * Reads incoming SMS messages and pulls a six-digit code out of those whose sender address
 * contains "CSENSE". A valid code is stored through Globle.setVerifuNum and the "SEND_PASSCODE"
 * preference is set to "true". When VerifyPwdActivity is on top of the running task, the receiver
 * broadcasts to it with an action equal to that activity's class name, and the activity then reads
 * the code back from Globle.
 */
package com.app.discovery.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.app.discovery.Globle;

import java.util.List;

public class SmsReceiver extends BroadcastReceiver {
    private String TAG = SmsReceiver.class.getSimpleName();
    SharedPreferences preferencesVal;

    SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before the loop because updatePref relies on it.
        preferencesVal = PreferenceManager.getDefaultSharedPreferences(context);
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs;

        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            String passcode = "";

            msgs = new SmsMessage[pdus.length];

            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);


                if (msgs[i].getOriginatingAddress().contains("CSENSE")) {

                    // Bodies from that sender are appended, so a code split over PDU segments is
                    // joined before parsing.
                    passcode += msgs[i].getMessageBody();
                    String code;
                    if (passcode.contains("is")) {

                        // Takes the text from the first "is", which can sit inside a word, then
                        // removes every "is", cuts at the first "-" and trims. For example "Your
                        // OTP is 123456 - valid" gives "is 123456 - valid", then " 123456 -
                        // valid", then " 123456 ", then "123456".
                        code = passcode.substring(passcode.indexOf("is"));
                        code = code.replace("is", "");
                        if (code.contains("-")) {
                            code = code.substring(0, code.indexOf("-"));
                        }
                        passcode = code.trim();
                    }

                    // Any result that is not six characters shows a toast and returns, which also
                    // skips any remaining PDUs.
                    if (passcode.length() != 6) {
                        Toast.makeText(context, "Error in code", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        updatePref("SEND_PASSCODE", "true");
                        Globle.setVerifuNum(passcode);
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        // get the info from the currently running task
                        List<ActivityManager.RunningTaskInfo> taskInfo = am
                                .getRunningTasks(1);
                        // getRunningTasks(1) returns only the top task, so the broadcast goes out
                        // only while the verify screen is in front.
                        if (!taskInfo.isEmpty() && taskInfo.get(0).topActivity.getClassName().contains("VerifyPwdActivity")) {
                            Intent verifyIntent = new Intent(taskInfo.get(0).topActivity.getClassName());
                            // Only this app's receivers may see the code.
                            verifyIntent.setPackage(context.getPackageName());
                            verifyIntent.putExtra("SEND_PASSCODE", passcode);
                            context.sendBroadcast(verifyIntent);
                        }

                    }
                }


            }

        }
    }

    /**
     * commit writes synchronously, so the flag is saved before onReceive returns.
     */
    public void updatePref(String key, String val) {
        editor = preferencesVal.edit();
        editor.putString(key, val);
        editor.commit();
    }

}
