package permissionpages;

import android.Manifest;

import com.soltavex.local03.R;

/**
 * Lower half of the location permission page.
 */
public class LocationPermissionBottomFragment extends PermissionBottomFragment {

    public LocationPermissionBottomFragment() {
        super(R.string.permission_location_text, 2, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
