/*
 * Builds the upper half of a permission page by inflating the shared top layout and filling its
 * icon and title from the resource ids that the subclass constructor passes.
 */
package permissionpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltavex.local03.R;

/**
 * Upper half of a permission page: what is asked.
 */
public abstract class PermissionTopFragment extends Fragment {

    private final int icon;
    private final int title;

    /**
     * Both values are resource ids. The subclasses here pass an android.R drawable and a string
     * from the app.
     */
    PermissionTopFragment(int icon, int title) {
        this.icon = icon;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment_permission_top, container, false);
        ((ImageView) page.findViewById(R.id.permission_icon)).setImageResource(icon);
        ((TextView) page.findViewById(R.id.permission_title)).setText(title);
        return page;
    }
}
