package app.tasks;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.PhoneRegistrationListener;
import app.phone.ApiConstants;
import app.phone.HttpTask;

/**
 * Asks the server to send a verification code to a number. The reply, the number's count of code
 * requests as text (4 = limit reached), or null, goes to onRegistrationResult.
 */
public class CodeResendTask {

    private PhoneRegistrationListener listener;

    public CodeResendTask(PhoneRegistrationListener listener) {
        this.listener = listener;
    }

    public void requestCode(String deviceId, String appIdOrModel, String number, int versionCode, Activity activity) {
        JSONObject body = new JSONObject();
        try {
            body.put("deviceId", deviceId);
            body.put("appId", appIdOrModel);
            body.put("number", number);
            body.put("versionCode", versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpTask httpTask = new HttpTask();
        httpTask.setListener(listener::onRegistrationResult);
        httpTask.post(ApiConstants.websiteUrl + ApiConstants.requestCodePath, body.toString());
    }
}
