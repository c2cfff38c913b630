/*
 * Shows the user's favorite contacts. A contacts cursor given to setCursor is copied row by row
 * into an array. A background task then keeps only the rows whose phone number plus contact id
 * appear in the "contacts_favorite" preference set, and returns them as a MatrixCursor.
 * onQueryCompleted swaps that result into the list adapter installed by onActivityCreated, hides
 * the progress bar and, on a non-empty first load, tells the host. Both the adapter's menu
 * callback and a long press open one action dialog: dial, edit in the contacts editor, copy the
 * number, or add or remove the row's uid in the favorites set, after which the host is told the
 * favorites changed.
 */
package app.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashSet;

import ui.contacts.ContactListAdapter;
import callbacks.ContactActivity;
import callbacks.ContactCursorListener;
import callbacks.ContactListHost;
import callbacks.FavoritesHost;
import com.soltavex.local03.R;
import app.phone.DialogHelper;
import app.phone.PhoneUtil;

public class FavoritesFragment extends Fragment implements ContactCursorListener, AdapterView.OnItemLongClickListener, ContactListHost {

    /**
     * Host activity, set by setCursor or refreshed from getActivity() in the menu handlers. The
     * background task also reads it, and when it is null the task returns an empty result.
     */
    private Activity activity;
    /**
     * Last cursor passed to setCursor or delivered by onQueryCompleted. The load task takes its
     * result column names from it, so it must be non-null whenever a task is created.
     */
    private Cursor cursor;
    private ContactListAdapter favoritesAdapter;
    /**
     * Cleared by the first onQueryCompleted, so onFavoritesLoaded is sent at most once per
     * fragment instance, and only if that first result has rows.
     */
    private boolean firstLoad = true;

