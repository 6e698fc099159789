/*
 * Callback given a finished request's output. It may throw JSONException while parsing that
 * output.
 */
package com.lanritor.beautymilano.network_request_section;

import org.json.JSONException;

public interface AsyncResponse {
    void processFinish(Object output) throws JSONException;
}
