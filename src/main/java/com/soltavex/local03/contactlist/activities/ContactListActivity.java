/*
 * Queries the phone's contacts on each start and hands the same cursor to both fragments, which
 * read it by column position: the favorites fragment through setCursor and the international list
 * through setContacts. onFavoritesChanged does this handing out both after each query and when the
 * ContactActivity callback reports changed favorites. The cursor lives from onStart to onStop,
 * where it is closed. The options menu opens the dialpad, account, settings and FAQ screens.
 */
package com.soltavex.local03.contactlist.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltavex.local03.R;
import com.soltavex.local03.SettingsActivity;
import com.soltavex.local03.dialpad.DialpadActivity;
import com.soltavex.local03.faq.FAQActivity;
import com.soltavex.local03.myaccount.MyAccountActivity;

import app.contacts.FavoritesFragment;
import app.contacts.InternationalContactsFragment;
import callbacks.ContactActivity;
import callbacks.FavoritesHost;
import androidx.core.content.PermissionChecker;

/**
 * Main screen: the favorite and the international contacts of the phone, and the menu leading to
 * the other screens.
 */
public class ContactListActivity extends AppCompatActivity implements ContactActivity, FavoritesHost {

    // The order of these columns is the one the fragments and the adapter read by position.
    private static final String[] PROJECTION = new String[] {
            Phone._ID, Phone.CONTACT_ID, Phone.LOOKUP_KEY, Phone.DISPLAY_NAME,
            Phone.NUMBER, Phone.PHOTO_URI, Phone.RAW_CONTACT_ID
    };

    /**
     * Shared by both fragments. It is opened in onStart, closed in onStop, and null when contacts
     * may not be read; a closed cursor cannot be read, so the fragments must not use it after
     * onStop.
     */
    private Cursor cursor;
    private FavoritesFragment favoritesFragment;
    private InternationalContactsFragment internationalFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The instances are kept in fields so each new cursor can be passed to them directly.
        favoritesFragment = new FavoritesFragment();
        internationalFragment = new InternationalContactsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.favorites_container, favoritesFragment)
                .add(R.id.international_container, internationalFragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Queried on every start, so contacts edited or added elsewhere show on return. Without the
        // contacts permission both lists stay empty.
        cursor = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                ? getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null, Phone.DISPLAY_NAME) : null;
        // Gives both fragments the fresh cursor right after the query, replacing the one closed in
        // the last onStop.
        onFavoritesChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers starts without the contacts permission, when no cursor was opened.
        if (cursor != null) cursor.close();
    }

    @Override
    public void onFavoritesChanged() {
        // Both fragments get the same cursor object, which may be null. A cursor has one position,
        // so moving it in one fragment changes where the other reads.
        favoritesFragment.setCursor(this, cursor);
        internationalFragment.setContacts(this, cursor);
    }

    @Override
    public void onFavoritesLoaded() {
        // Nothing more to do: the favorites list already shows them.
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact_list, menu);
        // Returning true shows the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item starts its screen and returns true to consume the click; any other
        // item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_dialpad:
                startActivity(new Intent(this, DialpadActivity.class));
                return true;
            case R.id.action_my_account:
                startActivity(new Intent(this, MyAccountActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_faq:
                startActivity(new Intent(this, FAQActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
