/*
 * Checks that the crash forwarder, once built on an AnalyticsClient, sends on only ordinary app
 * events. Each goes under code 3 as a bundle holding the event name and the original parameters.
 */
package app.analytics.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import measurement.AnalyticsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashEventForwarderTest {

    @Test
    public void reportableEventsGoOutUnderCode3() {
        AnalyticsClient analytics = new AnalyticsClient();
        List<Integer> codes = new ArrayList<>();
        List<Bundle> sent = new ArrayList<>();
        // The forwarder is never stored, so it must hook itself into the client while it is being
        // constructed. The lambda records each code and bundle it is given.
        new CrashEventForwarder(analytics, (code, data) -> {
            codes.add(code);
            sent.add(data);
        });

        Bundle params = new Bundle();
        params.putString("plan", "monthly");
        analytics.logEvent("app", "purchase", params);
        // This event, the crash-origin one and the "_session_start" one after it must all be
        // dropped, because only one code is expected in total.
        analytics.logEvent(null, "purchase", params);
        analytics.logEvent("crash", "purchase", params);
        analytics.logEvent("app", "_session_start", params);

        assertEquals(Arrays.asList(3), codes);
        assertEquals("purchase", sent.get(0).getString("name"));
        // assertSame shows the parameter bundle is passed by reference.
        assertSame(params, sent.get(0).getBundle("params"));
    }
}
