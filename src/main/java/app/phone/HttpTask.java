/*
 * Callers make one HttpTask per request, set the listener, then call get or post. Both pass the
 * URL and the body, null for GET, to execute, so doInBackground tells the two apart by params[1].
 * Any exception becomes a null result, including an error status of 400 or above, which makes
 * getInputStream throw.
 */
package app.phone;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.listeners.ApiResponseListener;

/**
 * One GET, or one POST with a JSON body, off the main thread. The body of the reply, or null on
 * any failure, goes to the listener on the main thread. A task runs once.
 */
public class HttpTask extends AsyncTask<String, Void, String> {
    /**
     * Read in onPostExecute; without a listener the result is dropped.
     */
    private ApiResponseListener listener;

    public void setListener(ApiResponseListener listener) {
        this.listener = listener;
    }

    public void get(String url) {
        // An AsyncTask can be executed only once, so a second get or post on the same task throws
        // IllegalStateException.
        execute(url, null);
    }

    public void post(String url, String json) {
        execute(url, json);
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // Both limits are 15 seconds; a timeout surfaces as an exception and so as a null
            // result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Only a non-null body switches the request to POST; otherwise HttpURLConnection keeps
            // its default, GET.
            if (params[1] != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The body is written and its stream closed before getInputStream, which then
                // sends the request and waits for the reply.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params[1].getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // The reply is decoded as UTF-8, whatever charset the server declares.
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and failure alike, releasing the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String body) {
        if (listener != null) {
            listener.onResponse(body);
        }
    }
}
