// Stand-in for androidx.fragment.app.FragmentPagerAdapter (AndroidX Fragment library): the pages
// of a ViewPager, each a fragment.
package androidx.fragment.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {

    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    // Shows page position in the container, in place of the page it showed.
    public void instantiateItem(ViewGroup container, int position) {
        manager.beginTransaction().replace(container.getId(), getItem(position)).commitAllowingStateLoss();
    }
}
