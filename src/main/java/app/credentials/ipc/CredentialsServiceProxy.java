/*
 * Sends setSettings across processes: it writes the Bundle into a request parcel and transacts it
 * as TRANSACTION_SET_SETTINGS on the remote binder, which the base proxy holds together with
 * DESCRIPTOR.
 */
package app.credentials.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Marshals ICredentialsService calls to a service in another process.
 */
final class CredentialsServiceProxy extends RemoteProxy implements ICredentialsService {

    CredentialsServiceProxy(IBinder remote) {
        super(remote, DESCRIPTOR);
    }

    @Override
    public void setSettings(Bundle settings) throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeBundle(settings);
        transactAndRead(TRANSACTION_SET_SETTINGS, data);
    }
}
