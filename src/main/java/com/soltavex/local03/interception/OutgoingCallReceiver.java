package com.soltavex.local03.interception;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.phone.PhoneUtil;

/**
 * Holds an outgoing call to a foreign number made by an existing client and asks, in
 * CallerAlertActivity, whether to call it through the access number instead.
 */
public class OutgoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = getResultData();
        if (number == null) {
            return;
        }

        PhoneUtil phoneUtil = PhoneUtil.getInstance(context);
        // A call already dialled through the access number goes on as it is; so does every call
        // while no access number is stored (each number starts with "").
        if (number.startsWith(phoneUtil.getAccessNumber())) {
            return;
        }

        boolean isExistingClient = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", false);
        if (!isExistingClient || !phoneUtil.isForeignNumber(number, true)) {
            return;
        }

        setResultData(null);
        Intent alert = new Intent(context, CallerAlertActivity.class);
        alert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alert.putExtra("com.soltavex.local03.requestedNumber", number);
        alert.putExtra("com.soltavex.local03.requestedCountryCode", phoneUtil.getRegionName(number, true));
        alert.putExtra("com.soltavex.local03.callWithoutAsk", false);
        context.startActivity(alert);
    }
}
