/*
 * Inflates call_log_item rows and fills each row's destination, date and cost views from the
 * cursor's current row, read by fixed column position rather than by column name. A cursor whose
 * columns sit at other positions would show the wrong fields or fail to read them.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.soltavex.local03.R;

/**
 * Rows of CallLogActivity's cursor; the indices point at its columns.
 */
public class CallLogAdapter extends CursorAdapter {
    public static final int destinationIndex = 2;
    public static final int dateIndex = 3;
    public static final int durationIndex = 4;
    public static final int costIndex = 5;
    public static final int sourceIndex = 8;

    public CallLogAdapter(Context context, Cursor cursor) {
        // Passing 0 as flags turns on neither auto-requery nor a content observer, so the rows
        // change only when a different cursor is handed to the adapter.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // With attachToRoot false the parent only supplies layout parameters; the list attaches
        // the row itself.
        return LayoutInflater.from(context).inflate(R.layout.call_log_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.call_destinationTV)).setText(cursor.getString(destinationIndex));
        ((TextView) view.findViewById(R.id.call_dateTV)).setText(cursor.getString(dateIndex));
        ((TextView) view.findViewById(R.id.call_costTV)).setText(cursor.getString(costIndex) + " $");
    }
}
