/*
 * Tests MageNative_Weblink, which shows the URL from its "link" extra in a WebView. The tests
 * cover reaching it from the splash with a notification link, hiding its progress bar once the
 * page finishes, stepping back through WebView history before closing, and going to the home page
 * on back when the fromnotification extra is set.
 */
package com.lanritor.beautymilano.other_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class WeblinkTest {
    private final StoreServer store = AppRun.store();
    private final String link = store.baseUrl() + "cms/page/view/id/about-us";

    private Activity weblink(boolean fromnotification) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MageNative_Weblink.class).putExtra("link", link);
        // The flag is passed as the string "true", as the splash test also does, not as a boolean
        // extra.
        if (fromnotification) intent.putExtra("fromnotification", "true");
        return AppRun.open(intent);
    }

    @Test
    public void notificationLinkThroughTheSplashIsLoadedWithAProgressBar() {
        Intent start = new Intent(Intent.ACTION_MAIN).putExtra("fromnotification", "true").putExtra("link", link);
        Intent next = AppRun.next(Robolectric.buildActivity(MageNative_MainActivity.class, start).setup().get());
        assertEquals(MageNative_Weblink.class.getName(), next.getComponent().getClassName());

        Activity page = AppRun.open(next);
        WebView web = page.findViewById(R.id.weblink_webview);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        View progress = page.findViewById(R.id.weblink_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Robolectric's WebView loads nothing, so the test calls the app's own WebViewClient
        // callback to signal that loading has ended.
        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void backGoesThroughThePageHistoryBeforeLeaving() {
        Activity page = weblink(false);
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.weblink_webview));
        // Two history entries allow exactly one step back: the first back press must call goBack
        // once and keep the activity, and the second finds no history left and finishes it.
        web.pushEntryToHistory(link);
        web.pushEntryToHistory(store.baseUrl() + "cms/page/view/id/privacy-policy");

        page.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void backFromANotificationLinkOpensTheHomePage() {
        Activity page = weblink(true);
        page.onBackPressed();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MageNative_Homepage.class.getName(), next.getComponent().getClassName());
        // assertEquals on the whole flag set means CLEAR_TASK and NEW_TASK must be the only flags,
        // so the home page replaces the task instead of stacking on top of it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }
}
