/*
 * Holds a fixed table of countries with their ISO code, dialing code and international call
 * prefix, and answers lookups against it. The constructor fills one insertion-ordered map keyed by
 * display name, and every query reads that map. Name lookups use the hash key, while ISO and
 * dial-code lookups scan the values in insertion order, so the order of the put calls decides
 * which entry wins when several share a value. Nothing in the class changes the map after
 * construction, so once built an instance serves only as a read-only catalogue.
 */
package app.phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import model.Country;

/**
 * Each instance builds its own copy of the table. None of the lookups are static, so a caller
 * needs an instance before any query.
 */
public class CountryList {

    /**
     * LinkedHashMap keeps entries in the order populate adds them, and both the scanning finders
     * and the input to the sort rely on that order. Putting an existing name again would replace
     * its Country but keep the entry in its first position.
     */
    private LinkedHashMap<String,Country> countries = new LinkedHashMap<String,Country>();

    /**
     * Population runs in the constructor so the map is complete before any finder can be called.
     * On an empty map every finder would miss.
     */
    public CountryList() {
        populate();
    }

    // Keyed by display name: name, ISO code, dial code, international prefix
    private void populate() {
        // Every key is the same string as the Country's first argument, and findByName depends on
        // that, so a new entry must repeat the name in both places. The prefix is a String, and
        // three entries (Antarctica, Timor-Leste, Saint Barthélemy) pass null for it, so any code
        // reading it must allow null.
        countries.put("Afghanistan", new Country("Afghanistan", "AF", "93", "00"));
        // United States is placed second, before Albania, and Canada later shares dial code "1".
        // Because the finders scan in this order, findFirstByDialCode("1") returns United States,
        // and findAllByDialCode("1") lists United States then Canada. The table as a whole is not
        // alphabetical, which is why getAllSortedByName sorts it.
        countries.put("United States", new Country("United States", "US", "1", "011"));
        countries.put("Albania", new Country("Albania", "AL", "355", "00"));
        countries.put("Algeria", new Country("Algeria", "DZ", "213", "00"));
        countries.put("Andorra", new Country("Andorra", "AD", "376", "00"));
        countries.put("Angola", new Country("Angola", "AO", "244", "00"));
        countries.put("Antarctica", new Country("Antarctica", "AQ", "672", null));
        countries.put("Argentina", new Country("Argentina", "AR", "54", "00"));
        countries.put("Armenia", new Country("Armenia", "AM", "374", "00"));
        countries.put("Aruba", new Country("Aruba", "AW", "297", "00"));
        countries.put("Australia", new Country("Australia", "AU", "61", "0011"));
        countries.put("Austria", new Country("Austria", "AT", "43", "00"));
        countries.put("Azerbaijan", new Country("Azerbaijan", "AZ", "994", "810"));
        countries.put("Bahrain", new Country("Bahrain", "BH", "973", "00"));
        countries.put("Bangladesh", new Country("Bangladesh", "BD", "880", "00"));
        countries.put("Belarus", new Country("Belarus", "BY", "375", "810"));
        countries.put("Belgium", new Country("Belgium", "BE", "32", "00"));
        countries.put("Belize", new Country("Belize", "BZ", "501", "00"));
        countries.put("Benin", new Country("Benin", "BJ", "229", "00"));
        countries.put("Bhutan", new Country("Bhutan", "BT", "975", "00"));
        countries.put("Bolivia", new Country("Bolivia", "BO", "591", "0011"));
        countries.put("Bosnia and Herzegovina", new Country("Bosnia and Herzegovina", "BA", "387", "00"));
        countries.put("Botswana", new Country("Botswana", "BW", "267", "00"));
        countries.put("Brazil", new Country("Brazil", "BR", "55", "0014"));
        countries.put("Brunei", new Country("Brunei", "BN", "673", "00"));
        countries.put("Bulgaria", new Country("Bulgaria", "BG", "359", "00"));
        countries.put("Burkina Faso", new Country("Burkina Faso", "BF", "226", "00"));
        // Myanmar sits among the B entries under the key "Myanmar (Burma)". A name lookup needs
        // that exact string, and only the sorted list places the entry with the M names.
        countries.put("Myanmar (Burma)", new Country("Myanmar (Burma)", "MM", "95", "00"));
        countries.put("Burundi", new Country("Burundi", "BI", "257", "00"));
        countries.put("Cambodia", new Country("Cambodia", "KH", "855", "00"));
        countries.put("Cameroon", new Country("Cameroon", "CM", "237", "00"));
        countries.put("Canada", new Country("Canada", "CA", "1", "011"));
        countries.put("Cape Verde", new Country("Cape Verde", "CV", "238", "00"));
        countries.put("Central African Republic", new Country("Central African Republic", "CF", "236", "00"));
        countries.put("Chad", new Country("Chad", "TD", "235", "15"));
        countries.put("Chile", new Country("Chile", "CL", "56", "00"));
        countries.put("China", new Country("China", "CN", "86", "00"));
        countries.put("Colombia", new Country("Colombia", "CO", "57", "005"));
        countries.put("Comoros", new Country("Comoros", "KM", "269", "00"));
        countries.put("Congo (Republic)", new Country("Congo (Republic)", "CG", "242", "00"));
        countries.put("Congo (DRC)", new Country("Congo (DRC)", "CD", "243", "00"));
        countries.put("Cook Islands", new Country("Cook Islands", "CK", "682", "00"));
        countries.put("Costa Rica", new Country("Costa Rica", "CR", "506", "00"));
        countries.put("Croatia", new Country("Croatia", "HR", "385", "00"));
        countries.put("Cuba", new Country("Cuba", "CU", "53", "119"));
        countries.put("Cyprus", new Country("Cyprus", "CY", "357", "00"));
        countries.put("Czech Republic", new Country("Czech Republic", "CZ", "420", "00"));
        countries.put("Denmark", new Country("Denmark", "DK", "45", "00"));
        countries.put("Djibouti", new Country("Djibouti", "DJ", "253", "00"));
        countries.put("Timor-Leste", new Country("Timor-Leste", "TL", "670", null));
        countries.put("Ecuador", new Country("Ecuador", "EC", "593", "00"));
        countries.put("Egypt", new Country("Egypt", "EG", "20", "00"));
        countries.put("El Salvador", new Country("El Salvador", "SV", "503", "00"));
        countries.put("Equatorial Guinea", new Country("Equatorial Guinea", "GQ", "240", "00"));
        countries.put("Eritrea", new Country("Eritrea", "ER", "291", "00"));
        countries.put("Estonia", new Country("Estonia", "EE", "372", "00"));
        countries.put("Ethiopia", new Country("Ethiopia", "ET", "251", "00"));
        countries.put("Falkland Islands (Islas Malvinas)", new Country("Falkland Islands (Islas Malvinas)", "FK", "500", "00"));
        countries.put("Faroe Islands", new Country("Faroe Islands", "FO", "298", "00"));
        countries.put("Fiji", new Country("Fiji", "FJ", "679", "00"));
        countries.put("Finland", new Country("Finland", "FI", "358", "00"));
        countries.put("France", new Country("France", "FR", "33", "00"));
        countries.put("French Polynesia", new Country("French Polynesia", "PF", "689", "00"));
        countries.put("Gabon", new Country("Gabon", "GA", "241", "00"));
        countries.put("Gambia", new Country("Gambia", "GM", "220", "00"));
        countries.put("Georgia", new Country("Georgia", "GE", "995", "810"));
        countries.put("Germany", new Country("Germany", "DE", "49", "00"));
        countries.put("Ghana", new Country("Ghana", "GH", "233", "00"));
        countries.put("Gibraltar", new Country("Gibraltar", "GI", "350", "00"));
        countries.put("Greece", new Country("Greece", "GR", "30", "00"));
        countries.put("Greenland", new Country("Greenland", "GL", "299", "009"));
        countries.put("Guatemala", new Country("Guatemala", "GT", "502", "00"));
        countries.put("Guinea", new Country("Guinea", "GN", "224", "00"));
        countries.put("Guinea-Bissau", new Country("Guinea-Bissau", "GW", "245", "00"));
        countries.put("Guyana", new Country("Guyana", "GY", "592", "00"));
        countries.put("Haiti", new Country("Haiti", "HT", "509", "00"));
        countries.put("Honduras", new Country("Honduras", "HN", "504", "00"));
        countries.put("Hong Kong", new Country("Hong Kong", "HK", "852", "001"));
        countries.put("Hungary", new Country("Hungary", "HU", "36", "00"));
        countries.put("India", new Country("India", "IN", "91", "00"));
        countries.put("Indonesia", new Country("Indonesia", "ID", "62", "001"));
        countries.put("Iran", new Country("Iran", "IR", "98", "00"));
        countries.put("Iraq", new Country("Iraq", "IQ", "964", "00"));
        countries.put("Ireland", new Country("Ireland", "IE", "353", "00"));
        countries.put("Israel", new Country("Israel", "IL", "972", "00"));
        countries.put("Italy", new Country("Italy", "IT", "39", "00"));
        countries.put("Ivory Coast", new Country("Ivory Coast", "CI", "225", "00"));
        countries.put("Japan", new Country("Japan", "JP", "81", "010"));
        countries.put("Jordan", new Country("Jordan", "JO", "962", "00"));
        countries.put("Kenya", new Country("Kenya", "KE", "254", "000"));
        countries.put("Kiribati", new Country("Kiribati", "KI", "686", "00"));
        countries.put("Kuwait", new Country("Kuwait", "KW", "965", "00"));
        countries.put("Kyrgyzstan", new Country("Kyrgyzstan", "KG", "996", "00"));
        countries.put("Laos", new Country("Laos", "LA", "856", "00"));
        countries.put("Latvia", new Country("Latvia", "LV", "371", "00"));
        countries.put("Lebanon", new Country("Lebanon", "LB", "961", "00"));
        countries.put("Lesotho", new Country("Lesotho", "LS", "266", "00"));
        countries.put("Liberia", new Country("Liberia", "LR", "231", "00"));
        countries.put("Libya", new Country("Libya", "LY", "218", "00"));
        countries.put("Liechtenstein", new Country("Liechtenstein", "LI", "423", "00"));
        countries.put("Lithuania", new Country("Lithuania", "LT", "370", "00"));
        countries.put("Luxembourg", new Country("Luxembourg", "LU", "352", "00"));
        countries.put("Macau", new Country("Macau", "MO", "853", "00"));
        countries.put("Macedonia (FYROM)", new Country("Macedonia (FYROM)", "MK", "389", "00"));
        countries.put("Madagascar", new Country("Madagascar", "MG", "261", "00"));
        countries.put("Malawi", new Country("Malawi", "MW", "265", "00"));
        countries.put("Malaysia", new Country("Malaysia", "MY", "60", "00"));
        countries.put("Maldives", new Country("Maldives", "MV", "960", "00"));
        countries.put("Mali", new Country("Mali", "ML", "223", "00"));
        countries.put("Malta", new Country("Malta", "MT", "356", "00"));
        countries.put("Marshall Islands", new Country("Marshall Islands", "MH", "692", "00"));
        countries.put("Mauritania", new Country("Mauritania", "MR", "222", "00"));
        countries.put("Mauritius", new Country("Mauritius", "MU", "230", "020"));
        countries.put("Mayotte", new Country("Mayotte", "YT", "262", "00"));
        countries.put("Mexico", new Country("Mexico", "MX", "52", "00"));
        countries.put("Micronesia", new Country("Micronesia", "FM", "691", "011"));
        countries.put("Moldova", new Country("Moldova", "MD", "373", "00"));
        countries.put("Monaco", new Country("Monaco", "MC", "377", "00"));
        countries.put("Mongolia", new Country("Mongolia", "MN", "976", "001"));
        countries.put("Montenegro", new Country("Montenegro", "ME", "382", "99"));
        countries.put("Morocco", new Country("Morocco", "MA", "212", "00"));
        countries.put("Mozambique", new Country("Mozambique", "MZ", "258", "00"));
        countries.put("Namibia", new Country("Namibia", "NA", "264", "00"));
        countries.put("Nauru", new Country("Nauru", "NR", "674", "00"));
        countries.put("Nepal", new Country("Nepal", "NP", "977", "00"));
        countries.put("Netherlands", new Country("Netherlands", "NL", "31", "00"));
        countries.put("New Caledonia", new Country("New Caledonia", "NC", "687", "00"));
        countries.put("New Zealand", new Country("New Zealand", "NZ", "64", "00"));
        countries.put("Nicaragua", new Country("Nicaragua", "NI", "505", "00"));
        countries.put("Niger", new Country("Niger", "NE", "227", "00"));
        countries.put("Nigeria", new Country("Nigeria", "NG", "234", "009"));
        countries.put("Niue", new Country("Niue", "NU", "683", "00"));
        countries.put("North Korea", new Country("North Korea", "KP", "850", "00"));
        countries.put("Norway", new Country("Norway", "NO", "47", "00"));
        countries.put("Oman", new Country("Oman", "OM", "968", "00"));
        countries.put("Pakistan", new Country("Pakistan", "PK", "92", "00"));
        countries.put("Palau", new Country("Palau", "PW", "680", "00"));
        countries.put("Panama", new Country("Panama", "PA", "507", "00"));
        countries.put("Papua New Guinea", new Country("Papua New Guinea", "PG", "675", "00"));
        countries.put("Paraguay", new Country("Paraguay", "PY", "595", "002"));
        countries.put("Peru", new Country("Peru", "PE", "51", "00"));
        countries.put("Philippines", new Country("Philippines", "PH", "63", "00"));
        countries.put("Pitcairn Islands", new Country("Pitcairn Islands", "PN", "870", "00"));
        countries.put("Poland", new Country("Poland", "PL", "48", "00"));
        countries.put("Portugal", new Country("Portugal", "PT", "351", "00"));
        countries.put("Qatar", new Country("Qatar", "QA", "974", "00"));
        countries.put("Romania", new Country("Romania", "RO", "40", "00"));
        countries.put("Russia", new Country("Russia", "RU", "7", "810"));
        countries.put("Rwanda", new Country("Rwanda", "RW", "250", "00"));
        // The key contains non-ASCII letters, so findByName matches only the identical character
        // sequence. In the sort, "Saint Barthélemy" comes before "Saint Helena" because 'B'
        // precedes 'H'.
        countries.put("Saint Barthélemy", new Country("Saint Barthélemy", "BL", "590", null));
        countries.put("Samoa", new Country("Samoa", "WS", "685", "00"));
        countries.put("San Marino", new Country("San Marino", "SM", "378", "00"));
        // String.compareTo compares UTF-16 code units, and 'ã' ranks above every ASCII letter. The
        // sorted list therefore puts "São Tomé and Príncipe" after "Saint …", "San Marino" and
        // "Saudi Arabia", but before "Senegal", since 'e' outranks 'a' at the second character.
        countries.put("São Tomé and Príncipe", new Country("São Tomé and Príncipe", "ST", "239", "00"));
        countries.put("Saudi Arabia", new Country("Saudi Arabia", "SA", "966", "00"));
        countries.put("Senegal", new Country("Senegal", "SN", "221", "00"));
        countries.put("Serbia", new Country("Serbia", "RS", "381", "00"));
        countries.put("Seychelles", new Country("Seychelles", "SC", "248", "00"));
        countries.put("Sierra Leone", new Country("Sierra Leone", "SL", "232", "00"));
        countries.put("Singapore", new Country("Singapore", "SG", "65", "001"));
        countries.put("Slovakia", new Country("Slovakia", "SK", "421", "00"));
        countries.put("Slovenia", new Country("Slovenia", "SI", "386", "00"));
        countries.put("Solomon Islands", new Country("Solomon Islands", "SB", "677", "00"));
        countries.put("Somalia", new Country("Somalia", "SO", "252", "00"));
        countries.put("South Africa", new Country("South Africa", "ZA", "27", "00"));
        countries.put("South Korea", new Country("South Korea", "KR", "82", "001"));
        countries.put("Spain", new Country("Spain", "ES", "34", "00"));
        countries.put("Sri Lanka", new Country("Sri Lanka", "LK", "94", "00"));
        // Saint Helena appears after Sri Lanka in the table, but the sorted list moves it next to
        // the other "Saint" names.
        countries.put("Saint Helena", new Country("Saint Helena", "SH", "290", "00"));
        countries.put("Saint Pierre and Miquelon", new Country("Saint Pierre and Miquelon", "PM", "508", "00"));
        countries.put("Sudan", new Country("Sudan", "SD", "249", "00"));
        countries.put("Suriname", new Country("Suriname", "SR", "597", "00"));
        countries.put("Swaziland", new Country("Swaziland", "SZ", "268", "00"));
        countries.put("Sweden", new Country("Sweden", "SE", "46", "00"));
        countries.put("Switzerland", new Country("Switzerland", "CH", "41", "00"));
        countries.put("Syria", new Country("Syria", "SY", "963", "00"));
        countries.put("Taiwan", new Country("Taiwan", "TW", "886", "002"));
        countries.put("Tajikistan", new Country("Tajikistan", "TJ", "992", "810"));
        countries.put("Tanzania", new Country("Tanzania", "TZ", "255", "000"));
        countries.put("Thailand", new Country("Thailand", "TH", "66", "001"));
        countries.put("Togo", new Country("Togo", "TG", "228", "00"));
        countries.put("Tokelau", new Country("Tokelau", "TK", "690", "00"));
        countries.put("Tonga", new Country("Tonga", "TO", "676", "00"));
        countries.put("Tunisia", new Country("Tunisia", "TN", "216", "00"));
        countries.put("Turkey", new Country("Turkey", "TR", "90", "00"));
        countries.put("Turkmenistan", new Country("Turkmenistan", "TM", "993", "810"));
        countries.put("Tuvalu", new Country("Tuvalu", "TV", "688", "00"));
        countries.put("Uganda", new Country("Uganda", "UG", "256", "000"));
        countries.put("Ukraine", new Country("Ukraine", "UA", "380", "810"));
        countries.put("United Arab Emirates", new Country("United Arab Emirates", "AE", "971", "00"));
        countries.put("United Kingdom", new Country("United Kingdom", "GB", "44", "00"));
        countries.put("Uruguay", new Country("Uruguay", "UY", "598", "00"));
        countries.put("Uzbekistan", new Country("Uzbekistan", "UZ", "998", "810"));
        countries.put("Vanuatu", new Country("Vanuatu", "VU", "678", "00"));
        countries.put("Venezuela", new Country("Venezuela", "VE", "58", "00"));
        countries.put("Vietnam", new Country("Vietnam", "VN", "84", "00"));
        countries.put("Wallis and Futuna", new Country("Wallis and Futuna", "WF", "681", "19"));
        countries.put("Yemen", new Country("Yemen", "YE", "967", "00"));
        countries.put("Zambia", new Country("Zambia", "ZM", "260", "00"));
        countries.put("Zimbabwe", new Country("Zimbabwe", "ZW", "263", "00"));
    }

