/*
 * Loads the shopper's cart for a final review before payment and sends them on to the payment
 * screen they picked. onCreate builds the request parameters, either from the login session or
 * from a guest cart id, and request() posts them to the viewcart endpoint. The response leads to
 * one of three outcomes: an unauthorized-error screen, an empty-cart layout, or applydata(), which
 * fills the list with a header count, product rows and a footer of totals. The Continue button
 * calls checkErrorInCart(), which re-sends the same stored parameters to get a fresh product list
 * and then hands off to placeOrder(). The handlers share state through fields: Jstring holds the
 * latest response text, cartParams holds the last request map, and errorincart carries the check
 * result into placeOrder.
 */
package com.lanritor.beautymilano.native_checkout_section;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.address_db.MageNative_AddressDataBaseAdapter;
import com.lanritor.beautymilano.cart_section.MageNative_CartListing;
import com.lanritor.beautymilano.cart_section.MageNative_Review_Order_Adapter;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FontSetting;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.MageNative_MainActivity;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;
import com.lanritor.beautymilano.payfortintegration.Ced_Pay_Fort;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MageNative_ReviewOrder extends MageNative_NavigationActivity {


    /**
     * Static, so every instance of this screen shares one inflater. applydata assigns it from the
     * layout inflater system service before inflating the footer.
     */
    private static LayoutInflater inflater = null;

    MageNative_AddressDataBaseAdapter addDataBaseAdapter;
    SessionManagement_login sessionManagement_login;
    /**
     * Raw text of the most recent server response. Both request callbacks overwrite it, and
     * applydata parses whatever it holds, so applydata has to run after a request callback has set
     * it.
     */
    String Jstring = "";
    TextView shipping_message;

    /**
     * The product array is reused by both response handlers. Each handler replaces it with the
     * array from its own response.
     */
    JSONArray products = null;
    JSONArray amount = null;
    JSONArray ship = null;
    JSONArray cart_id = null;
    JSONObject jsonObj = null;

    // RESONSE DISPLAY
    static final String KEY_ITEM = "data";
    /**
     * applydata reads its product rows from data.products in the response.
     */
    static final String KEY_SUB_ITEM = "products";

    // PRODUCT ROW CONST
    static final String KEY_ID = "product_id";
    static final String KEY_NAME = "product-name";
    static final String Key_Quantity = "quantity";
    static final String KEY_Image = "product_image";
    static final String KEY_Price = "sub-total";
    static final String KEY_Review = "review";
    static final String ITEMID = "item_id";
    /**
     * One map per product, keyed by the KEY_ constants plus "unit_price" and "Product_type".
     * applydata only appends to this list and never clears it.
     */
    ArrayList<HashMap<String, String>> ProductData;
    /**
     * Product ids collected in the order the response lists them.
     */
    ArrayList<String> IDS;

    ListView list;
    String items_count;

    String URL;
    static final String Key_shipping = "shipping";
    static final String Key_amount_to_pay = "amounttopay";
    static final String Key_amount_to_ship = "shipping_amount";
    static final String Key_amount_to_tax_amount = "tax_amount";
    static final String Key_amount_to_discount_amount = "discount_amount";

    static final String Key_Allowed_Guest = "allowed_guest_checkout";
    static final String BUNDLE_DATA = "bundle_data";
    static final String CARTID = "cart_id";

    /**
     * Whether this map and finalconfigdata are empty decides which adapter constructor applydata
     * uses.
     */
    HashMap<String, ArrayList<String>> bundledata;
    String product_type, ids;
    boolean isHavingdownloadable = false;
    /**
     * Maps each configurable product's item_id to its own map of selected option value to option
     * label.
     */
    HashMap<String, HashMap<String, String>> finalconfigdata;
    HashMap<String, String> configdata;
    String allowed_guest_checkout = "";

    //Session Manager Class
    MageNative_SessionManagement sessionManagement;

    //------------------- Session Declaration End---------------------------------------------

    //---------------------Class Declaration Start----------------------------------------------

    MageNative_FunctionalityList functionalityList;


    /**
     * The parameter map from the last call to request(). It stays null when no request was made,
     * for a guest with no cart id, and checkErrorInCart then does nothing.
     */
    private HashMap<String, String> cartParams = null;
    /**
     * Written by checkErrorInCart and read by placeOrder to choose between going on to payment and
     * going back to the cart.
     */
    private boolean errorincart = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //---------------------Layout Declaration----------------------------------------------------
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        // The review layout is inflated into the frame container supplied by the parent navigation
        // layout. It is not set as a whole content view.
        getLayoutInflater().inflate(R.layout.order_review_screen, contentFrameLayout, true);

        //---------------------Class Declaration ----------------------------------------------------
        sessionManagement = new MageNative_SessionManagement(MageNative_ReviewOrder.this);
        sessionManagement_login = new SessionManagement_login(MageNative_ReviewOrder.this);
        addDataBaseAdapter = new MageNative_AddressDataBaseAdapter(this);
        // open() returns the adapter, and the result is assigned back so the field holds the
        // opened instance.
        addDataBaseAdapter = addDataBaseAdapter.open();
        IDS = new ArrayList<String>();
        // The same endpoint serves both the first load and the later error check before payment.
        URL = getResources().getString(R.string.base_url) + "mobiconnect/checkout/viewcart";
        bundledata = new HashMap<String, ArrayList<String>>();
        configdata = new HashMap<String, String>();
        finalconfigdata = new HashMap<String, HashMap<String, String>>();
        functionalityList = new MageNative_FunctionalityList(MageNative_ReviewOrder.this);
        ProductData = new ArrayList<HashMap<String, String>>();
        list = findViewById(R.id.MageNative_cartlist);
        HashMap<String, String> params = new HashMap<String, String>();
        // A logged-in user always sends customer_id and hashkey. store_id and cart_id are added
        // only when the session holds a non-null value for them.
        if (sessionManagement_login.isLoggedIn()) {
            params.put("customer_id", sessionManagement_login.getCustomerid());
            params.put("hashkey", sessionManagement_login.getHahkey());

            if (sessionManagement_login.getStoreId() != null)
                params.put("store_id", sessionManagement_login.getStoreId());

            if (sessionManagement.getCartId() != null)
                params.put("cart_id", sessionManagement.getCartId());
            request(params);

        } else {
            // A guest only gets a request when a cart id is stored. Without one, no request runs
            // and cartParams stays null.
            if (sessionManagement.getCartId() != null) {
                params.put("cart_id", sessionManagement.getCartId());
                if (sessionManagement_login.getStoreId() != null)
                    params.put("store_id", sessionManagement_login.getStoreId());

                request(params);
            } else {

                // The empty-cart layout is added into the same frame, and its continue text simply
                // closes this screen.
                getLayoutInflater().inflate(R.layout.magenative_empty_cart, contentFrameLayout, true);
                ((TextView) findViewById(R.id.conti)).setOnClickListener(view -> finish());
            }
        }

        // Looked up after the layout is inflated. applydata later shows or hides this view
        // depending on the response.
        shipping_message = findViewById(R.id.shipping_message);
        // -------------Continue Button----------------------//
        Button bt = findViewById(R.id.MageNative_Continuewithdefault);
        // Continue does not place the order straight away. It first re-checks the cart on the
        // server.
        bt.setOnClickListener(view -> checkErrorInCart());

    }

    //For checking if cart holds error
    @SuppressLint("LogNotTimber")
    private void checkErrorInCart() {
        // Re-posts the stored cartParams to the viewcart URL so product errors are judged on
        // current server data rather than on the data loaded when the screen opened.
        if (cartParams != null)
            new MageNative_ClientRequestResponse(result -> {
                Jstring = result.toString();
                JSONObject response = new JSONObject(Jstring);
                JSONObject data = response.getJSONObject("data");
                products = data.getJSONArray("products");
                // Reset before the scan so a flag from an earlier check does not carry over.
                errorincart = false; // as the cart is now
                for (int i = 0; i < products.length(); i++) {
                    JSONObject jsonObject = products.getJSONObject(i);
                    Log.d(TAG, "orderReview_checkErrorInCart: " + jsonObject);
                    String pname = jsonObject.getString("product-name");
                    // A product counts as an error only when it has an "error" key holding a
                    // non-empty array. The first such product stops the scan. For example, with
                    // [{error:[]}, {error:["x"]}] the first entry only logs and the second sets
                    // the flag.
                    if (jsonObject.has("error")) {
                        JSONArray errorArray = jsonObject.getJSONArray("error");
                        if (errorArray.length() > 0) {
                            errorArray = jsonObject.getJSONArray("error");
                            errorincart = true;
                            break;
                        } else {
                            Log.d(TAG, "orderReview_applydata:error length 0 ");
                        }
                    } else {
                        Log.d(TAG, "orderReview_applydata: no error" + pname);
                    }

                }
                // Runs after every check response that parses without failing, and the flag
                // decides what placeOrder does.
                placeOrder();
            }, MageNative_ReviewOrder.this, "POST", cartParams).execute(URL);
    }

    /**
     * Reads the email and paymentcode extras from the intent that opened this screen. It then
     * picks the next activity by an exact, case-sensitive match on the code.
     */
    private void placeOrder() {
        if (!errorincart) {
            String emailid = getIntent().getStringExtra("email");
            String code = getIntent().getStringExtra("paymentcode");

            // "PayFort" opens the PayFort screen, and the payment code passed on is rewritten to
            // "payfortcc".
            if (code.equals("PayFort")) {
            Intent nextscreen = new Intent(MageNative_ReviewOrder.this, Ced_Pay_Fort.class);
            nextscreen.putExtra("email", emailid);
            nextscreen.putExtra("paymentcode", "payfortcc");
            startActivity(nextscreen);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        } else if (code.equals("api_tamara_pay_by_instalments")) {
                Intent nextscreen = new Intent(MageNative_ReviewOrder.this, Tamara_Payment.class);
                nextscreen.putExtra("email", emailid);
                nextscreen.putExtra("paymentcode", "api_tamara_pay_by_instalments");
                startActivity(nextscreen);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        } else if (code.equals("tabby_installments")) {

                // The Tabby instalment code opens the Tabby payment screen.
                Intent nextscreen = new Intent(MageNative_ReviewOrder.this, TabbyPayment.class);
                nextscreen.putExtra("email", emailid);
                nextscreen.putExtra("paymentcode", "api_tamara_pay_by_instalments");
                startActivity(nextscreen);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        } else {
            // Any other code goes to the generic order-placing screen with the code passed on
            // unchanged.
            Intent nextscreen = new Intent(MageNative_ReviewOrder.this, PlacedOrderRazorPayAndCOD.class);
            nextscreen.putExtra("email", emailid);
            nextscreen.putExtra("paymentcode", code);
            startActivity(nextscreen);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

        }
        } else {
            // A cart with errors shows a toast and returns to the cart listing. CLEAR_TOP removes
            // the activities above an existing listing instance.
            Toast.makeText(MageNative_ReviewOrder.this, R.string.RemoveItemsNotAvailableinYourCart, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(MageNative_ReviewOrder.this, MageNative_CartListing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    // -------------For changing layout according to response----------------------//

    @SuppressLint("SetTextI18n")
    public void request(HashMap<String, String> hashMap) {
        try {
            // The map is stored before the request runs, so Continue can re-send exactly the same
            // parameters.
            this.cartParams = hashMap;
            new MageNative_ClientRequestResponse(result -> {

                Jstring = result.toString();
                // When getExtensionAddon() is false, a non-cancelable dialog is shown. Its
                // continue action dismisses it and calls request() again with the same map.
                if (functionalityList.getExtensionAddon()) {
                    JSONObject jsonObject = new JSONObject(Jstring);
                    // The header value is compared as a string. "false" sends the user to the
                    // unauthorized screen and clears the task stack.
                    if (jsonObject.has("header") && jsonObject.getString("header").equals("false")) {
                        Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    } else if (jsonObject.has("success")) {
                        if (jsonObject.getString("success").equals("false")) {
                            changecartcount();
                            ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
                            getLayoutInflater().inflate(R.layout.magenative_empty_cart, contentFrameLayout, true);
                            ((TextView) findViewById(R.id.conti)).setOnClickListener(view -> finish());
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), jsonObject.getString("message"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar.show();
                        }
                    } else {
                        applydata();
                    }

                } else {

                    //Send alert if module is not present or disabled from admin panel
                    final Dialog dialog = new Dialog(MageNative_ReviewOrder.this, R.style.PauseDialog);
                    // Reaches into the dialog's decor view (its first child, then that child's
                    // second child) to tint it with the app theme colour. This depends on that
                    // view structure existing.
                    ViewGroup vg = (ViewGroup) (((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0));
                    vg.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.AppTheme));
                    dialog.setTitle(getResources().getString(R.string.oops));
                    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogLayout = inflater.inflate(R.layout.magenative_activity_no_module, null, false);
                    dialog.setContentView(dialogLayout);
                    dialog.setCancelable(false);

                    TextView conti = dialog.findViewById(R.id.conti);
                    conti.setOnClickListener(arg0 -> {
                        dialog.dismiss();
                        request(hashMap);
                    });
                    dialog.show();
                }
            }, MageNative_ReviewOrder.this, "POST", hashMap).execute(URL);
        } catch (Exception e) {
            // An exception thrown while setting up the request opens the main activity as a fresh
            // task.
            Intent intent = new Intent(MageNative_ReviewOrder.this, MageNative_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }
    }

    // --------------------Display Response--------------------//
    @SuppressLint("SetTextI18n")

    public void applydata() {
        try {
            MageNative_Review_Order_Adapter cla;
            MageNative_FontSetting mageNative_fontSetting = new MageNative_FontSetting();
            // Parses the stored response. Any exception below is only printed, which can leave the
            // list partly built.
            jsonObj = new JSONObject(Jstring);
            // SENDS Array Data
            products = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(KEY_SUB_ITEM);
            items_count = jsonObj.getJSONObject(KEY_ITEM).getString("items_count");
            View v = View.inflate(MageNative_ReviewOrder.this, R.layout.magenative_order_review_header, null);
            TextView count = v.findViewById(R.id.MageNative_count);
            // The count text is items_count in upper case, three spaces, then the label. For
            // example, "3" becomes "3   " followed by the item-count string.
            count.setText(items_count.toUpperCase() + "   " + MageNative_ReviewOrder.this.getResources().getString(R.string.itemcounttext));
            // A new header is added on every call.
            list.addHeaderView(v);
            for (int s = 0; s < products.length(); s++) {
                JSONObject product = products.getJSONObject(s);
                String ids = product.getString(KEY_ID);
                IDS.add(ids);
                String item_id = product.getString(ITEMID);
                String name = product.getString(KEY_NAME);
                String image = product.getString(KEY_Image);
                String subtotal = product.getString(KEY_Price);
                // Quantity is read as an int and stored as a string. A non-numeric value throws
                // and ends the whole display.
                int quantity = product.getInt(Key_Quantity);
                product_type = product.getString("product_type");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(KEY_ID, ids);
                map.put(KEY_NAME, name);
                map.put(KEY_Image, image);
                map.put(ITEMID, item_id);
                map.put(KEY_Price, subtotal);
                map.put("unit_price", product.getString("product_price"));
                map.put(Key_Quantity, String.valueOf(quantity));
                map.put("Product_type", product_type);

                // For configurable products, each selected option's value maps to its label. A
                // repeated value overwrites the earlier label.
                if (product_type.equals("configurable")) {
                    JSONArray array = product.getJSONArray("options_selected");

                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject rec = array.getJSONObject(i);
                        String value = rec.getString("label");
                        hashMap.put(rec.getString("value"), value);
                    }
                    finalconfigdata.put(item_id, hashMap);
                }
                // Set once any product is downloadable. Nothing here resets it.
                if (product_type.equals("downloadable")) {
                    isHavingdownloadable = true;
                }

                ProductData.add(map);
            }
            // Chooses the adapter from which maps have entries: configurable only, bundle only,
            // both, or neither.
            if (finalconfigdata.size() > 0 && bundledata.size() <= 0) {
                cla = new MageNative_Review_Order_Adapter(MageNative_ReviewOrder.this, ProductData, finalconfigdata);
            } else if (bundledata.size() > 0 && finalconfigdata.size() <= 0) {
                cla = new MageNative_Review_Order_Adapter(MageNative_ReviewOrder.this, ProductData, bundledata, "Bundle");
            } else if (bundledata.size() > 0 && finalconfigdata.size() > 0) {
                cla = new MageNative_Review_Order_Adapter(MageNative_ReviewOrder.this, ProductData, bundledata, finalconfigdata);
            } else {
                cla = new MageNative_Review_Order_Adapter(MageNative_ReviewOrder.this, ProductData);
            }
            // The footer is inflated with a null parent and attached later with addFooterView.
            inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footer = inflater.inflate(R.layout.order_review_footer, null);
            // LAYOUT FOOTER AMOUNT DISPlAY //
            amount = jsonObj.getJSONObject(KEY_ITEM).getJSONArray("total");

            JSONObject jsonObject = jsonObj.getJSONObject("data");
            // The shipping message is shown only when the key exists and its text is not empty.
            // Otherwise the view is hidden.
            if (jsonObject.has("shipping_message") && !jsonObject.getString("shipping_message").equals("")) {
                shipping_message.setText(jsonObj.getJSONObject("data").getString("shipping_message"));
                shipping_message.setVisibility(View.VISIBLE);
            } else {
                shipping_message.setVisibility(View.GONE);
            }
            for (int c = 0; c < amount.length(); c++) {
                JSONObject pro = amount.getJSONObject(c);
                String amounttopay = pro.getString(Key_amount_to_pay);
                TextView price_with_discount = footer.findViewById(R.id.price_with_discount);
                TextView price_with_tax = footer.findViewById(R.id.price_with_tax);
                TextView cod_fee = footer.findViewById(R.id.cod_fee);
                TextView cod_fee_text = footer.findViewById(R.id.cod_fee_text);
                // A missing subtotal key shows "0" instead of throwing.
                price_with_discount.setText(pro.has("subtotal_with_discount") ? pro.getString("subtotal_with_discount") : "0");
                price_with_tax.setText(pro.has("subtotal_with_tax") ? pro.getString("subtotal_with_tax") : "0");
                Log.d(TAG, "applydata_442: " + pro.optString("cod_fee"));
                // The fee rows are hidden when cod_fee is missing or matches the fixed zero-fee
                // string character for character. Any other text shows both rows.
                if (pro.has("cod_fee") && !pro.getString("cod_fee").equals("0.00 ريال")) {
                    cod_fee.setVisibility(View.VISIBLE);
                    cod_fee_text.setVisibility(View.VISIBLE);
                    cod_fee.setText(pro.getString("cod_fee"));
                } else {
                    cod_fee.setVisibility(View.GONE);
                    cod_fee_text.setVisibility(View.GONE);
                }
                TextView To_Pay = footer.findViewById(R.id.MageNative_amounttopay);
                TextView Ship = footer.findViewById(R.id.MageNative_ship);
                TextView Tax = footer.findViewById(R.id.MageNative_tax);
                TextView Discount = footer.findViewById(R.id.MageNative_discount);
                TextView Grand_Total = footer.findViewById(R.id.MageNative_Grand_Total);

                To_Pay.setText(amounttopay);
                Ship.setText(pro.getString(Key_amount_to_ship));
                Tax.setText(pro.getString(Key_amount_to_tax_amount));
                Discount.setText(pro.getString(Key_amount_to_discount_amount));
                // The grand total, the guest-checkout flag and the global cart count come from the
                // data object rather than the total entry, so each loop pass writes the same
                // values.
                Grand_Total.setText(jsonObj.getJSONObject("data").getString("grandtotal"));
                allowed_guest_checkout = jsonObj.getJSONObject("data").getString(Key_Allowed_Guest);
                Global_Variables.cartItemcount = jsonObj.getJSONObject("data").getString("items_count");
                // Called after the global count is updated so the rebuilt menu can read the new
                // value.
                changecartcount();

                mageNative_fontSetting.setFontforTextviews(To_Pay, "Roboto-Medium.ttf", getApplicationContext());
                mageNative_fontSetting.setFontforTextviews(Ship, "Roboto-Medium.ttf", getApplicationContext());
                mageNative_fontSetting.setFontforTextviews(Tax, "Roboto-Medium.ttf", getApplicationContext());
                mageNative_fontSetting.setFontforTextviews(Discount, "Roboto-Medium.ttf", getApplicationContext());
                mageNative_fontSetting.setFontforTextviews(Grand_Total, "Roboto-Medium.ttf", getApplicationContext());
            }
            // The header and footer are attached before setAdapter, and the adapter is set only
            // once the loop has finished.
            list.addFooterView(footer);
            list.setAdapter(cla);
            cla.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Forces the options menu to be rebuilt whenever the screen comes back to the foreground.
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Invalidates the menu before the default back handling runs.
        invalidateOptionsMenu();
        super.onBackPressed();
    }

    /**
     * Only invalidates the options menu. Callers update Global_Variables.cartItemcount first when
     * the count has changed.
     */
    public void changecartcount() {

        invalidateOptionsMenu();
    }
}
