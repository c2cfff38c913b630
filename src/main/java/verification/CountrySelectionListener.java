package verification;

/**
 * Receives the ISO code of the country NumberVerifier found.
 */
public interface CountrySelectionListener {
    void onCountrySelected(String isoCode);
}
