/*
 * Binds rows of a contacts cursor to list items, showing the name, a formatted phone number, a
 * favorite star, a round photo or initials, and a region flag. newView inflates each item once and
 * stores a ViewHolder as its tag. bindView runs for each row shown and reads that tag, so newView
 * must already have run on the view. Favorites are a string set in the default shared preferences,
 * keyed by a uid built from the lookup key and the raw phone number. bindView reads that set to
 * pick which star to show, toggleFavorite rewrites it and then notifies the hosting activity, and
 * menu and call taps go to the host listener and PhoneUtil.
 */
package ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.soltavex.local03.R;

import java.io.IOException;
import java.util.HashSet;

import app.phone.PhoneUtil;
import callbacks.ContactActivity;
import callbacks.ContactListHost;

public class ContactListAdapter extends CursorAdapter {

    /**
     * Receives menu clicks for every row and is set once in the constructor.
     */
    private ContactListHost listener;
    /**
     * Used for resources, the content resolver and as the Activity when placing a call, so it must
     * be an Activity.
     */
    private Context context;

    /**
     * Flags of 0 turn off CursorAdapter's auto-requery and content-observer behavior.
     */
    public ContactListAdapter(Context context, ContactListHost listener, Cursor cursor) {
        super(context, cursor, 0);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Caches an item's child views so a recycled view can be rebound without looking them up
     * again.
     */
    private class ViewHolder {
        ImageButton menuButton;
        TextView lookupKeyView;
        TextView uidView;
        TextView idView;
        TextView nameView;
        TextView phoneView;
        TextView initialsView;
        ImageView photoView;
        ImageView flagView;
        ImageView favoriteOnView;
        ImageView favoriteOffView;
        View favoriteLayout;
        ImageView callButton;
    }

    /**
     * Adds the character after the first space only if it is a letter: "Ann Lee" gives "AL",
     * "Ann 2" and "Ann " give "A". An empty name gives none.
     */
    private String initialsOf(String name) {
        if (name.isEmpty()) return name;
        String initials = "" + name.charAt(0);
        // A space in the trimmed name means some non-space character follows the first space, so
        // pos + 1 stays inside the string.
        if (name.trim().contains(" ")) {
            int pos = name.indexOf(" ");
            char c = name.charAt(pos + 1);
            if (Character.isLetter(c)) initials += c;
        }
        return initials;
    }

    /**
     * Passes the whole row view rather than the button, so the host can read that row's fields.
     */
    private void onMenuClicked(View view, final View btnView) {
        listener.onContactMenuClicked(view);
    }

    /**
     * Chooses between add and remove from the star currently on screen, not from the stored set: a
     * hidden filled star means the uid is added. The uid is read back from the row's text view as
     * bindView set it. The context must be a ContactActivity for the final notification.
     */
    private static void toggleFavorite(Context context, ViewHolder holder, View view, View btnView) {
        // work on a copy: the set returned by getStringSet must not be modified in place
        HashSet<String> favorites = new HashSet<String>(PreferenceManager.getDefaultSharedPreferences(context).getStringSet("contacts_favorite", new HashSet<String>()));
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // add item to favorites
        if (holder.favoriteOnView.getVisibility() == View.GONE) {
            favorites.add(((TextView) view.findViewById(R.id.contact_uid)).getText().toString());
            edit.putStringSet("contacts_favorite", favorites);
            edit.apply();
        } else {
            // remove item from favorites
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            favorites.remove(((TextView) view.findViewById(R.id.contact_uid)).getText().toString());
            editor.putStringSet("contacts_favorite", favorites);
            editor.apply();
        }
        ((ContactActivity)context).onFavoritesChanged();
    }

    private void startCall(Context context, String phoneNumber, View btnView){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference counts as false, and in that case the tap does nothing.
        boolean isCallEnabled = settings.getBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", false);
        if (isCallEnabled) PhoneUtil.getInstance(context).placeCallAsync((Activity) this.context, phoneNumber, true, phoneNumber);
    }

    @Override
    public void bindView(final View view, final Context context, Cursor cursor) {
        // This is the holder that newView attached, and a recycled view keeps it.
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Column positions follow the cursor's projection: 1 id, 2 lookup key, 3 name, 4 phone, 5
        // photo URI.
        String lookUp = cursor.getString(2);
        holder.lookupKeyView.setText(lookUp);
        // Joins the lookup key with the raw, unformatted phone number, so key "abc" with phone
        // "5551234" gives "abc5551234". The same contact with two numbers therefore has two
        // separate favorite entries.
        String uid = cursor.getString(2) + cursor.getString(4);
        holder.uidView.setText(uid);
        holder.idView.setText(cursor.getString(1));
        holder.nameView.setText(cursor.getString(3));
        cursor.getString(3);
        // This formatted number is what gets displayed, dialed and used for the flag lookup.
        String phoneNumber = PhoneNumberUtils.formatNumber(cursor.getString(4));
        // Listeners are set again on every bind because a recycled view may now show a different
        // row, and each lambda captures this row's view and number.
        holder.menuButton.setOnClickListener(btnView -> onMenuClicked(view, btnView));
        holder.phoneView.setText(phoneNumber);
        // The set is only read here, so unlike in toggleFavorite no copy is taken.
        HashSet<String> favorites = (HashSet<String>) PreferenceManager.getDefaultSharedPreferences(context).getStringSet("contacts_favorite", new HashSet<String>());
        if (favorites.contains(uid)) {
            holder.favoriteOnView.setVisibility(View.VISIBLE);
            holder.favoriteOffView.setVisibility(View.GONE);
        } else {
            holder.favoriteOnView.setVisibility(View.GONE);
            holder.favoriteOffView.setVisibility(View.VISIBLE);
        }
        holder.favoriteLayout.setOnClickListener(btnView -> toggleFavorite(context, holder, view, btnView));
        holder.callButton.setOnClickListener(btnView -> startCall(context, phoneNumber, btnView));

        // Load contact photo
        String photoUri = cursor.getString(5);
        // If loading the bitmap throws, r stays null and setImageDrawable clears the photo.
        RoundedBitmapDrawable r = null;
        if (photoUri != null) {
            Uri uri = Uri.parse(photoUri);
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.context.getContentResolver(), uri);
                r = RoundedBitmapDrawableFactory.create(this.context.getResources(),  bitmap);
                r.setCircular(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.photoView.setImageDrawable(r);
            holder.photoView.setBackgroundResource(0);
            // Clears the initials so a recycled view does not show the previous contact's letters
            // over the photo.
            holder.initialsView.setText("");
        } else {
            holder.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.photoView.setImageResource(R.drawable.default_avatar_bg);
            holder.photoView.setBackgroundResource(R.drawable.image_border);
            // Uses the name just bound, drawn over the default avatar.
            holder.initialsView.setText(initialsOf(holder.nameView.getText().toString()));
        }

        // Detect region flag
        if (cursor.isAfterLast() == false) {
            // Set flag
            String regionFlag = PhoneUtil.getInstance(this.context).getRegionName(phoneNumber, true);
            Bitmap bm;
            if (regionFlag != null && !regionFlag.isEmpty()) {
                // Lowercasing matches drawable resource naming, so "US" becomes "us".
                // getIdentifier returns 0 when no drawable has that name.
                regionFlag = regionFlag.toLowerCase();
                int resId = this.context.getResources().getIdentifier(regionFlag, "drawable", this.context.getPackageName());
                bm = BitmapFactory.decodeResource(this.context.getResources(), resId);
            } else {
                bm = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.no_flag);
            }
            r = RoundedBitmapDrawableFactory.create(this.context.getResources(), bm);
            // The radius is in pixels.
            r.setCornerRadius(55);
            holder.flagView.setImageDrawable(r);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates through the parent's Activity, so the list must sit inside an Activity.
        Activity activity = (Activity) parent.getContext();
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.contact_list_item, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.lookupKeyView = view.findViewById(R.id.contact_lookup_key);
        holder.uidView = view.findViewById(R.id.contact_uid);
        holder.idView = view.findViewById(R.id.contact_id);
        holder.nameView = view.findViewById(R.id.contact_name);
        holder.phoneView = view.findViewById(R.id.contact_phone);
        holder.initialsView = view.findViewById(R.id.contact_name_initials);
        holder.photoView = view.findViewById(R.id.contact_photo);
        holder.flagView = view.findViewById(R.id.contact_flag);
        holder.callButton = view.findViewById(R.id.call_contactIV);
        holder.favoriteOnView = view.findViewById(R.id.contact_item_star_on);
        holder.favoriteOffView = view.findViewById(R.id.contact_item_star_off);
        holder.menuButton = view.findViewById(R.id.contact_menu_btn);
        holder.favoriteLayout = view.findViewById(R.id.contact_item_star_layout);

        // bindView depends on this tag to find the cached views.
        view.setTag(holder);

        return view;
    }
}
