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

import com.soltavex.local03.R;

import app.phone.DialogHelper;
import app.phone.PhoneUtil;
import callbacks.ContactActivity;
import callbacks.ContactCursorListener;
import callbacks.ContactListHost;
import ui.contacts.ContactListAdapter;

/**
 * This fragment shows all the international contacts i.e. contacts with phone numbers from outside the country.<br>
 * With the help of this contacts the user can make international calls.
 */
public class InternationalContactsFragment extends Fragment implements
		ContactCursorListener, AdapterView.OnItemLongClickListener, ContactListHost {

	// The cursor with the contact data
	private Cursor cursor;

	// The adapter which will present the contacts
	private ContactListAdapter adapter;

	/**
	 * Stored so the background task and the dialog handlers can reach the activity when
	 * getActivity() is not at hand.
	 */
	private Activity activity;
	
	/**
	 * Copies the given contacts and filters the international ones in a background task.
	 */
	public void setContacts(Activity activity, Cursor contacts) {
		try {
			
			// Keep a reference to the cursor
			cursor = contacts;
			
			// Check if the activity is not null
			this.activity = activity;
			// The field is assigned before the check, so passing null also clears the stored
			// activity.
			if (activity==null) return;
			
			// Get the adapter for the listview
			adapter = (ContactListAdapter)((ListView)activity.findViewById(R.id.contact_list_international)).getAdapter();
			
			// If the adapter is null, the fragment is not created yet, so nothing to do
			if (adapter==null) return;
			
			// If the cursor is null, only empty the list
			if (contacts==null){
				// With no contacts, the list is emptied and the reference dropped, and no task is
				// started.
				adapter.swapCursor(null);
				cursor = null;
				return;
			}
			
			// Convert the cursor to a two-dimensional array and filter the contacts
			// that are international
			Object[][] content = new Object[contacts.getCount()][contacts.getColumnCount()];
			
			// Store the position in the cursor
			final int position = contacts.getPosition();
			
			// Copy the cursor
			contacts.moveToFirst();
			// The rows are copied here, on the caller's thread, so the background task never
			// touches the cursor's rows.
			for (int i = 0; i < contacts.getCount(); i++){
				for (int j = 0; j < contacts.getColumnCount(); j++){
					// Every column is read as a string, so the task works on text only. For
					// example, 3 rows by 7 columns give a 3 by 7 table of strings.
					content[i][j] = contacts.getString(j);
				}
				contacts.moveToNext();
			}
			
			// Move the cursor back to its original position
			contacts.moveToPosition(position);
			
			// Filter the contacts in a background task 
			Object[][][] param = new Object[1][][];
			// The table is wrapped in a one-element array so it arrives as params[0] of the
			// varargs call.
			param[0] = content;
			// The thread pool executor lets this filter run alongside other AsyncTasks instead of
			// waiting on the default serial executor.
			new CursorFilterTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, param);
		} catch (Exception ex) {
			// Any exception stops the call before the task starts. It is only logged.
			Log.e("Local03", ex.toString());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onContactMenuClicked(final View contactView) {
		// Show a context menu with the possible actions for an international contact

		// Check if the activity is null
		if (getActivity() != null) {
			// Prefer the currently attached activity. Otherwise keep the one stored earlier.
			activity = getActivity();
		}
		if (activity == null) return;

		// Create an alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The fourth entry depends on whether the contact is already a favorite.
		final ArrayAdapter<String> items = new ArrayAdapter<String>(activity,
				android.R.layout.select_dialog_item);

		// The variable for accessing the shared preferences
		SharedPreferences prefs;

		// Add the menu options
		items.add(getResources().getString(R.string.dial));
		items.add(getResources().getString(R.string.edit_contact));
		items.add(getResources().getString(R.string.copy_to_clipboard));

		// Get the webId of the contact
		String webId = ((TextView) contactView.findViewById(R.id.contact_uid))
				.getText().toString();

		// Load the list with favorite contacts from shared prefs (as a copy, the stored set must not be modified)
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The set is copied when the menu opens. The chosen action writes back this snapshot with
		// one id added or removed.
		final HashSet<String> favorites = new HashSet<String>(prefs.getStringSet(
				"contacts_favorite", new HashSet<String>()));

		// Check if the contact is already in favorites
		if (favorites.contains(webId)) {
			items.add(getResources().getString(
					R.string.contacts_favorite_remove));
		} else {
			items.add(getResources().getString(
					R.string.contacts_favorite_add));
		}

		// Set the menu
		builder.setAdapter(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Get the selected item
				String selected = items.getItem(which);

				// Get a new alert dialog builder
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				// Perform the selected action
				switch (selected) {
				// The case labels are compared with the texts of the string resources added to the
				// menu, so each label must equal its resource text exactly, or the tap does
				// nothing.
				case "Dial":
					// Place a call to the contact's number
					
					// Check if the user is an existing client
					if(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", false)){            	
						String phoneNumber = ((TextView) contactView.findViewById(R.id.contact_phone)).getText().toString();
		            	PhoneUtil.getInstance(activity).placeCallAsync(activity, phoneNumber, true, phoneNumber);
					} else {
						// Show error message
						DialogHelper.showDialCallingPlanError(activity);
					}
					break;
				// The contact_id text must parse as a long, or Long.parseLong throws before the
				// editor opens.
				case "Edit":
					// Open the edit form
					// Get the contact uri first
					Intent intent = new Intent(Intent.ACTION_EDIT);

					// Get the lookup key
					String key = ((TextView) contactView
							.findViewById(R.id.contact_lookup_key)).getText()
							.toString();

					// Set the lookup uri of the contact
					intent.setDataAndType(ContactsContract.Contacts
							.getLookupUri(
									Long.parseLong(((TextView) contactView
											.findViewById(R.id.contact_id))
											.getText().toString()), key),
							"vnd.android.cursor.item/contact");

					// Return to this app after the contact has been saved
					intent.putExtra("finishActivityOnSaveCompleted", true);
					startActivity(intent);
					break;
				case "Copy to clipboard":
					// Copy the phone number to the clipboard
					// Get the phone number
					String phoneNumber = ((TextView) contactView
							.findViewById(R.id.contact_phone)).getText()
							.toString();

					// Put it on the clipboard
					ClipboardManager clipboard = (ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// The label is the user-visible description of the clip, not part of the
					// copied text.
					ClipData clip = ClipData.newPlainText("Phone Number",
							phoneNumber);
					clipboard.setPrimaryClip(clip);

					// Notify the user
					Toast.makeText(activity,
							R.string.phone_number_copied_to_clipboard,
							Toast.LENGTH_SHORT).show();
					break;
				case "Add to favorites":
					// Add the contact to favorites
					// Load the editor
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(activity).edit();

					// Add the web id to the favorites
					favorites.add(((TextView) contactView
							.findViewById(R.id.contact_uid)).getText()
							.toString());

					// Store the updated set
					editor.putStringSet("contacts_favorite", favorites);
					// apply() updates the in-memory preferences at once and writes to disk in the
					// background, so a read right after this already sees the new set. The cast
					// requires the host activity to implement ContactActivity.
					editor.apply();

					// Notify the activity that the favorites changed
					((ContactActivity) activity).onFavoritesChanged();
					break;
				case "Remove from favorites":
					// Remove the contact from favorites
					// Load the editor
					editor = PreferenceManager.getDefaultSharedPreferences(
							activity).edit();

					// Remove the web id from the favorites
					favorites.remove(((TextView) contactView
							.findViewById(R.id.contact_uid)).getText()
							.toString());

					// Store the updated set
					editor.putStringSet("contacts_favorite", favorites);
					// Same as adding: the in-memory set changes now, and the host must implement
					// ContactActivity.
					editor.apply();

					// Notify the activity that the favorites changed
					((ContactActivity) activity).onFavoritesChanged();
					break;
				}
			}

		});

		// Show the content menu
		builder.show();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onQueryCompleted(final Cursor filteredCursor) {
		// Update the adapter on the main thread
		adapter.swapCursor(filteredCursor);
		// From here the field holds the filtered cursor, so a later onActivityCreated filters this
		// cursor again instead of the full list.
		cursor = filteredCursor;

		// Hide the progress bar; with no activity set there is none to hide
		ProgressBar pb = activity == null ? null : (ProgressBar) activity
				.findViewById(R.id.internationlProgressBar);
		// The layout may lack the progress bar, so it is hidden only when found.
		if (pb != null) {
			pb.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts an async task to filter cursor on international contacts
	 *
	 */
	private class CursorFilterTask extends
			AsyncTask<Object[][], Void, Void> {

		// Helper class to detect if a phone number is a foreign number
		private PhoneUtil contactFilter;

		// Holds the filtered cursor
		private MatrixCursor resultCursor;

		// The listener to return the filtered cursor to
		private ContactCursorListener listener;

		// Read on the main thread when the task starts: setContacts may clear the field meanwhile
		private final String[] columnNames = cursor.getColumnNames();

		/**
		 * Create a new instance of the class
		 * 
		 * @param listener
		 *            is the class to call with the filtered cursor
		 */
		public CursorFilterTask(ContactCursorListener listener) {
			// Receives the filtered cursor in onPostExecute, on the main thread.
			this.listener = listener;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected Void doInBackground(Object[][]... params) {
			// This is the copied table that setContacts wrapped as the single vararg.
			final Object[][] oldCursor = params[0];

			// Filter the cursor and copy to the new cursor
			resultCursor = new MatrixCursor(columnNames);
			// When the activity is null, no row is added, but the empty cursor is still delivered
			// to the listener.
			if (activity != null) {
				for (int i = 0; i < oldCursor.length; i++) {
					// Get the number
					String number = oldCursor[i][4].toString();
		
					// Check if this is an international number
					if (contactFilter.isForeignNumber(number, true)) {
		
						// Store the data in the cursor
						String id = oldCursor[i][0].toString(); // ID
						String uid = oldCursor[i][1].toString(); // UID
						String lookupKey = oldCursor[i][2].toString(); // LookupKey
						String name = oldCursor[i][3].toString(); // Name
						String image = (oldCursor[i][5]!=null)?oldCursor[i][5].toString():null; // Image
						String phonehash = oldCursor[i][6].toString();
		
						// Add the record to the cursor
						resultCursor.addRow(new Object[] { id, uid, lookupKey,
								name, number, image, phonehash});
					}
				}
			}
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onPostExecute(Void result) {
			// Return the filtered cursor
			listener.onQueryCompleted(resultCursor);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onPreExecute() {
			// Initialize the contact filter
			contactFilter = PhoneUtil.getInstance(activity);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Create the adapter
		ListView list = (ListView) getActivity().findViewById(
				R.id.contact_list_international);
		
		// Check if the adapter is already set (prevent notification problems)
		if (list.getAdapter() == null){
			// The adapter starts with whatever the cursor field holds, which may be null until
			// contacts are set.
			list.setAdapter(new ContactListAdapter(getActivity(), this,
					cursor));
			list.setOnItemLongClickListener(this);
		}
		
		// Show the progress bar
		ProgressBar pb = (ProgressBar) getActivity().findViewById(
				R.id.internationlProgressBar);
		if (pb != null) {
			// The bar stays visible until onQueryCompleted hides it.
			pb.setVisibility(View.VISIBLE);
		}
		// Set the contact list
		setContacts(activity, cursor);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent,
			final View itemView, int position, long id) {
		// Show a context menu with the possible actions for an international contact

		// Check if the activity is null
		if (getActivity() != null) {
			// Prefer the currently attached activity. Otherwise keep the one stored earlier.
			activity = getActivity();
		}
		if (activity == null) return false;

		// Create an alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final ArrayAdapter<String> items = new ArrayAdapter<String>(activity,
				android.R.layout.select_dialog_item);

		// The variable for accessing the shared preferences
		SharedPreferences prefs;

		// Add the menu options
		items.add(getResources().getString(R.string.dial));
		items.add(getResources().getString(R.string.edit_contact));
		items.add(getResources().getString(R.string.copy_to_clipboard));

		// Get the webId of the contact
		String webId = ((TextView) itemView.findViewById(R.id.contact_uid))
				.getText().toString();

		// Load the list with favorite contacts from shared prefs (as a copy, the stored set must not be modified)
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		final HashSet<String> favorites = new HashSet<String>(prefs.getStringSet(
				"contacts_favorite", new HashSet<String>()));

		// Check if the contact is already in favorites
		if (favorites.contains(webId)) {
			items.add(getResources().getString(
					R.string.contacts_favorite_remove));
		} else {
			items.add(getResources().getString(
					R.string.contacts_favorite_add));
		}

		// Set the menu
		builder.setAdapter(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Get the selected item
				String selected = items.getItem(which);

				// Perform the selected action
				switch (selected) {
				case "Dial":
					// Place a call to the contact's number
					
					// Check if the user is an existing client
					if(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", false)){            	
						String phoneNumber = ((TextView) itemView.findViewById(R.id.contact_phone)).getText().toString();
		            	PhoneUtil.getInstance(activity).placeCallAsync(activity, phoneNumber, true, phoneNumber);
					} else {
						// Show error message
						DialogHelper.showDialCallingPlanError(activity);
					}
					break;
				case "Edit":
					// Open the edit form
					// Get the contact uri first
					Intent intent = new Intent(Intent.ACTION_EDIT);

					// Get the lookup key
					String key = ((TextView) itemView
							.findViewById(R.id.contact_lookup_key)).getText()
							.toString();

					// Set the lookup uri of the contact
					intent.setDataAndType(ContactsContract.Contacts
							.getLookupUri(
									Long.parseLong(((TextView) itemView
											.findViewById(R.id.contact_id))
											.getText().toString()), key),
							"vnd.android.cursor.item/contact");

					// Return to this app after the contact has been saved
					intent.putExtra("finishActivityOnSaveCompleted", true);
					startActivity(intent);
					break;
				case "Copy to clipboard":
					// Copy the phone number to the clipboard
					// Get the phone number
					String phoneNumber = ((TextView) itemView
							.findViewById(R.id.contact_phone)).getText()
							.toString();

					// Put it on the clipboard
					ClipboardManager clipboard = (ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Phone Number",
							phoneNumber);
					clipboard.setPrimaryClip(clip);

					// Notify the user
					Toast.makeText(activity,
							R.string.phone_number_copied_to_clipboard,
							Toast.LENGTH_SHORT).show();
					break;
				case "Add to favorites":
					// Add the contact to favorites
					// Load the editor
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(activity).edit();

					// Add the web id to the favorites
					favorites.add(((TextView) itemView
							.findViewById(R.id.contact_uid)).getText()
							.toString());

					// Store the updated set
					editor.putStringSet("contacts_favorite", favorites);
					editor.apply();

					// Notify the activity that the favorites changed
					((ContactActivity) activity).onFavoritesChanged();
					break;
				case "Remove from favorites":
					// Remove the contact from favorites
					// Load the editor
					editor = PreferenceManager.getDefaultSharedPreferences(
							activity).edit();

					// Remove the web id from the favorites
					favorites.remove(((TextView) itemView
							.findViewById(R.id.contact_uid)).getText()
							.toString());

					// Store the updated set
					editor.putStringSet("contacts_favorite", favorites);
					editor.apply();

					// Notify the activity that the favorites changed
					((ContactActivity) activity).onFavoritesChanged();
					break;
				}
			}

		});

		// Show the content menu
		builder.show();

		// Returning false leaves the long click unconsumed, so other long-click handling still
		// receives it.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Initialize the layout file
		return inflater.inflate(R.layout.fragment_contact_list_international,
				container, false);
	}

}
