/*
 * Checks that the factory falls back to CacheOptions.DEFAULT when given no options, and fails on
 * options of any other type.
 */
package app.cast;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import app.castclient.CastClient;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ClientSettings;

import org.junit.Test;

public class CastClientFactoryTest {

    @Test
    public void buildsWithDefaultOptionsAndRefusesOthers() {
        CastClientFactory factory = new CastClientFactory();
        // Every argument but ClientSettings is null, so the default options come only from the
        // null options argument.
        CastClient client = (CastClient) factory.buildClient(null, null, new ClientSettings(), null, null, null);
        assertSame(CacheOptions.DEFAULT, client.getOptions());

        try {
            // An anonymous ApiOptions is not a CacheOptions, so the factory's cast throws
            // ClassCastException.
            factory.buildClient(null, null, new ClientSettings(), new Api.ApiOptions() { }, null, null);
            fail("options that are not CacheOptions were taken");
        } catch (ClassCastException expected) {
        }
    }
}
