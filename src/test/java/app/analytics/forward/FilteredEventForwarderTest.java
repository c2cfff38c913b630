/*
 * Checks that the filtered forwarder sends only events whose names are in allowedEvents, under
 * code 2, with the name placed in the bundle's "events" entry.
 */
package app.analytics.forward;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import measurement.AnalyticsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilteredEventForwarderTest {

    @Test
    public void allowedEventsGoOutMappedUnderCode2() {
        AnalyticsClient analytics = new AnalyticsClient();
        List<Integer> codes = new ArrayList<>();
        List<Bundle> sent = new ArrayList<>();
        FilteredEventForwarder forwarder = new FilteredEventForwarder(analytics, (code, data) -> {
            codes.add(code);
            sent.add(data);
        });
        // allowedEvents starts without "_session_start", so the test adds it. "purchase" stays out
        // and must not be sent.
        forwarder.allowedEvents.add("_session_start");

        analytics.logEvent("app", "_session_start", new Bundle());
        analytics.logEvent("app", "purchase", new Bundle());

        assertEquals(Arrays.asList(2), codes);
        // The leading underscore is removed: "_session_start" goes out as "session_start".
        assertEquals("session_start", sent.get(0).getString("events"));
    }
}
