package com.lanritor.beautymilano.network_request_section;

import android.content.Context;

import java.util.HashMap;

/**
 * The same form POST as MageNative_ClientRequestResponse, without a dialog, so a Service's
 * application context will do.
 */
public class RestNotificatioRequest extends MageNative_ClientRequestResponse {

    public RestNotificatioRequest(AsyncResponse delegate, Context context, String method, HashMap<String, String> params) {
        super(delegate, context, method, params, "noloader");
    }
}
