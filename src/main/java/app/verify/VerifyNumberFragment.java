/*
 * Drives a phone-number entry screen that picks the country, checks the number as it is typed and
 * sends it to a server for a verification code. The number field's text watcher, the country
 * picker result and automatic detection all re-parse the text with libphonenumber and call
 * setContinueEnabled, which updates the shown country and the continue button. The continue button
 * formats the number as E.164 into a shared field, asks the user to confirm, then starts a code
 * request through CodeResendTask. The task reports back through onRegistrationResult, which closes
 * the progress dialog and, on success, hands that same number to the hosting activity.
 */
package app.verify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltavex.local03.R;
import com.soltavex.local03.phonenumberverification.activities.CountryListActivity;
import com.soltavex.local03.phonenumberverification.activities.NumberVerificationActivity;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;

import app.listeners.PhoneRegistrationListener;
import app.listeners.RegistrationHost;

import model.Country;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.tasks.CodeResendTask;

import app.device.ClientInfo;

import app.phone.AppUtils;
import app.phone.CountryList;
import app.phone.DialogHelper;
import app.phone.PhoneUtil;

import androidx.core.content.PermissionChecker;

public class VerifyNumberFragment extends Fragment implements View.OnClickListener, TextWatcher, PhoneRegistrationListener {

