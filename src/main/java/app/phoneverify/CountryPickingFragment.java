package app.phoneverify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltavex.local03.R;
import com.soltavex.local03.contactlist.activities.ContactListActivity;
import com.soltavex.local03.phonenumberverification.activities.CountryListActivity;

import host.VerificationHost;
import model.Country;
import app.phone.CountryList;
import app.phone.PhoneUtil;
import verification.CountrySelectionListener;
import verification.NumberVerifier;

/**
 * Fragment contains UI code for the step of the phone verification process,
 * where the application asks user to provide information about his country.
 */

public class CountryPickingFragment extends Fragment implements View.OnClickListener, CountrySelectionListener {
    /**
     * Request code for the country list screen, matched in onActivityResult.
     */
    private final static int PICK_COUNTRY_REQUEST = 1;

    private Country         selectedCountry;

    private CountryList     countryRepository;
    private NumberVerifier  numberVerifier;

    /**
     * Restyles only when the state actually changes. The button is looked up in the activity's
     * layout.
     */
    private void disableContinueButton() {
        final Button continueButton = getActivity().findViewById(R.id.continue_button);

        if (continueButton.isEnabled()) {
            continueButton.setEnabled(false);
            continueButton.setBackgroundColor(getResources().getColor(R.color.button_disabled_backcolor));
            continueButton.setTextColor(getResources().getColor(R.color.button_disabled_text));
        }
    }

    private void enableContinueButton() {
        final Button continueButton = getActivity().findViewById(R.id.continue_button);

        if (!continueButton.isEnabled()) {
            continueButton.setEnabled(true);
            continueButton.setBackgroundColor(getResources().getColor(R.color.button_backcolor));
            continueButton.setTextColor(getResources().getColor(R.color.button_text));
        }
    }

    /**
     * Three outcomes: a code differing from the saved one is shown for confirmation, the saved
     * code goes straight to the contact list, and no code starts number verification.
     */
    private void loadSelectedCountry() {
        String strCountryCode = PhoneUtil.getInstance(getActivity()).getCountryCode();

        if (strCountryCode != null) {
            if (isCountryChanged(strCountryCode)) {
                // Country differs from the saved one: show it and let the user confirm it
                Country selectedCountry = countryRepository.findByIsoCode(strCountryCode);
                TextView countryLabel = getActivity().findViewById(R.id.selected_countryTV);

                countryLabel.setText(String.format("%s (+%s)", selectedCountry.name, selectedCountry.dialCode));
                this.selectedCountry = selectedCountry;

                enableContinueButton();
            } else {
                Intent contactListIntent = new Intent(getActivity(), ContactListActivity.class);
                contactListIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                contactListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
                startActivity(contactListIntent);

                getActivity().finish();
            }
        } else {
            // Country code is unknown: start verification

            numberVerifier.start();
        }
    }

