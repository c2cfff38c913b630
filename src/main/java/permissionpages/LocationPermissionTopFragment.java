package permissionpages;

import com.soltavex.local03.R;

/**
 * Upper half of the location permission page.
 */
public class LocationPermissionTopFragment extends PermissionTopFragment {

    public LocationPermissionTopFragment() {
        super(android.R.drawable.ic_menu_mylocation, R.string.permission_location_title);
    }
}
