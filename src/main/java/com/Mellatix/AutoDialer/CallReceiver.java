package com.Mellatix.AutoDialer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

/**
 * Saves the dialled number, and starts or stops RecordService around a call when the call-record
 * preference is on.
 */
public class CallReceiver extends BroadcastReceiver {

    public static String INCOMING_NUMBER = "";
    private String OUTGOING_NUMBER = "";
    private boolean FLAG;

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // commit() writes synchronously, so the number is stored before onReceive returns.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {

            OUTGOING_NUMBER = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");

            System.out.println("OUTGOING_NUMBER==" + OUTGOING_NUMBER);
            SharedPreferences.Editor editor = sharedPref.edit();

            editor.putString(Utility.PREF_OUTGOING, OUTGOING_NUMBER);
            editor.commit();
        }
        if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {

            Bundle bundle = intent.getExtras();

            if (bundle != null) {

                String state = bundle.getString(TelephonyManager.EXTRA_STATE);

                // Ringing takes no action here.
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                    SharedPreferences sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(context);

                    // Both branches reset file name and path to empty, so values left from an
                    // earlier call do not remain.
                    if (sharedPreferences.getBoolean(Utility.PREFS_CALLRECORD, false)) {


                        System.out
                                .println("CALL_STATE_OFFHOOK starting recording");
                        SharedPreferences.Editor editor = sharedPref
                                .edit();
                        editor.putString(Utility.PREF_FILE_NAME, "");
                        editor.putString(Utility.PREF_FILE_PATH, "");
                        editor.commit();
                        ComponentName callRecordComponentName = context
                                .startService(new Intent(context,
                                        RecordService.class));
                        // If service returns a null ComponentName, the
                        // service could not be started
                        if (callRecordComponentName == null)
                            System.out
                                    .println("startService for RecordService returned null ComponentName");
                        else
                            System.out
                                    .println("startService returned "
                                            + callRecordComponentName
                                            .flattenToString());
                    } else {

                        SharedPreferences.Editor editor = sharedPref
                                .edit();
                        editor.putString(Utility.PREF_FILE_NAME, "");
                        editor.putString(Utility.PREF_FILE_PATH, "");
                        editor.commit();
                    }
                    // Cleared on off-hook so the next idle state writes PREF_KEY again.
                    FLAG = false;

                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    SharedPreferences sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(context);

                    if (sharedPreferences.getBoolean(Utility.PREFS_CALLRECORD, false)) {
                        System.out
                                .println("CALL_STATE_IDLE, stoping recording");
                        // Returns true only if a running RecordService was actually stopped.
                        boolean retval = context
                                .stopService(new Intent(context,
                                        RecordService.class));
                        System.out
                                .println("stopService for RecordService returned " + retval);
                    }

                    // FLAG starts false, so the first idle writes "CALL". After that it writes
                    // again only after an off-hook has cleared FLAG.
                    if (!FLAG) {
                        SharedPreferences.Editor editor = sharedPref.edit();

                        editor.putString(Utility.PREF_KEY, "CALL");
                        editor.commit();
                        FLAG = true;
                    }

                }
            }
        }
    }
}
