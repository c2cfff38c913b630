// Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment library), over the platform
// android.app.FragmentManager.
package androidx.fragment.app;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public boolean popBackStackImmediate() {
        return manager.popBackStackImmediate();
    }
}
