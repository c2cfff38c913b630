/*
 * Keeps the CacheOptions a client was created with and returns them from getOptions. Of the
 * constructor's arguments only the options are stored; the context, looper, settings and callbacks
 * are not kept.
 */
package app.castclient;

import android.content.Context;
import android.os.Looper;

import app.cast.CacheOptions;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * The client CastClientFactory builds; it keeps the options it was built with.
 */
public final class CastClient implements com.google.android.gms.common.api.Api.Client
{
	private final CacheOptions options;
	
	public CastClient(Context context, Looper looper, boolean connectable, ClientSettings settings, CacheOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
		this.options = options;
	}
	
	public final CacheOptions getOptions() {
		return this.options;
	}
}
