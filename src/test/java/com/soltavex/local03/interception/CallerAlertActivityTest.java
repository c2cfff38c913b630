/*
 * Tests interception of outgoing calls. dial sends the ordered NEW_OUTGOING_CALL broadcast with
 * the number as its result data, and a final receiver records the result data after the app's
 * receivers have run; null means the call was cancelled. A held foreign call starts
 * CallerAlertActivity with the number, the country code and a callWithoutAsk extra. The dialog's
 * buttons, or that extra, decide whether the call goes out through the access number. setUp fixes
 * the home country US, the access number and the existing-client flag, and the tests change only
 * that flag.
 */
package com.soltavex.local03.interception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.phone.PhoneUtil;

@RunWith(RobolectricTestRunner.class)
public class CallerAlertActivityTest {

    private static final String FOREIGN = "+44 20 7946 0958";
    /**
     * The same London number as FOREIGN in routed form: access number, comma, 011, then
     * 442079460958.
     */
    private static final String THROUGH_ACCESS_NUMBER = "2125550199,011442079460958";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PhoneUtil.getInstance(app).setCountryCode("US");
        PhoneUtil.getInstance(app).saveAccessNumberValue("2125550199");
        setExistingClient(true);
    }

    private void setExistingClient(boolean existingClient) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", existingClient).apply();
    }

    /** Sends the outgoing-call broadcast the phone sends, and returns the number the call goes on with. */
    private String dial(String number) {
        // A one-element array because the anonymous receiver cannot assign a local variable.
        final String[] result = new String[1];
        // The final receiver runs after every other receiver of the ordered broadcast, so
        // getResultData shows whatever they changed or cleared.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        // Idling delivers the broadcast before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private AlertDialog alert(Intent intent) {
        // setup creates the activity, which shows the dialog. The method returns the latest
        // dialog, or null if none was shown.
        Robolectric.buildActivity(CallerAlertActivity.class, intent).setup();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void foreignCallIsHeldAndYesCallsThroughTheAccessNumber() {
        // A null result means the app's receiver cancelled the call and started the alert instead.
        assertNull(dial(FOREIGN));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallerAlertActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(FOREIGN, intent.getStringExtra("com.soltavex.local03.requestedNumber"));
        // GB comes from the +44 prefix of the dialled number.
        assertEquals("GB", intent.getStringExtra("com.soltavex.local03.requestedCountryCode"));
        assertFalse(intent.getBooleanExtra("com.soltavex.local03.callWithoutAsk", true));

        alert(intent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(THROUGH_ACCESS_NUMBER, call.getData().getSchemeSpecificPart());
    }

    @Test
    public void localCallsCallsOfOthersAndCallsThroughTheAccessNumberGoOn() {
        // A US number and an already routed number pass unchanged. After the existing-client flag
        // is cleared, a foreign number also passes unchanged.
        assertEquals("+1 212 555 0100", dial("+1 212 555 0100"));
        assertEquals(THROUGH_ACCESS_NUMBER, dial(THROUGH_ACCESS_NUMBER));
        setExistingClient(false);
        assertEquals(FOREIGN, dial(FOREIGN));
        // None of the three calls started the alert.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noPlacesNothingAndCallWithoutAskCallsAtOnce() {
        Intent intent = new Intent(app, CallerAlertActivity.class)
                .putExtra("com.soltavex.local03.requestedNumber", FOREIGN)
                .putExtra("com.soltavex.local03.requestedCountryCode", "GB");
        alert(intent).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        intent.putExtra("com.soltavex.local03.callWithoutAsk", true);
        // The reset clears the dialog from the first half so that assertNull checks only this
        // launch.
        ShadowAlertDialog.reset();
        // With callWithoutAsk true, no dialog is shown and the routed call is started at once.
        assertNull(alert(intent));
        assertEquals(THROUGH_ACCESS_NUMBER, shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart());
    }
}
