/*
 * Builds the CastClient for a GoogleApiClient and passes it a CacheOptions that is never null.
 */
package app.cast;

import android.content.Context;
import android.os.Looper;

import app.castclient.CastClient;

final class CastClientFactory extends com.google.android.gms.common.api.Api.AbstractClientBuilder
{
	@Override
	public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings settings, Object options, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
		// Options of any type other than CacheOptions cause a ClassCastException here.
		CacheOptions cacheOptions = (CacheOptions)options;
		CacheOptions resolvedOptions;
		// When options are null, the shared DEFAULT is used, so CastClient always gets an options
		// object.
		if(cacheOptions == null)
			resolvedOptions = CacheOptions.DEFAULT;
		else
			resolvedOptions = cacheOptions;
		
		return new CastClient(context, looper, true, settings, resolvedOptions, connectionCallbacks, connectionFailedListener);
	}
}
