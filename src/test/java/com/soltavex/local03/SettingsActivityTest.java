/*
 * Checks that SettingsActivity, for device "dev-anna" with a stored account number, first has a
 * locally saved access number and then shows the one the local server supplies, together with its
 * type. It also checks that tapping the access-number entry starts AccessNumberActivity.
 */
package com.soltavex.local03;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.soltavex.local03.accessnumber.AccessNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.phone.PhoneUtil;
import app.verify.ServerSupport;
import server.Local03Server;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsTheStoredAccessNumberThenTheServersAndLeadsToTheAccessNumberFlow() throws Exception {
        Local03Server server = ServerSupport.start("dev-anna");
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("com.soltavex.local03.phone_number", "4915112345678").commit();
            // The saved value differs from the one the test waits for, so the wait passes only
            // once the displayed number has been replaced.
            PhoneUtil.getInstance(RuntimeEnvironment.getApplication()).saveAccessNumberValue("4930000000");
            SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            TextView number = activity.findViewById(R.id.settings_access_numberTV);
            ServerSupport.waitFor(() -> number.getText().toString().equals("4930555010"));
            assertEquals("local", ((TextView) activity.findViewById(R.id.settings_access_number_typeTV)).getText().toString());

            activity.findViewById(R.id.settings_access_number_entry).performClick();
            assertEquals(AccessNumberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running for
            // later tests, which start theirs on the same port from ApiConstants.
            server.stop();
        }
    }
}
