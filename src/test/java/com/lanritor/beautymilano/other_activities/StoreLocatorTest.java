/*
 * Opens the store-locator maps screen against the store from AppRun.store(). It checks that the
 * store's name, address and phone appear as consecutive text lines, that geocoding ran off the
 * main thread, and that tapping the phone number starts a dial intent.
 */
package com.lanritor.beautymilano.other_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Looper;

import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreLocatorTest.GeocoderFindsNothing.class)
public class StoreLocatorTest {
    /**
     * Robolectric's ShadowGeocoder misses the call that Geocoder.getFromLocationName(name, max) makes on SDK 35,
     * which then waits 60 s for the platform: answer "nothing found" at once (so no static map URL is built either),
     * noting the thread that asked.
     */
    @Implements(Geocoder.class)
    public static class GeocoderFindsNothing {
        /**
         * Static so that the test can read it without reaching the shadow instance; it stays null
         * until the app calls the listener-taking getFromLocationName.
         */
        static Thread caller;

        @Implementation
        protected void getFromLocationName(String name, int max, double lowerLeftLatitude, double lowerLeftLongitude,
                                           double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            caller = Thread.currentThread();
            // An empty list is the no-match answer, and the listener is called at once on the
            // thread that asked.
            listener.onGeocode(Collections.emptyList());
        }
    }

    @Test
    public void storeAddressIsShownAndThePhoneDials() {
        AppRun.store();
        Activity maps = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MageNative_MapsActivity.class));
        String texts = AppRun.texts(maps);
        assertTrue(texts, texts.contains("Beauty Milano Riyadh\nKing Fahd Road, Al Olaya, Riyadh 12214, Saudi Arabia\n+966 11 234 5678"));
        assertTrue("geocoded off the main thread", GeocoderFindsNothing.caller != null
                && GeocoderFindsNothing.caller != Looper.getMainLooper().getThread());

        // The click must go through startActivity, which the shadow records, so that
        // getNextStartedActivity can hand back the dial intent.
        maps.findViewById(R.id.MageNative_Shopnumber).performClick();
        Intent dial = shadowOf(maps).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+966 11 234 5678", dial.getData().toString());
    }
}
