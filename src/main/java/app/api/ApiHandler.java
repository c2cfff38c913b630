/*
 * Talks to a remote API on behalf of an Activity. It first obtains a token from the auth endpoint
 * using the device ANDROID_ID and the stored phone number, then either fetches an access number or
 * sends the caller's GET or POST request with the token as the key parameter. HttpTask delivers
 * each reply to onResponse, which parses it and routes by its "api" field: an auth reply saves the
 * token and resumes the pending call, an access-number reply saves the number, and any other
 * successful reply goes to the listener. The token and retry count are static, so every instance
 * shares them. Failures trigger up to three delayed token retries before a null result is
 * dispatched on the UI thread.
 */
package app.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.soltavex.local03.SettingsActivity;

import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.ApiResponseListener;
import app.phone.ApiConstants;
import app.phone.AppUtils;
import app.phone.HttpTask;
import app.phone.PhoneUtil;

public class ApiHandler implements ApiResponseListener {
    /**
     * Static, so every ApiHandler shares the last token loaded by isTokenMissing or written by
     * saveToken.
     */
    private static String token = null,
            logTag = "Local03 API";
    /**
     * Shared by all instances; it counts token retries, and retryOrFail gives up after 3 and
     * resets it to 0.
     */
    private static int retryCount = 0;
    /**
     * When true, every query and body value is passed through AppUtils.encrypt before URL
     * encoding.
     */
    private boolean useEncryption = false;
    private Activity activity;
    /**
     * Non-null only when the host is a SettingsActivity; dispatchResult then reports access-number
     * outcomes to this fragment instead of the activity.
     */
    private SettingsActivity.SettingsFragment settingsCallback = null;
    private SharedPreferences preferences;
    private HttpTask requestTask;
    /**
     * True for start() and false for request calls; it decides what follows a new token and which
     * listener method dispatchResult calls.
     */
    private boolean isAccessNumberRequest = false;
    // get/post specs
    private String httpMethod;
    private String baseUrl;
    private Map<String, String> queryParams;
    private JSONObject body;

    public ApiHandler(Activity viewActivity) {
        this.activity = viewActivity;
        if (viewActivity instanceof SettingsActivity) {
            settingsCallback = ((SettingsActivity) viewActivity).settingsFragment;
        }
        // Replaces the process-wide default CookieHandler each time an ApiHandler is built.
        CookieManager cookieManager = new CookieManager();
        CookieManager.setDefault(cookieManager);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(viewActivity);
        this.requestTask = new HttpTask();
        this.requestTask.setListener(this);
        // Resets the shared static counter, so a new handler also restarts the retry budget of any
        // other live instance.
        this.retryCount = 0;
    }

    // each request runs on a new task; the field keeps the first one
    private HttpTask getOrCreateTask() {
        HttpTask task = this.requestTask;
        if (task != null) {
            task = new HttpTask();
            task.setListener(this);
        }
        return task;
    }

