package permissionpages;

import com.soltavex.local03.R;

/**
 * Upper half of the contacts permission page.
 */
public class ContactsPermissionTopFragment extends PermissionTopFragment {

    public ContactsPermissionTopFragment() {
        super(android.R.drawable.sym_contact_card, R.string.permission_contacts_title);
    }
}
