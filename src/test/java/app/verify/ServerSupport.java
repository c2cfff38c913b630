package app.verify;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import app.phone.ApiConstants;
import server.Local03Server;

/**
 * For the onboarding tests: the server stand-in on the port ApiConstants points at, this device's
 * id, and waiting for replies while the main looper runs.
 */
public class ServerSupport {

    public static Local03Server start(String deviceId) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        return Local03Server.start(URI.create(ApiConstants.websiteUrl).getPort(), Path.of("stubs/server/local03-data.txt"));
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
