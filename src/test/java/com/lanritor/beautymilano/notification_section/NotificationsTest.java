/*
 * Tests the Firebase messaging service and the notification list against the test store. receive
 * builds a RemoteMessage from alternating key and value strings and hands it to onMessageReceived,
 * and target reads the intent saved in a posted notification's content PendingIntent, so each test
 * checks where a tap on the notification would lead. login logs a customer in and also saves store
 * id 1 in the login session. The list tests drive the notification screen against the store's list
 * for that customer.
 */
package com.lanritor.beautymilano.notification_section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.other_activities.MageNative_Weblink;
import com.lanritor.beautymilano.productview.Product_Page;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import store.Notifications;
import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final StoreServer store = AppRun.store();
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    private String[] login() {
        String[] c = AppRun.logIn(store);
        new SessionManagement_login(context).saveStoreId("1");
        return c;
    }

    private void receive(String... data) {
        receive(Robolectric.buildService(MageNative_MyFirebaseMessagingService.class).create().get(), data);
    }

    private static void receive(MageNative_MyFirebaseMessagingService service, String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // Arguments pair up as key, value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        service.onMessageReceived(message.build());
    }

    private static Intent target(Notification n) {
        // getSavedIntent is Robolectric's record of the intent the PendingIntent wraps.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void newTokenRegistersTheDeviceWithTheCustomersEmail() {
        login();
        Robolectric.buildService(MageNative_MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        // A new token must register the device with the logged-in customer's e-mail and type
        // Android; settling comes before the device record is looked up in the store.
        AppRun.settle();
        assertEquals("ann@example.com", Notifications.device(store, "token-1").get("email"));
        assertEquals("Android", Notifications.device(store, "token-1").get("type"));
    }

    @Test
    public void productMessagePostsANotificationOpeningTheProductAndTellsTheHomePage() {
        // A home page is running when the message arrives; link_type 1 makes the notification open
        // the product page for link_id.
        Robolectric.buildActivity(MageNative_Homepage.class).setup();
        AppRun.settle();
        receive("title", "Argan oil week", "message", "Pure Argan Oil now at SAR 99.", "link_type", "1", "link_id", "111");

        Intent intent = target(shadowOf(manager).getNotification(MageNative_Config.NOTIFICATION_ID));
        assertEquals(Product_Page.class.getName(), intent.getComponent().getClassName());
        assertEquals("111", intent.getStringExtra("product_id"));
        AppRun.settle();
        // After settling, a notification under id 0 carries the message text as well.
        assertEquals("Pure Argan Oil now at SAR 99.", shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void dataMessageWithoutATitlePostsItsNotification() {
        // With no title key, the notification is still posted under NOTIFICATION_ID with the
        // message text.
        receive("message", "Pure Argan Oil now at SAR 99.", "link_type", "1", "link_id", "111");
        Notification n = shadowOf(manager).getNotification(MageNative_Config.NOTIFICATION_ID);
        assertEquals("Pure Argan Oil now at SAR 99.", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("111", target(n).getStringExtra("product_id"));
    }

    @Test
    public void messageWithAnImagePostsTheBigPicture() throws Exception {
        MageNative_MyFirebaseMessagingService service = Robolectric.buildService(MageNative_MyFirebaseMessagingService.class).create().get();
        // Delivered on a thread of its own, as FCM calls onMessageReceived off the main thread,
        // and waited for until that thread ends.
        Thread fcm = new Thread(() -> receive(service, "title", "New fragrances", "message", "Discover them.", "link_type", "2",
                "link_id", "6", "image", store.baseUrl() + "media/notification-fragrances.png"));
        fcm.start();
        AppRun.waitFor(() -> !fcm.isAlive());
        // With an image the notification goes under NOTIFICATION_ID_BIG_IMAGE and carries the
        // picture; link_type 2 puts link_id in the ID extra.
        Notification n = shadowOf(manager).getNotification(MageNative_Config.NOTIFICATION_ID_BIG_IMAGE);
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("6", target(n).getStringExtra("ID"));
    }

    @Test
    public void orderMessageOpensTheHomePageForAGuest() {
        // No one is logged in, so an order link falls back to the home page.
        receive("title", "Your order", "message", "Order 100000001 was shipped.", "link_type", "order", "link_id", "100000001");
        Intent intent = target(shadowOf(manager).getNotification(MageNative_Config.NOTIFICATION_ID));
        assertEquals(MageNative_Homepage.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void listShowsTheStoresNotificationsOpensOneAndDeletesOne() throws Exception {
        String[] c = login();
        Activity home = Robolectric.buildActivity(MageNative_Homepage.class).setup().get();
        AppRun.settle();
        // Once the home page has loaded, the count reads 4, the logged-in customer's notifications
        // in the store.
        assertEquals("4", Global_Variables.notificationCount);
        shadowOf(home).clickMenuItem(R.id.notification_centre);
        Activity list = AppRun.open(AppRun.next(home));
        String texts = AppRun.texts(list);
        assertTrue(texts, texts.contains("Velluto is here") && texts.contains("Shipping & Returns"));

        RecyclerView rows = list.findViewById(R.id.notification_list);
        // Row 1 links to a CMS page, which opens the web link screen on its store URL.
        rows.getChildAt(1).findViewById(R.id.content_section).performClick();
        Intent page = AppRun.next(list);
        assertEquals(MageNative_Weblink.class.getName(), page.getComponent().getClassName());
        assertEquals(store.baseUrl() + "cms/page/view/id/shipping-returns", page.getStringExtra("link"));

        rows.getChildAt(0).findViewById(R.id.delete_notification).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        // The store is asked directly, so the deletion is checked where it is kept: 3 left and the
        // first row's notification gone.
        JSONArray left = AppRun.ask("mobinotification/notification/getNotificationList", "customer_id", c[0], "hashkey", c[1])
                .getJSONArray("notifications");
        assertEquals(3, left.length());
        assertFalse(left.toString().contains("Velluto is here"));
        // The screen's own count and list drop the deleted row too.
        assertEquals("3", ((TextView) list.findViewById(R.id.notification_count)).getText().toString());
        assertFalse(AppRun.texts(list).contains("Velluto is here"));
    }

    @Test
    public void listWithoutNotificationsSaysSo() {
        String[] c = login();
        for (String id : new String[]{"1", "2", "3", "4"}) {
            // Deleting ids 1 to 4 one at a time empties the customer's list before the screen
            // opens.
            AppRun.ask("mobinotification/notification/deleteNotification", "customer_id", c[0], "hashkey", c[1], "notification_id", id, "type", "one");
        }
        Activity list = AppRun.open(new Intent(context, Notification_Listing.class));
        assertTrue(AppRun.texts(list).contains("No notifications"));
    }

    @Test
    public void listWithAnExpiredSessionShowsTheStoresMessage() {
        SessionManagement_login s = new SessionManagement_login(context);
        // A login session the store does not recognise, with customer id 9; the screen must show
        // the store's expiry message as sent.
        s.createLoginSession("stale", "ann@example.com");
        s.saveCustomerId("9");
        String texts = AppRun.texts(AppRun.open(new Intent(context, Notification_Listing.class)));
        assertTrue(texts, texts.contains("Your session has expired. Please log in again."));
    }
}
