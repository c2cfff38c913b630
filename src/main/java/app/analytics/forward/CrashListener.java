/*
 * Filters analytics events and sends each reportable one through its owner's messenger as a bundle
 * with message code 3.
 */
package app.analytics.forward;

import android.os.Bundle;

import measurement.AnalyticsClient;

final class CrashListener implements AnalyticsClient.AnalyticsEventListener {
    private final CrashEventForwarder owner;

    public CrashListener(CrashEventForwarder owner) {
        this.owner = owner;
    }

    @Override // measurement.AnalyticsClient.AnalyticsEventListener
    public final void onEvent(String origin, String name, Bundle data, long timestampInMillis) {
        // Skips events with a null origin, events whose origin is "crash", and names that
        // EventNames.isReportable rejects; the rest carry name, timestamp and params.
        if (origin == null || origin.equals("crash") || !EventNames.isReportable(name)) {
            return;
        }

        Bundle event = new Bundle();
        event.putString("name", name);
        event.putLong("timestampInMillis", timestampInMillis);
        event.putBundle("params", data);
        owner.messenger.send(3, event);
    }
}
