/*
 * Exercises how AccessNumberActivity chooses a country. When the network country differs from the
 * saved one, the screen offers the network's country and lets a picked country replace it. It then
 * fetches that country's access number from the local server, saves the country and moves on to
 * FreeTrialActivity, which for this account goes to the contact list. Two further tests cover an
 * unknown country code from the picker and a phone still in the saved country, which skips the
 * screen.
 */
package com.soltavex.local03.accessnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.soltavex.local03.R;
import com.soltavex.local03.contactlist.activities.ContactListActivity;
import com.soltavex.local03.freetrial.FreeTrialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.phone.CountryList;
import app.phoneverify.CountryPickingFragment;
import app.verify.ServerSupport;
import server.Local03Server;

@RunWith(RobolectricTestRunner.class)
public class AccessNumberActivityTest {

    @Test
    public void countryThePhoneIsInIsOfferedAndThePickedOnesAccessNumberShownThenTheFreeTrial() throws Exception {
        Local03Server server = ServerSupport.start("dev-anna");
        try {
            Context app = RuntimeEnvironment.getApplication();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
            // Anna's account is in Germany, the saved country too; the phone is in the United Kingdom.
            preferences.edit().putString("com.soltavex.local03.phone_number", "4915112345678")
                    .putString("com.soltavex.local03.utils.Settings.CurrentCountryCode", "DE").commit();
            // The shadow TelephonyManager reports the network country as "gb", which differs from
            // the saved "DE".
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gb");

            AccessNumberActivity activity = Robolectric.buildActivity(AccessNumberActivity.class).setup().get();
            // The screen offers the network country, not the saved one.
            assertEquals("United Kingdom (+44)", ((TextView) activity.findViewById(R.id.selected_countryTV)).getText().toString());
            activity.findViewById(R.id.selected_countryTL).performClick();
            // Answers the picker the activity started, with request code 1 and a Country for "IL"
            // under the extra key the test expects the activity to read; idle() then lets the
            // label update.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 1, new Intent().putExtra(
                    "com.soltavex.local03.phonenumberverification.activities.CountryListActivity", new CountryList().findByIsoCode("IL")));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Israel (+972)", ((TextView) activity.findViewById(R.id.selected_countryTV)).getText().toString());

            activity.findViewById(R.id.continue_button).performClick();
            // The access number view appears only after the server answers, so the wait checks
            // both that the view exists and that it shows the number from the server data.
            ServerSupport.waitFor(() -> activity.findViewById(R.id.access_numberTV) != null
                    && ((TextView) activity.findViewById(R.id.access_numberTV)).getText().toString().equals("97235550100"));
            // Continue has replaced the saved country with the picked one.
            assertEquals("IL", preferences.getString("com.soltavex.local03.utils.Settings.CurrentCountryCode", null));

            activity.findViewById(R.id.continue_button).performClick();
            Intent trial = shadowOf(activity).getNextStartedActivity();
            assertEquals(FreeTrialActivity.class.getName(), trial.getComponent().getClassName());

            // Anna is an existing client: the trial check marks her so and opens the contact list.
            FreeTrialActivity trialActivity = Robolectric.buildActivity(FreeTrialActivity.class, trial).setup().get();
            // FreeTrialActivity is built from the very intent that AccessNumberActivity sent, so
            // it gets whatever extras that intent carries; its check against the server is
            // asynchronous, hence the wait.
            ServerSupport.waitFor(() -> shadowOf(trialActivity).peekNextStartedActivity() != null);
            assertEquals(ContactListActivity.class.getName(), shadowOf(trialActivity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(preferences.getBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", false));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDetectedCodeOfNoKnownCountryKeepsTheOneShownForContinue() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gb");
        AccessNumberActivity activity = Robolectric.buildActivity(AccessNumberActivity.class).setup().get();
        assertEquals("United Kingdom (+44)", ((TextView) activity.findViewById(R.id.selected_countryTV)).getText().toString());

        ((CountryPickingFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container)).onCountrySelected("ZZ");
        // After onCountrySelected("ZZ"), a code of no known country, Continue still saves "GB",
        // the country already shown.
        activity.findViewById(R.id.continue_button).performClick();
        assertEquals("GB", PreferenceManager.getDefaultSharedPreferences(app).getString("com.soltavex.local03.utils.Settings.CurrentCountryCode", null));
    }

    @Test
    public void phoneStillInTheSavedCountryGoesOnToTheContactList() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("com.soltavex.local03.utils.Settings.CurrentCountryCode", "DE").commit();
        // The network ISO is lower case while the saved code is upper case, and the test expects
        // them to count as the same country.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("de");

        AccessNumberActivity activity = Robolectric.buildActivity(AccessNumberActivity.class).setup().get();
        // No server is started here: the activity starts ContactListActivity straight from setup
        // and finishes itself.
        assertEquals(ContactListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
