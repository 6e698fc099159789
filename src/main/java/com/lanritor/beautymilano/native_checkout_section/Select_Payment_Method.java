/*
 * Builds one radio button per payment method from the "payment_method" JSON extra. On submit, it
 * posts the chosen method's code and the shipping method from the earlier step to the store's
 * saveshippingpayament endpoint. The buyer is identified by customer id and hash key when logged
 * in, and otherwise by the guest cart id. A success reply opens MageNative_ReviewOrder with the
 * email and payment code. A "header" of "false" sends the user to the unauthorized-request screen
 * in a fresh task, and any other reply shows the store's message.
 */
package com.lanritor.beautymilano.native_checkout_section;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Lists the payment methods of the cart, saves the shipping and payment choice, then opens the review
public class Select_Payment_Method extends MageNative_NavigationActivity {
    /**
     * Holds the generated buttons; the checked button's tag is the payment code sent to the store.
     */
    private RadioGroup methods;
    /**
     * This and shippingMethod come from the previous checkout step's intent and are only passed
     * on: the email goes to the review screen and the shipping method goes into the save request.
     */
    private String email;
    private String shippingMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.checkout_payment_method, contentFrameLayout, true);
        email = getIntent().getStringExtra("email");
        shippingMethod = getIntent().getStringExtra("shipping_method");
        methods = findViewById(R.id.checkout_payment_methods);
        try {
            // Expects an object with a "methods" array of items that each have "label" and
            // "value"; a missing field or malformed JSON stops the loop and keeps the buttons
            // built so far.
            JSONArray list = new JSONObject(getIntent().getStringExtra("payment_method")).getJSONArray("methods");
            for (int i = 0; i < list.length(); i++) {
                RadioButton button = new RadioButton(this);
                button.setText(list.getJSONObject(i).getString("label"));
                // The tag carries the code the store knows the method by, while the label is only
                // shown.
                button.setTag(list.getJSONObject(i).getString("value"));
                methods.addView(button);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Optional HTML note; without this extra the text view keeps its layout text.
        String payfortText = getIntent().getStringExtra("payfort_custom_text");
        if (payfortText != null) {
            ((TextView) findViewById(R.id.checkout_payfort_text)).setText(Html.fromHtml(payfortText));
        }
        findViewById(R.id.checkout_payment_submit).setOnClickListener(v -> {
            // With nothing checked the group returns -1, for which findViewById gives null, so the
            // toast branch covers an unchosen method.
            RadioButton checked = findViewById(methods.getCheckedRadioButtonId());
            if (checked == null) {
                Toast.makeText(this, R.string.checkout_select_payment, Toast.LENGTH_SHORT).show();
            } else {
                saveShippingPayment(checked.getTag().toString());
            }
        });
    }

    private void saveShippingPayment(String paymentCode) {
        SessionManagement_login sessionManagement_login = new SessionManagement_login(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("shipping_method", shippingMethod);
        params.put("payment_method", paymentCode);
        // Guests have no customer id, so the cart id identifies them instead.
        if (sessionManagement_login.isLoggedIn()) {
            params.put("customer_id", sessionManagement_login.getCustomerid());
            params.put("hashkey", sessionManagement_login.getHahkey());
        } else {
            // A null cart id is left out of the form body, because the request class skips null
            // values.
            params.put("cart_id", new MageNative_SessionManagement(this).getCartId());
        }
        if (sessionManagement_login.getStoreId() != null) {
            params.put("store_id", sessionManagement_login.getStoreId());
        }
        new MageNative_ClientRequestResponse(output -> {
            JSONObject json = new JSONObject(output.toString());
            // The "header" flag is checked before "success"; CLEAR_TASK with NEW_TASK empties the
            // back stack, so Back cannot return to checkout.
            if (json.has("header") && json.getString("header").equals("false")) {
                Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (json.getString("success").equals("true")) {
                Intent review = new Intent(this, MageNative_ReviewOrder.class);
                review.putExtra("email", email);
                review.putExtra("paymentcode", paymentCode);
                startActivity(review);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            } else {
                Toast.makeText(this, json.getString("message"), Toast.LENGTH_LONG).show();
            }
        }, this, "POST", params).execute(getResources().getString(R.string.base_url) + "mobiconnect/checkout/saveshippingpayament");
    }

    @Override
    protected void onResume() {
        // Asks for the options menu to be rebuilt whenever the screen comes back to the front.
        invalidateOptionsMenu();
        super.onResume();
    }
}