    /**
     * Scans every entry comparing with equals, so matching is exact and case-sensitive: "US" finds
     * United States, while "us" or " US" returns null. A null argument returns null rather than
     * throwing, because equals(null) is false and every entry in the table has a non-null isoCode.
     */
    public Country findByIsoCode(String iso) {
        for (Country country : countries.values()) {
            if (country.isoCode.equals(iso)) return country;
        }
        return null;
    }

    /**
     * Direct hash lookup on the display-name key, so the argument must match exactly, including
     * any parenthesised part such as "Congo (DRC)". Any other string, including null (which
     * LinkedHashMap accepts as a lookup key), returns null.
     */
    public Country findByName(String name) {
        return countries.get(name);
    }

    /**
     * Expects the bare digits with no plus sign or prefix: "44" finds United Kingdom, but "+44" or
     * "0044" returns null. When several entries share a code, the earliest put wins, so "1" yields
     * United States, not Canada. A null argument matches nothing and returns null.
     */
    public Country findFirstByDialCode(String number) {
        for (Country country : countries.values()) {
            if (country.dialCode.equals(number)) return country;
        }
        return null;
    }

    /**
     * Copies the values into a new list sized to the map and sorts that copy. Callers may reorder
     * or trim the result without touching the map, though the Country objects themselves are
     * shared with it.
     */
    public List<Country> getAllSortedByName() {
        List<Country> vals = new ArrayList<Country>(countries.size());
        for (Country country : countries.values()) vals.add(country);
        // String.compareTo orders by character code, which is case-sensitive and puts accented
        // letters after plain ASCII ones. Collections.sort is stable, but ties cannot arise
        // because each name equals a distinct map key.
        Collections.sort(vals, new Comparator<Country>() {
            @Override
            public int compare(Country o1, Country o2) {
                return o1.name.compareTo(o2.name);
            }
        });
        return vals;
    }

    /**
     * Collects every entry whose dial code equals the argument, in table order: "1" gives [United
     * States, Canada] and "44" gives [United Kingdom].
     */
    public List<Country> findAllByDialCode(String number) {
        List<Country> list = new ArrayList<Country>();
        for (Country country : countries.values()) {
            if (country.dialCode.equals(number)) list.add(country);
        }
        // When nothing matches, the method returns null, not an empty list, so callers must
        // null-check before iterating. A non-null result always holds at least one element.
        if (list.size() > 0) return list;
        return null;
    }
}
