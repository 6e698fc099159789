package com.lanritor.beautymilano.extras;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The store modules this app supports, encoded the way MageNative_MainActivity.getData() reads
 * them: Base64( Base64(json) + header + app ), where header is the value of R.string.header.
 */
public class MageNative_Addons {
    private static final String HEADER = "::magenative::";
    private static final String MODULES = "{\"data\":{\"modules\":{"
            + "\"Ced_Mobiconnectcheckout\":\"1\","
            + "\"Ced_Mobiconnectdeals\":\"1\","
            + "\"Ced_MobiconnectCms\":\"1\","
            + "\"Ced_Mobiconnectstore\":\"1\","
            + "\"Ced_Mobiconnectreview\":\"1\","
            + "\"Ced_MobiconnectSocialLogin\":\"1\","
            + "\"Ced_Mobinotification\":\"1\","
            + "\"Ced_MobiconnectWishlist\":\"1\","
            + "\"Ced_Mobibrain\":\"1\"}}}";

    public String getaddons() {
        String json = Base64.encodeToString(MODULES.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return Base64.encodeToString((json + HEADER + "com.lanritor.beautymilano").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
