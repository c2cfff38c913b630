package app.listeners;

/**
 * Host of code entry: told the number once the server accepted its code.
 */
public interface NumberVerifyListener {
    void onNumberVerified(String phoneNumber);
}
