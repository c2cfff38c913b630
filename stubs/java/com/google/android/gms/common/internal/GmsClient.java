// Stand-in for Play services' GmsClient: binds to the service named by getStartServiceAction() in
// the app's own package, builds its interface with createServiceInterface, hands it
// getGetServiceRequestExtraArgs() and reports the outcome through the callbacks. The looper, service
// id and settings are taken for the callers' sake only.
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Api;

public abstract class GmsClient implements Api.Client {
    private final Context context;
    private final GoogleApiClient.ConnectionCallbacks callbacks;
    private final GoogleApiClient.OnConnectionFailedListener listener;
    private IInterface service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = createServiceInterface(binder);
            if (service instanceof SettingsReceiver) {
                try {
                    ((SettingsReceiver) service).setSettings(getGetServiceRequestExtraArgs());
                } catch (RemoteException e) {
                    listener.onConnectionFailed();
                    return;
                }
            }
            callbacks.onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    protected GmsClient(Context context, Looper looper, int serviceId, ClientSettings settings, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        this.context = context;
        this.callbacks = callbacks;
        this.listener = listener;
    }

    public void connect() {
        Intent intent = new Intent(getStartServiceAction()).setPackage(context.getPackageName());
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onConnectionFailed();
        }
    }

    public void disconnect() {
        context.unbindService(connection);
        service = null;
    }

    /** The interface built from the service's binder; null until connected. */
    public IInterface getService() {
        return service;
    }

    /** The service interface's descriptor. */
    protected abstract String getServiceDescriptor();

    /** The minimum service version the client needs. */
    public abstract int getMinApkVersion();

    /** The action that starts the service. */
    protected abstract String getStartServiceAction();

    /** The settings handed to the service once connected. */
    protected abstract Bundle getGetServiceRequestExtraArgs();

    protected abstract IInterface createServiceInterface(IBinder binder);

    /** A service interface that takes the client's settings Bundle. */
    public interface SettingsReceiver extends IInterface {
        void setSettings(Bundle settings) throws RemoteException;
    }
}
