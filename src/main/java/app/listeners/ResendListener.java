package app.listeners;

/**
 * Receives the server's reply to a code check (CodeVerifyTask), or null when it failed.
 */
public interface ResendListener {
    void onVerifyResponse(String response);
}
