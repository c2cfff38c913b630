/*
 * Builds the lower half of a permission page from three values that each subclass constructor
 * fixes: a text resource, a request code and the permissions to ask for. Allow passes the
 * permissions and the code to the host activity's runtime request. Not now asks the host, which
 * must be a PermissionsActivity, to show the page after this one.
 */
package permissionpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltavex.local03.R;
import com.soltavex.local03.permissions.activities.PermissionsActivity;

/**
 * Lower half of a permission page: why it is asked, Allow (the request code is the page's slot,
 * answered in PermissionsActivity.onRequestPermissionsResult) and Not now (next page).
 */
public abstract class PermissionBottomFragment extends Fragment {

    private final int text;
    private final int requestCode;
    /**
     * The subclasses here pass one permission or four, as varargs.
     */
    private final String[] permissions;

    /**
     * The request code doubles as the page's position, so Not now goes to requestCode + 1:
     * contacts (0) moves to 1, and call (1) moves to 2.
     */
    PermissionBottomFragment(int text, int requestCode, String... permissions) {
        this.text = text;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment_permission_bottom, container, false);
        ((TextView) page.findViewById(R.id.permission_text)).setText(text);
        page.findViewById(R.id.allow_button).setOnClickListener(view ->
                getActivity().requestPermissions(permissions, requestCode));
        // The cast runs on each tap, so this fragment may only sit in a PermissionsActivity.
        page.findViewById(R.id.next_button).setOnClickListener(view ->
                ((PermissionsActivity) getActivity()).goToNextPage(requestCode + 1));
        return page;
    }
}
