/*
 * One test walks the FAQ screen. It checks the SMS category header, clicks it to swap in that
 * category's question list, and expands the first question to show its answer. It then presses Up
 * twice: the first press brings back the categories and the second finishes the activity. The main
 * looper is idled after each step so that posted view changes are applied before they are checked.
 */
package com.soltavex.local03.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.soltavex.local03.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    @Test
    public void categoryShowsItsQuestionsAndUpGoesBackThenFinishes() {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SMS", ((TextView) activity.findViewById(R.id.sms_headerTV)).getText().toString());

        activity.findViewById(R.id.sms_headerTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView qaList = activity.findViewById(R.id.qaList);
        // The header is gone, which shows that the question list replaced the category view rather
        // than being laid over it.
        assertNull(activity.findViewById(R.id.sms_headerTV));
        assertEquals(4, qaList.getExpandableListAdapter().getGroupCount());
        TextView question = (TextView) qaList.getChildAt(0);
        assertEquals(activity.getString(R.string.how_can_i_send_sms_message), question.getText().toString());

        // Clicking position 0 expands group 0, and its answer view then holds the matching answer
        // string.
        qaList.performItemClick(question, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(qaList.isGroupExpanded(0));
        assertEquals(activity.getString(R.string.how_can_i_send_sms_message_answer),
                ((TextView) activity.findViewById(R.id.answerTV)).getText().toString());

        // The first Up press returns to the category list. Only the second one finishes the
        // activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertNull(activity.findViewById(R.id.qaList));
        assertNotNull(activity.findViewById(R.id.sms_headerTV));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
