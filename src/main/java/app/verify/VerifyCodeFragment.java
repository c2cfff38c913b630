package app.verify;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltavex.local03.R;
import com.soltavex.local03.phonenumberverification.activities.NumberVerificationActivity;

import java.util.concurrent.TimeUnit;

import app.device.ClientInfo;
import app.listeners.NumberVerifyListener;
import app.listeners.PhoneRegistrationListener;
import app.listeners.ResendListener;
import app.listeners.TimerListener;
import app.receivers.PhoneStateReceiver;
import app.tasks.CodeResendTask;
import app.tasks.CodeVerifyTask;
import app.phone.AppUtils;
import app.phone.DialogHelper;

/**
 * Shows where the code was sent and lets the user enter it; a 60-second countdown runs before
 * resend is offered. The host must implement NumberVerifyListener.
 */
public class VerifyCodeFragment
    extends Fragment
    implements View.OnClickListener, TextWatcher, PhoneRegistrationListener, ResendListener, TimerListener
{
    /**
     * Set true by onPause and never reset, so after onPause first runs onStart no longer starts the
     * countdown.
     */
    private boolean receiverUnregistered = false;
    private NumberVerifyListener callback;
    private String phoneNumber;
    /**
     * Cleared on verify success or resend status 4; the countdown's onFinish then keeps resend
     * hidden.
     */
    private boolean resendEnabled = true;
    private CodeVerifyTask verifyRequester;
    private CodeResendTask resendRequester;
    private PhoneStateReceiver phoneStateReceiver;
    /**
     * Non-cancelable; it stays up until onVerifyResponse or onRegistrationResult dismisses it.
     */
    private ProgressDialog progressDialog;
    // Verification attempts left before the user has to request a new code
    private int verifyAttemptsLeft = 7;
    // Number of code requests made so far
    private int resendCount = 1;


    public VerifyCodeFragment() {}

    /**
     * phoneNumber must be non-null, since startsWith is called on it.
     */
    private void savePhoneNumber(String phoneNumber) {

        // Don't write the '+' prefix to file
        String phoneNumberWithoutPlus =
                (phoneNumber.startsWith("+") ? phoneNumber.substring(1) : phoneNumber);

        // Write user's phone number to shared preferences
        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("com.soltavex.local03.phone_number", phoneNumberWithoutPlus);
        // commit writes synchronously, so the number is stored before onActivityCreated goes on.
        editor.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
        super.onActivityCreated(savedInstanceState);

        // Update action bar title
        NumberVerificationActivity verificationActivity =
                (NumberVerificationActivity) getActivity();
        // Throws ClassCastException unless getActivity() is a NumberVerificationActivity.
        verificationActivity.setActionBarTitle(
                   getResources().getString(R.string.code_verification_screen_title));

        // Get phone number from the fragment arguments
        phoneNumber = getArguments().getString("com.example.appuser.local03.phonenumber");

        // A missing argument key leaves phoneNumber null, and savePhoneNumber then throws.
        savePhoneNumber(phoneNumber);

        // Display the phone number the code was sent to
        TextView tvCodeSent = (TextView) getActivity().findViewById(R.id.code_sent_to);
        tvCodeSent.setText(
                String.format(getActivity().getResources().getString(R.string.code_sent_to_text), phoneNumber));

        // Add code field text change listener and disable verify button as default
        EditText codeField = (EditText) getActivity().findViewById(R.id.code_edittext);
        codeField.addTextChangedListener(this);
        Button verifyButton = (Button) getActivity().findViewById(R.id.verify_button);
        verifyButton.setEnabled(false);
        verifyButton.setBackgroundColor(getResources().getColor(R.color.button_disabled_backcolor));

        // Create code resend and verify tasks
        resendRequester = new CodeResendTask(this);
        verifyRequester = new CodeVerifyTask(this);
    }

    /**
     * Each call starts a separate 60-second timer ticking every second and makes the timer view
     * visible.
     */
    private void startCountdown() {
        final TextView timerText =
                (TextView) getActivity().findViewById(R.id.timer);

        timerText.setVisibility(View.VISIBLE);

        new CountDownTimer(60000L, 1000L) {

            String lastTime;
            public void onTick(long millisUntilFinished) {

                // Formats mm:ss, e.g. 45000 ms gives 0 minutes and 45 seconds, "00:45".
                // Subtracting whole hours and minutes keeps each field within 0–59.
                lastTime = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                timerText.setText(lastTime);
            }

            public void onFinish() {

                // Only update the views while the fragment is attached to an activity
                Activity activity = getActivity();
                if(activity != null) {
                    Button resend = (Button) activity.findViewById(R.id.resend_button);
                    // resendEnabled is false after success or status 4, so the button then stays
                    // hidden.
                    resend.setVisibility(resendEnabled ? View.VISIBLE : View.INVISIBLE);
                    timerText.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_verify_code, container, false);
        // add click listeners for verify and resend button
        Button verifyButton = (Button) view.findViewById(R.id.verify_button);
        verifyButton.setOnClickListener(this);
        Button resendButton = (Button) view.findViewById(R.id.resend_button);
        resendButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // If code field isn't found, do nothing
        EditText codeField = (EditText) getActivity().findViewById(R.id.code_edittext);
        if(codeField == null) return;

        switch(v.getId()) {

            case R.id.verify_button:
                AlertDialog.Builder maxAttemptsBuilder;

                // Check for network connection, if there isn't prompt to retry
                if (!AppUtils.isNetworkConnected(getActivity()))
                    maxAttemptsBuilder = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.dialog_no_internet_message)
                            .setTitle(R.string.dialog_error_title)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            });
                // Check verify attempts remained
                else if (verifyAttemptsLeft <= 0) {
                    // Reached once the budget is spent: after 7 sends from the start, or 6 after a
                    // counted resend.
                    maxAttemptsBuilder = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.dialog_error_max_code_attempts_message)
                            .setTitle(R.string.dialog_error_title)
                            .setPositiveButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.sendTroubleshootingEmail(getActivity(), "", "");
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            });
                } else {
                    // Send a verification code request to server
                    String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    verifyRequester.verifyCode(android_id, codeField.getText().toString());

                    // Spent as the request goes out, before any reply, so a failed or unanswered
                    // request still uses an attempt.
                    verifyAttemptsLeft--;

                    // Create and present a progress dialog
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle(getResources().getString(R.string.progress_bar_contacting_server_title));
                    progressDialog.setMessage(getResources().getString(R.string.progress_bar_please_wait_message));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Leaves the switch so the shared show() below runs only for the two dialog
                    // branches; maxAttemptsBuilder is unassigned here.
                    break;
                }

                maxAttemptsBuilder.show();

                break;

            case R.id.resend_button:
                // Unlike savePhoneNumber, the server number below drops the first character
                // without checking, so phoneNumber must start with '+'.
                String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String model = ClientInfo.getModel();

                // Don't send the '+' prefix to the server
                String serverPhoneNumber = phoneNumber.substring(1);

                // Stays 0 when the package lookup fails, and 0 is then sent.
                int versionCode = 0;
                try {
                    versionCode = getActivity().getPackageManager()
                            .getPackageInfo(getActivity().getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Sent before the resendCount check, so a request goes out even past the limit;
                // the limit only controls the countdown and the attempt reset.
                resendRequester.requestCode(android_id, model, serverPhoneNumber, versionCode, getActivity());

                // Starts at 1 for the first code. The first and second resends make 2 and 3 and
                // restart the countdown; the third makes 4.
                resendCount++;

                // Create and present a non-cancelable progress dialog
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle(getResources().getString(R.string.progress_bar_contacting_server_title));
                progressDialog.setMessage(getResources().getString(R.string.progress_bar_please_wait_message));
                progressDialog.setCancelable(false);
                progressDialog.show();

                Button resendButton = (Button) getActivity().findViewById(R.id.resend_button);
                // Shown again only by a countdown's onFinish, so once no countdown starts it stays
                // hidden.
                resendButton.setVisibility(View.INVISIBLE);

                // Max number of code requests not reached yet
                if (resendCount <= 3) {
                    startCountdown();
                    // The new budget is 6 attempts, and only requests within the limit reset it.
                    verifyAttemptsLeft = 6;
                }

                break;
        }
    }

    /* TextWatcher callbacks */
    public void	beforeTextChanged (CharSequence s, int start, int count, int after) {}

    public void onTextChanged (CharSequence s, int start, int before, int count) {
        EditText codeField = (EditText) getActivity().findViewById(R.id.code_edittext);
        // Verify button is enabled only if the code field reached the max code length
        Button button = (Button) getActivity().findViewById(R.id.verify_button);
        int maxCodeLength = getResources().getInteger(R.integer.max_length);
        // Compared with <, so text at or beyond max_length enables the button.
        if(codeField.length() < maxCodeLength) {
            button.setEnabled(false);
            button.setBackgroundColor(getResources().getColor(R.color.button_disabled_backcolor));
        } else {
            button.setEnabled(true);
            button.setBackgroundColor(getResources().getColor(R.color.button_backcolor));
        }
    }

    public void afterTextChanged (Editable s) {}
    /* end TextWatcher callbacks */

    /* CodeResendTask callbacks */
    @Override
    public void onRegistrationResult(String response) {

        // Ignore the response while the fragment isn't attached to an activity
        Activity activity = getActivity();
        if(activity == null) return;

        // Dismiss progress dialog
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // A non-null reply must be numeric; otherwise parseInt throws NumberFormatException
        // instead of showing the error dialog.
        AlertDialog.Builder responseDialogBuilder = new AlertDialog.Builder(activity);

        // Server responded with code status
        if (response != null) {

            // Parse code status
            int codeStatus = Integer.parseInt(response);
            Log.i("ValidateCode: ", Integer.toString(codeStatus));
            // Known status codes; 4 means the user is blocked
            if (codeStatus > 0 && codeStatus <= 4) {

                // Status 4 stops resends for good, because resendEnabled is never set back to
                // true.
                if(codeStatus == 4) {
                    // Hide countdown and resend buttons
                    getActivity().findViewById(R.id.resend_button).setVisibility(View.INVISIBLE);
                    getActivity().findViewById(R.id.timer).setVisibility(View.INVISIBLE);
                    resendEnabled = false;

                    // Create and present a dialog with max code requests reached message
                    responseDialogBuilder.setMessage(R.string.dialog_error_max_code_requests_message)
                            .setTitle(R.string.dialog_error_title)
                            .setPositiveButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.sendTroubleshootingEmail(getActivity(), "", "");
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            })
                            .show();
                }

                // Statuses 1–3 return with no dialog; any countdown already started keeps running.
                return;
            }
        }

        // Reached for a null reply and for statuses of zero or below or above 4.
        DialogHelper.showPhoneVerificationError(getActivity());
        return;
    }
    /* end CodeResendTask callbacks */

    /* VerifyCodeTask */
    @Override
    public void onVerifyResponse(String response) {

        // Ignore the response while the fragment isn't attached to an activity
        Activity activity = getActivity();
        if(activity == null) return;

        // Dismiss progress dialog
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        AlertDialog.Builder responseDialogBuilder = new AlertDialog.Builder(activity);

        // If got response from server with response code
        if (response != null) {

            // Parse response code
            int codeEntered = Integer.parseInt(response);

            // Only 0, 1 and 2 are handled; any other code falls through to the error dialog below.
            switch(codeEntered) {

                case 0: // User entered wrong code

                    responseDialogBuilder.setMessage(R.string.dialog_error_wrong_code_message)
                            .setTitle(R.string.dialog_error_wrong_code_title)
                            .setPositiveButton(R.string.ok, null)
                            .show();

                    return;

                case 1: // Success

                    // Hide countdown and resend buttons
                    getActivity().findViewById(R.id.resend_button).setVisibility(View.INVISIBLE);
                    getActivity().findViewById(R.id.timer).setVisibility(View.INVISIBLE);
                    // Cleared so a countdown still running does not show resend when it finishes.
                    resendEnabled = false;

                    // Let the activity know the number is verified
                    callback.onNumberVerified(phoneNumber);

                return;

                case 2: // User already registered

                    SharedPreferences settings =
                            PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = settings.edit();
                    // The existing-client flag is written before the callback fires. apply writes
                    // to disk asynchronously, unlike the commit in savePhoneNumber.
                    editor.putBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", true);
                    editor.apply();

                    callback.onNumberVerified(phoneNumber);

                return;
            }
        }

        // Reached for a null reply and for any unhandled code.
        DialogHelper.showPhoneVerificationError(getActivity());
    }
    /* end VerifyCodeTask */

    // Verifies a code delivered outside the code field
    @Override
    public void onCodeReceived(String code) {
        // Uses the same verifyAttemptsLeft budget as the verify button, but sends without checking
        // it or the network, and shows no progress dialog.
        String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        verifyRequester.verifyCode(android_id, code);

        verifyAttemptsLeft--;
    }

    @Override
    public void onAttach(Context c) {
        // The Context must implement NumberVerifyListener, or the cast below throws
        // ClassCastException.
        super.onAttach(c);
        // Get callbacks
        callback = (NumberVerifyListener) c;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each onResume call registers a new receiver, and onPause unregisters the one stored last,
        // so the two must stay paired.
        phoneStateReceiver = new PhoneStateReceiver(this);
        getActivity().registerReceiver(phoneStateReceiver,
                new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Set before unregistering, so onStart skips the countdown even if unregisterReceiver
        // throws.
        receiverUnregistered = true;
        getActivity().unregisterReceiver(phoneStateReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start the countdown only as long as onPause hasn't run yet
        if(!receiverUnregistered)	startCountdown();
    }
}
