// Stand-in for the app-activation analytics hook: records each resume (count and last time) in the
// app's preferences and sends nothing anywhere.
package lifecycle;

import android.app.Application;
import android.content.SharedPreferences;

public class ResumeHook {

    public static void onAppResumed(Application application) {
        SharedPreferences prefs = application.getSharedPreferences("lifecycle.ResumeHook", 0);
        prefs.edit()
                .putInt("resumeCount", prefs.getInt("resumeCount", 0) + 1)
                .putLong("lastResume", System.currentTimeMillis())
                .apply();
    }
}
