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
 * Lower half of the location permission page: why it is asked, Allow (request code 2, answered in
 * PermissionsActivity.onRequestPermissionsResult) and Not now (next page).
 */
public class LocationPermissionBottomFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment_permission_bottom, container, false);
        ((TextView) page.findViewById(R.id.permission_text)).setText(R.string.permission_location_text);
        page.findViewById(R.id.allow_button).setOnClickListener(view ->
                getActivity().requestPermissions(new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION }, 2));
        page.findViewById(R.id.next_button).setOnClickListener(view ->
                ((PermissionsActivity) getActivity()).goToNextPage(3));
        return page;
    }
}
