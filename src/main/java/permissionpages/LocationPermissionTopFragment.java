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
 * Upper half of the location permission page: what is asked.
 */
public class LocationPermissionTopFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment_permission_top, container, false);
        ((ImageView) page.findViewById(R.id.permission_icon)).setImageResource(android.R.drawable.ic_menu_mylocation);
        ((TextView) page.findViewById(R.id.permission_title)).setText(R.string.permission_location_title);
        return page;
    }
}
