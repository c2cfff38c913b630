/*
 * Clicks each My Account entry in turn and checks that it opens the call log, the authorized
 * number screen or the credit card form.
 */
package com.soltavex.local03.myaccount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.soltavex.local03.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    @Test
    public void entriesOpenCallLogAuthorizedNumberAndCreditCard() {
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // entries and screens are parallel arrays: entry i must start screens[i].
        // getNextStartedActivity takes each intent off the queue, so every check sees only its own
        // click.
        int[] entries = {R.id.my_account_call_log, R.id.my_account_out_call, R.id.my_account_cc};
        Class<?>[] screens = {CallLogActivity.class, OutCallActivity.class, CCUpdateActivity.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
