/*
 * Checks the stored phone number and device ID with PhoneChecker at startup, behind a progress
 * dialog that can't be cancelled. The result is handled in onCustomerIdResult. That method starts
 * the ApiHandler request, decodes the returned ID and sets one of two preference flags depending
 * on whether the ID is "-1". It then replaces the task with the contact list. The detail views,
 * gift image, pricing link and continue button all start hidden.
 */
package com.soltavex.local03.freetrial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.soltavex.local03.R;
import com.soltavex.local03.contactlist.activities.ContactListActivity;

import app.api.ApiHandler;
import app.api.ApiResultListener;

import org.json.JSONObject;

import lifecycle.ResumeHook;

import app.phone.AppUtils;

import app.check.PhoneCheckListener;
import app.check.PhoneChecker;

public class FreeTrialActivity extends AppCompatActivity implements PhoneCheckListener, ApiResultListener {

    private Activity activity;
    /**
     * Created lazily by requestTrial and dropped in onDestroy.
     */
    ApiHandler trialHelper;
    private Button continueButton;
    /**
     * Set by onCustomerIdResult and read by the continue button.
     */
    private boolean trialAccepted = false;
    private ProgressDialog progressDialog;
    private LinearLayout detailsLayout;
    ImageView giftImage;
    TextView otherCountriesLink;

    private void requestTrial() {
        // The handler is created only when the network is up and no handler exists yet. Offline
        // with no earlier handler, nothing runs; an existing handler is started again even
        // offline.
        if (AppUtils.isNetworkConnected(activity) && trialHelper == null) {
            trialHelper = new ApiHandler(activity);
        }

        if (trialHelper != null) {
            trialHelper.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.activity_free_trial);

        detailsLayout = (LinearLayout) findViewById(R.id.free_trial_details);
        detailsLayout.setVisibility(View.INVISIBLE);

        TextView titleTV = (TextView) findViewById(R.id.title);

        giftImage = (ImageView) findViewById(R.id.image_gift);

        otherCountriesLink = (TextView) findViewById(R.id.ty_other_countries_link);
        otherCountriesLink.setVisibility(View.INVISIBLE);
        otherCountriesLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openPricingPage(activity, false);
            }
        });

        continueButton = (Button) findViewById(R.id.continue_button);
        continueButton.setEnabled(false);
        continueButton.setVisibility(View.INVISIBLE);
        giftImage.setVisibility(View.INVISIBLE);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an accepted trial, sets the first-outgoing-call flag before moving on to the
                // contact list.
                if (trialAccepted) {
                    SharedPreferences.Editor editor = PreferenceManager
                            .getDefaultSharedPreferences(activity).edit();

                    editor.putBoolean("com.soltavex.local03.utils.Settings.IsFirstOutgoingCall", true);
                    editor.apply();
                }

                Intent screen = new Intent(activity, ContactListActivity.class);

                // Clearing the task means Back from the contact list does not return to this
                // screen.
                screen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(screen);
            }
        });

        // Request the data from server.
        PhoneChecker trialRequester = new PhoneChecker(FreeTrialActivity.this);

        // The device's ANDROID_ID is sent to the checker together with the stored number.
        String deviceId = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        Context ctx = this;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String phoneNumber = prefs.getString("com.soltavex.local03.phone_number", "");

        // Without a stored number no request is sent and progressDialog stays null, which
        // onCustomerIdResult allows for.
        if (phoneNumber.isEmpty()) {
            return;
        }

        // Show loading
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.progress_bar_contacting_server_title));
        progressDialog.setMessage(getResources().getString(R.string.progress_bar_please_wait_message));
        // Not cancelable, so the screen waits for onCustomerIdResult.
        progressDialog.setCancelable(false);
        progressDialog.show();

        trialRequester.check(phoneNumber, deviceId);
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(JSONObject response) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        trialHelper = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ResumeHook.onAppResumed(getApplication());
    }

    @Override
    public void onCustomerIdResult(String response) {

        // Runs before the response is parsed, so it happens even when parsing fails.
        requestTrial();

        // progressDialog is null when no phone number was stored.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        try {
            final JSONObject json = new JSONObject(response);
            final String userId = AppUtils.decrypt(json.getString("ID"));

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();

            String prefToUpdate = "com.soltavex.local03.utils.Settings.PrefsIsExistingClient";
            // A decoded ID of "-1" sets PrefsIsExistingClient to true, the flag the dial pad
            // checks before calling. Any other ID marks the trial accepted and sets
            // IsFirstOutgoingCall to true instead.
            if (!userId.contentEquals("-1")) {

                AppUtils.decrypt(json.getString("Local03Password"));
                trialAccepted = true;

                prefToUpdate = "com.soltavex.local03.utils.Settings.IsFirstOutgoingCall";
            } else {
                trialAccepted = false;
            }

            // Update trial flag
            editor.putBoolean(prefToUpdate, true);
            editor.apply();

            final Intent screen = new Intent(activity, ContactListActivity.class);
            screen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Opens the contact list as a new task, clearing this one.
            startActivity(screen);

        } catch (Exception e) {
            // If parsing or decoding fails, the error is only logged and there is no navigation;
            // the dialog is already dismissed, so the screen stays as it is.
            e.printStackTrace();
        }
    }
}
