package app.check;

import org.json.JSONException;
import org.json.JSONObject;

import app.phone.ApiConstants;
import app.phone.HttpTask;

/**
 * Tells the server the verified number and this device. The reply, JSON {ID, Local03Password}
 * (ID "-1" for an existing client), or null, goes to onCustomerIdResult.
 */
public class PhoneChecker {

    private PhoneCheckListener listener;

    public PhoneChecker(PhoneCheckListener listener) {
        this.listener = listener;
    }

    public void check(String number, String deviceId) {
        JSONObject body = new JSONObject();
        try {
            body.put("number", number);
            body.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpTask httpTask = new HttpTask();
        httpTask.setListener(listener::onCustomerIdResult);
        httpTask.post(ApiConstants.websiteUrl + ApiConstants.phoneCheckPath, body.toString());
    }
}
