/*
 * Registers an EventNameListener with the analytics client and holds the messenger and
 * allowed-name set that the listener reads.
 */
package app.analytics.forward;

import java.util.HashSet;
import java.util.Set;

import events.EventBridge.EventSender;
import measurement.AnalyticsClient;

public final class FilteredEventForwarder {
    private AnalyticsClient analytics;
    EventSender messenger;
    private EventNameListener listener;
    Set<String> allowedEvents;

    public FilteredEventForwarder(AnalyticsClient analytics, EventSender messenger) {
        this.messenger = messenger;
        this.analytics = analytics;
        this.listener = new EventNameListener(this);

        this.analytics.registerListener(this.listener);

        // The set starts empty, so no event is forwarded until names are added to this
        // package-visible set.
        this.allowedEvents = new HashSet<>();
    }
}
