/*
 * Checks that a NumberVerifier stopped right after it starts reports no country, and that a
 * restarted one reports the network country ISO "fr" in upper case, through the listener that sets
 * the reported field.
 */
package verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.verify.ServerSupport;

@RunWith(RobolectricTestRunner.class)
public class NumberVerifierTest {
    private String reported;

    @Test
    public void withoutLocationTheNetworkCountryIsReportedUnlessStopped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
        NumberVerifier verifier = new NumberVerifier(activity, isoCode -> reported = isoCode);

        verifier.start();
        verifier.stop();
        // Sleeping and then idling the main looper gives any report still pending from the first
        // start time to arrive before the null check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reported);

        verifier.start();
        ServerSupport.waitFor(() -> reported != null);
        assertEquals("FR", reported);
    }
}
