/*
 * Shows the store's refund and exchange policy as static Arabic HTML in a WebView, inside the
 * toolbar and drawer frame supplied by the parent navigation activity.
 */
package com.lanritor.beautymilano.navigation_activity_section;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanritor.beautymilano.R;

import java.nio.charset.StandardCharsets;

public class Refund_Policy extends MageNative_NavigationActivity {
    /**
     * Right-to-left Arabic markup with justified paragraphs; edits must keep it valid HTML, since
     * the WebView renders the string as it is.
     */
    String refundPolicy ="<h2><p dir=\"rtl\" style=\"text-align: justify;\"><strong>.. سياسة الاستبدال والإرجاع ..</strong></p></h2>\n" +
            "<h2><p dir=\"rtl\" style=\"text-align: justify;\"><strong>متجر الوردة .. إرضاءكم هو هدفنا</strong></p></h2>\n" +
            "<h2><p dir=\"rtl\" style=\"text-align: justify;\">وحرصاً منا على سلامتكم، لا يسمح متجر الوردة باسترجاع أو استبدال منتجاتها، باستثناء الحالات التالية :</p></h2>\n" +
            "<h2><p dir=\"rtl\" style=\"text-align: justify;\">- المنتجات التي تصل إليكم تالفة.</p></h2>\n" +
            "<h2><p dir=\"rtl\" style=\"text-align: justify;\">- الطلبات التي تصل إليكم غير مكتملة.</p></h2>\n" +
            "<h2><p dir=\"rtl\" style=\"text-align: justify;\">- خلال 5 أيام من استلام الطلب، يسمح باستبدال او استرجاع المنتج، شرط أن تكون في غلافها الأصلي وفي حالة جيدة.</p></h2>\n" +
            "<h2><p dir=\"rtl\" style=\"text-align: justify;\"><strong>- لإرجاع المنتجات :</strong> <br>يرجى التواصل مع خدمة العملاء على رقم : 900000000 أو على البريد الالكتروني : support@store.example</p>\n" +
            "<h2><p dir=\"rtl\" style=\"text-align: justify;\">- العطور و منتجات العناية من المنتجات الغير خاضعة للاسترجاع أو الاستبدال.</p></h2></div>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container exists only after the parent's onCreate has set its layout, so
        // super.onCreate must run first.
        ViewGroup mainlayout = findViewById(R.id.MageNative_frame_container);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.magenative_refund_policy, mainlayout, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Shows a back-arrow icon in place of the drawer indicator.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        WebView webview = findViewById(R.id.aboutus_webview);
        // Base64-encoding the UTF-8 bytes lets the Arabic text and characters such as # or % reach
        // the WebView unchanged. The charset in the MIME type tells the WebView to decode the
        // bytes as UTF-8.
        webview.loadData(Base64.encodeToString(refundPolicy.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
    }
}
