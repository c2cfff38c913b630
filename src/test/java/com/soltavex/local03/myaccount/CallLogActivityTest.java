/*
 * Tests the call log screen. @Before stores a verified phone number for the request. With the
 * local test server running, the list fills with the account's two calls and the progress bar is
 * hidden. The second row shows its destination and date, and clicking it opens a dialog with the
 * call's details. With no server, the no-logs toast appears and the progress bar is also hidden.
 */
package com.soltavex.local03.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavex.local03.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.verify.ServerSupport;
import server.Local03Server;

@RunWith(RobolectricTestRunner.class)
public class CallLogActivityTest {

    @Before
    public void verifiedNumber() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("com.soltavex.local03.phone_number", "4915112345678").commit();
    }

    @Test
    public void listsTheAccountsCallsAndShowsARowsDetails() throws Exception {
        Local03Server server = ServerSupport.start("dev-anna");
        try {
            CallLogActivity activity = Robolectric.buildActivity(CallLogActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.contact_list);
            // The request is answered off the main thread, so the test polls until the dev-anna
            // profile's two calls are in the adapter.
            ServerSupport.waitFor(() -> list.getAdapter().getCount() == 2);
            assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
            // Builds row 1 fresh from the adapter rather than reading a view on screen.
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("97235551234", ((TextView) row.findViewById(R.id.call_destinationTV)).getText().toString());
            assertEquals("2024-05-03 18:02:00", ((TextView) row.findViewById(R.id.call_dateTV)).getText().toString());

            list.performItemClick(row, 1, 1);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String details = shadowOf(dialog).getMessage().toString();
            // The details are lines separated by newlines. The test checks the destination and
            // source lines and the ending duration and cost lines.
            assertTrue(details, details.contains("Destination: 97235551234\nSource: 4930123456\n"));
            assertTrue(details, details.endsWith("Duration: 3 minutes\nCost: 0.12 $"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noReplyShowsTheNoLogsToast() throws Exception {
        // No server is started here, so the request gets no reply.
        CallLogActivity activity = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        ServerSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.massage_no_call_logs), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }
}
