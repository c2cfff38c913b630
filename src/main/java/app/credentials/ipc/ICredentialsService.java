package app.credentials.ipc;

import android.os.IBinder;

import com.google.android.gms.common.internal.GmsClient;

/**
 * The credentials service as its clients see it: once connected, GmsClient hands it the settings
 * Bundle through setSettings. A remote service receives that call as transaction
 * TRANSACTION_SET_SETTINGS carrying the Bundle.
 */
public interface ICredentialsService extends GmsClient.SettingsReceiver {
    String DESCRIPTOR = "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";

    int TRANSACTION_SET_SETTINGS = IBinder.FIRST_CALL_TRANSACTION;
}
