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
 * Upper half of the call permission page: what is asked.
 */
public class CallPermissionTopFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment_permission_top, container, false);
        ((ImageView) page.findViewById(R.id.permission_icon)).setImageResource(android.R.drawable.sym_action_call);
        ((TextView) page.findViewById(R.id.permission_title)).setText(R.string.permission_call_title);
        return page;
    }
}
