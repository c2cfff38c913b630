package app.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import app.api.ApiHandler;
import app.api.ApiResultListener;
import model.Country;

/**
 * The user's country, the access number and calls placed through it. One instance; it works on
 * the Context last given to getInstance.
 */
public class PhoneUtil {
    private static final String countryKey = "com.soltavex.local03.utils.Settings.CurrentCountryCode";
    private static final String accessNumberKey = "com.soltavex.local03.utils.Settings.AccessNumber";
    private static PhoneUtil instance;
    /**
     * ApiHandler reports to its Activity as an ApiResultListener, so only such an Activity is kept
     * for the access-number refresh.
     */
    private static Activity lastActivity;
    private Context context;

    public static synchronized PhoneUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneUtil();
        }
        instance.context = context.getApplicationContext();
        if (context instanceof ApiResultListener) {
            lastActivity = (Activity) context;
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The ISO code of the country the phone is in (the network's, else the SIM's), else the one
     * the app saved, in upper case; null when unknown.
     */
    public String getCountryCode() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony.getNetworkCountryIso();
        if (iso == null || iso.isEmpty()) {
            iso = telephony.getSimCountryIso();
        }
        if (iso == null || iso.isEmpty()) {
            iso = preferences().getString(countryKey, "");
        }
        return iso.isEmpty() ? null : iso.toUpperCase();
    }

    public void setCountryCode(String iso) {
        preferences().edit().putString(countryKey, iso).apply();
    }

    public String getPhoneNumber() {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The ISO region of a number, read with the user's country as the default; null when unknown.
     */
    public String getRegionName(String number, boolean unused) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.getRegionCodeForNumber(util.parse(number, getCountryCode()));
        } catch (NumberParseException e) {
            return null;
        }
    }

    public boolean isForeignNumber(String number, boolean unused) {
        String region = getRegionName(number, unused);
        return region != null && !region.equals(getCountryCode());
    }

    public void saveAccessNumberValue(String accessNumber) {
        preferences().edit().putString(accessNumberKey, accessNumber).apply();
    }

    public String getAccessNumber() {
        return preferences().getString(accessNumberKey, "");
    }

    public void fetchAccessNumbers(boolean unused) {
        refresh();
    }

    /**
     * Asks the server for the access number of the current country, on the UI thread.
     */
    public void refresh() {
        final Activity activity = lastActivity;
        if (activity != null) {
            activity.runOnUiThread(() -> new ApiHandler(activity).start());
        }
    }

    /**
     * Dials the access number, pauses, then the destination, its '+' written as the user's
     * country's international prefix. Without a stored access number nothing is dialled and the
     * number is fetched.
     */
    public void placeCallAsync(Activity activity, String number, boolean placeCall, String shownNumber) {
        if (!placeCall) {
            return;
        }
        String accessNumber = getAccessNumber();
        if (accessNumber.isEmpty()) {
            refresh();
            return;
        }
        String destination = number.replaceAll("[^0-9+]", "");
        if (destination.startsWith("+")) {
            Country country = new CountryList().findByIsoCode(getCountryCode());
            String prefix = country != null && country.internationalPrefix != null ? country.internationalPrefix : "00";
            destination = prefix + destination.substring(1);
        }
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", accessNumber + "," + destination, null)));
    }
}
