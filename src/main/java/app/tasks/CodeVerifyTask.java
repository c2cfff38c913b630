package app.tasks;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.ResendListener;
import app.phone.ApiConstants;
import app.phone.HttpTask;

/**
 * Checks a code with the server. The reply, "0" wrong, "1" verified, "2" verified and already
 * registered, or null, goes to onVerifyResponse.
 */
public class CodeVerifyTask {

    private ResendListener listener;

    public CodeVerifyTask(ResendListener listener) {
        this.listener = listener;
    }

    public void verifyCode(String deviceId, String code) {
        JSONObject body = new JSONObject();
        try {
            body.put("deviceId", deviceId);
            body.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpTask httpTask = new HttpTask();
        httpTask.setListener(listener::onVerifyResponse);
        httpTask.post(ApiConstants.websiteUrl + ApiConstants.verifyCodePath, body.toString());
    }
}
