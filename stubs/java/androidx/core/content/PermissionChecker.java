// Stand-in for androidx.core.content.PermissionChecker (AndroidX Core library): the permission check.
package androidx.core.content;

import android.content.Context;

public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
