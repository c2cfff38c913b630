// Stand-in for the AndroidX fragment pager adapter (androidx.fragment.app.FragmentPagerAdapter),
// under the short names the app calls: c() page count, p(int) page fragment.
package androidx.fragment.app;

import android.view.ViewGroup;

public abstract class m_2 {

    private final FragmentManager manager;

    public m_2(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract int c();

    public abstract Fragment p(int position);

    // Shows page position in the container, in place of the page it showed.
    public void instantiateItem(ViewGroup container, int position) {
        manager.a().o(container.getId(), p(position)).i();
    }
}
