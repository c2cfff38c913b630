package com.soltavex.local03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.soltavex.local03.accessnumber.AccessNumberActivity;

import org.json.JSONObject;

import app.api.ApiHandler;
import app.api.ApiResultListener;
import app.phone.PhoneUtil;

/**
 * Shows the access number and its type, refreshed from the server when the screen opens, and leads
 * to the access-number flow.
 */
public class SettingsActivity extends AppCompatActivity implements ApiResultListener {

    /**
     * ApiHandler reports the refreshed access number to this fragment.
     */
    public SettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.settings_title);
        }

        settingsFragment = new SettingsFragment();
        getFragmentManager().beginTransaction().add(settingsFragment, null).commit();

        new ApiHandler(this).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(JSONObject response) {
    }

    /**
     * Fills the activity's access-number views; it has no view of its own.
     */
    public static class SettingsFragment extends Fragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            getActivity().findViewById(R.id.settings_access_number_entry).setOnClickListener(
                    view -> startActivity(new Intent(getActivity(), AccessNumberActivity.class)));
            onAccessNumberResult();
        }

        /**
         * Shows the stored access number and type. A result that comes while the fragment is not
         * attached (before it is, or after the screen closed) is left for the next showing.
         */
        public void onAccessNumberResult() {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            ((TextView) activity.findViewById(R.id.settings_access_numberTV)).setText(PhoneUtil.getInstance(activity).getAccessNumber());
            ((TextView) activity.findViewById(R.id.settings_access_number_typeTV)).setText(PreferenceManager
                    .getDefaultSharedPreferences(activity).getString("com.soltavex.local03.utils.Settings.acessNumberType", ""));
        }
    }
}
