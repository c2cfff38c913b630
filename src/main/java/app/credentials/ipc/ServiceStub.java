/*
 * Base for service-side Binder stubs: each registers itself as the local interface for its
 * descriptor and routes incoming calls to dispatchTransaction after checking the interface token.
 */
package app.credentials.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceStub extends Binder implements IInterface {
    protected ServiceStub(String descriptor) {
        // Makes queryLocalInterface return this object in the same process, so calls skip IPC.
        attachInterface(this, descriptor);
    }

    // concrete stubs override this to handle their transactions
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(final int code, Parcel data, final Parcel reply, final int flags) throws RemoteException {
        boolean handled;
        // codes above LAST_CALL_TRANSACTION are system transactions
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // Throws SecurityException when the caller's interface token does not match this
            // descriptor.
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }

        // A system code the base class handled skips dispatch; otherwise dispatchTransaction
        // decides, and the base version throws NullPointerException.
        return handled || dispatchTransaction(code, data, reply, flags);
    }
}
