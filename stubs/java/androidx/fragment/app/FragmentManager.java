// Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment library), with the short
// member names the app calls, over the platform android.app.FragmentManager.
package androidx.fragment.app;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public FragmentTransaction a() {
        return beginTransaction();
    }

    // popBackStackImmediate
    public boolean g() {
        return manager.popBackStackImmediate();
    }
}
