/*
 * Tests the credit card update form. Each press of update names the first empty field in a toast,
 * in form order, until every field is filled, the country comes from the picker and the state is
 * typed in. The card is then posted to the local test server and the OK toast is shown. A second
 * test checks the tint of the expiry year field.
 */
package com.soltavex.local03.myaccount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.soltavex.local03.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.phone.CountryList;
import app.verify.ServerSupport;
import server.Local03Server;

@RunWith(RobolectricTestRunner.class)
public class CCUpdateActivityTest {

    private static void fill(CCUpdateActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void refusesAMissingFieldInOrderThenPostsTheCardAndShowsTheReply() throws Exception {
        Local03Server server = ServerSupport.start("dev-anna");
        try {
            CCUpdateActivity activity = Robolectric.buildActivity(CCUpdateActivity.class).setup().get();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("com.soltavex.local03.phone_number", "4915112345678").commit();
            // Each missing-field toast is this prefix and a space, followed by the field's name.
            String missing = activity.getString(R.string.missing_field) + " ";
            activity.findViewById(R.id.update_button).performClick();
            // With every field empty, only FirstName is reported, so the check stops at the first
            // empty field.
            assertEquals(missing + "FirstName", ShadowToast.getTextOfLatestToast());

            int[] ids = {R.id.first_name, R.id.last_name, R.id.cc_number, R.id.exp_date_month, R.id.exp_date_year,
                    R.id.cc_code, R.id.billing_address, R.id.city, R.id.postal_code, R.id.billing_phone};
            // The values line up with ids by index: "Anna" goes to first_name and so on.
            String[] values = {"Anna", "Berg", "4111111111111111", "12", "2099", "123", "Hauptstr. 1", "Berlin", "10115", "4915112345678"};
            for (int i = 0; i < ids.length; i++) {
                fill(activity, ids[i], values[i]);
            }
            activity.findViewById(R.id.update_button).performClick();
            // Country is not a text field, so it stays missing until the picker result arrives.
            assertEquals(missing + "Country", ShadowToast.getTextOfLatestToast());

            activity.findViewById(R.id.selected_countryTL).performClick();
            // Hands the activity the result the picker would return: code 1 and the Country for
            // ISO code DE under the picker's extra key.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 1, new Intent().putExtra(
                    "com.soltavex.local03.phonenumberverification.activities.CountryListActivity", new CountryList().findByIsoCode("DE")));
            activity.findViewById(R.id.update_button).performClick();
            // State is still required once Germany is selected.
            assertEquals(missing + "State", ShadowToast.getTextOfLatestToast());

            fill(activity, R.id.state, "Berlin");
            // The reset drops the earlier missing-field toast so that waitFor waits for the toast
            // from the server reply.
            ShadowToast.reset();
            activity.findViewById(R.id.update_button).performClick();
            ServerSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.cc_update_ok), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void yearFieldIsRedWhileItHasOneToThreeDigits() {
        CCUpdateActivity activity = Robolectric.buildActivity(CCUpdateActivity.class).setup().get();
        EditText year = activity.findViewById(R.id.exp_date_year);
        // "202" has three digits and turns the tint red. "2030" has four and sets the tint to the
        // field's link text colour list.
        year.setText("202");
        assertEquals(Color.RED, year.getBackgroundTintList().getDefaultColor());
        year.setText("2030");
        assertEquals(year.getLinkTextColors(), year.getBackgroundTintList());
    }
}
