package app.listeners;

/**
 * Receives the body of an HttpTask request, or null when it failed.
 */
public interface ApiResponseListener {
    void onResponse(String response);
}
