/*
 * Robolectric tests drive the dialpad screen through its digit keys, backspace, call and
 * add-contact buttons, then check the number field, the caret, the country label and the intents
 * that get started. setUp writes the home country US, an access number and the existing-client
 * flag before it builds the activity, so in every test a dialled number is routed through the
 * access number. The type and call helpers click buttons the way a user would. call also runs the
 * main looper so that posted work has finished before anything is asserted.
 */
package com.soltavex.local03.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import com.soltavex.local03.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.phone.PhoneUtil;

@RunWith(RobolectricTestRunner.class)
public class DialpadActivityTest {

    /**
     * Indexed by digit value, so digit - '0' maps '7' to index 7 and R.id.dialpad_num_7. Only the
     * characters 0 to 9 may be passed to type; any other character gives an index outside 0..9.
     */
    private static final int[] DIGITS = {
            R.id.dialpad_num_0, R.id.dialpad_num_1, R.id.dialpad_num_2, R.id.dialpad_num_3, R.id.dialpad_num_4,
            R.id.dialpad_num_5, R.id.dialpad_num_6, R.id.dialpad_num_7, R.id.dialpad_num_8, R.id.dialpad_num_9
    };

    private final Application app = RuntimeEnvironment.getApplication();
    private DialpadActivity activity;
    private EditText number;

    @Before
    public void setUp() {
        // These settings are written before buildActivity so that the activity reads them while it
        // is created.
        PhoneUtil.getInstance(app).setCountryCode("US");
        PhoneUtil.getInstance(app).saveAccessNumberValue("2125550199");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("com.soltavex.local03.utils.Settings.PrefsIsExistingClient", true).apply();
        activity = Robolectric.buildActivity(DialpadActivity.class).setup().get();
        number = activity.findViewById(R.id.dialpad_numberET);
    }

    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            activity.findViewById(DIGITS[digit - '0']).performClick();
        }
    }

    private void call() {
        activity.findViewById(R.id.callFAB).performClick();
        // The call path posts work to the main looper, and idling runs it before the started
        // intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedNumberShowsItsCountryAndCallsThroughTheAccessNumber() {
        // A long click on 0 enters the leading '+', which shows up in the expected
        // "+442079460958".
        activity.findViewById(R.id.dialpad_num_0).performLongClick();
        type("442079460958");
        assertEquals("+442079460958", number.getText().toString());
        assertEquals("United Kingdom (+44)", ((TextView) activity.findViewById(R.id.input_countryTV)).getText().toString());

        call();
        Intent dialled = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dialled.getAction());
        // The dial string is the access number, a comma pause, then 011 (the US exit code)
        // followed by 442079460958 with the '+' dropped.
        assertEquals("2125550199,011442079460958", dialled.getData().getSchemeSpecificPart());

        activity.findViewById(R.id.add_contactIV).performClick();
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("+442079460958", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void keysEditAtTheCaretAndBackspaceDeletesOneOrAllBefore() {
        type("1245");
        // "1245" with the caret at 2 takes the typed 3 in the middle, giving "12345" with the
        // caret moved on to 3.
        number.setSelection(2);
        type("3");
        assertEquals("12345", number.getText().toString());
        assertEquals(3, number.getSelectionStart());

        number.setSelection(4);
        // With the caret at 4 in "12345", backspace removes the '4' at index 3, giving "1235" with
        // the caret at 3.
        activity.findViewById(R.id.dialpad_backspace).performClick();
        assertEquals("1235", number.getText().toString());
        assertEquals(3, number.getSelectionStart());

        number.setSelection(1);
        // A long click deletes everything before the caret at 1, so "1235" becomes "235" and the
        // caret goes to 0.
        activity.findViewById(R.id.dialpad_backspace).performLongClick();
        assertEquals("235", number.getText().toString());
        assertEquals(0, number.getSelectionStart());
    }

    @Test
    public void shortNumberShowsTheToastInsteadOfCalling() {
        // Four digits are too few to dial, so the toast appears and no call intent is started.
        type("1234");
        call();
        assertEquals("Ilegal Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
