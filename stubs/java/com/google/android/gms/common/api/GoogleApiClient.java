// Stand-in for Play services' GoogleApiClient: the client type and its connection callbacks.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected();
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed();
    }
}
