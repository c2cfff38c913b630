package permissionpages;

import com.soltavex.local03.R;

/**
 * Upper half of the call permission page.
 */
public class CallPermissionTopFragment extends PermissionTopFragment {

    public CallPermissionTopFragment() {
        super(android.R.drawable.sym_action_call, R.string.permission_call_title);
    }
}
