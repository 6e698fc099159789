/*
 * Receives Firebase Cloud Messaging callbacks. A new token is saved in the ah_firebase preferences
 * and announced by a local REGISTRATION_COMPLETE broadcast. When the token is non-empty, the
 * device is subscribed to the global topic and the token is posted to the backend's save endpoint
 * with the device's ANDROID_ID and the signed-in email or Guest User. Incoming messages become a
 * system notification whose tap intent is chosen from link_type and link_id, with a large image
 * when an image value is present. The notificationUtils field is replaced on every display call,
 * so no notification state carries over between messages.
 */
package com.lanritor.beautymilano.notification_section;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.RestNotificatioRequest;
import com.lanritor.beautymilano.order_section.MageNative_Orderview;
import com.lanritor.beautymilano.other_activities.MageNative_Weblink;
import com.lanritor.beautymilano.product_listing.Category_Product_Listing;
import com.lanritor.beautymilano.product_listing.Manufacturer_Product_Listing;
import com.lanritor.beautymilano.productview.Product_Page;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "REpo";
    private NotificationUtils notificationUtils;

    private SessionManagement_login sessionManagement_login;

     /**
      * The token is saved before the broadcast, so a receiver that calls get_token on
      * REGISTRATION_COMPLETE finds the new value; the same token also travels in the token extra.
      */
     @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("REpo", "onNewToken: "+s);
        storeRegIdInPref(s);
        Intent registrationComplete = new Intent(MageNative_Config.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("token", s);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Saving and server registration happen in one step; displayFirebaseRegId re-reads the token
     * from preferences rather than taking it as an argument.
     */
    private void storeRegIdInPref(String s) {
        MageNative_Config mageNative_config = new MageNative_Config(getApplicationContext());
        mageNative_config.save_token(s);
        displayFirebaseRegId();
    }
    private void displayFirebaseRegId() {
        Log.d("REpo", "displayFirebaseRegId_76: ");
        String Url;
        HashMap<String, String> params = new HashMap<>();
        // The endpoint is the base_url string resource with mobinotification/notification/save
        // appended.
        Url = getResources().getString(R.string.base_url) + "mobinotification/notification/save";

        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.i("test1", "DeviceId = " + android_id);

        MageNative_Config mageNative_config = new MageNative_Config(getApplicationContext());
        String fcmtoken_reg = mageNative_config.get_token();


        Log.e("test1", "Firebase reg id: " + fcmtoken_reg);
        Log.d("REpo", "checklogin_814_regId: " + fcmtoken_reg);
        // A null or empty stored token skips the topic subscription and the server call, leaving
        // only a log line.
        if (!TextUtils.isEmpty(fcmtoken_reg)) {
            sessionManagement_login = new SessionManagement_login(getApplicationContext());
            FirebaseMessaging.getInstance().subscribeToTopic(MageNative_Config.TOPIC_GLOBAL);
            params.put("Token", fcmtoken_reg);
            params.put("type", "Android");
            params.put("imei", android_id);
            // Logged-in users are registered with the email from their session details; everyone
            // else is sent with the literal email Guest User.
            if (sessionManagement_login.isLoggedIn()) {
                HashMap<String, String> user = sessionManagement_login.getUserDetails();
                String user_email = user.get(Global_Variables.Key_Email);
                params.put("email", user_email);
            } else {
                params.put("email", "Guest User");
            }
            // The POST runs through RestNotificatioRequest, and its reply goes to applydata, which
            // only parses and logs it.
            new RestNotificatioRequest(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    applydata(output.toString());
                }
            }, getApplicationContext(), "POST", params).execute(Url);

            Log.e("REpo", " if Firebase reg id: " + fcmtoken_reg);


        } else {

            Log.e("REpo", "else Firebase reg id: " + fcmtoken_reg);

        }
    }
    /**
     * new JSONObject throws JSONException when the reply is not a JSON object, and that exception
     * propagates out through processFinish.
     */
    private void applydata(String output_1) throws JSONException {
        JSONObject object = new JSONObject(output_1);
        Log.i("test1", object.toString());

    }

      @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        Log.d("REpo", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("Notification_data", "Message data payload: " + remoteMessage.getData());


        }


        if (remoteMessage.getNotification() != null) {
            Log.d("Notification_data", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d("Notification_data", "Array" + remoteMessage.getNotification().getBody());

        }
        Log.i("notification_test", remoteMessage.getData().toString());
        String title = null;
        String message = null;
        String image = null;
        String link_id = null;
        String link_type = null;
        // The data payload is used when it has a title or when there is no notification block;
        // otherwise only the notification's title and body are read, so image, link_type and
        // link_id stay null. For example, a message with a notification block, no data title and
        // data link_type 1 takes the else branch and opens the home page. With neither payload,
        // every field is null and the home page notification is built from a null title and
        // message.
        if (remoteMessage.getData().get("title") != null || remoteMessage.getNotification() == null) {
            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("message");
            image = remoteMessage.getData().get("image");
            link_type = remoteMessage.getData().get("link_type");
            link_id = remoteMessage.getData().get("link_id");
        } else {
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
        }
        Intent resultIntent = null;
        // A missing link_type opens the home page with a plain notification, even when the data
        // payload carried an image.
        if (link_type != null) {
            // Each numbered case picks a target screen and extra key. 1 passes product_id to
            // Product_Page, 2 passes ID to Category_Product_Listing, 3 passes link to
            // MageNative_Weblink and 5 passes ID to Manufacturer_Product_Listing, each with
            // fromnotification set to the string true.
            switch (link_type) {
                case "1":
                    resultIntent = new Intent(getApplicationContext(), Product_Page.class);
                    resultIntent.putExtra("product_id", link_id);
                    resultIntent.putExtra("fromnotification", "true");

                    // An empty or missing image gives a plain notification; any other value is
                    // passed on as the big image.
                    if (TextUtils.isEmpty(image))
                        showNotificationMessage(getApplicationContext(), title, message, resultIntent);
                    else
                        showNotificationMessageWithBigImage(getApplicationContext(), title, message, resultIntent, image);
                    break;
                case "2":
                    resultIntent = new Intent(getApplicationContext(), Category_Product_Listing.class);
                    resultIntent.putExtra("ID", link_id);
                    resultIntent.putExtra("fromnotification", "true");
                    if (TextUtils.isEmpty(image))
                        showNotificationMessage(getApplicationContext(), title, message, resultIntent);
                    else
                        showNotificationMessageWithBigImage(getApplicationContext(), title, message, resultIntent, image);
                    break;
                case "3":
                    resultIntent = new Intent(getApplicationContext(), MageNative_Weblink.class);
                    resultIntent.putExtra("link", link_id);
                    resultIntent.putExtra("fromnotification", "true");
                    if (TextUtils.isEmpty(image))
                        showNotificationMessage(getApplicationContext(), title, message, resultIntent);
                    else
                        showNotificationMessageWithBigImage(getApplicationContext(), title, message, resultIntent, image);
                    break;
                case "5":
                    resultIntent = new Intent(getApplicationContext(), Manufacturer_Product_Listing.class);
                    resultIntent.putExtra("ID", link_id);
                    resultIntent.putExtra("fromnotification", "true");
                    if (TextUtils.isEmpty(image))
                        showNotificationMessage(getApplicationContext(), title, message, resultIntent);
                    else
                        showNotificationMessageWithBigImage(getApplicationContext(), title, message, resultIntent, image);
                    break;
                // Order messages lead to MageNative_Orderview with orderid only while a session is
                // logged in, and they carry no fromnotification extra; otherwise the tap opens the
                // home page with no order id.
                case "order":
                    SessionManagement_login sessionManagement_login = new SessionManagement_login(getApplicationContext());
                    if (sessionManagement_login.isLoggedIn()) {
                        resultIntent = new Intent(getApplicationContext(), MageNative_Orderview.class);
                        resultIntent.putExtra("orderid", link_id);
                        resultIntent.putExtra("fromnotification", "true");
                        if (TextUtils.isEmpty(image))
                            showNotificationMessage(getApplicationContext(), title, message, resultIntent);
                        else
                            showNotificationMessageWithBigImage(getApplicationContext(), title, message, resultIntent, image);
                    } else {
                        resultIntent = new Intent(getApplicationContext(), MageNative_Homepage.class);
                        Log.d("REpo", "User not logged in. ");
                        if (TextUtils.isEmpty(image))
                            showNotificationMessage(getApplicationContext(), title, message, resultIntent);
                        else
                            showNotificationMessageWithBigImage(getApplicationContext(), title, message, resultIntent, image);
                    }
                    break;
                // Any other link_type, such as 4, opens the home page.
                default:
                    resultIntent = new Intent(getApplicationContext(), MageNative_Homepage.class);
                    Log.d("REpo", "Null data onMessageReceived: " + link_type);
                    if (TextUtils.isEmpty(image))
                        showNotificationMessage(getApplicationContext(), title, message, resultIntent);
                    else
                        showNotificationMessageWithBigImage(getApplicationContext(), title, message, resultIntent, image);
                    break;
            }
        } else {
            resultIntent = new Intent(getApplicationContext(), MageNative_Homepage.class);
            showNotificationMessage(getApplicationContext(), title, message, resultIntent);

        }
    }

    /**
     * The flags make the target start in a new task, with the existing task for that activity
     * cleared, whenever this intent is launched.
     */
    private void showNotificationMessage(Context context, String title, String message, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, intent);
    }

    /**
     * Same as showNotificationMessage, but passes image_u to the NotificationUtils overload that
     * takes an image.
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, Intent intent, String image_u) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, intent, image_u);
    }

}
