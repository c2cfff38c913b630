package app.listeners;

/**
 * Host of the number screen: opens code entry once a code was requested for the number.
 */
public interface RegistrationHost {
    void showVerifyCode(String phoneNumber);
}
