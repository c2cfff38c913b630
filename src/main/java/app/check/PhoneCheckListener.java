package app.check;

/**
 * Receives the server's reply to a phone check (PhoneChecker), or null when it failed.
 */
public interface PhoneCheckListener {
    void onCustomerIdResult(String result);
}
