/*
 * Tests the country picker. The number screen's country row starts the picker with an intent, and
 * the picker is built from that intent. Searching "germ" leaves one row, and clicking it sets
 * result code 1 with the Country under the picker's class name. Fed back to the number screen, the
 * result fills in the country name and the +49 prefix. A second test checks that search matches
 * any part of a name in any case, that the clear and search icons swap, and that clearing restores
 * the full list.
 */
package com.soltavex.local03.phonenumberverification.activities;

import static app.verify.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavex.local03.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import model.Country;

@RunWith(RobolectricTestRunner.class)
public class CountryListActivityTest {

    @Test
    public void countrySearchedAndPickedComesBackToTheNumberScreen() throws Exception {
        NumberVerificationActivity numberScreen = Robolectric.buildActivity(NumberVerificationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        numberScreen.findViewById(R.id.selected_countryTL).performClick();
        Intent request = shadowOf(numberScreen).getNextStartedActivity();
        // The picker is built from the exact intent the number screen started, so the result can
        // be returned against that request.
        CountryListActivity countryList = Robolectric.buildActivity(CountryListActivity.class, request).setup().get();

        ListView list = countryList.findViewById(R.id.country_list);
        ((EditText) countryList.findViewById(R.id.searchET)).setText("germ");
        // Filtering finishes asynchronously, so the test polls the adapter count.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals(1, shadowOf(countryList).getResultCode());
        Intent result = shadowOf(countryList).getResultIntent();
        // The extra key is the picker's class name, the same string the other tests pass as a
        // literal.
        assertEquals("DE", ((Country) result.getSerializableExtra(CountryListActivity.class.getName())).isoCode);
        shadowOf(numberScreen).receiveResult(request, 1, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Germany (+49)", ((TextView) numberScreen.findViewById(R.id.country_nameTV)).getText().toString());
        assertEquals("+49", ((EditText) numberScreen.findViewById(R.id.phonenumber_edittext)).getText().toString());
    }

    @Test
    public void searchMatchesAnyPartOfANameInAnyCaseAndClearShowsAllAgain() throws Exception {
        CountryListActivity activity = Robolectric.buildActivity(CountryListActivity.class).setup().get();
        ListAdapter countries = ((ListView) activity.findViewById(R.id.country_list)).getAdapter();
        // The unfiltered count is the baseline both for narrowing and for the restore after clear.
        int all = countries.getCount();

        ((EditText) activity.findViewById(R.id.searchET)).setText("LAND");
        // Upper-case "LAND" narrows the list, so matching ignores case.
        waitFor(() -> countries.getCount() < all);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clearIV).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.searchIV).getVisibility());
        for (int i = 0; i < countries.getCount(); i++) {
            assertTrue(((Country) countries.getItem(i)).name.toLowerCase().contains("land"));
        }
        // "Cook Islands" matches inside "Islands", so a match does not have to start the name.
        assertEquals("Cook Islands", ((Country) countries.getItem(0)).name);

        activity.findViewById(R.id.clearIV).performClick();
        waitFor(() -> countries.getCount() == all);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchIV).getVisibility());
    }
}
