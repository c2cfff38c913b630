// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment library), built on the
// platform's android.app.Activity and its fragment manager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
