/*
 * Sends analytics events whose names are in the owner's allowed set, renamed by
 * EventNames.mapName, under key "events" with message code 2.
 */
package app.analytics.forward;

import android.os.Bundle;

import measurement.AnalyticsClient;

final class EventNameListener implements AnalyticsClient.AnalyticsEventListener {
    private final FilteredEventForwarder owner;

    public EventNameListener(FilteredEventForwarder owner) {
        this.owner = owner;
    }

    @Override // measurement.AnalyticsClient.AnalyticsEventListener
    public final void onEvent(String origin, String name, Bundle data, long timestampInMillis) {
        // Only the mapped name is sent; the event's origin, params and timestamp are dropped.
        if (!owner.allowedEvents.contains(name)) {
            return;
        }

        Bundle event = new Bundle();
        event.putString("events", EventNames.mapName(name));
        owner.messenger.send(2, event);
    }
}
