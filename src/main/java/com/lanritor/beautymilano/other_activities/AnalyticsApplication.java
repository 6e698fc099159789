/*
 * Application class. It starts Firebase and the Facebook SDK when the process starts, keeps static
 * filter maps shared by the listing screens, and creates the Google Analytics tracker lazily on
 * first request.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;

public class AnalyticsApplication extends Application {
    // filters chosen on the listing screens: attribute code -> "valueId#label" entries, and code -> label
    public static HashMap<String, ArrayList<String>> main_filters = new HashMap<String, ArrayList<String>>();
    public static HashMap<String, String> filter_LAbel = new HashMap<String, String>();

    private static final String TRACKING_ID = "YOUR_TRACKING_ID";
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * Synchronized, so concurrent first calls create only one tracker. Every later call returns
     * that same instance.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
