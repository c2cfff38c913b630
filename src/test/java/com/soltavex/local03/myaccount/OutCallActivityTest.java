/*
 * Tests the authorized-number screen against the local test server, which setUp starts and
 * tearDown stops for each test. The screen shows the current number from the server. The test
 * opens the update form, picks a country and posts a new number. The field shows the new number at
 * once, before any reply. A second update and a reopened screen show that the server keeps the
 * latest number. A failed update puts the previous number back.
 */
package com.soltavex.local03.myaccount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltavex.local03.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.phone.CountryList;
import app.verify.ServerSupport;
import server.Local03Server;

@RunWith(RobolectricTestRunner.class)
public class OutCallActivityTest {
    private Local03Server server;

    @Before
    public void setUp() throws Exception {
        server = ServerSupport.start("dev-anna");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("com.soltavex.local03.phone_number", "4915112345678").commit();
    }

    @After
    public void tearDown() {
        // tearDown runs even when the test fails, so the server never outlives a test.
        server.stop();
    }

    @Test
    public void showsTheAuthorizedNumberThenUpdatesItToAPickedCountrysNumber() throws Exception {
        OutCallActivity activity = Robolectric.buildActivity(OutCallActivity.class).setup().get();
        TextView current = activity.findViewById(R.id.current_num_textTV);
        ServerSupport.waitFor(() -> current.getText().toString().equals("4930123456"));

        activity.findViewById(R.id.update_num_textTV).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_linear).getVisibility());
        activity.findViewById(R.id.selected_countryTL).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, 1, new Intent().putExtra(
                "com.soltavex.local03.phonenumberverification.activities.CountryListActivity", new CountryList().findByIsoCode("GB")));
        assertEquals("United Kingdom (+44)", ((TextView) activity.findViewById(R.id.selected_countryTV)).getText().toString());
        ((EditText) activity.findViewById(R.id.phonenumber_edit_text)).setText("02079460999");
        activity.findViewById(R.id.update_button).performClick();
        assertEquals("442079460999", current.getText().toString());
        ServerSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.auth_number_ok), ShadowToast.getTextOfLatestToast());

        // A second update on the same screen sends the number the first one set as the old one.
        ((EditText) activity.findViewById(R.id.phonenumber_edit_text)).setText("2079460888");
        activity.findViewById(R.id.update_button).performClick();
        // The count of 2 includes the toast from the first update.
        ServerSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.auth_number_ok), ShadowToast.getTextOfLatestToast());

        // The server took the old number as current: it now hands out the new one.
        OutCallActivity reopened = Robolectric.buildActivity(OutCallActivity.class).setup().get();
        ServerSupport.waitFor(() -> ((TextView) reopened.findViewById(R.id.current_num_textTV)).getText().toString().equals("442079460888"));

        // An update that fails shows the authorized number again.
        server.stop();
        ((EditText) activity.findViewById(R.id.phonenumber_edit_text)).setText("2079460777");
        // The field shows 442079460777 at once, then goes back to 442079460888 when the request
        // fails.
        activity.findViewById(R.id.update_button).performClick();
        assertEquals("442079460777", current.getText().toString());
        ServerSupport.waitFor(() -> current.getText().toString().equals("442079460888"));
    }
}
