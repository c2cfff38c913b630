/*
 * Base for client-side Binder proxies: subclasses build a request with newRequestParcel, write
 * their arguments, and send it with transactAndRead, which rethrows any exception the remote side
 * reported.
 */
package app.credentials.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    protected final Parcel newRequestParcel() {
        Parcel result = Parcel.obtain();
        // The interface token lets the receiving stub's enforceInterface check that the call
        // targets the same descriptor.
        result.writeInterfaceToken(descriptor);
        return result;
    }

    /**
     * Both parcels are recycled afterwards, so callers must not reuse data; the reply is
     * discarded, which suits calls with no return value.
     */
    protected final void transactAndRead(final int code, Parcel data) throws RemoteException {
        Parcel out = Parcel.obtain();

        try {
            remote.transact(code, data, out, 0);
            out.readException();
        } finally {
            data.recycle();
            out.recycle();
        }
    }


    @Override // android.os.IInterface
    public IBinder asBinder() {
        return remote;
    }
}
