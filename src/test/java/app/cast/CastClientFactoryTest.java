package app.cast;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import app.castclient.CastClient;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.internal.ClientSettings;

import org.junit.Test;

public class CastClientFactoryTest {

    @Test
    public void buildsWithDefaultOptionsAndRefusesOthers() {
        CastClientFactory factory = new CastClientFactory();
        CastClient client = (CastClient) factory.c(null, null, new ClientSettings(), null, null, null);
        assertSame(CacheOptions.DEFAULT, client.getOptions());

        try {
            factory.c(null, null, new ClientSettings(), new a_2.d_2() { }, null, null);
            fail("options that are not CacheOptions were taken");
        } catch (ClassCastException expected) {
        }
    }
}
