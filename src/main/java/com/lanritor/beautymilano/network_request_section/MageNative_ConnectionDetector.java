/*
 * Reports whether the device has an active network that is connected, using the
 * ConnectivityManager system service.
 */
package com.lanritor.beautymilano.network_request_section;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MageNative_ConnectionDetector {
    private Context context;

    public MageNative_ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network (null info) counts as not connected.
        return info != null && info.isConnected();
    }
}
