/*
 * Checks the information pages against the test store: the CMS list screen is filled from the
 * store and a tapped entry opens the web link screen on that page's store URL, while the about and
 * refund screens hand their text to a WebView as base64 data, which shown decodes back to UTF-8.
 */
package com.lanritor.beautymilano.navigation_activity_section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;

import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.other_activities.MageNative_Weblink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class CmsTest {
    private final StoreServer store = AppRun.store();

    @Test
    public void cmsListComesFromTheStoreAndAPageOpensInTheWebLinkScreen() throws Exception {
        Activity cms = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MageNative_CmsPages.class));
        String texts = AppRun.texts(cms);
        // The three titles must come from the store's CMS list; the joined screen text is the
        // failure message.
        assertTrue(texts, texts.contains("About Us") && texts.contains("Shipping & Returns") && texts.contains("Privacy Policy"));

        ListView list = cms.findViewById(R.id.MageNative_cms_content);
        // Position 1 is the shipping and returns entry, whose page id in the link is
        // shipping-returns.
        shadowOf(list).performItemClick(1);
        Intent next = AppRun.next(cms);
        assertEquals(MageNative_Weblink.class.getName(), next.getComponent().getClassName());
        String link = next.getStringExtra("link");
        assertEquals(store.baseUrl() + "cms/page/view/id/shipping-returns", link);

        Activity page = AppRun.open(next);
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.weblink_webview)).getLastLoadedUrl());
        try (InputStream in = new URL(link).openStream()) {   // as the WebView would load it: no header
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Orders ship within 2 working days."));
        }
    }

    @Test
    public void aboutUsAndRefundPolicyShowTheirText() {
        assertTrue(shown(MageNative_Aboutus_Page.class).contains("300000000000003"));
        String refund = shown(Refund_Policy.class);
        assertTrue(refund, refund.contains("support@store.example") && refund.contains("سياسة الاستبدال والإرجاع"));
    }

    /**
     * Builds the screen through its full setup and reads what its aboutus_webview was last given
     * through loadData; both screens must use that view id.
     */
    private static String shown(Class<? extends Activity> type) {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        ShadowWebView.LoadData page = shadowOf((WebView) screen.findViewById(R.id.aboutus_webview)).getLastLoadData();
        assertEquals("base64", page.encoding);   // else the WebView reads the data as URL-encoded ASCII
        // Decoding as UTF-8 keeps the refund page's Arabic text intact, which the test searches
        // for.
        return new String(Base64.decode(page.data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
