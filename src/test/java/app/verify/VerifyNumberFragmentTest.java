/*
 * Checks the number-entry screen of NumberVerificationActivity against the local server. The
 * country label follows the typed prefix, and Continue stays disabled until the number is
 * complete. A confirmed number brings up the code screen with a code issued, while a fourth code
 * request for the same number ends at the limit dialog instead. Each test gets a fresh activity,
 * with the main looper idled after setup.
 */
package app.verify;

import static app.verify.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.soltavex.local03.R;
import com.soltavex.local03.phonenumberverification.activities.NumberVerificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.tasks.CodeResendTask;
import server.Local03Server;

@RunWith(RobolectricTestRunner.class)
public class VerifyNumberFragmentTest {

    private Local03Server server;
    private NumberVerificationActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ServerSupport.start("dev-new");
        activity = Robolectric.buildActivity(NumberVerificationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void invalidNumberKeepsContinueOffAndValidOneGetsACode() throws Exception {
        EditText number = activity.findViewById(R.id.phonenumber_edittext);
        // A bare "+49 151" is enough to resolve Germany but not to enable Continue.
        number.setText("+49 151");
        assertEquals("Germany (+49)", ((TextView) activity.findViewById(R.id.country_nameTV)).getText().toString());
        assertFalse(activity.findViewById(R.id.continue_button).isEnabled());

        confirm("+49 151 23456789");

        // The code field exists only once the code screen has replaced the number screen.
        waitFor(() -> activity.findViewById(R.id.code_edittext) != null);
        assertNotNull(server.lastCode("4915123456789"));
        // The spaces typed in the confirmed number are gone from the displayed number, while the
        // server keys its code by the digits alone.
        assertEquals(activity.getString(R.string.code_sent_to_text, "+4915123456789"),
                ((TextView) activity.findViewById(R.id.code_sent_to)).getText().toString());
    }

    @Test
    public void typingOverASelectionLeavesTheCursorAfterTheNewText() {
        EditText number = activity.findViewById(R.id.phonenumber_edittext);
        number.setText("+49 151 23456789");
        number.setSelection(1, 3);
        // Replacing the selected "49" gives "+44 151 23456789"; the cursor is expected at 3, right
        // after the inserted "44", not at the end of the text.
        number.getText().replace(1, 3, "44");
        assertEquals("United Kingdom (+44)", ((TextView) activity.findViewById(R.id.country_nameTV)).getText().toString());
        assertEquals(3, number.getSelectionStart());
    }

    @Test
    public void fourthCodeRequestShowsTheLimitDialog() throws Exception {
        CodeResendTask earlier = new CodeResendTask(reply -> { });
        // Three earlier requests for the same device and number, made directly through
        // CodeResendTask, make the request confirmed below the fourth.
        for (int i = 0; i < 3; i++) earlier.requestCode("dev-new", "test", "4915123456789", 1, activity);

        confirm("+4915123456789");

        waitFor(() -> activity.getString(R.string.dialog_error_max_code_requests_message)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The screen stays on number entry, because no code field has been added.
        assertNull(activity.findViewById(R.id.code_edittext));
    }

    // Types the number, presses Continue and confirms it in the dialog.
    private void confirm(String phoneNumber) {
        ((EditText) activity.findViewById(R.id.phonenumber_edittext)).setText(phoneNumber);
        // Continue must already be enabled for the typed number, so the helper fails at once for a
        // number the screen does not accept.
        assertTrue(activity.findViewById(R.id.continue_button).isEnabled());
        activity.findViewById(R.id.continue_button).performClick();
        // The latest alert dialog is the confirmation dialog that Continue opened, and its
        // positive button confirms the number.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs what the confirmation posted to the main thread; server replies may still be
        // pending, so callers wait with waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
