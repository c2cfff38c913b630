package app.device;

import android.os.Build;

/**
 * What the code request tells the server about this app and device.
 */
public class ClientInfo {

    public static String getApplicationId() {
        return "com.soltavex.local03";
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
