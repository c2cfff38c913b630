// Stand-in for the event bridge's sender: where forwarded analytics events go, as a message code
// and a Bundle.
package events;

import android.os.Bundle;

public final class EventBridge {

    public interface EventSender {
        void send(int code, Bundle data);
    }
}
