/*
 * Robolectric tests of the launcher activity MageNative_MainActivity: each one builds it with an
 * intent, takes the intent AppRun.next reports for it and checks which screen class that intent
 * targets. Before launch, a test may change the store from AppRun.store(): no locale, no modules,
 * a stopped server or a different header key. One test removes the network through the shadow
 * ConnectivityManager instead. The home, offline and no-module screens are also opened with
 * AppRun.open to check that they show some text.
 */
package com.lanritor.beautymilano.other_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.productview.Product_Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final StoreServer store = AppRun.store();

    /**
     * setup() runs create, start, postCreate, resume and visible, so any routing the splash does
     * on launch has already happened when AppRun.next is asked.
     */
    private Intent splash(Intent intent) {
        Activity splash = Robolectric.buildActivity(MageNative_MainActivity.class, intent).setup().get();
        return AppRun.next(splash);
    }

    @Test
    public void startLandsOnTheHomePageWithTheStoresSections() {
        Intent next = splash(new Intent(Intent.ACTION_MAIN));
        assertEquals(MageNative_Homepage.class.getName(), next.getComponent().getClassName());

        String texts = AppRun.texts(AppRun.open(next));
        assertTrue(texts, texts.contains("Silk Foundation"));
        assertTrue(texts, texts.contains("Milano Rosa"));
        assertTrue(texts, texts.contains("care@beautymilano.example"));
    }

    @Test
    public void storeWithoutALocaleStillOpensTheHomePage() {
        store.setLocale(null);
        assertEquals(MageNative_Homepage.class.getName(), splash(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());
    }

    @Test
    public void productDeepLinkOpensTheProductPage() {
        // The product id comes from the URL path: /catalog/103 must give a Product_Page intent
        // whose product_id extra is the string "103", even though the URL also carries a
        // #Beauty_Milano fragment.
        Intent next = splash(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/catalog/103#Beauty_Milano")));
        assertEquals(Product_Page.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("product_id"));
    }

    @Test
    public void noConnectionOpensTheOfflineScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports no connection when the active NetworkInfo is null, so the splash must
        // check this before it contacts the store.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent next = splash(new Intent(Intent.ACTION_MAIN));
        assertEquals(MageNative_NoInternetconnection.class.getName(), next.getComponent().getClassName());
        assertTrue(AppRun.texts(AppRun.open(next)).length() > 0);
    }

    @Test
    public void storeWithoutModulesOpensTheNoModuleScreen() {
        store.setModules(Collections.emptySet());
        Intent next = splash(new Intent(Intent.ACTION_MAIN));
        assertEquals(MageNative_NoModule.class.getName(), next.getComponent().getClassName());
        assertTrue(AppRun.texts(AppRun.open(next)).length() > 0);
    }

    @Test
    public void unreachableStoreOpensTheNoModuleScreenWithItsToast() {
        // With the store stopped, the splash still moves on, to the no-module screen, and the
        // latest toast must match the app's url_not_found string.
        store.stop();
        Intent next = splash(new Intent(Intent.ACTION_MAIN));
        assertEquals(MageNative_NoModule.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.url_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeRefusingTheHeaderOpensTheUnauthorizedScreen() {
        store.setHeaderKey("another key");
        Intent next = splash(new Intent(Intent.ACTION_MAIN));
        assertEquals(MageNative_UnAuthourizedRequestError.class.getName(), next.getComponent().getClassName());
    }
}
