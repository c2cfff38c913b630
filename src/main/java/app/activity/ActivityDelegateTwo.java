/*
 * Final subclass of ActivityDelegateBase that only passes its Activity to the base constructor.
 */
package app.activity;

import android.app.Activity;

public final class ActivityDelegateTwo extends ActivityDelegateBase {
    public ActivityDelegateTwo(Activity activity) {
        super(activity);
    }
}
