// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment library), over the platform
// android.app.Fragment: subclasses use the platform's accessors and lifecycle methods.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
