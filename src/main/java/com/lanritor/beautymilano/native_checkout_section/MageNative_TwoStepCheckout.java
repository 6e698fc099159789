/*
 * Lets the shopper pick a shipping method before moving on to the payment step. onCreate builds
 * the request parameters and calls applydata, which posts them to the shipping-and-payment
 * endpoint and stores the raw reply in Shippingmethods. listshipmethods then parses that reply
 * into pairs of lists: labels that back the two spinners, and the codes at the same indexes. The
 * spinner listeners copy the selected code into a text view. The submit button reads the shipping
 * code from that view and starts Select_Payment_Method with it, the whole payments object,
 * payfort_custom_text and the email.
 */
package com.lanritor.beautymilano.native_checkout_section;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FontSetting;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.AnalyticsApplication;
import com.lanritor.beautymilano.other_activities.MageNative_NoModule;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_TwoStepCheckout extends MageNative_NavigationActivity {
    private Spinner shipmethods;
    private MageNative_FunctionalityList functionalityList;
    private Spinner payment;
    private Button submit;
    private ArrayList<String> paymentlist;
    private ArrayList<String> shippinglist;
    private HashMap<String, String> getshipmethods;
    /**
     * Holds the "value" of each entry in paymentlist at the same index, so a spinner position maps
     * straight to a payment code.
     */
    private ArrayList<String> codepaymentlist;
    /**
     * Stays index-aligned with shippinglist because the excluded methods are added to neither
     * list.
     */
    private ArrayList<String> codeshippinglist;
    private String getShipandPayURL;
    private TextView shippingmethodcod;
    private TextView paymentmethodcod;
    /**
     * Top-level keys of the endpoint reply whose objects carry a "methods" array.
     */
    private   static final String KEY_ITEM = "payments";
    private   static final String KEY_ITEM_Shipping = "shipping";
    private SessionManagement_login sessionManagement_login;
    private MageNative_SessionManagement sessionManagement;
    private Tracker mTracker;
    private String Shippingmethods = "";
    private JSONObject paymentmethods = new JSONObject(); // none until the store lists them
    /**
     * Stays null unless the reply has a payments object, and is passed to the next screen either
     * way.
     */
    private String payfort_custom_text = null;
    private JSONObject jsonObj = null;
    private JSONArray methods;
    private JSONArray methodsforshiping;
    private String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Checkout Process");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action")
                .setAction(this.getClass().getSimpleName()).build());
        getLayoutInflater().inflate(R.layout.magenative_twostep_checkout, contentFrameLayout, true);
        // Kept only so it can be forwarded with the submit intent.
        email = getIntent().getStringExtra("email");
        Log.i("Response", email);
        sessionManagement = new MageNative_SessionManagement(this);
        sessionManagement_login = new SessionManagement_login(this);
        shipmethods = findViewById(R.id.MageNative_shippingmethod);
        payment = findViewById(R.id.MageNative_payment);
        functionalityList = new MageNative_FunctionalityList(this.getApplicationContext());
        shippingmethodcod = findViewById(R.id.MageNative_shippingmethodcod);
        paymentmethodcod = findViewById(R.id.MageNative_paymentmethodcod);
        TextView shippingmethods = findViewById(R.id.MageNative_shipping);
        TextView paymentmethods = findViewById(R.id.MageNative_textView2);
        MageNative_FontSetting fontSetting = new MageNative_FontSetting();
        fontSetting.setFontforTextviews(shippingmethods, "Roboto-Medium.ttf", this);
        fontSetting.setFontforTextviews(paymentmethods, "Roboto-Medium.ttf", this);
        getShipandPayURL = getResources().getString(R.string.base_url) + "mobiconnect/checkout/getsaveshippingpayament";
        getshipmethods = new HashMap<>();
        paymentlist = new ArrayList<>();
        shippinglist = new ArrayList<>();
        codepaymentlist = new ArrayList<>();
        codeshippinglist = new ArrayList<>();
        submit = findViewById(R.id.MageNative_submit);
        submit.setBackgroundDrawable(getDraw());
        // The shipping code view only gets text once listshipmethods adds a method or the user
        // picks one, so an empty view means there is nothing to submit yet.
        submit.setOnClickListener(clickedView -> {
            if (shippingmethodcod.getText().length() == 0) {
                Toast.makeText(MageNative_TwoStepCheckout.this, getResources()
                                .getString(R.string.selectshippinfmethodfirst), Toast.LENGTH_LONG)
                        .show();
            } else {
                Intent i = new Intent(MageNative_TwoStepCheckout.this, Select_Payment_Method.class);
                // The whole payments object is serialized, not the selected code; if no payments
                // object arrived this is the initial empty JSONObject, "{}".
                i.putExtra("payment_method", MageNative_TwoStepCheckout.this.paymentmethods.toString());
                i.putExtra("payfort_custom_text", payfort_custom_text);
                i.putExtra("shipping_method", shippingmethodcod.getText().toString());
                i.putExtra("email", email);
                startActivity(i);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });
        shipmethods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position is valid for codeshippinglist because the spinner's adapter is built
                // from shippinglist, which is filled in the same order.
                shippingmethodcod.setText(codeshippinglist.get(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        payment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                paymentmethodcod.setText(codepaymentlist.get(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Logged-in customers are identified by customer id and hashkey, guests by cart id;
        // store_id is added in both cases only when one is stored.
        if (sessionManagement_login.isLoggedIn()) {
            getshipmethods.put("customer_id", sessionManagement_login.getCustomerid());
            getshipmethods.put("hashkey", sessionManagement_login.getHahkey());

            if (sessionManagement_login.getStoreId() != null) {
                getshipmethods.put("store_id", sessionManagement_login.getStoreId());
            }
            applydata();
        } else {
            getshipmethods.put("cart_id", sessionManagement.getCartId());

            if (sessionManagement_login.getStoreId() != null) {
                getshipmethods.put("store_id", sessionManagement_login.getStoreId());
            }
            applydata();
        }

    }

    public void applydata() {
        try {

            new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    // Kept in a field because listshipmethods takes no arguments and reads the
                    // reply from here.
                    Shippingmethods = output.toString();

                    try {
                        // Without the add-on the checkout cannot continue, so the NoModule screen
                        // replaces the whole task and the reply is never parsed.
                        if (functionalityList.getExtensionAddon()) {
                            listshipmethods();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MageNative_NoModule.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, MageNative_TwoStepCheckout.this, "POST", getshipmethods)
                    .execute(getShipandPayURL);
        } catch (Exception e) {
        }


    }

    public void listshipmethods() throws JSONException {
        try {
            jsonObj = new JSONObject(Shippingmethods);
            // An unauthorized header is checked before "success", because such a reply may not
            // carry a success flag at all.
            if (jsonObj.has("header") && jsonObj.getString("header").equals("false")) {
                Intent in = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                overridePendingTransition(R.anim.magenative_slide_in,
                        R.anim.magenative_slide_out);
            } else if (jsonObj.getString("success").equals("true")) {
                Log.i("Respo", "object : " + jsonObj);
                // If the payments key is missing, get throws and the outer catch ends parsing, so
                // the shipping part below is skipped as well.
                if (jsonObj.get(KEY_ITEM) instanceof JSONObject) {
                    paymentmethods = jsonObj.getJSONObject(KEY_ITEM);
                    payfort_custom_text = jsonObj.getString("payfort_custom_text");
                    methods = jsonObj.getJSONObject(KEY_ITEM).getJSONArray("methods");
                    for (int i = 0; i < methods.length(); i++) {
                        JSONObject c = methods.getJSONObject(i);
                        paymentlist.add(c.getString("label"));
                        codepaymentlist.add(c.getString("value"));

                        // The adapter wraps the shared list, so after the last pass the spinner
                        // shows every payment label.
                        ArrayAdapter<String> aa1 = new ArrayAdapter<String>(MageNative_TwoStepCheckout.this,
                                android.R.layout.simple_dropdown_item_1line, paymentlist);
                        payment.setAdapter(aa1);
                    }


                }

                if (jsonObj.get(KEY_ITEM_Shipping) instanceof JSONObject) {
                    methodsforshiping = jsonObj.getJSONObject(KEY_ITEM_Shipping).getJSONArray("methods");
                    for (int i = 0; i < methodsforshiping.length(); i++) {
                        JSONObject c = methodsforshiping.getJSONObject(i);
                        // Entries whose value equals "flatrate_flatrate" go into neither list,
                        // which keeps labels and codes aligned.
                        if (!(c.getString("value").equals("flatrate_flatrate"))) {
                            // Appends additional_data in parentheses when it is present and
                            // non-empty; label "Express" with additional_data "2 days" shows as
                            // "Express(2 days)", otherwise the label stands alone.
                            shippinglist.add(c.getString("label") + Html.fromHtml((c.has("additional_data") && !c.getString("additional_data").equals("")) ? "(" + c.getString("additional_data") + ")" : ""));
                            codeshippinglist.add(c.getString("value"));
                            ArrayAdapter<String> aa2 = new ArrayAdapter<String>(MageNative_TwoStepCheckout.this,
                                    R.layout.support_simple_spinner_multiline, shippinglist);
                            shipmethods.setAdapter(aa2);
                            // Preselects the first listed code, so submit works even if the user
                            // never touches the spinner.
                            shippingmethodcod.setText(codeshippinglist.get(0));
                        }
                    }


                }
            } else if (jsonObj.getString("success").equals("false")) {
                // A failed reply only shows the server message, and both spinners stay empty.
                Toast.makeText(MageNative_TwoStepCheckout.this, jsonObj.getString("message"), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        // Rebuilds the options menu so it reflects state that may have changed while another
        // screen was in front.
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        invalidateOptionsMenu();
        super.onBackPressed();
    }

    /**
     * StateListDrawable uses the first state set that matches, and the empty set matches
     * everything, so the pressed drawable must be added first.
     */
    public Drawable getDraw() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.butoonbackdrawable2));
        stateListDrawable.addState(new int[]{}, getResources().getDrawable(R.drawable.buttonbackdrawable));
        return stateListDrawable;
    }
}
