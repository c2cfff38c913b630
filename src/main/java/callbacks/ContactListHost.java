package callbacks;

import android.view.View;

/**
 * Opens the menu of the contact row whose view is given.
 */
public interface ContactListHost {
    void onContactMenuClicked(View view);
}