    @Override
    public void onResponse(String responseJson) {
        try {
            // Cancels the stored task, which is the one created in the constructor.
            if (requestTask != null) {
                requestTask.cancel(true);
            }
            // A null reply is handled like a failed request and ends in a null result.
            if (responseJson != null) {
                JSONObject response = new JSONObject(responseJson);
                handleResponse(response);
            } else {
                handleResponse(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dispatchResult(null);
        }
    }

    private void handleResponse(JSONObject response) {
        String api;
        if (response == null) {
            dispatchResult(null);
        } else try {
            Log.e(logTag, "ApiHandler get  data: " + response.optString("api"));
            api = response.getString("api");
            // Counts as success when status is "OK" in any letter case or exactly "Success"; a
            // missing "api" or "status" field throws and lands in the catch as a null result.
            if (response.get("status").toString().toUpperCase().contentEquals("OK") || response.get("status").toString().contentEquals("Success")) {
                if (api.equals(ApiConstants.authMethod)) {
                    // For the auth call, data holds the token; after it is saved, the pending call
                    // resumes: the access number after start(), otherwise the stored request.
                    String accessToken = response.get("data").toString();
                    saveToken(accessToken);
                    if (isAccessNumberRequest) {
                        requestAccessNumber();
                    } else {
                        sendRequest();
                    }
                } else if (api.equals(ApiConstants.accessNumberMethod)) {
                    // Access-number replies are parsed and saved, and their data is not passed to
                    // the listener.
                    handleTokenResponse(response);
                } else {
                    dispatchResult(response);
                }
            } else {
                // Any non-success status, including one from the auth call, clears stored values
                // and schedules a token retry.
                retryOrFail();
            }
        } catch (Exception e) {
            Log.i("ApiHandler-", "jsonHandler: ");
            dispatchResult(null); // error
        }
    }

    private void handleTokenResponse(JSONObject response) {
        JSONObject data;
        String accessNumber;
        try {
            Log.e(logTag, "ApiHandler get token data: " + response.toString());
            data = response.getJSONObject("data");
            // data must be an object with accessNumberType and accessNumber strings; a missing key
            // or non-object data goes to the catch block.
            String accessNumberType = data.getString("accessNumberType");

            accessNumber = data.getString("accessNumber");
            saveAccessNumber(accessNumber, accessNumberType);
            // The result is dispatched as null even on success; the saved access number is the
            // outcome.
            dispatchResult(null);

        } catch (Exception e) {
            try {
                // getString throws here when data is absent, which skips the retry and ends with a
                // null result.
                Log.i("ApiHandler-", "getAccessNumber: end with massage: " + response.getString("data"));
                retryOrFail();
            } catch (JSONException e1) {
                e1.printStackTrace();
                dispatchResult(null);
            }
        }
    }

    /**
     * Starts the access-number flow and fetches a token first when none is stored.
     */
    public void start() {
        isAccessNumberRequest = true;
        if (this.isTokenMissing()) {
            requestToken();
        } else {
            requestAccessNumber();
        }
    }

    public void request(String method, String url, Map<String, String> params) {
        requestWithBody(method, url, params, null);
    }

    public void requestWithBody(String method, String url, Map<String, String> params, JSONObject body) {
        this.httpMethod = method;
        this.baseUrl = url;
        this.queryParams = params;
        this.body = body;
        // Stores the request so sendRequest can rebuild it after a token fetch; a later call
        // replaces it before the first finishes.
        isAccessNumberRequest = false;

        if (this.isTokenMissing()) {
            requestToken();
        } else {
            sendRequest();
        }
    }

    public void sendRequest() {
        try {
            // The URL is the base plus ?key=token, then &name=value for each parameter in map
            // order; for example, base B, token T and params {q: "a b"} give B?key=T&q=a+b.
            String baseUrl = this.baseUrl + "?key=" + token;
            if (this.queryParams != null) {
                for (Map.Entry<String, String> entry : this.queryParams.entrySet()) {
                    if (useEncryption) {
                        baseUrl += "&" + entry.getKey() + "=" + URLEncoder.encode(AppUtils.encrypt(entry.getValue()));

                    } else {
                        baseUrl += "&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue());
                    }
                }

            }
            JSONObject plainBody = null;
            if (this.body != null) {
                if (useEncryption) {
                    plainBody = new JSONObject();
                    Iterator<String> keys = body.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        plainBody.put(key, URLEncoder.encode(AppUtils.encrypt(body.getString(key))));
                    }
                } else {
                    plainBody = this.body;
                }
            }
            // The method is compared case-insensitively; a null method throws and reports a null
            // result.
            if (this.httpMethod.toLowerCase().equals("get")) {
                this.getOrCreateTask().get(baseUrl);
            } else if (plainBody != null) {
                this.getOrCreateTask().post(baseUrl, plainBody.toString());
            }
        } catch (Exception e) {
            Log.e(logTag, "ApiHandler get: " + e.getMessage());
            e.printStackTrace();
            dispatchResult(null);
        }
    }

    private void requestToken() {
        try {

            // The auth query carries the ANDROID_ID as uid and the stored phone number; without a
            // saved phone number the call ends at once with a null result.
            String uid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String phoneNumber = PreferenceManager.getDefaultSharedPreferences(activity).getString("com.soltavex.local03.phone_number", "");
            if (phoneNumber == null || phoneNumber.isEmpty()) {
                dispatchResult(null);
                return;
            }
            String queryParams;
            if (useEncryption) {
                queryParams = "?" + "phoneNumber=" + URLEncoder.encode(AppUtils.encrypt(phoneNumber)) + "&uid=" + URLEncoder.encode(AppUtils.encrypt(uid));
            } else {
                // Without encryption, both values are appended without URL encoding.
                queryParams = "?" + "phoneNumber=" + phoneNumber + "&uid=" + uid;
            }
            String url = ApiConstants.apiBaseUrl + ApiConstants.authPath + queryParams;
            Log.e(logTag, "ApiHandler send get to get token : " + url);

            getOrCreateTask().get(url);

        } catch (Exception e) {
            Log.e(logTag, "ApiHandler get token: " + e.getMessage());
            retryOrFail();
        }

    }

    private void requestAccessNumber() {
        try {
            JSONObject params = new JSONObject();
            // Posts JSON with the current static token and the saved country code, which is empty
            // when none is stored.
            params.put("token", token);
            params.put("country", preferences.getString("com.soltavex.local03.utils.Settings.CurrentCountryCode", ""));

            Log.e(logTag, "ApiHandler send token to get access number");
            getOrCreateTask().post(ApiConstants.accessNumberUrl, params.toString());

        } catch (Exception e) {
            Log.e(logTag, "ApiHandler post accessNumber: " + e.getMessage());
            e.printStackTrace();
            dispatchResult(null);
        }
    }

    private boolean isTokenMissing() {

        // Side effect: reloads the static token from preferences, so the next request uses the
        // stored value.
        token = preferences.getString("com.soltavex.local03.utils.Settings.token", "");
        return token.isEmpty();
    }

    private void retryOrFail() {
        // Each retry wipes the stored token and access number (type "None"), then requests a new
        // token after 30 seconds; new Handler() needs the calling thread to have a Looper.
        if (retryCount < 3) {
            retryCount++;
            saveToken("");
            saveAccessNumber("", "None");
            new Handler().postDelayed(() -> requestToken(), 30000);
        } else {
            // After the third retry, the counter resets and a null result is dispatched.
            retryCount = 0;
            dispatchResult(null);
        }
    }

    private void saveAccessNumber(String accessNumber, String accessNumberType) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("com.soltavex.local03.utils.Settings.acessNumberType", accessNumberType);
        // apply writes the type asynchronously, and the number itself is stored through PhoneUtil.
        editor.apply();
        PhoneUtil.getInstance(activity).saveAccessNumberValue(accessNumber);
    }

