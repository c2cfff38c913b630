package permissionpages;

import android.Manifest;

import com.soltavex.local03.R;

/**
 * Lower half of the call permission page. The other three permissions serve reading a code from an
 * incoming call and the outgoing-call receiver.
 */
public class CallPermissionBottomFragment extends PermissionBottomFragment {

    public CallPermissionBottomFragment() {
        super(R.string.permission_call_text, 1, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.PROCESS_OUTGOING_CALLS);
    }
}
