/*
 * Tests the permission onboarding screen. There is one page for each permission still missing, in
 * the fixed order contacts, call, location, with one indicator dot per page; the dots are hidden
 * when only one page is shown. Allow requests that page's permission, and the test answers through
 * onRequestPermissionsResult. Next moves on without asking. After the last page, the screen starts
 * NumberVerificationActivity and finishes. Permissions granted in the shadow application persist
 * within a test, so a later launch skips the onboarding pages.
 */
package com.soltavex.local03.permissions.activities;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltavex.local03.R;
import com.soltavex.local03.phonenumberverification.activities.NumberVerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    @Test
    public void eachMissingPermissionIsAskedOnItsPageThenNumberVerificationOpens() {
        PermissionsActivity activity = launch();
        // All three permissions are missing, so there are three dots.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.indicator)).getChildCount());

        assertPage(activity, R.string.permission_contacts_title, R.string.permission_contacts_text);
        allow(activity, 0, true);
        assertPage(activity, R.string.permission_call_title, R.string.permission_call_text);
        // Denying the call permission still moves on to the location page.
        allow(activity, 1, false);
        assertPage(activity, R.string.permission_location_title, R.string.permission_location_text);
        allow(activity, 2, true);

        assertOpensNumberVerification(activity);
    }

    @Test
    public void onlyMissingPermissionsGetPagesAndNotNowStepsOn() {
        // Granting contacts before launch leaves two pages.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CONTACTS);
        PermissionsActivity activity = launch();
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.indicator)).getChildCount());

        assertPage(activity, R.string.permission_call_title, R.string.permission_call_text);
        // Next skips the call page without requesting the permission.
        activity.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPage(activity, R.string.permission_location_title, R.string.permission_location_text);
        activity.findViewById(R.id.next_button).performClick();

        assertOpensNumberVerification(activity);
    }

    @Test
    public void oneMissingPermissionHasNoDotsAndOnceGrantedTheAppGoesStraightOn() {
        // Only location is missing, so there is a single page and no indicator.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CONTACTS, CALL_PHONE);
        PermissionsActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.indicator).getVisibility());
        assertPage(activity, R.string.permission_location_title, R.string.permission_location_text);
        allow(activity, 2, true);
        assertOpensNumberVerification(activity);

        // All three are now granted, so this launch shows no page container and goes straight on.
        PermissionsActivity next = launch();
        assertNull(next.findViewById(R.id.top_fragment_container));
        assertOpensNumberVerification(next);
    }

    private static PermissionsActivity launch() {
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertPage(PermissionsActivity activity, int title, int text) {
        assertEquals(activity.getString(title), ((TextView) activity.findViewById(R.id.permission_title)).getText().toString());
        assertEquals(activity.getString(text), ((TextView) activity.findViewById(R.id.permission_text)).getText().toString());
    }

    // Allow, then the system's answer as onRequestPermissionsResult brings it.
    private static void allow(PermissionsActivity activity, int requestCode, boolean granted) {
        activity.findViewById(R.id.allow_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request codes follow the fixed order 0, 1, 2, not the position among the pages shown.
        // The lone location page in the third test still uses 2.
        assertEquals(requestCode, request.requestCode);
        // One result for each requested permission, all set to the same answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow application makes later permission checks see the grant. The
        // results array only informs the callback.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Nothing in the test delivers the system's answer, so the callback is called directly
        // with the same code and permissions.
        activity.onRequestPermissionsResult(requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpensNumberVerification(PermissionsActivity activity) {
        assertEquals(NumberVerificationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
