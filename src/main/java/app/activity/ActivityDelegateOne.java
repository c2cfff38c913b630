/*
 * Final subclass of ActivityDelegateBase that only passes its Activity to the base constructor.
 */
package app.activity;

import android.app.Activity;

public final class ActivityDelegateOne extends ActivityDelegateBase {
    public ActivityDelegateOne(Activity activity) {
        super(activity);
    }
}
