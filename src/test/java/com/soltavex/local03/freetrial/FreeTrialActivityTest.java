/*
 * Starts the local test server with the dev-new profile, stores a phone number and launches the
 * free-trial screen. Once the server replies, the screen should open the contact list. The test
 * also checks two preference flags: first outgoing call is set to true and existing client is left
 * false.
 */
package com.soltavex.local03.freetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.soltavex.local03.contactlist.activities.ContactListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.verify.ServerSupport;
import server.Local03Server;

@RunWith(RobolectricTestRunner.class)
public class FreeTrialActivityTest {

    @Test
    public void newNumberGetsATrialAndTheContactList() throws Exception {
        Local03Server server = ServerSupport.start("dev-new");
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            preferences.edit().putString("com.soltavex.local03.phone_number", "4917000000001").commit();
            FreeTrialActivity activity = Robolectric.buildActivity(FreeTrialActivity.class).setup().get();
            // The server exchange finishes off the main thread, so the test polls. peek leaves the
            // intent queued for getNextStartedActivity below.
            ServerSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(ContactListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(preferences.getBoolean("com.soltavex.local03.utils.Settings.IsFirstOutgoingCall", false));
            assertFalse(preferences.getBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", false));
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave it
            // running for later tests.
            server.stop();
        }
    }
}
