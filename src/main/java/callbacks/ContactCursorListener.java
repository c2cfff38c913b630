package callbacks;

import android.database.Cursor;

/**
 * Receives the filtered contacts of a background query.
 */
public interface ContactCursorListener {
    void onQueryCompleted(Cursor cursor);
}
