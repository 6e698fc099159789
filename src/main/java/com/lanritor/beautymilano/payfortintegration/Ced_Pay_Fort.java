/*
 * Chains three steps. A viewcart request reads the cart's grand total, then a saveorder request
 * places the order with the same parameters. On success, PayFortPayment starts a purchase for that
 * total, with the new order id as the merchant reference. A failed saveorder shows the store's
 * message and opens the cancelled-order screen. The SDK's result comes back through
 * onActivityResult, which hands it to the FortCallBackManager created in onCreate.
 */
package com.lanritor.beautymilano.payfortintegration;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.native_checkout_section.MageNative_ViewOrder_Cancelled;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;
import com.payfort.fortpaymentsdk.callbacks.FortCallBackManager;

import java.util.HashMap;

import org.json.JSONObject;

// Places the order, then pays it with PayFort: the order id is the merchant reference
public class Ced_Pay_Fort extends MageNative_NavigationActivity implements IPaymentRequestCallBack {
    /**
     * Created once in onCreate and shared by the payment request and onActivityResult.
     */
    private FortCallBackManager fortCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.tabby_payment, contentFrameLayout, true);
        fortCallback = FortCallBackManager.Factory.create();
        String email = getIntent().getStringExtra("email");
        MageNative_SessionManagement sessionManagement = new MageNative_SessionManagement(this);
        SessionManagement_login sessionManagement_login = new SessionManagement_login(this);

        // One map serves both requests, so viewcart and saveorder see the same email, cart,
        // customer and store.
        HashMap<String, String> urlParameters = new HashMap<>();
        // The Android ID is sent under the "imei" key as the device identifier.
        urlParameters.put("imei", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        urlParameters.put("type", "android1");
        urlParameters.put("email", email);
        if (sessionManagement.getCartId() != null) {
            urlParameters.put("cart_id", sessionManagement.getCartId());
        }
        // Logged-in buyers send hash key and customer id in addition to any cart id.
        if (sessionManagement_login.isLoggedIn()) {
            urlParameters.put("hashkey", sessionManagement_login.getHahkey());
            urlParameters.put("customer_id", sessionManagement_login.getCustomerid());
        }
        if (sessionManagement_login.getStoreId() != null) {
            urlParameters.put("store_id", sessionManagement_login.getStoreId());
        }
        // the cart's grand total (read before the order closes the cart) is the order's amount
        new MageNative_ClientRequestResponse(cart -> {
            // A failed viewcart gives an empty body, whose parsing throws before saveorder is
            // sent; a reply without "data" uses 0 as the total.
            JSONObject data = new JSONObject(cart.toString()).optJSONObject("data");
            // Every character except digits and dots is stripped, so "$1,234.50" becomes
            // "1234.50", which is later sent as an amount of 123450.
            String grandtotal = data == null ? "0" : data.getString("grandtotal").replaceAll("[^0-9.]", "");
            new MageNative_ClientRequestResponse(output -> {
                JSONObject json = new JSONObject(output.toString());
                // The saveorder reply must carry the new order id, which becomes the merchant
                // reference.
                if (json.getString("success").equals("true")) {
                    HashMap<String, Object> purchase = new HashMap<>();
                    purchase.put("command", PayFortPayment.PURCHASE);
                    purchase.put("currency", PayFortPayment.CURRENCY_TYPE);
                    purchase.put("language", PayFortPayment.LANGUAGE_TYPE);
                    // in the currency's smallest unit
                    purchase.put("amount", String.valueOf(Math.round(Double.parseDouble(grandtotal) * 100)));
                    purchase.put("customer_email", email);
                    purchase.put("merchant_reference", json.getString("order_id"));
                    // The activity is both the context and the IPaymentRequestCallBack that
                    // receives the outcome.
                    new PayFortPayment(this, fortCallback, this).requestForPayment(purchase);
                } else {
                    Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    // No order id is passed to the cancelled-order screen on this path.
                    startActivity(new Intent(this, MageNative_ViewOrder_Cancelled.class));
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                }
            }, this, "POST", urlParameters).execute(getResources().getString(R.string.base_url) + "mobiconnect/checkout/saveorder");
        }, this, "POST", urlParameters).execute(getResources().getString(R.string.base_url) + "mobiconnect/checkout/viewcart");
    }

    @Override
    public void onPaymentRequestResponse(int responseType, PayFortData responseData) {
        // Only logs the outcome; nothing else in this class reacts to it.
        Log.i(TAG, "onPaymentRequestResponse: " + responseType + " " + responseData.paymentResponse);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result so the SDK can match its own request code and deliver the
        // payment outcome.
        fortCallback.onActivityResult(requestCode, resultCode, data);
    }
}
