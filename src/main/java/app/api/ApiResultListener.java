/*
 * Callback the hosting activity implements to get ApiHandler results; onSuccess may receive a null
 * response after an error.
 */
package app.api;

import org.json.JSONObject;

public interface ApiResultListener {
    void onFailure();

    void onSuccess(JSONObject response);
}
