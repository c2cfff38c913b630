// Stand-in for Play services' Auth API: the provider of the settings a credentials client sends.
package auth;

import android.os.Bundle;

public final class AuthApi {

    public interface SettingsProvider {
        Bundle toBundle();
    }
}
