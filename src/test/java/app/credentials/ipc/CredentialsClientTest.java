/*
 * Binds CredentialsClient to a service that the Robolectric shadow supplies, in two forms. One is
 * an object in the same process that the client uses directly. The other is a bare binder that the
 * client wraps in CredentialsServiceProxy and reaches through transactions. In both, the settings
 * bundle from the supplier must arrive and the connected callback must run once.
 */
package app.credentials.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.internal.ClientSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CredentialsClientTest {
    /**
     * Updated by the client's connected callback and by whichever service receives the settings,
     * and read by the assertions.
     */
    private int connected;
    private Bundle received;

    @Test
    public void sameProcessServiceIsUsedAsIs() {
        LocalService service = new LocalService();
        assertSame(service, connectTo(service).getService());
        assertEquals("user@example.com", received.getString("account"));
        assertEquals(1, connected);
    }

    @Test
    public void remoteBinderIsWrappedAndGetsTheSettings() {
        assertTrue(connectTo(new RemoteService()).getService() instanceof CredentialsServiceProxy);
        assertEquals("user@example.com", received.getString("account"));
        assertEquals(1, connected);
    }

    private CredentialsClient connectTo(IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow hands back the given binder when the client binds with this exact action and
        // package.
        Intent start = new Intent("com.google.android.gms.auth.api.credentials.service.START").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(start, new ComponentName(app, "CredentialsService"), binder);
        // The supplier builds the settings to send, the second callback counts connections, and
        // the third fails the test.
        CredentialsClient client = new CredentialsClient(app, Looper.getMainLooper(), new ClientSettings(), () -> {
            Bundle settings = new Bundle();
            settings.putString("account", "user@example.com");
            return settings;
        }, () -> connected++, () -> fail("connection failed"));
        client.connect();
        // Binding and the connect callbacks are posted to the main looper, so they run only when
        // it idles.
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    /** A service in this process: the client calls it directly. */
    private class LocalService extends ServiceStub implements ICredentialsService {
        LocalService() {
            // Passing the descriptor lets the client find this object as the binder's local
            // interface, which is why getService returns it unchanged.
            super(DESCRIPTOR);
        }

        @Override
        public void setSettings(Bundle settings) {
            received = settings;
        }
    }

    /** A service the client sees as a binder only: the settings come as a transaction. */
    private class RemoteService extends ServiceStub {
        RemoteService() {
            // This service does not implement ICredentialsService, so the client can reach it only
            // through the proxy.
            super(ICredentialsService.DESCRIPTOR);
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            // Only the set-settings transaction is handled. Any other code returns false.
            if (code != ICredentialsService.TRANSACTION_SET_SETTINGS) {
                return false;
            }
            received = data.readBundle();
            // Writing no exception to the reply lets the proxy read it as a successful call.
            reply.writeNoException();
            return true;
        }
    }
}