    /**
     * Hosting activity, set in onAttach; it receives the E.164 number once the server accepts a
     * code request.
     */
    private RegistrationHost callback;
    /**
     * Country lookup table, searched by ISO code, dial code or display name; it is created in
     * onActivityCreated, so the lookups here assume that has run.
     */
    private CountryList countries;
    /**
     * Sends code requests and reports back to this fragment through onRegistrationResult.
     */
    private CodeResendTask requester;
    /**
     * E.164 form of the entered number (with a leading '+'), set when continue is pressed and read
     * both by the confirm handler and by onRegistrationResult.
     */
    private String phoneNumber;
    /**
     * Cursor index predicted by beforeTextChanged, restored by setContinueEnabled after the
     * country display is refreshed.
     */
    private int cursorPosition = 0;
    /**
     * Shown when a code request starts and dismissed in onRegistrationResult; it cannot be
     * cancelled by the user, so only that callback removes it.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both the continue button and the country row route clicks to onClick, which tells them
        // apart by view id.
        View fragment = inflater.inflate(R.layout.fragment_verify_number, container, false);
        Button button = (Button) fragment.findViewById(R.id.continue_button);
        button.setOnClickListener(this);
        TableLayout region = (TableLayout) fragment.findViewById(R.id.selected_countryTL);
        region.setOnClickListener(this);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a NumberVerificationActivity or this cast throws.
        NumberVerificationActivity activity = (NumberVerificationActivity) getActivity();
        activity.setActionBarTitle("Verify Your Number");

        // Passing this fragment as the listener is what routes the server reply to
        // onRegistrationResult.
        requester = new CodeResendTask(this);

        countries = new CountryList();
        EditText phoneNumber = (EditText) getActivity().findViewById(R.id.phonenumber_edittext);
        phoneNumber.addTextChangedListener(this);
        // Detection reads device phone data, so it runs here only when the permission is already
        // held; onRequestPermissionsResult runs it later if permission is granted then.
        if (PermissionChecker.checkSelfPermission(getActivity(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            detectPhoneNumber();
        }
        // no internet dialog
        if (!AppUtils.isNetworkConnected(getActivity())) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.dialog_no_internet_message)
                    .setTitle(R.string.dialog_error_title)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement RegistrationHost; any other context throws ClassCastException
        // here.
        callback = (RegistrationHost) context;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled, and only the first result is checked.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                detectPhoneNumber();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // check for country select result
        if (resultCode == Activity.RESULT_FIRST_USER) {
            // The chosen country comes back as a serializable extra keyed by the picker activity's
            // class name.
            Country selectedCountry = (Country) data.getExtras().getSerializable("com.soltavex.local03.phonenumberverification.activities.CountryListActivity");
            if (selectedCountry != null) {
                // update country code in preferences,
                // update saved country
                // update view
                showCountry(selectedCountry);

                EditText phoneNumber = (EditText) getActivity().findViewById(R.id.phonenumber_edittext);
                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

                try {
                    // Parsing with an empty region succeeds only for text in international form,
                    // so this branch runs when the field already held a parseable number.
                    PhoneNumber parsedPhoneNumber = phoneNumberUtil.parse(phoneNumber.getText().toString(), "");
                    if (parsedPhoneNumber != null) {
                        // The typed number is replaced by the new country's prefix alone, e.g.
                        // dial code 44 gives "+44"; setText also fires afterTextChanged through
                        // the watcher.
                        phoneNumber.setText(String.format("+%s", selectedCountry.dialCode));
                        phoneNumber.setSelection(phoneNumber.getText().length());
                        parsedPhoneNumber = phoneNumberUtil.parse(phoneNumber.getText().toString(), "");
                        // A bare prefix such as "+44" is normally not a valid number, so this
                        // usually leaves continue disabled.
                        setContinueEnabled(phoneNumberUtil.isValidNumber(parsedPhoneNumber), countries.findFirstByDialCode(Integer.toString(parsedPhoneNumber.getCountryCode())).name);
                    }
                } catch (NumberParseException e) {
                    // Text that could not be parsed is still replaced by the new prefix, and
                    // continue is disabled.
                    phoneNumber.setText(String.format("+%s", selectedCountry.dialCode));
                    phoneNumber.setSelection(phoneNumber.getText().length());
                    setContinueEnabled(false, "");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_button:
                // disallow button presses if not connected to the internet
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    // no internet dialog
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.dialog_no_internet_message)
                            .setTitle(R.string.dialog_error_title)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    return;
                }

                EditText editText = (EditText) getActivity().findViewById(R.id.phonenumber_edittext);
                // The raw text is stored first and overwritten with its E.164 form only if parsing
                // succeeds.
                phoneNumber = editText.getText().toString();

                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                try {
                    PhoneNumber parsedNumber = phoneNumberUtil.parse(phoneNumber, "");
                    // E.164 drops spaces and punctuation, e.g. "+44 20 7946 0000" becomes
                    // "+442079460000".
                    phoneNumber = phoneNumberUtil.format(parsedNumber, PhoneNumberFormat.E164);
                    // The confirmation message shows the text as the user typed it, not the E.164
                    // form.
                    String message = String.format(getActivity().getResources().getString(R.string.dialog_phone_number_confirmation_message), editText.getText().toString());

                    new AlertDialog.Builder(getActivity())
                            .setMessage(message)
                            .setTitle(R.string.dialog_phone_number_confirmation_title)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // device id
                                    String deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                                    // application id
                                    String applicationId = ClientInfo.getApplicationId();

                                    // E.164 number without the leading '+'
                                    String number = phoneNumber.substring(1);

                                    int version = 0;
                                    try {
                                        // versionCode stays 0 if the package lookup fails, and the
                                        // request is still sent.
                                        version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    // request a verification code from the server
                                    requester.requestCode(deviceId, applicationId, number, version, getActivity());

                                    // setup progress dialog
                                    progressDialog = new ProgressDialog(getActivity());
                                    progressDialog.setTitle(getResources().getString(R.string.progress_bar_contacting_server_title));
                                    progressDialog.setMessage(getResources().getString(R.string.progress_bar_please_wait_message));
                                    // Non-cancelable, so the screen stays blocked until
                                    // onRegistrationResult dismisses it.
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                            })
                            .setNegativeButton(R.string.edit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } catch (NumberParseException e) {
                    // An unparseable number only logs the exception; no dialog is shown and no
                    // request is sent.
                    e.printStackTrace();
                }
                break;

            case R.id.selected_countryTL:
                Intent countryListActivityIntent = new Intent(getActivity(), CountryListActivity.class);
                // The picker's reply arrives in onActivityResult, which checks the result code
                // rather than this request code.
                startActivityForResult(countryListActivityIntent, 1);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Activity a = getActivity();
        if (a != null) {
            // Predicts where the cursor will sit once the edit lands: right after the new text.
            // Typing one digit at position 5 (start 5, after 1) gives 6; deleting the character
            // before it (start 4, after 0) gives 4; typing over a selection from 1 to 3 gives 2.
            cursorPosition = start + after;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Activity a = getActivity();
        if (a != null) {
            EditText editText = (EditText) a.findViewById(R.id.phonenumber_edittext);
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

            PhoneNumber parsedNumber = null;
            try {
                // Parse failure disables continue and leaves parsedNumber null, so the matching
                // below is skipped.
                parsedNumber = phoneNumberUtil.parse(editText.getText().toString(), "");
            } catch (NumberParseException e) {
                setContinueEnabled(false, "");
            }
            if (parsedNumber != null) {
                String regionCodeForNumber = phoneNumberUtil.getRegionCodeForNumber(parsedNumber);
                Country matchedCountry = null;

                // Country code 1 is shared by several regions, so the region libphonenumber
                // derives from the full number picks the country; other codes take the first
                // country with that dial code. If no region is found, nothing changes.
                if (parsedNumber.getCountryCode() == 1) {
                    if (regionCodeForNumber != null) {
                        matchedCountry = countries.findByIsoCode(regionCodeForNumber);
                    }
                } else {
                    matchedCountry = countries.findFirstByDialCode(Integer.toString(parsedNumber.getCountryCode()));
                }

                // With no matching country, the button keeps its previous state even though the
                // number parsed.
                if (matchedCountry != null) {
                    setContinueEnabled(phoneNumberUtil.isValidNumber(parsedNumber), matchedCountry.name);
                }
            }
        }
    }

    private void detectPhoneNumber() {
        EditText editText = (EditText) getActivity().findViewById(R.id.phonenumber_edittext);
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

        String phoneNumber = PhoneUtil.getInstance(getActivity()).getPhoneNumber();
        // Only numbers in international form are used as they are; anything else falls through to
        // prefilling the detected country's prefix.
        if (phoneNumber != null && (phoneNumber.startsWith("+") || phoneNumber.startsWith("00"))) {
            if (editText != null) {
                // setText also fires afterTextChanged, which repeats much of the matching below.
                editText.setText(phoneNumber);
            }

            PhoneNumber parsedNumber = null;
            try {
                parsedNumber = phoneNumberUtil.parse(phoneNumber, "");
            } catch (NumberParseException e) {
                setContinueEnabled(false, "");
            }
            if (parsedNumber != null) {
                String regionCodeForNumber = phoneNumberUtil.getRegionCodeForNumber(parsedNumber);
                if (regionCodeForNumber != null) {
                    Country matchedCountry = countries.findByIsoCode(regionCodeForNumber);
                    if (matchedCountry != null) {
                        setContinueEnabled(phoneNumberUtil.isValidNumber(parsedNumber), matchedCountry.name);
                    }
                }
            }
        } else {
            // use country code to create fake phone number
            PhoneUtil phoneUtil = PhoneUtil.getInstance(getActivity());
            if (phoneUtil != null) {
                // The ISO country code stored in PhoneUtil picks the country, with "US" used when
                // it matches nothing in the list.
                Country regionCodeForPhone = countries.findByIsoCode(phoneUtil.getCountryCode());
                if (regionCodeForPhone == null) {
                    regionCodeForPhone = countries.findByIsoCode("US");
                }

                // update view
                showCountry(regionCodeForPhone);
                // Continue is disabled before the prefix is written; the setText below triggers
                // the watcher, which evaluates the text again.
                setContinueEnabled(false, "");

                editText.setText(String.format("+%s", regionCodeForPhone.dialCode));
                editText.setSelection(editText.getText().length()); // put cursor at end
            }
        }
    }

    private void showCountry(Country country) {
        ImageView flag = (ImageView) getActivity().findViewById(R.id.country_flagIV);
        // Flag drawables are looked up by the lower-cased ISO code, e.g. "GB" gives "gb".
        int drawableId = getResources().getIdentifier(country.isoCode.toLowerCase(), "drawable", getActivity().getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // A corner radius equal to the larger side rounds the flag fully.
        roundedBitmap.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()));

        flag.setImageDrawable(roundedBitmap);

        TextView countryName = (TextView) getActivity().findViewById(R.id.country_nameTV);
        countryName.setText(String.format(getResources().getString(R.string.country_name_and_prefix), country.name, country.dialCode));

        // Every call that shows a country also saves it as the current country.
        saveCountryCode(country);
    }

    @SuppressLint("StaticFieldLeak")
    private void saveCountryCode(Country country) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("com.soltavex.local03.utils.Settings.CurrentCountryCode", country.isoCode);
        // apply writes in the background, and the in-memory value is visible at once to later
        // reads of these preferences.
        edit.apply();

        // Also updates PhoneUtil, which detectPhoneNumber reads as the fallback country.
        PhoneUtil.getInstance(getActivity()).setCountryCode(country.isoCode);
    }

    @Override
    public void onRegistrationResult(String response) {
        // Dismissed before the activity check, so the blocking dialog goes away even if the
        // fragment is detached.
        progressDialog.dismiss();

        // Stays true unless the response is 1 to 3, so every other outcome stops before
        // showVerifyCode.
        boolean failed = true;
        Activity activity = getActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // expects an integer code, anything else is logged as an error
            if (response != null) {
                try {
                    int count = Integer.parseInt(response);
                    // 1 to 3 counts as success and 4 means too many requests; 0, negatives, values
                    // above 4, text that isn't a number and null all show the generic error
                    // dialog, e.g. "2" succeeds and "5" fails.
                    if (count > 0 && count <= 4) {
                        if (count == 4) {
                            builder.setMessage(R.string.dialog_error_max_code_requests_message)
                                    .setTitle(R.string.dialog_error_title)
                                    .setPositiveButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens a troubleshooting email with empty arguments
                                            // so the user can ask for help.
                                            AppUtils.sendTroubleshootingEmail(getActivity(), "", "");
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        } else {
                            failed = false;
                        }
                    } else {
                        Log.d("PhoneRegistrationResult", response);
                        DialogHelper.showPhoneVerificationError(getActivity());
                    }
                } catch (NumberFormatException e) {
                    Log.d("PhoneRegistrationResult", response);
                    DialogHelper.showPhoneVerificationError(getActivity());
                }
            } else {
                DialogHelper.showPhoneVerificationError(getActivity());
            }

            if (!failed) {
                // Passes the E.164 number saved when continue was pressed, including its leading
                // '+'.
                callback.showVerifyCode(phoneNumber);
            }
        }
    }

    private void setContinueEnabled(boolean enabled, String countryName) {
        Button continueButton = (Button) getActivity().findViewById(R.id.continue_button);
        EditText phoneNumber = (EditText) getActivity().findViewById(R.id.phonenumber_edittext);

        // update view
        Country selectedCountry = countries.findByName(countryName);
        if (selectedCountry != null) {
            showCountry(selectedCountry);
            // Showing the country does not change the field's text; the cursor is placed where
            // beforeTextChanged predicted the last edit would leave it.
            phoneNumber.setSelection(cursorPosition);
        }

        if (enabled) {
            // Already enabled means colors are already set, so the work is skipped; disabling
            // always reapplies its colors.
            if (continueButton.isEnabled()) return;
            continueButton.setEnabled(true);
            continueButton.setBackgroundColor(getResources().getColor(R.color.button_backcolor));
            continueButton.setTextColor(getResources().getColor(R.color.button_text));
        } else {
            continueButton.setEnabled(false);
            continueButton.setBackgroundColor(getResources().getColor(R.color.button_disabled_backcolor));
            continueButton.setTextColor(getResources().getColor(R.color.button_disabled_text));
        }
    }
}
