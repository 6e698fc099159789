package com.lanritor.beautymilano.payfortintegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.native_checkout_section.MageNative_ReviewOrder;
import com.lanritor.beautymilano.native_checkout_section.MageNative_ViewOrder_Cancelled;
import com.lanritor.beautymilano.native_checkout_section.TabbyPayment;
import com.lanritor.beautymilano.native_checkout_section.Tamara_Payment;
import com.lanritor.beautymilano.other_activities.MageNative_ViewOrder;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.payfort.fortpaymentsdk.FortSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import store.Payments;
import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    private final StoreServer store = AppRun.store();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * FortSdk's paid flag is static, so resetting it after each test keeps an approved payment
     * from carrying over into later tests.
     */
    @After
    public void declineAgain() {
        FortSdk.setPaid(false);
    }

    /** A logged-in customer's cart with address, shipping and payment saved, reviewed and continued: the gateway screen it opens. */
    private Activity checkout(String paymentcode, Class<?> gateway) throws Exception {
        // The first element is sent as customer_id and the second as hashkey in every store call
        // below.
        String[] c = AppRun.logIn(store);
        // Two units of product 102 are added, and the cart id from the answer is saved in the
        // session, where the review screen must find it.
        new MageNative_SessionManagement(app).savecartid(AppRun.ask("mobiconnect/checkout/addtocart", "product_id", "102",
                "qty", "2", "customer_id", c[0], "hashkey", c[1]).getJSONObject("cart_id").getString("cart_id"));
        // The billing address is sent as one underscore-separated string, which includes an empty
        // field before SA.
        AppRun.ask("mobiconnect/checkout/saveaddress", "BILLINGADDRESS", "Ann_Lee_King Fahd Rd 1_Riyadh_Riyadh__SA_0512345678",
                "email", "ann@example.com", "customer_id", c[0], "hashkey", c[1]);
        AppRun.ask("mobiconnect/checkout/saveshippingpayament", "shipping_method", "smsa_smsa", "payment_method", paymentcode,
                "customer_id", c[0], "hashkey", c[1]);
        Activity review = AppRun.open(new Intent(app, MageNative_ReviewOrder.class)
                .putExtra("email", "ann@example.com").putExtra("paymentcode", paymentcode));
        // Continue on the review screen must lead to the gateway class passed in, for example
        // "PayFort" leads to Ced_Pay_Fort.
        review.findViewById(R.id.MageNative_Continuewithdefault).performClick();
        Intent next = AppRun.next(review);
        assertEquals(gateway.getName(), next.getComponent().getClassName());
        return AppRun.open(next);
    }

    /** PayFort: the card form Ced_Pay_Fort leads to, filled in and paid: the screen it ends on. */
    private Intent payByCard() throws Exception {
        Activity starter = checkout("PayFort", Ced_Pay_Fort.class);
        Intent form = AppRun.next(starter);
        assertEquals(CustomUISample.class.getName(), form.getComponent().getClassName());
        Activity card = AppRun.open(form);
        int[] fields = {R.id.payfort_card_number, R.id.payfort_card_expiry, R.id.payfort_card_cvv, R.id.payfort_card_holder};
        String[] values = {"4111111111111111", "12/29", "123", "Ann Lee"};
        for (int i = 0; i < fields.length; i++) ((EditText) card.findViewById(fields[i])).setText(values[i]);
        card.findViewById(R.id.payfort_pay).performClick();
        return AppRun.next(card);
    }

    @Test
    public void aDeclinedCardEndsCancelledWithTheOrderFailed() throws Exception {
        Intent end = payByCard();
        assertEquals(MageNative_ViewOrder_Cancelled.class.getName(), end.getComponent().getClassName());
        assertEquals("failed", Payments.payment(store, end.getStringExtra("order_id")));
    }

    @Test
    public void aPaidCardEndsOnTheOrderWithPayFortsReference() throws Exception {
        FortSdk.setPaid(true);
        Intent end = payByCard();
        assertEquals(MageNative_ViewOrder.class.getName(), end.getComponent().getClassName());
        assertEquals("paid", Payments.payment(store, end.getStringExtra("order_id")));
        assertTrue(end.hasExtra("payfort_ref"));
    }

    @Test
    public void theAppAsksTheStoreForItsTokenWithoutTheMerchantsSecrets() throws Exception {
        // Built with null arguments because only the token request's parameters are inspected;
        // they must carry neither the access code nor a signature.
        JSONObject request = new JSONObject(new PayFortPayment(null, null, null).getTokenParams());
        assertFalse(request.toString(), request.has("access_code") || request.has("signature"));
    }

    /** The gateway screen's page, its link (approve or cancel) followed: the screen it ends on. */
    private static Intent follow(Activity gateway, String page, String link) throws Exception {
        WebView web = gateway.findViewById(R.id.tabby_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Each gateway page sits under its own path, for example
        // "tabby/checkout/index/order_id/..." for Tabby.
        assertTrue(url, url.contains(page + "/checkout/index/order_id/"));
        // The page is fetched over HTTP straight from the store, because Robolectric's WebView
        // renders nothing.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Captures the href of the anchor with the given id; for example, link "approve" matches
        // id="approve" href="...".
        Matcher m = Pattern.compile("id=\"" + link + "\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        // Handing the URL to the app's WebViewClient takes the place of a tap on that link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
        return AppRun.next(gateway);
    }

    @Test
    public void tabbyApprovedEndsOnTheOrder() throws Exception {
        Intent end = follow(checkout("tabby_installments", TabbyPayment.class), "tabby", "approve");
        assertEquals(MageNative_ViewOrder.class.getName(), end.getComponent().getClassName());
        assertEquals("paid", Payments.payment(store, end.getStringExtra("order_id")));
    }

    @Test
    public void tamaraCancelledEndsCancelledWithTheOrderFailed() throws Exception {
        Intent end = follow(checkout("api_tamara_pay_by_instalments", Tamara_Payment.class), "tamara", "cancel");
        assertEquals(MageNative_ViewOrder_Cancelled.class.getName(), end.getComponent().getClassName());
        assertEquals("failed", Payments.payment(store, end.getStringExtra("order_id")));
    }

    /** A guest's order of one product, placed on the store directly: its number. */
    private String placed() throws Exception {
        // No customer_id or hashkey is sent, so the cart belongs to a guest, and the store places
        // the order itself without going through the app's screens.
        return store.placeOrder(AppRun.ask("mobiconnect/checkout/addtocart", "product_id", "102", "qty", "1")
                .getJSONObject("cart_id").getString("cart_id"));
    }

    @Test
    public void theStoreRefusesAPaymentItDidNotTokenize() throws Exception {
        String order = placed();
        JSONObject answer = AppRun.ask("mobiconnect/checkout/additionalinfo", "reference_id", order, "failure", "false",
                "additional_information", "{\"status\":\"14\",\"sdk_token\":\"forged\",\"fort_id\":\"1\",\"amount\":\"13425\"}");
        assertEquals("false", answer.getString("success"));
        assertEquals("failed", Payments.payment(store, order));
    }

    @Test
    public void aGatewaysResultCountsOnce() throws Exception {
        String order = placed();
        // The first result, a cancellation, fails the order; the later approval must be refused
        // and must leave the payment failed.
        assertEquals("failed", AppRun.ask("tamara/checkout/result/order_id/" + order + "/status/cancelled").getString("status"));
        assertEquals("false", AppRun.ask("tamara/checkout/result/order_id/" + order + "/status/approved").getString("success"));
        assertEquals("failed", Payments.payment(store, order));
    }
}
