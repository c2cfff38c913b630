/*
 * Drives ApiHandler against a local stub server that answers from a data file. The tests cover
 * token reuse, retries on a non-OK status, failure when no server replies, and the access-number
 * flow. Each test gets a fresh server, a Host activity that counts callbacks, a device id and a
 * stored phone number. The network work finishes on other threads, so the tests poll while idling
 * the main looper.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.net.URI;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.phone.ApiConstants;
import app.phone.PhoneUtil;
import server.Local03Server;

@RunWith(RobolectricTestRunner.class)
public class ApiHandlerTest {
    private static final String tokenKey = "com.soltavex.local03.utils.Settings.token";
    private static final String numberKey = "com.soltavex.local03.phone_number";
    private static final String callLogsUrl = ApiConstants.apiBaseUrl + ApiConstants.callLogsPath;

    /**
     * Counts every callback so a test can assert that exactly one report arrived. failed and
     * response show which kind it was.
     */
    public static class Host extends Activity implements ApiResultListener {
        public int reports;
        public boolean failed;
        public JSONObject response;

        @Override
        public void onFailure() {
            reports++;
            failed = true;
        }

        @Override
        public void onSuccess(JSONObject response) {
            reports++;
            this.response = response;
        }
    }

    private Local03Server server;
    private Host host;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // The port comes from ApiConstants.websiteUrl, so the handler's requests reach this stub.
        server = Local03Server.start(URI.create(ApiConstants.websiteUrl).getPort(), Path.of("stubs/server/local03-data.txt"));
        host = Robolectric.buildActivity(Host.class).setup().get();
        preferences = PreferenceManager.getDefaultSharedPreferences(host);
        // The device id and number are what a token request needs. The first test shows that no
        // token comes without the number.
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-anna");
        preferences.edit().putString(numberKey, "4915112345678").commit();
    }

    @After
    public void tearDown() {
        // server is null when a test has already stopped it itself.
        if (server != null) server.stop();
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 seconds. Each round it idles the main looper so
     * callbacks posted from worker threads get to run.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fetchesATokenOnceThenReusesIt() throws Exception {
        // No token is stored yet, so the handler has to fetch one before the call.
        new ApiHandler(host).request("GET", callLogsUrl, null);
        await(() -> host.reports > 0);
        assertEquals("OK", host.response.getString("status"));
        assertEquals(2, host.response.getJSONArray("data").length());
        // The fetched token is now saved under tokenKey.
        assertNotEquals("", preferences.getString(tokenKey, ""));

        // Without a phone number no token could be fetched: the stored one must serve.
        preferences.edit().remove(numberKey).commit();
        host.response = null;
        new ApiHandler(host).request("GET", ApiConstants.apiBaseUrl + ApiConstants.authorizedNumbersPath, null);
        await(() -> host.reports > 1);
        // The stub echoes the API method name, which shows this second request was really served.
        assertEquals(ApiConstants.authorizedNumbersMethod, host.response.getString("api"));
        assertEquals("4930123456", host.response.getString("data"));
    }

    @Test
    public void nonOkStatusIsRetriedThreeTimes30SecondsApartThenFails() throws Exception {
        // The wrong token and the unknown number make the stub answer with a status other than OK.
        preferences.edit().putString(tokenKey, "wrong").putString(numberKey, "499999999").commit();
        new ApiHandler(host).request("GET", callLogsUrl, null);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int retries = 0;
        // Whenever the looper holds a delayed task, that is a pending retry. The loop counts it
        // and jumps 30 seconds ahead so it fires.
        for (int i = 0; i < 500 && host.reports == 0; i++) {
            Thread.sleep(20);
            looper.idle();
            if (looper.getNextScheduledTaskTime().compareTo(Duration.ZERO) > 0) {
                retries++;
                looper.idleFor(Duration.ofSeconds(30));
            }
        }
        // The handler retries three times, then reports one failure and clears the stored token to
        // "".
        assertEquals(3, retries);
        assertEquals(1, host.reports);
        assertNull(host.response);
        assertEquals("", preferences.getString(tokenKey, null));
    }

    @Test
    public void noReplyFailsAtOnce() throws Exception {
        preferences.edit().putString(tokenKey, "any").commit();
        // With the server gone, no reply comes back. The test expects one failure without retries
        // and the token left as it was.
        server.stop();
        server = null;
        new ApiHandler(host).request("GET", callLogsUrl, null);
        await(() -> host.reports > 0);
        assertEquals(1, host.reports);
        assertNull(host.response);
        assertEquals("any", preferences.getString(tokenKey, null));
    }

    @Test
    public void accessNumberFlowSavesNumberAndTypeThenReportsFailure() throws Exception {
        // start() fetches a token, saves the access number and its type, and ends with onFailure,
        // as the assertions below show.
        new ApiHandler(host).start();
        await(() -> host.reports > 0);
        assertTrue(host.failed);
        assertEquals("4930555010", PhoneUtil.getInstance(host).getAccessNumber());
        // The preference key is spelled "acessNumberType" in the stored data.
        assertEquals("local", preferences.getString("com.soltavex.local03.utils.Settings.acessNumberType", null));
        assertFalse(preferences.getString(tokenKey, "").isEmpty());
    }
}
