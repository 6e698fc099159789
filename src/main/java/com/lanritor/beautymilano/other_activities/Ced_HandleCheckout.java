package com.lanritor.beautymilano.other_activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;

/**
 * The store's web checkout ("checkouturl" extra); the page calls Android.ContinueShopping when done.
 */
public class Ced_HandleCheckout extends MageNative_NavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_weblink, content, true);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.weblink_progress);
        WebView webView = (WebView) findViewById(R.id.weblink_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MageNative_WebAppInterface(this), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("checkouturl"));
    }
}
