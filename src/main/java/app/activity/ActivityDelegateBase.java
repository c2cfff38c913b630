package app.activity;

import android.app.Activity;

/**
 * Base of the activity delegates; holds the activity it acts for.
 */
public class ActivityDelegateBase {
    protected final Activity activity;

    public ActivityDelegateBase(Activity activity) {
        this.activity = activity;
    }
}
