/*
 * Drives NumberVerificationActivity's code screen against the local server that ServerSupport
 * starts for device id "dev-new". One test requests a code, types a wrong one, and then verifies
 * through a simulated incoming call whose number ends in the real code. The other test leaves the
 * screen before a resend reply is delivered. The server's lastCode, keyed by the number's digits
 * without the plus, is how the tests learn which code was sent.
 */
package app.verify;

import static app.verify.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.soltavex.local03.R;
import com.soltavex.local03.contactlist.activities.ContactListActivity;
import com.soltavex.local03.phonenumberverification.activities.NumberVerificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Local03Server;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeFragmentTest {

    private Local03Server server;

    @Before
    public void setUp() throws Exception {
        server = ServerSupport.start("dev-new");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneFromTheIncomingCallVerifies() throws Exception {
        NumberVerificationActivity activity = Robolectric.buildActivity(NumberVerificationActivity.class).setup().get();
        activity.showVerifyCode("+4915123456789");
        // Advancing the paused main looper's clock by 61 seconds runs any delayed work that
        // showVerifyCode queued; the next assertion expects the resend button to be visible by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resend_button).getVisibility());

        activity.findViewById(R.id.resend_button).performClick();
        // Waits until the server holds a code for this number and the latest alert dialog is no
        // longer showing, so the resend has finished before the code is read.
        waitFor(() -> server.lastCode("4915123456789") != null && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The wrong code typed next is chosen to differ from this one: it is "0000", or "1111"
        // when the server sent "0000".
        String code = server.lastCode("4915123456789");

        ((EditText) activity.findViewById(R.id.code_edittext)).setText(code.equals("0000") ? "1111" : "0000");
        assertTrue(activity.findViewById(R.id.verify_button).isEnabled());
        activity.findViewById(R.id.verify_button).performClick();
        waitFor(() -> activity.getString(R.string.dialog_error_wrong_code_title)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

        // Simulates a ringing call from "+1800555" followed by the code, so code "4821" gives
        // "+18005554821"; the test expects this call alone to complete verification.
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+1800555" + code));

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ContactListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful verification stores the verified flag, the number without its plus sign and
        // the first-outgoing-call flag in the default preferences.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(preferences.getBoolean("com.soltavex.local03.utils.Settings.PrefIsVerified", false));
        assertEquals("4915123456789", preferences.getString("com.soltavex.local03.phone_number", ""));
        assertTrue(preferences.getBoolean("com.soltavex.local03.utils.Settings.IsFirstOutgoingCall", false));
    }

    @Test
    public void resendReplyArrivingAfterTheScreenIsLeftIsIgnored() throws Exception {
        ActivityController<NumberVerificationActivity> controller = Robolectric.buildActivity(NumberVerificationActivity.class).setup();
        controller.get().showVerifyCode("+4915123456789");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        List<Runnable> requests = new ArrayList<>();
        // AsyncTask background work now goes into this list instead of running, so the resend
        // request is held until after the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        controller.get().findViewById(R.id.resend_button).performClick();

        controller.pause().stop().destroy();
        // Runs the held request against the server; idle() then delivers its result on the main
        // thread to the destroyed activity, and the test passes only if that does not throw and
        // the server did issue a code.
        requests.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(server.lastCode("4915123456789"));
    }
}
