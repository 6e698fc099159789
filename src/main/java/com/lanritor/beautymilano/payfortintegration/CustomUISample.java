/*
 * Takes card details on a form and submits them as a PayFort purchase through the SDK, then
 * reports the outcome to the store and empties the local cart. onCreate reads the prepared
 * FortRequest and environment from the launching intent and wires the pay button. A click checks
 * the four fields, adds them to the request map and calls pay(), which registers the transaction
 * with FortSdk. The SDK's result comes back in onActivityResult and passes through fortCallback to
 * one of the OnTnxProcessed methods, each of which ends in record(). The same fortCallback
 * instance is handed to registerCallback, PayFortPayment and onActivityResult.
 */
package com.lanritor.beautymilano.payfortintegration;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.payfort.fortpaymentsdk.FortSdk;
import com.payfort.fortpaymentsdk.callbacks.FortCallBackManager;
import com.payfort.fortpaymentsdk.callbacks.FortInterfaces;
import com.payfort.fortpaymentsdk.domain.model.FortRequest;

import java.util.Map;

import org.json.JSONObject;

// Card form of the PayFort payment: submits the purchase prepared by PayFortPayment with the card entered and records its outcome
public class CustomUISample extends MageNative_NavigationActivity {
    private FortCallBackManager fortCallback;
    private FortRequest fortRequest;
    private String environment;
    private PayFortPayment payFortPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.payfort_card_form, contentFrameLayout, true);
        // Both extras come from the launching intent; fortRequest is the purchase request built
        // earlier, read back as a Serializable.
        fortRequest = (FortRequest) getIntent().getSerializableExtra("fortRequest");
        environment = getIntent().getStringExtra("env");
        fortCallback = FortCallBackManager.Factory.create();
        // Here PayFortPayment serves only saveAdditionalinfo in record().
        payFortPayment = new PayFortPayment(this, fortCallback, null);
        EditText[] card = {findViewById(R.id.payfort_card_number), findViewById(R.id.payfort_card_expiry),
                findViewById(R.id.payfort_card_cvv), findViewById(R.id.payfort_card_holder)};
        findViewById(R.id.payfort_pay).setOnClickListener(v -> {
            // Fields are checked in the order number, expiry, CVV, holder. The first one that is
            // blank after trim gets focus and an error, and the click ends there, so pay() runs
            // only when all four are filled.
            for (EditText field : card) {
                if (field.getText().toString().trim().isEmpty()) {
                    field.requestFocus();
                    field.setError(getString(R.string.empty));
                    return;
                }
            }
            Map<String, Object> request = fortRequest.getRequestMap();
            request.put("card_number", card[0].getText().toString().trim());
            String expiry = card[1].getText().toString().replaceAll("\\D", ""); // MMYY as entered, PayFort takes YYMM
            // Example: "12/27" strips to "1227" and is sent as "2712"; any other digit count, such
            // as "122027", is sent unchanged.
            request.put("expiry_date", expiry.length() == 4 ? expiry.substring(2) + expiry.substring(0, 2) : expiry);
            request.put("card_security_code", card[2].getText().toString().trim());
            request.put("card_holder_name", card[3].getText().toString().trim());
            pay();
        });
    }

    private void pay() {
        try {
            // An exception from registerCallback is only printed below, so no outcome is recorded
            // and the form stays as it is.
            FortSdk.getInstance().registerCallback(this, fortRequest, environment, PayFortPayment.RESPONSE_PURCHASE,
                    fortCallback, new FortInterfaces.OnTnxProcessed() {
                        @Override
                        public void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                            // Cancel and failure both pass "true" as the failure flag; only
                            // onSuccess passes "false".
                            record(requestParamsMap, fortResponseMap, "true");
                        }

                        @Override
                        public void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                            record(requestParamsMap, fortResponseMap, "false");
                        }

                        @Override
                        public void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                            record(requestParamsMap, fortResponseMap, "true");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Tells the store the outcome (it then shows MageNative_ViewOrder or MageNative_ViewOrder_Cancelled);
    // the order is placed already, so its cart is done with
    private void record(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap, String failure) {
        // The merchant reference is read from the request parameters the SDK hands back, and
        // String.valueOf turns a missing one into "null". The whole response goes along as JSON
        // text.
        payFortPayment.saveAdditionalinfo(String.valueOf(requestParamsMap.get("merchant_reference")),
                new JSONObject(fortResponseMap).toString(), failure);
        // The count and the stored cart id are reset for every outcome, cancel and failure
        // included.
        Global_Variables.cartItemcount = "0";
        new MageNative_SessionManagement(this).clearcartId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK's screen reports back here; forwarding to fortCallback, the manager registered
        // in pay(), is what reaches the OnTnxProcessed methods.
        fortCallback.onActivityResult(requestCode, resultCode, data);
    }
}
