/*
 * Reports whether ads for an SDK are limited by combining a per-SDK check and a global check from
 * the shared AdLimitStore into one status. It is registered as an AdLimitStatusSource component,
 * and ContextComponentFactory builds it from the container's Context.
 */
package app.ads.limit;

import android.content.Context;

import components.ComponentRegistration;
import components.Dependency;

public class AdLimitStatusProvider implements AdLimitStatusSource {
    private AdLimitStore limiter;

    /**
     * Package-private, so the factory in this package is what builds it.
     */
    AdLimitStatusProvider(Context context) {
        this.limiter = AdLimitStore.getInstance(context);
    }

    public static ComponentRegistration<AdLimitStatusSource> getComponent() {

        return ComponentRegistration.builder(AdLimitStatusSource.class).add(Dependency.required(Context.class)).factory(ContextComponentFactory.getInstance()).build();
    }

    @Override // app.ads.limit.AdLimitStatusSource
    public AdLimitStatus getStatus(String sdkId) {
        // Both checks use the same timestamp, so they judge the same instant.
        final long currentTimeMillis = System.currentTimeMillis();
        final boolean isSdkLimited = this.limiter.checkSdk(sdkId, currentTimeMillis);
        final boolean isGlobalLimited = this.limiter.checkGlobal(currentTimeMillis);

        // Order matters: both limits give COMBINED, then GLOBAL outranks SDK, and no limit gives
        // NONE.
        if (isSdkLimited && isGlobalLimited) {
            return AdLimitStatus.COMBINED;
        }

        if (isGlobalLimited) {
            return AdLimitStatus.GLOBAL;
        }

        if (isSdkLimited) {
            return AdLimitStatus.SDK;
        }

        return AdLimitStatus.NONE;
    }
}
