package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.soltavex.local03.R;

import app.listeners.TimerListener;

/**
 * During code verification the code may come as an incoming call: the last max_length digits of
 * the caller's number are the code.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    private TimerListener listener;

    public PhoneStateReceiver(TimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)) || number == null) return;

        String digits = number.replaceAll("[^0-9]", "");
        int codeLength = context.getResources().getInteger(R.integer.max_length);
        if (digits.length() >= codeLength) {
            listener.onCodeReceived(digits.substring(digits.length() - codeLength));
        }
    }
}
