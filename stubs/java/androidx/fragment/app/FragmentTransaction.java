// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX Fragment library), with the short
// member names the app calls, over the platform android.app.FragmentTransaction.
package androidx.fragment.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    // add
    public FragmentTransaction b(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    // replace
    public FragmentTransaction o(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    // addToBackStack
    public FragmentTransaction f(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    // commit
    public int h() {
        return transaction.commit();
    }

    // commitAllowingStateLoss
    public int i() {
        return transaction.commitAllowingStateLoss();
    }
}