    private void saveToken(String token) {
        // Writes the static field shared by all instances, then persists it; an empty string makes
        // isTokenMissing report the token missing.
        this.token = token;
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("com.soltavex.local03.utils.Settings.token", this.token);
        editor.apply();
    }

    private void dispatchResult(JSONObject response) {
        // Nothing is reported when there is no activity.
        if (activity == null) {
            return;
        }

        // The access-number flow goes to the settings fragment when present and to onFailure
        // otherwise; the request flow goes to onSuccess, with null on any error; each runs on the
        // UI thread.
        if (settingsCallback != null && isAccessNumberRequest) {
          activity.runOnUiThread(() -> ApiHandler.this.notifySettings());
        } else if (isAccessNumberRequest) {
          activity.runOnUiThread(() -> ApiHandler.this.notifyFailure());
        } else {
          activity.runOnUiThread(() -> ApiHandler.this.notifySuccess(response));
        }
    }

    /**
     * The activity must implement ApiResultListener, or this cast throws ClassCastException.
     */
    private void notifySuccess(JSONObject response) {
        ((ApiResultListener) activity).onSuccess(response);
    }

    private void notifyFailure() {
        ((ApiResultListener) activity).onFailure();
    }

    private void notifySettings() {
        settingsCallback.onAccessNumberResult();
    }
}
