package model;

import java.io.Serializable;

/**
 * One entry of the country table: display name, ISO code, dial code and international prefix.
 */
public class Country implements Serializable {
    public String name, isoCode, dialCode, internationalPrefix;

    public Country(String name, String isoCode, String dialCode, String internationalPrefix) {
        this.name = name;
        this.isoCode = isoCode;
        this.dialCode = dialCode;
        this.internationalPrefix = internationalPrefix;
    }
}
