/*
 * Opens the page returned by page() in a JavaScript-enabled WebView inside the navigation frame,
 * with a progress bar shown while each page loads. Subclasses such as Ced_HandleCheckout override
 * page() to choose another URL or add a JavaScript bridge before loading. Back moves through the
 * WebView history first. When leaving a screen opened from a notification, it starts the home page
 * in a fresh task.
 */
package com.lanritor.beautymilano.other_activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;

/**
 * Shows the "link" extra (CMS pages, notification and deep links) in a WebView.
 */
public class MageNative_Weblink extends MageNative_NavigationActivity {
    private WebView webView;
    /**
     * Set from the presence of the extra, whatever its value.
     */
    private boolean fromnotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup content = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_weblink, content, true);
        fromnotification = getIntent().hasExtra("fromnotification");
        final ProgressBar progressBar = findViewById(R.id.weblink_progress);
        webView = findViewById(R.id.weblink_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a client keeps link navigation inside this WebView; its callbacks only show and
        // hide the progress bar.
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
        // page() runs after JavaScript is enabled, so any bridge it adds is in place when the
        // first page loads.
        webView.loadUrl(page(webView));
    }

    /** The page to open: the "link" extra. */
    protected String page(WebView webView) {
        return getIntent().getStringExtra("link");
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history until none is left, and only then leaves the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            // A screen opened from a notification may be the only one in its task, so the home
            // page is started to keep the user in the app.
            if (fromnotification) {
                Intent intent = new Intent(MageNative_Weblink.this, MageNative_Homepage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
}