    /**
     * Any exception is logged and swallowed, including the NullPointerException raised when the
     * list view is not yet in the activity's layout.
     */
    public void setCursor(Activity activity, Cursor cursor) {
        try {
            this.cursor = cursor;
            this.activity = activity;
            if (activity != null) {
                ListView favoritesListView = activity.findViewById(R.id.contact_list_favorite);
                this.favoritesAdapter = (ContactListAdapter) favoritesListView.getAdapter();
                // Nothing is loaded until onActivityCreated has installed the adapter. A null cursor
                // clears the list instead of loading.
                if (this.favoritesAdapter != null) {
                    if (cursor != null) {
                        // Every column is read with getString, so the task sees only strings or
                        // null. For example, a 10-row, 7-column cursor left at position 3 becomes
                        // a 10x7 array and is moved back to position 3, so the caller's position
                        // is unchanged.
                        Object[][] contacts = new Object[cursor.getCount()][cursor.getColumnCount()];
                        int pos = cursor.getPosition();
                        cursor.moveToFirst();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            for (int j = 0; j < cursor.getColumnCount(); j++) {
                                contacts[i][j] = cursor.getString(j);
                            }
                            cursor.moveToNext();
                        }
                        cursor.moveToPosition(pos);
                        // Uses the thread-pool executor instead of AsyncTask's default serial one,
                        // so this load does not queue behind other tasks; its result comes back
                        // through onQueryCompleted.
                        new FavoritesLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contacts);
                    } else {
                        this.favoritesAdapter.swapCursor(null);
                        this.cursor = null;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Local03", ex.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onContactMenuClicked(final View view) {
        if (getActivity() != null) {
            activity = getActivity();
        }
        if (activity == null) {
            return;
        }

        // The entries come from string resources, but onClick matches the chosen text against
        // English literals. An entry therefore acts only when its resource text equals the literal
        // in the switch exactly.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.select_dialog_item);
        adapter.add(getResources().getString(R.string.dial));
        adapter.add(getResources().getString(R.string.edit_contact));
        adapter.add(getResources().getString(R.string.copy_to_clipboard));

        final String contactUID = ((TextView) view.findViewById(R.id.contact_uid)).getText().toString();

        // Copied into a new HashSet because the set returned by getStringSet must not be modified;
        // the dialog edits this copy and writes it back. Membership read here decides whether the
        // fourth entry offers add or remove.
        final HashSet<String> favorites = new HashSet<String>(PreferenceManager.getDefaultSharedPreferences(activity)
                .getStringSet("contacts_favorite", new HashSet<String>()));
        if (favorites.contains(contactUID)) {
            adapter.add(getResources().getString(R.string.contacts_favorite_remove));
        } else {
            adapter.add(getResources().getString(R.string.contacts_favorite_add));
        }
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String item = adapter.getItem(which);
                AlertDialog.Builder inner_builder = new AlertDialog.Builder(activity);

                SharedPreferences settings;
                SharedPreferences.Editor editor;
                switch (item) {
                    case "Dial":
                        settings = PreferenceManager.getDefaultSharedPreferences(activity);
                        // A call is placed only when the existing-client flag is true; otherwise
                        // an error dialog is shown instead. The first-outgoing-call flag is
                        // cleared before the first call placed from here.
                        if (settings.getBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", false)) {
                            boolean isFirstOutgoingCall = settings.getBoolean("com.soltavex.local03.utils.Settings.IsFirstOutgoingCall", false);
                            if (isFirstOutgoingCall) {
                                SharedPreferences.Editor otherEditor = settings.edit();
                                otherEditor.putBoolean("com.soltavex.local03.utils.Settings.IsFirstOutgoingCall", false);
                                otherEditor.apply();
                            }
                            String contactNumber = ((TextView) view.findViewById(R.id.contact_phone)).getText().toString();
                            PhoneUtil.getInstance(activity).placeCallAsync(activity, contactNumber, true, contactNumber);
                        } else {
                            DialogHelper.showDialCallingPlanError(activity);
                        }
                        break;
                    case "Add to favorites":
                        editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                        // Adds the row's uid text, the value tested when the menu was built, and
                        // putStringSet stores the whole updated set.
                        favorites.add(((TextView) view.findViewById(R.id.contact_uid)).getText().toString());
                        editor.putStringSet("contacts_favorite", favorites);
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so the host notified right after already reads the new set.
                        editor.apply();
                        ((ContactActivity) activity).onFavoritesChanged();
                        break;
                    case "Remove from favorites":
                        editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                        favorites.remove(((TextView) view.findViewById(R.id.contact_uid)).getText().toString());
                        editor.putStringSet("contacts_favorite", favorites);
                        editor.apply();
                        ((ContactActivity) activity).onFavoritesChanged();
                        break;
                    case "Copy to clipboard":
                        String contactDetail = ((TextView) view.findViewById(R.id.contact_phone)).getText().toString();
                        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("Phone Number", contactDetail));
                        Toast
                                .makeText(activity, R.string.phone_number_copied_to_clipboard, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case "Edit":
                        Intent i = new Intent(Intent.ACTION_EDIT);
                        String lookupKey = ((TextView) view.findViewById(R.id.contact_lookup_key)).getText().toString();
                        // Long.parseLong throws NumberFormatException if the contact_id text is
                        // not numeric. The URI combines that id with the row's lookup key.
                        i.setDataAndType(
                                ContactsContract.Contacts.getLookupUri(
                                        Long.parseLong(
                                                ((TextView) view.findViewById(R.id.contact_id)).getText().toString()
                                        ),
                                        lookupKey
                                ),
                                ContactsContract.Contacts.CONTENT_ITEM_TYPE
                        );
                        i.putExtra("finishActivityOnSaveCompleted", true);
                        startActivity(i);
                        break;
                }
            }
        });

