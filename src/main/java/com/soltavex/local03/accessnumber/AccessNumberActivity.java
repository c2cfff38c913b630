package com.soltavex.local03.accessnumber;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.soltavex.local03.R;

import org.json.JSONObject;

import app.api.ApiResultListener;
import app.phone.PhoneUtil;
import app.phoneverify.AccessNumberFragment;
import app.phoneverify.CountryPickingFragment;
import host.VerificationHost;

/**
 * The access-number flow: the user's country is picked or confirmed (CountryPickingFragment),
 * then the access number for it is shown (AccessNumberFragment).
 */
public class AccessNumberActivity extends AppCompatActivity implements VerificationHost, ApiResultListener {

    private AccessNumberFragment accessNumberFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_number);

        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new CountryPickingFragment()).commit();
    }

    @Override
    public void onCountryPicked() {
        accessNumberFragment = new AccessNumberFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, accessNumberFragment).commit();

        // Posted after the commit, so the fragment's view is in the layout when it runs.
        findViewById(R.id.fragment_container).post(this::showAccessNumber);
    }

    private void showAccessNumber() {
        accessNumberFragment.showAccessNumber(this, PhoneUtil.getInstance(this).getAccessNumber());
    }

    /**
     * The access-number refresh reports here whatever its outcome; the number is shown again once
     * its view is there.
     */
    @Override
    public void onFailure() {
        if (findViewById(R.id.access_numberTV) != null) {
            showAccessNumber();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
    }
}
