/*
 * Runs phone number verification and routes the user on to the contact list. onCreate reads flags
 * from default shared preferences. A verified existing client goes straight on, a verified
 * non-client with a network posts the device's encrypted ANDROID_ID to the server, and an
 * unverified user gets VerifyNumberFragment. onNumberVerified, onResponse and onCustomerIdResult
 * write the verified, isNewVersion, existing-client and first-outgoing-call flags. The last two
 * end in completeVerification, which fetches access numbers and opens ContactListActivity in a
 * cleared task. Each key written here must match the string onCreate reads.
 */
package com.soltavex.local03.phonenumberverification.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.api.ApiResultListener;
import app.check.PhoneCheckListener;
import app.check.PhoneChecker;
import app.listeners.ApiResponseListener;
import app.listeners.NumberVerifyListener;
import app.listeners.RegistrationHost;
import app.phone.ApiConstants;
import app.phone.AppUtils;
import app.phone.HttpTask;
import app.phone.PhoneUtil;
import app.verify.VerifyCodeFragment;
import app.verify.VerifyNumberFragment;

import com.soltavex.local03.R;
import com.soltavex.local03.contactlist.activities.ContactListActivity;

import java.util.HashMap;
import java.util.Map;

import lifecycle.ResumeHook;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberVerificationActivity
        extends AppCompatActivity
        implements RegistrationHost,
        NumberVerifyListener,
        ApiResponseListener,
        PhoneCheckListener,
        ApiResultListener {

    /**
     * Created by showProgressDialog; onResponse dismisses it without a check, so that callback
     * relies on sendUidForVerification having run first.
     */
    ProgressDialog progressDialog;
    private VerifyNumberFragment phoneFragment;
    private Boolean firstOutgoingCall = false; //True when the server returned a customer ID.

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this );

        super.onCreate( savedInstanceState );

        Log.i( "NumberVerification", "onCreate: " + preferences.getBoolean( "com.soltavex.local03.utils.Settings.isNewVersion", false ) );

        //Check if user is already verified then continue to the main app.
        if ( preferences.getBoolean("com.soltavex.local03.utils.Settings.PrefIsVerified", false )
                && preferences.getBoolean( "com.soltavex.local03.utils.Settings.isNewVersion", false ) ) {

            // Set when the server reports an existing client (onResponse with d equal to 1, or
            // onCustomerIdResult with ID -1); in that case no network call is made.
            if( preferences.getBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", false ) ) {

                openContactList();
                finish();

            } else {

                if( AppUtils.isNetworkConnected( this ) ) {

                    sendUidForVerification();

                } else {

                    // The dialog is not cancelable, so only OK closes it. OK completes without the
                    // server check and with firstOutgoingCall still false, so IsFirstOutgoingCall
                    // is not written.
                    new AlertDialog.Builder( NumberVerificationActivity.this )
                            .setTitle( R.string.dialog_no_internet_title )
                            .setMessage( R.string.dialog_no_internet_message )
                            .setCancelable( false )
                            .setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick( DialogInterface dialogInterface, int i ) {

                                    completeVerification();
                                }
                            }).show();
                }
            }

        } else {

            //Not verified by now open the number verification layout.
            setContentView( R.layout.activity_number_verification );

            // The layout and toolbar exist only in this branch; the verified branch never sets a
            // layout.
            Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
            setSupportActionBar( toolbar );

            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if ( actionBar != null ) {

                actionBar.setDisplayShowTitleEnabled( true );
                actionBar.setTitle( R.string.number_verification_screen_title );
            }

            phoneFragment = new VerifyNumberFragment();

            // add suits the empty container; showVerifyCode later replaces this fragment in the
            // same container.
            getSupportFragmentManager().beginTransaction().add( R.id.fragment_container, phoneFragment ).commit();
        }
    }

    //Send this device UID to app server to check if this is existing client.
    private void sendUidForVerification() {

        // Shown first so that onResponse has a dialog to dismiss.
        showProgressDialog();

        JSONObject jsonObject = new JSONObject();

        try {

            String deviceStringUid = android.provider.Settings.Secure.getString( getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID );

            // If put throws, the empty object {} is still posted.
            jsonObject.put( "encryptedUid", AppUtils.encrypt( deviceStringUid ) );

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpTask httpTask = new HttpTask();

        httpTask.setListener( this );

        httpTask.post( ApiConstants.websiteUrl + ApiConstants.isCustomerPath, jsonObject.toString() );
    }

    //Show progress dialog.
    private void showProgressDialog() {

        // Each call replaces the field with a new, non-cancelable dialog.
        progressDialog = new ProgressDialog( this );
        progressDialog.setTitle( getResources().getString( R.string.progress_bar_contacting_server_title) );
        progressDialog.setMessage( getResources().getString( R.string.progress_bar_please_wait_message) );
        progressDialog.setCancelable( false );
        progressDialog.show();
    }

    public void setActionBarTitle( String title ) {
        // Assumes a support action bar; onCreate installs the toolbar only in the unverified
        // branch.
        getSupportActionBar().setTitle( title );
    }

    //Call to verify fragment and input the activation code.
    @Override
    public void showVerifyCode( String phoneNumber ) {

        Fragment fragment = new VerifyCodeFragment();

        Bundle bundle = new Bundle();
        // The number travels under this key, so the receiving side has to use the same string.
        bundle.putString( "com.example.appuser.local03.phonenumber", phoneNumber );

        fragment.setArguments( bundle );

        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, at the risk of it being lost on restore.
        getSupportFragmentManager().beginTransaction().replace( R.id.fragment_container, fragment ).commitAllowingStateLoss();
    }

    //Go to contact list and complete the verification process.
    private void openContactList() {

        Intent intent = new Intent( NumberVerificationActivity.this, ContactListActivity.class );
        // CLEAR_TASK with NEW_TASK empties the current task, so this activity and any behind it
        // are gone and Back leaves the app from the contact list.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        startActivity( intent );
    }

    //Complete the verification process.
    private void completeVerification() {

        PhoneUtil.getInstance( this ).fetchAccessNumbers( true );

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences( NumberVerificationActivity.this ).edit();

        // Only true is written here; a false firstOutgoingCall leaves any earlier value of this
        // key in place.
        if( firstOutgoingCall ) editor.putBoolean( "com.soltavex.local03.utils.Settings.IsFirstOutgoingCall", true );

        editor.apply();

        openContactList();
    }

    private void sendStoredNumber() {

        PhoneChecker phoneChecker = new PhoneChecker( NumberVerificationActivity.this );

        String deviceStringUid = android.provider.Settings.Secure.getString( getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID );

        String localPhoneNumber = PreferenceManager.getDefaultSharedPreferences( NumberVerificationActivity.this )
                .getString( "com.soltavex.local03.phone_number", "" );

        // This reads com.soltavex.local03.phone_number, not the PrefVerifiedPhoneNumber key that
        // onNumberVerified writes; if nothing stored it, the check is skipped.
        if ( localPhoneNumber.isEmpty() ) return;

        // The checker is built with this activity, which implements PhoneCheckListener.
        phoneChecker.check( localPhoneNumber, deviceStringUid );
    }

    /**
     * Results arriving through these two callbacks are ignored.
     */
    @Override
    public void onSuccess( JSONObject result ) {

    }

    @Override
    public void onFailure() {
    }

    //Stores the verified number in shared preferences and sends it to the server.
    @Override
    public void onNumberVerified( String phoneNumber ) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences( this ).edit();
        editor.putBoolean( "com.soltavex.local03.utils.Settings.PrefIsVerified", true );
        editor.putString( "com.soltavex.local03.utils.Settings.PrefVerifiedPhoneNumber", phoneNumber );

        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

        try {
            // With an empty default region, libphonenumber parses only numbers in international
            // form starting with +; a +44 number yields GB. Other input throws, and then the
            // region is not stored while the other writes still apply.
            String isoCode = phoneNumberUtil.getRegionCodeForNumber( phoneNumberUtil.parse( phoneNumber, "" ) );

            editor.putString( "com.soltavex.local03.utils.Settings.PrefVerifiedPhoneNumberRegion", isoCode );

        } catch ( NumberParseException e ) {
            e.printStackTrace();
        }

        // isNewVersion together with PrefIsVerified is what lets onCreate skip the number screen
        // next time.
        editor.putBoolean( "com.soltavex.local03.utils.Settings.isNewVersion", true );
        editor.apply();

        Map< String, String > userAttr = new HashMap<>();

        userAttr.put( "is_client", "yes" );

        overridePendingTransition( R.anim.hold, R.anim.hold );

        sendStoredNumber();
    }

    //Stores whether the server reports an existing client, then completes the verification.
    @Override
    public void onResponse( String result  ) {

        progressDialog.dismiss();

        // A null reply dismisses the dialog and goes no further, leaving the user on this screen.
        if ( result != null ) {

            try {
                String d = new JSONObject( result ).getString( "d" );
                // If message is missing, getString throws before d is compared, so the client flag
                // is not written even when d is 1; verification still completes.
                Log.i( "Phone-Verification ", "onRespond: " + new JSONObject( result ).getString( "message" ) );
                Log.i( "NumberVerification", "IsClient: " + d );

                // Only the value 1 sets the flag; other numbers leave it unchanged, and only
                // JSONException is caught here.
                if ( Integer.parseInt( d ) == 1 ) {

                    SharedPreferences.Editor editor = PreferenceManager
                            .getDefaultSharedPreferences( this ).edit();

                    editor.putBoolean( "com.soltavex.local03.utils.Settings.PrefsIsExistingClient", true );
                    editor.apply();
                }

            } catch ( JSONException e ) {
                e.printStackTrace();
            }

            // Runs after any JSON failure too, so a malformed reply still reaches the contact
            // list.
            completeVerification();
        }
    }

    //Reads the customer ID returned by the server.
    @Override
    public void onCustomerIdResult( String result  ) {

        // Guarded because on this path the dialog may never have been created.
        if ( progressDialog != null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
        }

        try {

            JSONObject jsonObject = new JSONObject( result );

            String ID = AppUtils.decrypt( jsonObject.getString( "ID" ) );

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences( NumberVerificationActivity.this ).edit();

            // An ID of -1 sets the existing-client flag instead. Any other ID sets
            // firstOutgoingCall, which completeVerification writes again. Example: ID -1 sends
            // later launches that have both verified flags straight to the contact list.
            if( !ID.contentEquals( "-1" ) ) {

                AppUtils.decrypt( jsonObject.getString( "Local03Password" ) );
                firstOutgoingCall = true;

                editor.putBoolean( "com.soltavex.local03.utils.Settings.IsFirstOutgoingCall", true );

            } else  {
                firstOutgoingCall = false;

                editor.putBoolean( "com.soltavex.local03.utils.Settings.PrefsIsExistingClient", true );
            }

            editor.apply();

            // Any exception before this point, in parsing or decryption, means no flags are saved
            // and the user stays here.
            completeVerification();

        } catch ( final Exception e) {
            e.printStackTrace();
        }
    }

    //Action bar back button pressed.
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        Log.i( "com.soltavex", "onOptionsItemSelected: " );

        switch ( item.getItemId() ) {

            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected( item );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same resume hook as on the permissions screen, run on every resume.
        ResumeHook.onAppResumed(getApplication());
    }
}
