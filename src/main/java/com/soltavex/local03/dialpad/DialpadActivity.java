/*
 * Implements a dial pad screen where on-screen keys edit a phone number in an EditText at its
 * caret or selection, and a floating button places a call. Key clicks go through onClick to
 * insertAtCursor or deleteAtCursor. Each of these rebuilds the whole text in the shared
 * digitBuffer and writes it back with setText. That setText fires the TextWatcher callbacks.
 * beforeTextChanged stores the caret position for after the edit in the cursorPosition field,
 * which insertAtCursor then applies. onTextChanged refreshes the country label from the number's
 * region.
 */
package com.soltavex.local03.dialpad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.soltavex.local03.R;

import lifecycle.ResumeHook;

import app.phone.CountryList;
import app.phone.DialogHelper;
import app.phone.PhoneUtil;
import model.Country;

public class DialpadActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    /**
     * Scratch builder shared by both edit methods; each clears it before building, so its contents
     * mean something only during one call.
     */
    private StringBuilder digitBuffer;
    /**
     * Caret index to use after the next text change; written by beforeTextChanged and read by
     * insertAtCursor.
     */
    private int cursorPosition;
    private EditText numberField;
    private TextView countryLabel;
    private CountryList countryLookup;

    /**
     * Opens the system insert-contact screen with the current field text filled in as the phone
     * number.
     */
    private void openAddContact() {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        String phoneNumber = numberField.getText().toString();
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);

        startActivity(intent);
    }

    private void deleteAtCursor(boolean deleteAll) {
        int end = numberField.getSelectionEnd();
        int cursor = end - 1;
        int startPosition = numberField.getSelectionStart();
        // True only when the selection covers two or more characters; a collapsed caret or a
        // one-character selection takes the caret branch.
        boolean showCursor = startPosition < cursor;
        int selection = 0;

        char[] oldNumber = numberField.getText().toString().toCharArray();

        String newNumber = "";
        int size = oldNumber.length;
        if (size > 0) {
            digitBuffer.setLength(0);

            if (!showCursor) {
                if (deleteAll) {
                    // Drop everything in front of the cursor
                    if (cursor != size - 1) {
                        // Keeps the text from the caret to the end, so "12345" with the caret at 2
                        // becomes "345".
                        for (int i = startPosition; i < size; i++) {
                            digitBuffer.append(oldNumber[i]);
                        }
                    } else {
                        // The caret is after the last character, so nothing is kept and the number
                        // is cleared.
                        digitBuffer.append("");
                    }
                    startPosition = 0;
                } else {
                    // A single backspace removes the character just before the caret: "12345" with
                    // the caret at 3 drops index 2 and gives "1245" with the caret at 2. With the
                    // caret at 0, cursor is -1, so nothing is removed and the selection step below
                    // is skipped.
                    for (int i = 0; i < size; i++) {
                        if (i != cursor) {
                            digitBuffer.append(oldNumber[i]);
                        }
                    }
                    startPosition = cursor;
                }
            } else {
                // Removes the selected range [start, end): selecting 1..4 in "12345" leaves "15"
                // with the caret at 1.
                for (int i = 0; i < size; i++) {
                    if (i < startPosition || i > cursor) {
                        digitBuffer.append(oldNumber[i]);
                    }
                }
            }
            newNumber = digitBuffer.toString();
            selection = startPosition;
        }

        // onTextChanged returns early on empty text, so without this step the label would keep the
        // last country.
        if (newNumber.isEmpty()) {
            ((TextView)findViewById(R.id.input_countryTV)).setText("");
        }

        numberField.setText(newNumber);
        // Skips setSelection when cursor is -1, which happens with an empty field or with the
        // caret at the start.
        if (cursor >= 0) {
            numberField.setSelection(selection);
        }
    }

    /**
     * Inserts the symbol at the caret, or replaces a selection of two or more characters. The
     * local cursorPosition shadows the field and holds the selection end. The final setSelection
     * reads this.cursorPosition, which setText has just refreshed through beforeTextChanged.
     */
    public void insertAtCursor(String symbol) {
        int end = numberField.getSelectionEnd();
        int startPosition = numberField.getSelectionStart();
        boolean showCursor = startPosition < end - 1;
        int cursorPosition = numberField.getSelectionEnd();

        digitBuffer.setLength(0);

        String oldNumber = numberField.getText().toString();
        // Replacing a selection: "12345" with 1..4 selected and "9" typed becomes "1" + "9" + "5"
        // = "195".
        if (showCursor) {
            digitBuffer.append(oldNumber.substring(0, startPosition));
        } else {
            digitBuffer.append(oldNumber.substring(0, cursorPosition));
        }

        digitBuffer.append(symbol);
        digitBuffer.append(oldNumber.substring(cursorPosition));

        numberField.setText(digitBuffer.toString());
        // Example: "12345" with the caret at 3 and "6" typed. setText replaces the whole text, so
        // count is 5 and after is 6, which gives 3 + 1 = 4, just after the new digit.
        numberField.setSelection(this.cursorPosition);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Predicts where the caret should land after the change. When the whole text is replaced,
     * after - count is the net change in length. For a multi-character selection, the result is
     * start + 1, which places the caret after the one symbol that replaced it.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int end = numberField.getSelectionEnd();
        int cursor = end - 1;
        int startPosition = numberField.getSelectionStart();
        boolean showCursor = startPosition < cursor;

        int index = startPosition;
        if (showCursor) {
            index++;
        } else {
            int inputCount = after - count;
            index += inputCount;
        }

        cursorPosition = index;
    }

    /**
     * Digit and symbol keys only set typedSymbol, and insertion happens once after the switch;
     * control keys leave it null.
     */
    @Override
    public void onClick(View view) {

        int resId = view.getId();
        String typedSymbol = null;

        switch (resId) {

            // numbers
            case R.id.dialpad_num_0:
                typedSymbol = "0";
                break;
            case R.id.dialpad_num_1:
                typedSymbol = "1";
                break;
            case R.id.dialpad_num_2:
                typedSymbol = "2";
                break;
            case R.id.dialpad_num_3:
                typedSymbol = "3";
                break;
            case R.id.dialpad_num_4:
                typedSymbol = "4";
                break;
            case R.id.dialpad_num_5:
                typedSymbol = "5";
                break;
            case R.id.dialpad_num_6:
                typedSymbol = "6";
                break;
            case R.id.dialpad_num_7:
                typedSymbol = "7";
                break;
            case R.id.dialpad_num_8:
                typedSymbol = "8";
                break;
            case R.id.dialpad_num_9:
                typedSymbol = "9";
                break;

            // other symbols
            case R.id.dialpad_pound:
                typedSymbol = "#";
                break;
            case R.id.dialpad_star:
                typedSymbol = "*";
                break;

            // controls
            case R.id.dialpad_backspace:
                deleteAtCursor(false);
                break;

            case R.id.callFAB:
                // Calls go ahead only when the PrefsIsExistingClient preference is true, which
                // FreeTrialActivity can set; otherwise the press does nothing.
                boolean isExistingClient =
                        PreferenceManager.getDefaultSharedPreferences(this).
                                getBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", false);

                if (!isExistingClient) {
                    break;
                }

                String number = numberField.getText().toString();

                // Numbers shorter than five characters get a toast instead of a call.
                if (number.length() < 5) {
                    DialogHelper.showToastOnUiThread(this, "Ilegal Number");
                } else {
                    try {
                        PhoneUtil.getInstance(DialpadActivity.this).placeCallAsync(DialpadActivity.this, number, true, number);
                    } catch (Exception ex) {
                        // Any exception while placing the call is reported with a one-button
                        // dialog.
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle("0");
                        alert.setPositiveButton("ok", null);
                        alert.show();
                    }
                }
                break;

            case R.id.add_contactIV:
                openAddContact();
                break;

            default:
                break;
        }

        if (typedSymbol != null) {
            insertAtCursor(typedSymbol);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so that the inflated layout uses this theme.
        setTheme(R.style.AppTheme_BlueIndicators_ActionModeOverlay);

        setContentView(R.layout.activity_dialpad);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        digitBuffer = new StringBuilder();

        // backspace
        ImageView backspaceButton = (ImageView) this.findViewById(R.id.dialpad_backspace);
        backspaceButton.setOnClickListener(this);
        // A long press clears everything before the caret; returning true consumes the press.
        backspaceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteAtCursor(true);
                return true;
            }
        });

        numberField = (EditText) findViewById(R.id.dialpad_numberET);
        numberField.addTextChangedListener(this);
        // Taps on the field itself reach onClick's default branch and change nothing.
        numberField.setOnClickListener(this);

        countryLabel = (TextView) findViewById(R.id.input_countryTV);
        countryLookup = new CountryList();

        int[] buttons = new int[] {
                R.id.dialpad_num_0, R.id.dialpad_num_1, R.id.dialpad_num_2,
                R.id.dialpad_num_3, R.id.dialpad_num_4, R.id.dialpad_num_5,
                R.id.dialpad_num_6, R.id.dialpad_num_7, R.id.dialpad_num_8,
                R.id.dialpad_num_9, R.id.dialpad_star, R.id.dialpad_pound,
                R.id.callFAB, R.id.add_contactIV,
        };

        for (int i = 0; i < buttons.length; ++i) {
            // The keys, the call button and the add-contact icon all share the one onClick.
            findViewById(buttons[i]).setOnClickListener(this);
        }

        ((LinearLayout) findViewById(R.id.dialpad_num_0)).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the 0 key types a plus sign.
                insertAtCursor("+");
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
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
    @SuppressLint("RestrictedApi")
    protected void onStart() {
        super.onStart();

        // The call button is made visible and replays the scale-up animation each time the screen
        // starts.
        FloatingActionButton callButton = (FloatingActionButton) findViewById(R.id.callFAB);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        callButton.setVisibility(View.VISIBLE);
        callButton.startAnimation(animation);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs after every change, including those made by the edit methods. When no Country
        // matches the derived region, the label keeps its old text; otherwise it shows a value
        // like "Name (+code)".
        String number = numberField.getText().toString();
        if (number.isEmpty()) {
            return;
        }

        PhoneUtil phoneUtil = PhoneUtil.getInstance(DialpadActivity.this);
        Country country = countryLookup.findByIsoCode(phoneUtil.getRegionName(number, true));
        if (country != null) {
            String name = String.format("%s (+%s)", country.name, country.dialCode);
            countryLabel.setText(name);
        }
    }
}
