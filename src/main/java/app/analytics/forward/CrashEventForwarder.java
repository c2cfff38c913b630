/*
 * Forwards analytics events over an EventSender by registering a CrashListener with the analytics
 * client during construction.
 */
package app.analytics.forward;

import events.EventBridge.EventSender;
import measurement.AnalyticsClient;

public final class CrashEventForwarder {
    private AnalyticsClient analytics;
    EventSender messenger;
    private CrashListener listener;

    public CrashEventForwarder(AnalyticsClient analytics, EventSender messenger) {
        // messenger is set before registration, so the listener can use it as soon as events
        // arrive.
        this.messenger = messenger;
        this.analytics = analytics;
        this.listener = new CrashListener(this);

        this.analytics.registerListener(this.listener);
    }
}
