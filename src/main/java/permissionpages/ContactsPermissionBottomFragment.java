package permissionpages;

import android.Manifest;

import com.soltavex.local03.R;

/**
 * Lower half of the contacts permission page.
 */
public class ContactsPermissionBottomFragment extends PermissionBottomFragment {

    public ContactsPermissionBottomFragment() {
        super(R.string.permission_contacts_text, 0, Manifest.permission.READ_CONTACTS);
    }
}
