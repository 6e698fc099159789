/*
 * Robolectric tests of the customer's order screens against the test store. Each test logs in,
 * builds carts through the store's checkout API and then opens the order list, an order's detail
 * screen, the tracking screen or a notification's target. The helpers share the customer array
 * that login() sets, so login() must run before add, order or checkout. Screens are opened from an
 * Intent with AppRun.open, and the Intent a tap starts is read with AppRun.next.
 */
package com.lanritor.beautymilano.order_section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.customer_section.MageNative_Login;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavDrawerItem;
import com.lanritor.beautymilano.notification_section.MageNative_Config;
import com.lanritor.beautymilano.notification_section.MageNative_MyFirebaseMessagingService;
import com.lanritor.beautymilano.productview.Product_Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * JUnit builds a new instance for every test, so these initialisers run each time, even in
     * tests that never log in.
     */
    private final StoreServer store = AppRun.store();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the customer id at index 0 and the hash key at index 1, as sent with every request
     * below; it is null until login() runs.
     */
    private String[] customer;

    private void login() {
        customer = AppRun.logIn(store);
    }

    /** Puts products (id, qty[, super_attribute]) into the customer's cart; returns the cart id. */
    private String add(String[]... lines) throws Exception {
        // Stays null when no lines are given, so calling order() with no lines passes null to
        // placeOrder.
        String cart = null;
        for (String[] l : lines) {
            // Each call posts one line, and a line with no third element sends an empty
            // super_attribute. Only the cart id from the last response is kept and returned.
            cart = AppRun.ask("mobiconnect/checkout/addtocart", "customer_id", customer[0], "hashkey", customer[1], "product_id", l[0],
                    "qty", l[1], "super_attribute", l.length > 2 ? l[2] : "").getJSONObject("cart_id").getString("cart_id");
        }
        return cart;
    }

    /** Places the order of those products through the store's test hook; returns its number. */
    private String order(String[]... lines) throws Exception {
        // Adds the lines first, then hands the resulting cart id to the store, which answers with
        // the order number.
        return store.placeOrder(add(lines));
    }

    /** The cart's checkout on the store, as the app's checkout screens send it: address, SMSA shipping, cash on delivery. */
    private String checkout() throws Exception {
        String[] c = {"customer_id", customer[0], "hashkey", customer[1]};
        // The three requests go in checkout order: address, then shipping and payment, then the
        // order itself. Only the order_id of the last response is returned. The
        // underscore-separated address parts are the ones the first test later finds on the order
        // screen.
        AppRun.ask("mobiconnect/checkout/saveaddress", c[0], c[1], c[2], c[3], "email", "ann@example.com",
                "BILLINGADDRESS", "Ann_Lee_Tahlia St 5_Jeddah_Makkah__SA_0551112222");
        AppRun.ask("mobiconnect/checkout/saveshippingpayament", c[0], c[1], c[2], c[3], "shipping_method", "smsa_smsa",
                "payment_method", "cashondelivery");
        return AppRun.ask("mobiconnect/checkout/saveorder", c[0], c[1], c[2], c[3], "email", "ann@example.com").getString("order_id");
    }

    private static Activity list() {
        // Opens the order list for whichever customer is logged in; with no login the screen goes
        // to the login screen instead, as loggedOutCustomerIsSentToLogin checks.
        return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MageNative_ShowOrder.class));
    }

    /** Taps "View order" on a row of the list and opens the order's screen. */
    private static Activity view(Activity list, int row) {
        ListView rows = list.findViewById(R.id.MageNative_orderlist);
        // The adapter builds the row fresh, with no convertView, instead of taking it from the
        // list's children, so this works before the ListView has laid out any rows.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.view_order).performClick();
        return AppRun.open(AppRun.next(list));
    }

    @Test
    public void ordersFromTheDrawerShowTheirLinesAndTotalsAndALineOpensItsProduct() throws Exception {
        login();
        // The first cart holds one product with a chosen option plus two of another product, and
        // it is checked out through the same API calls the app's screens make.
        add(new String[]{"104", "1", "{\"92\":\"22\"}"}, new String[]{"103", "2"});
        String first = checkout();
        // This order is placed second, so the newest-first list shows it above the checked-out
        // order.
        String second = order(new String[]{"125", "1"});
        Activity home = AppRun.open(new Intent(context, MageNative_Homepage.class));
        ListView drawer = home.findViewById(R.id.ced_drawer_list);
        // Clicks the drawer entry whose title is "My orders"; any entry with that title is
        // clicked.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((MageNative_NavDrawerItem) drawer.getAdapter().getItem(i)).getTitle().equals("My orders")) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        Activity list = AppRun.open(AppRun.next(home));
        String texts = AppRun.texts(list);
        // Requires the second order's number to appear, and to appear before the first order's
        // number in the list's text.
        assertTrue(texts, texts.indexOf(second) >= 0 && texts.indexOf(second) < texts.indexOf(first));

        // Row 1 is the older, checked-out order, since row 0 holds the newest.
        Activity view = view(list, 1);
        texts = AppRun.texts(view);
        // The expected amounts add up: 175.00 + 25.00 + 26.25 + 10.00 = 236.25.
        for (String s : new String[]{"Matte Lipstick", "Shade", "Nude", "Velvet Lip Gloss", "SAR 90.00", "SAR 175.00",
                "SAR 25.00", "SAR 26.25", "SAR 10.00", "SAR 236.25", "Ann Lee", "Tahlia St 5", "Jeddah", "0551112222", "SMSA Express", "Cash On Delivery"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
        // Tapping the line's product name must start the product page with that line's product id.
        view.findViewById(R.id.MageNative_prod_name).performClick();
        Intent product = AppRun.next(view);
        assertEquals(Product_Page.class.getName(), product.getComponent().getClassName());
        assertEquals("104", product.getStringExtra("product_id"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_track_order).getVisibility());
        ListView lines = view.findViewById(R.id.MageNative_orderplaced);
        // Row 0 is the line with a chosen option, so its option view is shown.
        View row = lines.getAdapter().getView(0, null, lines);
        assertEquals(View.VISIBLE, row.findViewById(R.id.MageNative_confioption).getVisibility());
        // Row 1 is built by reusing row 0's view as convertView, so the adapter must hide the
        // option view again for a line without options.
        assertEquals(View.GONE, lines.getAdapter().getView(1, row, lines).findViewById(R.id.MageNative_confioption).getVisibility());

        // Row 0 is the newest order, holding only the downloadable product, and it shows no track
        // button.
        Activity download = view(list, 0);
        assertTrue(AppRun.texts(download).contains("Nail Art Guide"));
        assertEquals(View.GONE, download.findViewById(R.id.btn_track_order).getVisibility());
    }

    @Test
    public void eachLineOfAProductOrderedInTwoShadesShowsItsOwnShade() throws Exception {
        login();
        // The same product is ordered twice with different super_attribute values, and each line
        // must show its own shade name rather than both lines showing one.
        order(new String[]{"104", "1", "{\"92\":\"22\"}"}, new String[]{"104", "1", "{\"92\":\"23\"}"});
        String texts = AppRun.texts(view(list(), 0));
        assertTrue(texts, texts.contains("Nude") && texts.contains("Berry"));
    }

    @Test
    public void listPagesFurtherOnScrollUntilTheLastOrder() throws Exception {
        login();
        // Twelve orders are more than the ten rows the list holds at first.
        for (int i = 0; i < 12; i++) {
            order(new String[]{"103", "1"});
        }
        Activity list = list();
        ListView rows = list.findViewById(R.id.MageNative_orderlist);
        assertEquals(10, rows.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Each pass selects the last row and has Robolectric build the rows, so the screen
            // sees the scroll to the end and loads more. The second pass checks that nothing is
            // added after the last order.
            rows.setSelection(rows.getAdapter().getCount() - 1);
            shadowOf(rows).populateItems();
            AppRun.settle();
        }
        assertEquals(12, rows.getAdapter().getCount());
        // Once the final page is in, the screen's load field must be false.
        assertFalse(((MageNative_ShowOrder) list).load);
    }

    @Test
    public void customerWithoutOrdersSeesTheEmptyView() {
        login();
        assertTrue(AppRun.texts(list()).contains("You have not placed any orders yet."));
    }

    @Test
    public void loggedOutCustomerIsSentToLogin() {
        // Built directly, without login(), so no customer session exists.
        Activity list = Robolectric.buildActivity(MageNative_ShowOrder.class).setup().get();
        assertEquals(MageNative_Login.class.getName(), AppRun.next(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void shippedOrderShowsItsTrackingEvents() throws Exception {
        login();
        String number = order(new String[]{"103", "1"});
        // Two events are added for the same waybill; the screen must list the later-added
        // "Delivered" event above the earlier one.
        store.addShipmentEvent(number, "290011223344", "", "Shipment picked up", "Riyadh", "Ready for dispatch");
        store.addShipmentEvent(number, "290011223344", "DL", "Delivered", "Jeddah", "Signed by Ann");
        Activity view = view(list(), 0);
        view.findViewById(R.id.btn_track_order).performClick();
        Intent track = AppRun.next(view);
        // The track button passes the order number as order_id.
        assertEquals(number, track.getStringExtra("order_id"));
        Activity tracking = AppRun.open(track);
        String texts = AppRun.texts(tracking);
        assertTrue(texts, texts.indexOf("Delivered") < texts.indexOf("Shipment picked up") && texts.contains("290011223344")
                && texts.contains("Jeddah") && texts.contains("DL"));
    }

    @Test
    public void unshippedOrderTrackingShowsTheStoresMessageAndCloses() throws Exception {
        login();
        String number = order(new String[]{"103", "1"});
        // Opened directly with the number of an order that has no shipment events; the screen must
        // show the store's message as a toast and finish.
        Intent intent = new Intent(context, Magenative_TrackOrderDetails.class).putExtra("order_id", number);
        Activity tracking = AppRun.open(intent);
        assertEquals("Order # " + number + " has not been shipped yet.", ShadowToast.getTextOfLatestToast());
        assertTrue(tracking.isFinishing());
    }

    @Test
    public void orderNotificationOpensTheOrdersDetails() throws Exception {
        login();
        order(new String[]{"103", "2"});
        // The data keys shape an order notification, with link_type "order" tying it to an order.
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Your order").addData("message", "Your order was shipped.").addData("link_type", "order").addData("link_id", "1");
        // Delivers the message straight to the service's onMessageReceived, with no messaging
        // connection involved.
        Robolectric.buildService(MageNative_MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the Intent saved in the content PendingIntent of the notification posted under the
        // app's notification id.
        Intent intent = shadowOf(shadowOf(manager).getNotification(MageNative_Config.NOTIFICATION_ID).contentIntent).getSavedIntent();
        String texts = AppRun.texts(AppRun.open(intent));
        // SAR 90.00 is the same figure the first test expects for its line with two units of
        // product 103.
        assertTrue(texts, texts.contains("Velvet Lip Gloss") && texts.contains("SAR 90.00"));
    }
}
