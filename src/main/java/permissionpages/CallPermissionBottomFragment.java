package permissionpages;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltavex.local03.R;
import com.soltavex.local03.permissions.activities.PermissionsActivity;

/**
 * Lower half of the call permission page: why it is asked, Allow (request code 1, answered in
 * PermissionsActivity.onRequestPermissionsResult) and Not now (next page).
 */
public class CallPermissionBottomFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment_permission_bottom, container, false);
        ((TextView) page.findViewById(R.id.permission_text)).setText(R.string.permission_call_text);
        page.findViewById(R.id.allow_button).setOnClickListener(view ->
                getActivity().requestPermissions(new String[]{ Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.PROCESS_OUTGOING_CALLS }, 1));
        page.findViewById(R.id.next_button).setOnClickListener(view ->
                ((PermissionsActivity) getActivity()).goToNextPage(2));
        return page;
    }
}
