/*
 * Checks that the registered component declares a Context dependency and builds an
 * AdLimitStatusSource. Then it walks the status for one SDK through the limits stored in
 * AdLimitStore: none, the SDK's own limit, that limit together with a global one, and the global
 * one alone once the SDK limit has passed.
 */
package app.ads.limit;

import static app.ads.limit.AdLimitStatusSource.AdLimitStatus.COMBINED;
import static app.ads.limit.AdLimitStatusSource.AdLimitStatus.GLOBAL;
import static app.ads.limit.AdLimitStatusSource.AdLimitStatus.NONE;
import static app.ads.limit.AdLimitStatusSource.AdLimitStatus.SDK;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import components.ComponentContainer;
import components.ComponentRegistration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLimitStatusProviderTest {

    @Test
    public void statusFollowsTheStoredLimits() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentRegistration<AdLimitStatusSource> registration = AdLimitStatusProvider.getComponent();
        assertEquals(AdLimitStatusSource.class, registration.getType());
        assertEquals(Context.class, registration.getDependencies().get(0).getType());
        // The fake container returns the Application for whatever type is asked. This only works
        // because the single declared dependency is Context.
        AdLimitStatusSource source = (AdLimitStatusSource) registration.getFactory().create(new ComponentContainer() {
            @Override
            public <T> T get(Class<T> type) {
                return type.cast(app);
            }
        });

        AdLimitStore store = AdLimitStore.getInstance(app);
        // 3,600,000 ms is one hour, far enough ahead that no limit lapses while the test runs.
        long hourAhead = System.currentTimeMillis() + 3600000;
        assertEquals(NONE, source.getStatus("sdk1"));
        store.setSdkLimitUntil("sdk1", hourAhead);
        assertEquals(SDK, source.getStatus("sdk1"));
        store.setGlobalLimitUntil(hourAhead);
        assertEquals(COMBINED, source.getStatus("sdk1"));
        // The global limit covers every SDK, so sdk2 shows GLOBAL with no limit of its own.
        assertEquals(GLOBAL, source.getStatus("sdk2"));
        // A limit ends at its time.
        store.setSdkLimitUntil("sdk1", System.currentTimeMillis() - 1);
        // An end time 1 ms in the past already counts as lapsed, which leaves only the global
        // limit.
        assertEquals(GLOBAL, source.getStatus("sdk1"));
    }
}