        builder.show();
    }

    @Override
    public void onQueryCompleted(Cursor cursor) {
        // Called on the main thread from the load task's onPostExecute. The filtered cursor
        // becomes the field that supplies column names to the next load.
        favoritesAdapter.swapCursor(cursor);
        this.cursor = cursor;
        Log.i("TAG", "InternationalQueryCompleted: ");
        if (this.firstLoad) {
            this.firstLoad = false;
            // The host activity must implement FavoritesHost. An empty first result sends nothing,
            // and because firstLoad is already cleared, later non-empty loads send nothing either.
            if (favoritesAdapter.getCount() > 0) {
                ((FavoritesHost) activity).onFavoritesLoaded();
            }
        }
        // Hides the bar that onActivityCreated made visible, once results arrive; with no activity
        // set there is none to hide.
        ProgressBar progressBar = activity != null ? activity.findViewById(R.id.favoriteProgressBar) : null;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An adapter is created only when the list has none, so a repeated call keeps the existing
        // adapter and its cursor. The adapter gets this fragment as its listener and the current
        // cursor, which may be null.
        ListView listView = getActivity().findViewById(R.id.contact_list_favorite);
        if (listView.getAdapter() == null) {
            listView.setAdapter(new ContactListAdapter(this.getActivity(), this, cursor));
            listView.setOnItemLongClickListener(this);
        }

        // Made visible here and hidden only in onQueryCompleted, so it stays shown until a load
        // finishes.
        ProgressBar progressBar = getActivity().findViewById(R.id.favoriteProgressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("TAG", "onAttach: ");
        // Re-runs setCursor with the cursor already held. On a first attach that field is null, so
        // an existing list adapter is cleared rather than loaded.
        setCursor((Activity) context, cursor);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

        if (getActivity() != null) {
            activity = getActivity();
        }
        if (activity == null) {
            return false;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.select_dialog_item);
        adapter.add(getResources().getString(R.string.dial));
        adapter.add(getResources().getString(R.string.edit_contact));
        adapter.add(getResources().getString(R.string.copy_to_clipboard));

        final String contactUID = ((TextView) view.findViewById(R.id.contact_uid)).getText().toString();

        final HashSet<String> favorites = new HashSet<String>(PreferenceManager.getDefaultSharedPreferences(activity)
                .getStringSet("contacts_favorite", new HashSet<String>()));
        if (favorites.contains(contactUID)) {
            adapter.add(getResources().getString(R.string.contacts_favorite_remove));
        } else {
            adapter.add(getResources().getString(R.string.contacts_favorite_add));
        }
        // Builds the same menu as onContactMenuClicked, but sends the choice to handleMenuAction,
        // which reads the activity field refreshed above.
        builder.setAdapter(adapter, (dialog, which)
                -> handleMenuAction(adapter, view, favorites, dialog, which));

        builder.show();

        // Returning false leaves the long click marked as not consumed.
        return false;
    }

    /**
     * Same actions as the listener built in onContactMenuClicked; keep both in step when adding or
     * renaming a menu entry.
     */
    private void handleMenuAction(ArrayAdapter<String> adapter, View view, HashSet<String> favorites
            , DialogInterface dialog, int which) {
        // Same entry-text matching rule as in onContactMenuClicked: a case runs only when the
        // displayed string equals its literal.
        String item = adapter.getItem(which);

        SharedPreferences.Editor editor;
        SharedPreferences settings;
        switch (item) {
            case "Dial":
                settings = PreferenceManager.getDefaultSharedPreferences(activity);
                if (settings.getBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", false)) {
                    boolean isFirstOutgoingCall = settings.getBoolean("com.soltavex.local03.utils.Settings.IsFirstOutgoingCall", false);
                    if (isFirstOutgoingCall) {
                        SharedPreferences.Editor otherEditor = settings.edit();
                        otherEditor.putBoolean("com.soltavex.local03.utils.Settings.IsFirstOutgoingCall", false);
                        otherEditor.apply();
                    }
                    String contactNumber = ((TextView) view.findViewById(R.id.contact_phone)).getText().toString();
                    PhoneUtil.getInstance(activity).placeCallAsync(activity, contactNumber, true, contactNumber);
                } else {
                    DialogHelper.showDialCallingPlanError(activity);
                }
                break;
            case "Add to favorites":
                editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                favorites.add(((TextView) view.findViewById(R.id.contact_uid)).getText().toString());
                editor.putStringSet("contacts_favorite", favorites);
                editor.apply();
                ((ContactActivity) activity).onFavoritesChanged();
                break;
            case "Remove from favorites":
                editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                // The uid is read again from the clicked row's view when the item is chosen. The
                // set written back is the copy captured when the dialog opened.
                favorites.remove(((TextView) view.findViewById(R.id.contact_uid)).getText().toString());
                editor.putStringSet("contacts_favorite", favorites);
                editor.apply();
                ((ContactActivity) activity).onFavoritesChanged();
                break;
            case "Copy to clipboard":
                String contactDetail = ((TextView) view.findViewById(R.id.contact_phone)).getText().toString();
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Phone Number", contactDetail));
                Toast
                        .makeText(activity, R.string.phone_number_copied_to_clipboard, Toast.LENGTH_SHORT)
                        .show();
                break;
            case "Edit":
                Intent i = new Intent(Intent.ACTION_EDIT);
                String lookupKey = ((TextView) view.findViewById(R.id.contact_lookup_key)).getText().toString();
                i.setDataAndType(
                        ContactsContract.Contacts.getLookupUri(
                                Long.parseLong(
                                        ((TextView) view.findViewById(R.id.contact_id)).getText().toString()
                                ),
                                lookupKey
                        ),
                        ContactsContract.Contacts.CONTENT_ITEM_TYPE
                );
                i.putExtra("finishActivityOnSaveCompleted", true);
                startActivity(i);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_contact_list_favorite, viewGroup, false);
    }

    /**
     * doInBackground filters the snapshot on a worker thread, and onPostExecute hands the
     * MatrixCursor to the listener on the main thread.
     */
    private class FavoritesLoadTask extends AsyncTask<Object[][], Void, Void> {

        private ContactCursorListener listener;
        private MatrixCursor result;
        // Read on the main thread when the load starts: setCursor may clear the field meanwhile.
        private final String[] columnNames = cursor.getColumnNames();

        public FavoritesLoadTask(ContactCursorListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Object[][]... objects) {
            Object[][] contacts = objects[0];

            // The result is built before the activity check, so onPostExecute always delivers a
            // cursor, empty when no activity is set. Its columns are the names of the cursor the
            // load started from, in the same order as the rows added below.
            result = new MatrixCursor(columnNames);

            if (activity == null) {
                return null;
            }

            // The favorites set is read again for every row, so a change saved during the load can
            // affect the rows that follow.
            for (int i = 0; i < contacts.length; i++) {
                HashSet<String> favorites = new HashSet<String>();
                if (activity != null) {
                    favorites = (HashSet<String>) PreferenceManager
                            .getDefaultSharedPreferences(activity)
                            .getStringSet(("contacts_favorite"), new HashSet<>());
                } else {
                    Log.i("TAG", "doInBackground: null!!");
                }
                // Indices follow the snapshot layout: 0 name, 1 uid, 2 phone, 3 call count, 4
                // contact id, 5 lookup key, 6 phone type. Only index 5 is null-checked, so a null
                // in another used column throws. For example, phone "555" with id "12" matches the
                // key "55512".
                String contactId = contacts[i][4].toString();
                // a favorite's key is the phone number followed by the contact id
                if (favorites.contains(contacts[i][2].toString() + contacts[i][4].toString())) {
                    String displayName = contacts[i][0].toString();
                    String uid = contacts[i][1].toString();
                    String phoneNumber = contacts[i][2].toString();
                    String callCount = contacts[i][3].toString();
                    String lookupKey = contacts[i][5] != null ? contacts[i][5].toString() : null;
                    String phoneType = contacts[i][6].toString();
                    // Values are written in source column order 0 to 6, so each lands under its
                    // own name in columnNames.
                    Object[] resultRow = new Object[]{displayName, uid, phoneNumber, callCount, contactId, lookupKey, phoneType};
                    result.addRow(resultRow);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Never null here, because doInBackground creates the result before any early return.
            this.listener.onQueryCompleted(result);
        }

        @Override
        protected void onPreExecute() {
            PhoneUtil.getInstance(activity);
        }
    }
}
