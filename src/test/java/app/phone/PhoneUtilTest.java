/*
 * Exercises PhoneUtil: how the country code is chosen, the region a number belongs to, whether it
 * is foreign, and placing a call. A call is dialled through the saved access number, and when no
 * access number is saved it is fetched from the stub server. ApiHandlerTest's Host serves as the
 * activity, so fetch results reach a listener.
 */
package app.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.URI;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiHandlerTest;
import server.Local03Server;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilTest {
    private ApiHandlerTest.Host activity;
    private PhoneUtil phoneUtil;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ApiHandlerTest.Host.class).setup().get();
        phoneUtil = PhoneUtil.getInstance(activity);
    }

    @Test
    public void countryIsTheNetworksElseTheSimsElseTheOneSaved() {
        // No country has been saved and telephony reports none, so the result is null.
        assertNull(phoneUtil.getCountryCode());
        phoneUtil.setCountryCode("DE");
        assertEquals("DE", phoneUtil.getCountryCode());
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's country overrides the saved one and is upper-cased, so "fr" becomes "FR".
        shadowOf(telephony).setSimCountryIso("fr");
        assertEquals("FR", phoneUtil.getCountryCode());
        // The network country wins over the SIM's.
        shadowOf(telephony).setNetworkCountryIso("nl");
        assertEquals("NL", phoneUtil.getCountryCode());
    }

    @Test
    public void regionOfANumberIsReadWithTheUsersCountryAsDefault() {
        phoneUtil.setCountryCode("DE");
        // A national number is read using the user's country, DE, as the default region, so it is
        // not foreign.
        assertEquals("DE", phoneUtil.getRegionName("030 1234567", true));
        assertFalse(phoneUtil.isForeignNumber("030 1234567", true));
        assertEquals("GB", phoneUtil.getRegionName("+44 20 7946 0123", true));
        assertTrue(phoneUtil.isForeignNumber("+44 20 7946 0123", true));
        // Text that is not a number has no region and does not count as foreign.
        assertNull(phoneUtil.getRegionName("call me", true));
        assertFalse(phoneUtil.isForeignNumber("call me", true));
    }

    @Test
    public void callGoesThroughTheAccessNumberAndOnlyWhenAsked() {
        phoneUtil.setCountryCode("US");
        phoneUtil.saveAccessNumberValue("18005550100");

        // With false as the third argument, no call is started.
        phoneUtil.placeCallAsync(activity, "+44 20 7946-0123", false, "+44 20 7946-0123");
        assertNull(shadowOf(activity).getNextStartedActivity());

        phoneUtil.placeCallAsync(activity, "+44 20 7946-0123", true, "+44 20 7946-0123");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // The result is the access number, then a comma, which is a dialling pause, then the US
        // exit code 011 and the number stripped of "+", spaces and the dash: "+44 20 7946-0123"
        // becomes "011442079460123".
        assertEquals("18005550100,011442079460123", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void withoutAnAccessNumberNothingIsDialledAndItIsFetched() throws Exception {
        // This is the same device id and number ApiHandlerTest uses, so the fetch can obtain a
        // token.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-anna");
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("com.soltavex.local03.phone_number", "4915112345678").commit();
        Local03Server server = Local03Server.start(URI.create(ApiConstants.websiteUrl).getPort(), Path.of("stubs/server/local03-data.txt"));
        try {
            // No access number is saved yet, so nothing is dialled and a fetch starts in its
            // place.
            phoneUtil.placeCallAsync(activity, "+44 20 7946 0123", true, "+44 20 7946 0123");
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Waits until the Host is told of failure, which ends the access-number flow as in
            // ApiHandlerTest.
            for (int i = 0; i < 500 && !activity.failed; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The fetch saved the access number that the stub served.
            assertEquals("4930555010", phoneUtil.getAccessNumber());
        } finally {
            server.stop();
        }
    }
}
