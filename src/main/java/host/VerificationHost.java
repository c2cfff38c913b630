package host;

/**
 * The activity hosting the country-picking step; told once the picked country is saved.
 */
public interface VerificationHost {
    void onCountryPicked();
}
