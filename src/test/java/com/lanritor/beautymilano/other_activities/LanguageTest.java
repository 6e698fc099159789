/*
 * Checks that when the test store's locale is ar_SA before the app starts, the splash screen
 * switches four things to Arabic: the default locale, the saved store locale, the activity's
 * configuration and the app's layout direction, which becomes right to left.
 */
package com.lanritor.beautymilano.other_activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Test
    public void arabicStoreLocaleTurnsTheAppRightToLeft() {
        AppRun.store().setLocale("ar_SA");
        // The default locale starts as English, so the later check shows that the splash changed
        // it.
        assertEquals("en", Locale.getDefault().getLanguage());
        Activity splash = Robolectric.buildActivity(MageNative_MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        AppRun.next(splash);

        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals("ar", new SessionManagement_login(splash).getStoreLocale());
        assertEquals("ar", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, splash.getApplicationContext().getResources().getConfiguration().getLayoutDirection());
    }
}
