/*
 * Stateless helpers that screens call with their own Context. They check connectivity, start other
 * apps through implicit intents, look countries up in CountryList, and convert protocol values to
 * and from Base64.
 */
package app.phone;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import com.soltavex.local03.R;

import java.nio.charset.StandardCharsets;

import model.Country;

public class AppUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void openPricingPage(Context context, boolean unused) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiConstants.pricingUrl));
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a Context that is not an Activity,
        // such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendTroubleshootingEmail(Context context, String subject, String body) {
        // ACTION_SENDTO with a mailto URI offers only e-mail apps; the subject and body extras
        // fill the draft.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.core_support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The country's name, or the code itself when the table has no such country.
     */
    public static String getCountryName(String isoCode) {
        Country country = new CountryList().findByIsoCode(isoCode);
        return country != null ? country.name : isoCode;
    }

    /**
     * The server protocol's encoding of encryptedUid, ID and Local03Password: Base64 of UTF-8.
     */
    public static String encrypt(String value) {
        // NO_WRAP keeps the output on one line, without the line breaks Base64 adds by default, so
        // the value fits one JSON field; for example "abc" becomes "YWJj".
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String value) {
        // Reverses encrypt by decoding the Base64 and reading the bytes as UTF-8. Input that is
        // not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