    /**
     * Compares against the saved code; with nothing saved, any non-empty code counts as changed.
     */
    private boolean isCountryChanged(String countryCode) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        return !countryCode.equals(sp.getString("com.soltavex.local03.utils.Settings.CurrentCountryCode", ""));
    }

    /**
     * Callback called when user clicks "Allow" or "Deny" to the app-requested permissions.
     *
     * @param requestCode  - code of the permission request.
     * @param permissions  - permission array requested by the app.
     * @param grantResults - results of the permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Verification restarts only for request code 2, and only if the first permission was
        // granted; a denial leaves it idle.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                numberVerifier.start();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both must exist before loadSelectedCountry, which may look up a country or start the
        // verifier.
        countryRepository = new CountryList();
        numberVerifier = new NumberVerifier(getActivity(), this);

        // Disabled first so Continue stays off until a country has been shown or picked.
        disableContinueButton();
        loadSelectedCountry();


        TableLayout countryFlagLayout = getActivity().findViewById(R.id.selected_countryTL);
        countryFlagLayout.setOnClickListener(this);

        Button continueButton = getActivity().findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);
    }

    /**
     * Called when the activity, opened by the app (in order to get result) has closed
     *
     * @param requestCode - The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.;
     * @param resultCode  - The integer result code returned by the child activity through its setResult().
     * @param data        - An Intent, which can return result data to the caller (various data can be
     *                    attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICK_COUNTRY_REQUEST:
                // RESULT_FIRST_USER means the country list returned a selection, and its extras
                // are read without a null check.
                if (resultCode == Activity.RESULT_FIRST_USER) {
                    Bundle      extras = data.getExtras();
                    Country     selectedCountry = (Country) extras.getSerializable("com.soltavex.local03.phonenumberverification.activities.CountryListActivity");

                    // Country is selected - the button can be enabled
                    if (selectedCountry != null) {
                        enableContinueButton();

                        TextView countryLabel = getActivity().findViewById(R.id.selected_countryTV);
                        countryLabel.setText(String.format("%s (+%s)", selectedCountry.name, selectedCountry.dialCode));
                        this.selectedCountry = selectedCountry;
                    }
                }
                break;
            // RESULT_OK restarts verification and RESULT_CANCELED stops it; any other result code
            // is ignored.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    numberVerifier.start();
                } if (resultCode == Activity.RESULT_CANCELED) {
                    numberVerifier.stop();
                }
        }
    }

    /**
     * Called with the ISO code of a country
     *
     * @param isoCode - ISO code of the selected country
     */
    @Override
    public void onCountrySelected(String isoCode) {
        if (isoCode != null && !isoCode.isEmpty()) {
            Country selectedCountry = countryRepository.findByIsoCode(isoCode);

            // Verification stops once any non-empty code arrives, even when it matches no known
            // country.
            numberVerifier.stop();

            if (selectedCountry != null) {
                if (isCountryChanged(selectedCountry.isoCode)) {
                    TextView countryLabel = getActivity().findViewById(R.id.selected_countryTV);
                    countryLabel.setText(String.format("%s (+%s)", selectedCountry.name, selectedCountry.dialCode));
                    enableContinueButton();
                } else {
                    // Same country as saved: the refresh runs in the background while the contact
                    // list opens without waiting for it.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            PhoneUtil.getInstance(getActivity()).refresh();

                            return null;
                        }
                    }.execute();

                    Intent contactListIntent = new Intent(getActivity(), ContactListActivity.class);
                    contactListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(contactListIntent);
                    getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
                }

                // A code matching no known country keeps the country already shown.
                this.selectedCountry = selectedCountry;
            }
        }
    }

    /**
     * Called when user clicks "Continue" or "Choose country".
     *
     * @param v - Clicked control view
     */
    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_countryTL:
                Intent pickCountryIntent = new Intent(getActivity(), CountryListActivity.class);

                startActivityForResult(pickCountryIntent, PICK_COUNTRY_REQUEST);
                break;
            case R.id.continue_button:
                // Save country, selected by user
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sp.edit();

                // The code is saved to preferences before PhoneUtil is updated; apply() writes to
                // disk asynchronously.
                editor.putString("com.soltavex.local03.utils.Settings.CurrentCountryCode", selectedCountry.isoCode);
                editor.apply();

                PhoneUtil.getInstance(getActivity()).setCountryCode(selectedCountry.isoCode);

                // The refresh runs off the main thread; onPostExecute runs on the main thread and
                // notifies the host only if the fragment is still attached.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        PhoneUtil.getInstance(getActivity()).refresh();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);

                        // The hosting activity must implement VerificationHost, or this cast
                        // throws.
                        VerificationHost host = (VerificationHost) CountryPickingFragment.this.getActivity();

                        if (host != null) {
                            host.onCountryPicked();
                        }
                    }
                }.execute();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_access_number_country_picking,
                container, false);

        return rootView;
    }
}
