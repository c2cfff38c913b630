// Stand-in for the support library's permission checker (androidx.core.content.PermissionChecker).
package permission;

import android.content.Context;

public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
