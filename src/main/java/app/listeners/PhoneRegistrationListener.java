package app.listeners;

/**
 * Receives the server's reply to a code request (CodeResendTask), or null when it failed.
 */
public interface PhoneRegistrationListener {
    void onRegistrationResult(String response);
}
