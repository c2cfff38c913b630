/*
 * Runs ContactListActivity on contacts served by a test ContentProvider, with the device country
 * set to US and an access number saved. It checks the favorites and international lists, the star
 * and contact menu, call intents and the options menu. setUp registers the provider, grants
 * READ_CONTACTS, makes AsyncTasks run inline and stores one favorite. Each test then calls start()
 * with the existing-client flag it needs; start() builds the activity and idles the main looper so
 * list results are delivered before any assertion.
 */
package com.soltavex.local03.contactlist.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavex.local03.R;
import com.soltavex.local03.SettingsActivity;
import com.soltavex.local03.dialpad.DialpadActivity;
import com.soltavex.local03.faq.FAQActivity;
import com.soltavex.local03.myaccount.MyAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.contacts.FavoritesFragment;
import app.contacts.InternationalContactsFragment;
import app.phone.PhoneUtil;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

    /** The phone's contacts: one local, two foreign, the last one with a photo. */
    public static class Contacts extends ContentProvider {
        /**
         * Every query, whatever its URI or selection, returns the same three rows shaped to the
         * requested projection. Each row has seven values, so MatrixCursor.addRow throws unless
         * the projection has exactly seven columns, matched to the values by position.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Ann's +1 number is expected to count as local for the US country set in setUp, since
            // the international list holds only two rows.
            cursor.addRow(new Object[] {1, 11, "ann", "Ann Lee", "+1 212 555 0100", null, 21});
            cursor.addRow(new Object[] {2, 12, "bob", "Bob 2", "+44 20 7946 0958", null, 22});
            // Cid's photo column holds a file URI, and the list test expects his initials to stay
            // empty.
            cursor.addRow(new Object[] {3, 13, "cid", "Cid Roe", "+33 1 42 68 53 00",
                    Uri.fromFile(new File("src/main/res/drawable/default_avatar_bg.png")).toString(), 23});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ContactListActivity activity;

    @Before
    public void setUp() {
        // Registers the provider under the contacts authority, so the app's queries against
        // ContactsContract URIs land here.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // The lists are filtered in AsyncTasks: run them in place, their results come on idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PhoneUtil.getInstance(app).setCountryCode("US");
        PhoneUtil.getInstance(app).saveAccessNumberValue("2125550199");
        // The favorite is stored as Ann's lookup value followed by her number exactly as the
        // provider returns it, so that it matches her row.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet("contacts_favorite", Collections.singleton("ann+1 212 555 0100")).apply();
    }

    private void start(boolean existingClient) {
        // The flag is written before the activity is built, so it is already in place whenever the
        // activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", existingClient).apply();
        activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Asks the adapter for a fresh view with no recycled one, so the row reflects the
        // adapter's current data rather than what is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private int count(int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void openMenuAndChoose(View row, String choice) {
        row.findViewById(R.id.contact_menu_btn).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared with the label by equals; if no item matches, nothing is clicked,
            // and only the caller's later assertions reveal it.
            if (choice.equals(items.getItem(i))) {
                menu.getListView().performItemClick(null, i, 0);
            }
        }
        // idle() lets the list updates posted by the chosen action reach the adapters.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextCall() {
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Returns the URI's scheme-specific part, which is the whole dial string the app built.
        return call.getData().getSchemeSpecificPart();
    }

    @Test
    public void listsShowContactsAndFavoritesFollowStarAndMenu() {
        start(true);
        assertEquals(1, count(R.id.contact_list_favorite));
        assertEquals("Ann Lee", text(row(R.id.contact_list_favorite, 0), R.id.contact_name));
        // The expected initials: "Ann Lee" gives "AL", "Bob 2" gives only "B" because the digit
        // adds no letter, and Cid, who has a photo, gets none.
        assertEquals("AL", text(row(R.id.contact_list_favorite, 0), R.id.contact_name_initials));
        assertEquals(2, count(R.id.contact_list_international));
        View bob = row(R.id.contact_list_international, 0);
        assertEquals("B", text(bob, R.id.contact_name_initials));
        assertEquals(View.VISIBLE, bob.findViewById(R.id.contact_item_star_off).getVisibility());
        assertEquals("", text(row(R.id.contact_list_international, 1), R.id.contact_name_initials));

        // Starring Bob adds him to favorites and turns his star on in the international list, so
        // the favorites list then holds two rows.
        bob.findViewById(R.id.contact_item_star_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count(R.id.contact_list_favorite));
        assertEquals(View.VISIBLE, row(R.id.contact_list_international, 0).findViewById(R.id.contact_item_star_on).getVisibility());

        // Favorites row 0 is still Ann here, so removing it leaves only Bob.
        openMenuAndChoose(row(R.id.contact_list_favorite, 0), "Remove from favorites");
        assertEquals(1, count(R.id.contact_list_favorite));
        assertEquals("Bob 2", text(row(R.id.contact_list_favorite, 0), R.id.contact_name));
    }

    @Test
    public void namesEndingInASpaceOrMissingGetInitialsWithoutACrash() {
        start(true);
        // Uses the same seven-column layout as the provider's rows; the test expects a name ending
        // in a space to give "D" and a null name to give empty initials.
        MatrixCursor contacts = new MatrixCursor(new String[] {"_id", "contact_id", "lookup", "name", "number", "photo", "raw"});
        contacts.addRow(new Object[] {4, 14, "dee", "Dee ", "+44 20 7946 0001", null, 24});
        contacts.addRow(new Object[] {5, 15, "eve", null, "+44 20 7946 0002", null, 25});
        ((CursorAdapter) ((ListView) activity.findViewById(R.id.contact_list_international)).getAdapter()).swapCursor(contacts);
        assertEquals("D", text(row(R.id.contact_list_international, 0), R.id.contact_name_initials));
        assertEquals("", text(row(R.id.contact_list_international, 1), R.id.contact_name_initials));
    }

    @Test
    public void loadsStillRunningWhenTheContactsAndActivityAreClearedEndEmpty() {
        start(true);
        List<Runnable> loads = new ArrayList<>();
        // From here on, AsyncTask work is held in a list, so the reload started by
        // onFavoritesChanged is still pending when both fragments' data is set to null.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        activity.onFavoritesChanged();
        ((FavoritesFragment) activity.getFragmentManager().findFragmentById(R.id.favorites_container)).setCursor(null, null);
        ((InternationalContactsFragment) activity.getFragmentManager().findFragmentById(R.id.international_container)).setContacts(null, null);

        // Running the held loads only after the data is cleared checks that late results leave
        // both lists empty.
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(R.id.contact_list_favorite));
        assertEquals(0, count(R.id.contact_list_international));
    }

    @Test
    public void callButtonAndMenuDialCallThroughTheAccessNumber() {
        start(true);
        row(R.id.contact_list_international, 0).findViewById(R.id.call_contactIV).performClick();
        // The dial string is the access number, a comma, then "011" followed by the contact's
        // digits, so Bob's "+44 20 7946 0958" becomes "011442079460958".
        assertEquals("2125550199,011442079460958", nextCall());

        openMenuAndChoose(row(R.id.contact_list_favorite, 0), "Dial");
        // Ann's "+1 212 555 0100" likewise becomes "01112125550100".
        assertEquals("2125550199,01112125550100", nextCall());
    }

    @Test
    public void dialWithoutCallingPlanShowsItsDialog() {
        // Without the existing-client flag, Dial shows the calling-plan error dialog instead of
        // placing a call.
        start(false);
        openMenuAndChoose(row(R.id.contact_list_international, 0), "Dial");
        assertEquals(activity.getString(R.string.dialog_dial_without_calling_plan_error_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void menuOpensDialPadAccountSettingsAndFaq() {
        start(true);
        // items and screens are parallel arrays, so the menu item at each index must open the
        // screen at the same index.
        int[] items = {R.id.action_dialpad, R.id.action_my_account, R.id.action_settings, R.id.action_faq};
        Class<?>[] screens = {DialpadActivity.class, MyAccountActivity.class, SettingsActivity.class, FAQActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
