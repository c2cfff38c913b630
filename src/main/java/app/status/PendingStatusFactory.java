/*
 * Creates a PendingStatus of Status for a given GoogleApiClient.
 */
package app.status;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;

import app.result.PendingStatus;

public interface PendingStatusFactory {

	PendingStatus<Status> create(GoogleApiClient client);
}
