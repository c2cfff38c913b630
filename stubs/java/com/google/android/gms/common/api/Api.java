// Stand-in for Play services' Api descriptor: AbstractClientBuilder builds a Client from the API's
// options (ApiOptions; Optional options may be absent).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public final class Api {

    public abstract static class AbstractClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener);
    }

    public interface ApiOptions {
        interface Optional {
        }
    }

    public interface Client {
    }
}
