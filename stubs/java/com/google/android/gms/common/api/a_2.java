// Stand-in for Play services' Api descriptor, under the letter names the app calls: a_3 the client
// builder, d_2 the API options (c_2 the options kind), f_2 a client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public final class a_2 {

    public abstract static class a_3 {
        public abstract f_2 c(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener);
    }

    public interface d_2 {
        interface c_2 {
        }
    }

    public interface f_2 {
    }
}
