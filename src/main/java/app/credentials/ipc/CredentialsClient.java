/*
 * Binds to the credentials service through GmsClient, passing service id 68, the start action and
 * descriptor below, and optional extra arguments from the settings provider. When the connection
 * delivers a binder, createServiceInterface returns the in-process implementation if one is
 * registered under the descriptor. Otherwise it wraps the binder in CredentialsServiceProxy for
 * cross-process calls.
 */
package app.credentials.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import auth.AuthApi;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class CredentialsClient extends GmsClient {
    private final AuthApi.SettingsProvider settings;

    public CredentialsClient(Context context, Looper looper, ClientSettings settings, AuthApi.SettingsProvider extra, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        super(context, looper, 68, settings, callbacks, listener);
        this.settings = extra;
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        // A null provider yields an empty Bundle, so the service request still carries an extras
        // bundle.
        return settings == null ? new Bundle() : this.settings.toBundle();
    }

    @Override
    protected final String getServiceDescriptor() {
        return ICredentialsService.DESCRIPTOR;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        // A null binder yields no service interface.
        if (binder == null) {
            return null;
        }

        // This descriptor must match the one getServiceDescriptor() returns, or the local stub is
        // never found.
        IInterface service = binder.queryLocalInterface(ICredentialsService.DESCRIPTOR);

        return service instanceof ICredentialsService
                ? service
                : new CredentialsServiceProxy(binder);
    }

    @Override
    public final int getMinApkVersion() {
        // Minimum APK version reported to the base client.
        return 12800000;
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.auth.api.credentials.service.START";
    }
}
