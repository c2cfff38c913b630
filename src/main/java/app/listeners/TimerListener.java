package app.listeners;

/**
 * Receives a code that arrived outside the code field (PhoneStateReceiver).
 */
public interface TimerListener {
    void onCodeReceived(String code);
}
