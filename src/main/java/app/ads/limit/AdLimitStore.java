package app.ads.limit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, in the app's preferences, the time until which ads are limited, one per SDK and one for
 * all. Ads are limited at an instant before that time.
 */
public final class AdLimitStore {
    private static AdLimitStore instance;

    private final SharedPreferences prefs;

    private AdLimitStore(Context context) {
        this.prefs = context.getSharedPreferences("ad_limits", Context.MODE_PRIVATE);
    }

    public static synchronized AdLimitStore getInstance(Context context) {
        if (instance == null) {
            instance = new AdLimitStore(context.getApplicationContext());
        }
        return instance;
    }

    public boolean checkSdk(String sdkId, long now) {
        return now < prefs.getLong("sdk_" + sdkId, 0);
    }

    public boolean checkGlobal(long now) {
        return now < prefs.getLong("global", 0);
    }

    public void setSdkLimitUntil(String sdkId, long until) {
        prefs.edit().putLong("sdk_" + sdkId, until).apply();
    }

    public void setGlobalLimitUntil(long until) {
        prefs.edit().putLong("global", until).apply();
    }
}
