// Stand-in for the analytics (measurement) client: each logged event goes to every registered
// listener, stamped with the time it was logged. Nothing is sent anywhere.
package measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsClient {
    private final List<AnalyticsEventListener> listeners = new ArrayList<>();

    public void registerListener(AnalyticsEventListener listener) {
        listeners.add(listener);
    }

    public void logEvent(String origin, String name, Bundle data) {
        long timestampInMillis = System.currentTimeMillis();
        for (AnalyticsEventListener listener : listeners) {
            listener.onEvent(origin, name, data, timestampInMillis);
        }
    }

    public interface AnalyticsEventListener {
        void onEvent(String origin, String name, Bundle data, long timestampInMillis);
    }
}
