/*
 * Tests the launch screen for a device already marked verified. setUp starts the local test server
 * and sets the verified and isNewVersion flags. On the first launch the screen asks the server,
 * learns that the number belongs to a client, sets the existing-client flag and opens the contact
 * list. A second launch opens the list without waiting and finishes. When offline, a no-internet
 * dialog appears, and its positive button leads on to the contact list.
 */
package com.soltavex.local03.phonenumberverification.activities;

import static app.verify.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.soltavex.local03.R;
import com.soltavex.local03.contactlist.activities.ContactListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.verify.ServerSupport;
import server.Local03Server;

@RunWith(RobolectricTestRunner.class)
public class NumberVerificationActivityTest {

    private Local03Server server;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        server = ServerSupport.start("dev-anna");
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        preferences.edit().putBoolean("com.soltavex.local03.utils.Settings.PrefIsVerified", true)
                .putBoolean("com.soltavex.local03.utils.Settings.isNewVersion", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void verifiedDeviceOfAClientIsRecognisedAndLaterLaunchesGoStraightOn() throws Exception {
        Activity first = launch();
        // The first launch waits for the server check to finish off the main thread.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertOpensContactList(first);
        assertTrue(preferences.getBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", false));

        Activity second = launch();
        // The contact list is already started when launch returns, with no wait for a server
        // reply.
        assertOpensContactList(second);
        assertTrue(second.isFinishing());
    }

    @Test
    public void offlineVerifiedUserIsToldAndGoesOnToTheContactList() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity activity = launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_no_internet_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertOpensContactList(activity);
    }

    private static Activity launch() {
        Activity activity = Robolectric.buildActivity(NumberVerificationActivity.class).setup().get();
        // Idling runs the work the activity posted while starting, before the caller checks the
        // started intents.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertOpensContactList(Activity activity) {
        assertEquals(ContactListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
