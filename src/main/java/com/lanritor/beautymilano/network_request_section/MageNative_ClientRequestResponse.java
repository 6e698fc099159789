/*
 * Runs one HTTP request on a background thread and hands the body to a callback on the UI thread.
 * Every request carries the Mobiconnectheader value from resources. When a params map is given, it
 * is sent as a UTF-8 form body with the given method; otherwise a plain GET is made. A progress
 * dialog covers the call unless the loader tag says otherwise. Any failure, including an HTTP
 * error status, reaches the callback as an empty string, after the success flag is reported to
 * MageNative_FunctionalityList.
 */
package com.lanritor.beautymilano.network_request_section;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Sends a request to the store: GET without params, form POST with them.
 * Whether the store's extension answered is kept in MageNative_FunctionalityList; the body (empty
 * when the request failed) goes to the callback on the UI thread.
 */
public class MageNative_ClientRequestResponse extends AsyncTask<String, Void, String> {

    /**
     * Alternative callback that takes the body as a StringBuilder; when it is set, it is used
     * instead of the AsyncResponse delegate.
     */
    public static abstract class RequestResponse {
        public abstract void onTaskCompleted(StringBuilder response);
    }

    private AsyncResponse delegate;
    private RequestResponse requestResponse;
    private Context context;
    /**
     * Only applied when params is non-null; a request without params goes out as the connection's
     * default GET.
     */
    private String method = "GET";
    private HashMap<String, String> params;
    /**
     * Empty by default, which shows the dialog; "noloader" and "Splash" suppress it.
     */
    private String loader = "";
    private ProgressDialog pDialog;

    public MageNative_ClientRequestResponse(AsyncResponse delegate, Context context) {
        this.delegate = delegate;
        this.context = context;
    }

    public MageNative_ClientRequestResponse(AsyncResponse delegate, Context context, String loader) {
        this(delegate, context);
        this.loader = loader;
    }

    public MageNative_ClientRequestResponse(AsyncResponse delegate, Context context, String method, HashMap<String, String> params) {
        this(delegate, context);
        this.method = method;
        this.params = params;
    }

    public MageNative_ClientRequestResponse(AsyncResponse delegate, Context context, String method, HashMap<String, String> params, String loader) {
        this(delegate, context, method, params);
        this.loader = loader;
    }

    /**
     * The only constructor for RequestResponse callers; it leaves loader empty, so these requests
     * show the dialog.
     */
    public MageNative_ClientRequestResponse(RequestResponse requestResponse, Context context, String method, HashMap<String, String> params) {
        this.requestResponse = requestResponse;
        this.context = context;
        this.method = method;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        // A ProgressDialog needs an activity context, so callers holding only an application
        // context must pass "noloader".
        if (!loader.equals("noloader") && !loader.equals("Splash")) {
            pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Connecting and reading each time out after 15 seconds, which ends in the failure
            // path.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Sent on every request, GET or POST.
            conn.setRequestProperty("Mobiconnectheader", context.getString(R.string.header));
            if (params != null) {
                conn.setRequestMethod(method);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(getPostDataString(params).getBytes("UTF-8"));
                os.close();
            }
            // getInputStream throws for 4xx and 5xx statuses, so those replies also land in the
            // catch and come back as null.
            Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
            StringBuilder response = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                response.append(buffer, 0, n);
            }
            reader.close();
            return response.toString();
        } catch (Exception e) {
            Log.i("ClientRequestResponse", urls[0] + " failed: " + e);
            if (conn != null) {
                conn.disconnect();
            }
            // Returns null rather than an empty string, so onPostExecute can tell a failure from
            // an empty body.
            return null;
        }
    }

    private String getPostDataString(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The separator is written before every pair except the first one actually written, so
            // skipped nulls leave no stray &.
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Reported before null is replaced, so it reflects whether any body arrived.
        new MageNative_FunctionalityList(context).ExtensionAddon(result != null);
        if (result == null) {
            // Callbacks always receive a string; callers that parse it as JSON throw on the empty
            // one.
            result = "";
        }
        if (requestResponse != null) {
            requestResponse.onTaskCompleted(new StringBuilder(result));
            return;
        }
        try {
            // A JSONException thrown inside the delegate is caught here and only printed, so a
            // parsing error in a caller ends its chain with no further step.
            delegate.processFinish(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
