package com.lanritor.beautymilano.other_activities;

import android.webkit.WebView;

/**
 * The store's web checkout ("checkouturl" extra); the page calls Android.ContinueShopping when done.
 */
public class Ced_HandleCheckout extends MageNative_Weblink {

    @Override
    protected String page(WebView webView) {
        webView.addJavascriptInterface(new MageNative_WebAppInterface(this), "Android");
        return getIntent().getStringExtra("checkouturl");
    }
}
