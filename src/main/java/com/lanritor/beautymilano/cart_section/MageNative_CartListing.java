/*
 * Shows the shopping cart and routes the shopper to checkout. onCreate builds request parameters
 * from the login session or the stored guest cart id and posts them to the viewcart endpoint.
 * request keeps the reply in Jstring, and applydata parses it into per-line maps for
 * MageNative_CartListAdapter, a header with the item count and a clear-cart action, and a footer
 * with totals and a coupon box. The checkout button re-posts the saved cartParams through
 * checkErrorInCart before proceedToCheckout picks a route. Clearing the cart and a successful
 * coupon remove reload this activity with FLAG_ACTIVITY_CLEAR_TOP, and an apply-coupon reply
 * reloads it as well. When the extension addon flag is off, request and the two coupon calls show
 * a non-cancelable dialog whose button repeats the same call through one of the static listener
 * classes.
 */
package com.lanritor.beautymilano.cart_section;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.address_db.MageNative_AddressDataBaseAdapter;
import com.lanritor.beautymilano.customer_section.MageNative_Login;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FontSetting;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.native_checkout_section.MageNative_OneStepCheckout;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.Ced_HandleCheckout;
import com.lanritor.beautymilano.other_activities.MageNative_CheckoutProcessStepOne;
import com.lanritor.beautymilano.other_activities.MageNative_MainActivity;
import com.lanritor.beautymilano.other_activities.MageNative_NoModule;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;
import com.lanritor.beautymilano.productview.Product_Page;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MageNative_CartListing extends MageNative_NavigationActivity {

    /**
     * Raw body of the latest response. It is written by request, the clear-cart callback and
     * checkErrorInCart, and read by applydata, so applydata only makes sense right after request
     * has stored a viewcart reply.
     */
    private String Jstring = "";
    /**
     * Set from data.products by applydata and reassigned by checkErrorInCart with the fresh reply,
     * without rebuilding the list.
     */
    private JSONArray products = null;
    private JSONArray amount = null;
    private JSONArray ship = null;
    private JSONArray cart_id = null;
    private JSONObject jsonObj = null;
    private ListView list;
    /**
     * Static, so it is shared by every instance of this activity; applydata assigns it before
     * inflating the footer.
     */
    private static LayoutInflater inflater = null;
    /**
     * One map per cart line, keyed by the KEY_* constants plus "unit_price", "Product_type" and,
     * for lines with server errors, "hasItemError". applydata appends to it, so it must exist
     * before the viewcart callback runs.
     */
    private ArrayList<HashMap<String, String>> ProductData;
    /**
     * JSON keys read from the viewcart reply; several of them also serve as keys in the row maps
     * handed to the adapter.
     */
    static final String KEY_ITEM = "data";
    static final String KEY_SUB_ITEM = "products";
    static final String KEY_NAME = "product-name";
    static final String KEY_Price = "sub-total";
    static final String KEY_ID = "product_id";
    static final String CARTID = "cart_id";
    static final String KEY_Image = "product_image";
    static final String KEY_shipping = "shipping";
    static final String Key_amount_to_pay = "amounttopay";
    static final String Key_amount_to_discount_amount = "discount_amount";
    static final String Key_amount_to_tax_amount = "tax_amount";
    static final String Key_amount_to_ship = "shipping_amount";
    static final String Key_Allowed_Guest = "allowed_guest_checkout";
    static final String Key_Quantity = "quantity";
    static final String ITEMID = "item_id";
    static final String KEY_Review = "review";
    static final String BUNDLE_DATA = "bundle_data";
    private String items_count;
    private String URL;
    private MageNative_AddressDataBaseAdapter addDataBaseAdapter;
    /**
     * Gets one product id per cart line each time applydata runs; it is never cleared here.
     */
    private ArrayList<String> IDS;
    private String ids;
    private Tracker mTracker;
    private SessionManagement_login sessionManagement_login;
    private MageNative_SessionManagement sessionManagement;
    private HashMap<String, ArrayList<String>> bundledata;
    private HashMap<String, String> configdata;
    /**
     * Maps item_id to that line's chosen options (option value to label) for configurable
     * products. Whether it and bundledata are empty decides which adapter constructor applydata
     * uses.
     */
    private HashMap<String, HashMap<String, String>> finalconfigdata;
    private String product_type;
    /**
     * Set once any line is downloadable. proceedToCheckout then sends a guest to the login screen
     * instead of the guest checkout step.
     */
    private boolean isHavingdownloadable = false;
    private boolean checkoutmodule = false;
    private MageNative_FunctionalityList functionalityList;
    /**
     * Copied from data.allowed_guest_checkout and passed on as guest_checkout_status when a guest
     * starts checkout.
     */
    private String allowed_guest_checkout = "";
    /**
     * Public and static so other screens can read it. proceedToCheckout sets it from the local
     * address table just before opening MageNative_OneStepCheckout.
     */
    public static boolean havingaddress;
    private TextView shipping_message,coupon_message;
    /**
     * Coupon code forwarded by applycoupon after a successful apply. When it is non-empty,
     * applydata pre-fills the coupon box and switches the button to remove mode.
     */
    private String couponcodedata = "";
    /**
     * True when any cart line carries a non-empty error array. While it is true, proceedToCheckout
     * refuses to continue.
     */
    private boolean errorincart = false;
    /**
     * Parameters of the last viewcart request. They are kept so checkErrorInCart can fetch the
     * same cart again; the field stays null when no request was made.
     */
    private HashMap<String,String> cartParams = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cart layout is inflated into the frame container found in the inherited layout, not
        // set as the whole content view.
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_activity_cart_listing, contentFrameLayout, true);

        sessionManagement = new MageNative_SessionManagement(MageNative_CartListing.this);
        sessionManagement_login = new SessionManagement_login(
                MageNative_CartListing.this);

        // DatabaseHandler Object
        addDataBaseAdapter = new MageNative_AddressDataBaseAdapter(this);

        // Open Database Object
        addDataBaseAdapter = addDataBaseAdapter.open();

        IDS = new ArrayList<>();

        // The same endpoint is used for the first load and for the re-check in checkErrorInCart.
        URL = getResources().getString(R.string.base_url) + "mobiconnect/checkout/viewcart";
        bundledata = new HashMap<String, ArrayList<String>>();
        configdata = new HashMap<>();
        finalconfigdata = new HashMap<>();
        functionalityList = new MageNative_FunctionalityList(MageNative_CartListing.this);

        // activity layout
        list = findViewById(R.id.MageNative_cartlist);
        shipping_message = findViewById(R.id.shipping_message);
        coupon_message = findViewById(R.id.coupon_message);

        HashMap<String,String> cart_params = new HashMap<>();
        // These extras arrive when applycoupon restarts this activity: couponcode after a
        // successful apply, couponmsg when the server sent a top message.
        if(getIntent().getExtras()!=null){
            if(getIntent().hasExtra("couponcode")){
                couponcodedata=getIntent().getStringExtra("couponcode");

            }

            if(getIntent().hasExtra("couponmsg")){
                coupon_message.setText(getIntent().getStringExtra("couponmsg"));
                coupon_message.setVisibility(View.VISIBLE);
            }

        }
        // The parameters depend on who the shopper is. A logged-in shopper sends customer_id and
        // hashkey, a guest sends the stored cart_id, and store_id is added in both cases when one
        // is known. With neither, no request is made and cartParams stays null.
        if (sessionManagement_login.isLoggedIn()) {
            cart_params.put("customer_id", sessionManagement_login.getCustomerid());
            cart_params.put("hashkey", sessionManagement_login.getHahkey());
            if (sessionManagement_login.getStoreId()!=null) {
                cart_params.put("store_id", sessionManagement_login.getStoreId());
            }

            request(cart_params);
        } else if (sessionManagement.getCartId() != null) {

            cart_params.put("cart_id", sessionManagement.getCartId());
            if (sessionManagement_login.getStoreId()!=null) {
                cart_params.put("store_id", sessionManagement_login.getStoreId());
            }

            request(cart_params);
        } else {

            // The empty-cart layout is added to the same container, on top of the cart layout
            // inflated above.
            getLayoutInflater().inflate(R.layout.magenative_empty_cart, contentFrameLayout, true);
            TextView text =findViewById(R.id.conti);
            text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();



                }
            });


        }
        // Created after request has been started; see the note on the field.
        ProductData = new ArrayList<>();
    }

    /**
     * Posts params to the viewcart endpoint, and on a reply either leaves for an error screen,
     * shows the empty-cart view or hands over to applydata.
     */
    public void request(final HashMap<String, String> params) {

        // Saved before the post so a later checkout press can repeat exactly this request.
        this.cartParams = params;

        try {

            new MageNative_ClientRequestResponse(result -> {
                Jstring = result.toString();
                // When this flag is false, the reply is not parsed at all and the retry dialog
                // below is shown.
                if (functionalityList.getExtensionAddon()) {
                    JSONObject jsonObjTest = new JSONObject(Jstring);

                    // A header value of "false" leaves for the unauthorized-request screen.
                    // CLEAR_TASK together with NEW_TASK drops this activity and everything under
                    // it.
                    if (jsonObjTest.has("header") && jsonObjTest.getString("header").equals("false")) {
                        Intent i = new Intent(getApplicationContext(),MageNative_UnAuthourizedRequestError.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    }
                    else {
                        // Only a reply without a "success" key reaches applydata. With
                        // "success":"false" the cart is treated as empty: the count becomes "0",
                        // the stored cart id is cleared and the empty-cart layout is shown. Any
                        // other success value does nothing, so {"success":"true"} leaves the
                        // screen blank.
                        if (jsonObjTest.has("success")) {
                            if (jsonObjTest.getString("success").equals("false")) {
                                Log.i("CARTPODUCT", "IN-2");
                                Global_Variables.cartItemcount = "0";
                                changecartcount();
                                final ViewGroup contentFrameLayout1 = findViewById(R.id.MageNative_frame_container);
                                getLayoutInflater().inflate(R.layout.magenative_empty_cart, contentFrameLayout1, true);
                                TextView text = findViewById(R.id.conti);
                                sessionManagement.clearcartId();
                                text.setOnClickListener(new ContinueShoppingListener(this));

                                // Shows a fixed message on a green bar over the content root.
                                Snackbar snackBar = Snackbar.make(findViewById(android.R.id.content),"\u0639\u0631\u0628\u0629 \u062a\u0633\u0648\u0642\u0643 \u0641\u0627\u0631\u063a\u0629", Snackbar.LENGTH_LONG);
                                View snackBarView = snackBar.getView();
                                snackBarView.setBackgroundColor(getResources().getColor(R.color.green));
                                snackBar.show();
                            }
                        } else {
                            applydata();
                        }
                    }




                } else {

                    final Dialog dialog = new Dialog(MageNative_CartListing.this, R.style.PauseDialog);
                    // Reaches into the dialog's decor view, taking the first child and then that
                    // child's second child, to tint it with the theme colour.
                    ViewGroup vg = (ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0);
                    vg.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.AppTheme));
                    dialog.setTitle(getResources().getString(R.string.oops));
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.magenative_activity_no_module, null, false);
                    dialog.setContentView(layout);
                    dialog.setCancelable(false);
                    TextView contibtn = dialog.findViewById(R.id.conti);
                    // The retry button dismisses this dialog and calls request again with the same
                    // params map.
                    contibtn.setOnClickListener(new RetryCartListener(this, dialog, params));

                    dialog.show();
                }
            }, MageNative_CartListing.this, "POST", params)
                    .execute(URL);

        } catch (Exception e) {

            // Anything thrown while building or starting the request sends the user to the main
            // screen and clears the task.
            Intent gotoMain = new Intent(MageNative_CartListing.this, MageNative_MainActivity.class);
            gotoMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            gotoMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(gotoMain);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }

    }

    /**
     * Builds the cart screen from Jstring. Any exception is only printed, and every step after the
     * failing line is skipped, so one missing key can leave the list without its adapter or
     * footer.
     */
    public void applydata() {
        try {

            MageNative_FontSetting obj = new MageNative_FontSetting();

            // data.products and data.items_count must both exist; getJSONObject and getString
            // throw when a key is absent.
            jsonObj = new JSONObject(Jstring);
            products = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(
                    KEY_SUB_ITEM);
            items_count = jsonObj.getJSONObject(KEY_ITEM).getString(
                    "items_count");
            final View headerView = View.inflate(this, R.layout.magenative_wishlistheader, null);
            RelativeLayout clearallcart = headerView.findViewById(R.id.clearcartlist);
            TextView count = headerView.findViewById(R.id.MageNative_count);
            // The clear-cart action asks for confirmation first. Only "yes" posts to the
            // empty-cart endpoint; "no" just cancels the dialog.
            clearallcart.setOnClickListener(view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(MageNative_CartListing.this);
                builder.setMessage(R.string.doyouwanttoclearcart).setCancelable(false).setPositiveButton(R.string.yes,
                        (dialog, id) -> {

                            HashMap<String, String> params = new HashMap<>();
                            // A logged-in shopper adds cart_id only when one is stored. A guest
                            // always sends cart_id, even when getCartId returns null.
                            if (sessionManagement_login.isLoggedIn()) {
                                params.put("hashkey", sessionManagement_login.getHahkey());
                                params.put("customer_id", sessionManagement_login.getCustomerid());
                                if (sessionManagement.getCartId() != null) {
                                    params.put("cart_id", sessionManagement.getCartId());
                                }

                                if (sessionManagement_login.getStoreId() != null) {
                                    params.put("store_id", sessionManagement_login.getStoreId());
                                }

                            } else {
                                params.put("cart_id", sessionManagement.getCartId());
                                if (sessionManagement_login.getStoreId() != null) {
                                    params.put("store_id", sessionManagement_login.getStoreId());
                                }
                            }

                            try {
                                String emptycart = getResources().getString(R.string.base_url) + "mobiconnect/checkout/emptyshoppingcart/";

                                new MageNative_ClientRequestResponse(result -> {
                                    Jstring = result.toString();
                                    if (functionalityList.getExtensionAddon()) {

                                        JSONObject jsonObjTest = new JSONObject(Jstring);

                                        // A header of "false" opens the no-module screen.
                                        // Otherwise "success" must be present, because getString
                                        // throws without it, and only "true" reloads the cart.
                                        if (jsonObjTest.has("header") && jsonObjTest.getString("header").equals("false")) {

                                            Intent in2 = new Intent(getApplicationContext(), MageNative_NoModule.class);
                                            in2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            in2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // This activity is started from the application
                                            // context rather than the activity, which is why
                                            // FLAG_ACTIVITY_NEW_TASK is set on the intent.
                                            getApplicationContext().startActivity(in2);

                                        } else if (jsonObjTest.getString("success").equals("true") ) {
                                            Intent i = new Intent(
                                                    getApplicationContext(),
                                                    MageNative_CartListing.class);
                                            // With CLEAR_TOP and no SINGLE_TOP, the existing
                                            // instance of this activity is finished and a new one
                                            // created, so onCreate runs again and fetches the
                                            // now-empty cart.
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                        }

                                    } else {
                                        Intent in2 = new Intent(getApplicationContext(),
                                                MageNative_NoModule.class);
                                        in2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        in2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getApplicationContext().startActivity(in2);

                                    }
                                }, MageNative_CartListing.this, "POST", params).execute(emptycart);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }).setNegativeButton(R.string.no,
                        (dialog, id) -> dialog.cancel());

                final AlertDialog alert = builder.create();
                alert.setTitle(R.string.CartItems);
                alert.show();
            });
            // Example: items_count "2" gives "2", three spaces, then the item-count label.
            count.setText(items_count.toUpperCase() + "   " +getResources().getString(R.string.itemcounttext));
            // Because the header takes list position 0, adapter rows are shifted by one. The click
            // handler below reads the product id from the tapped view instead of using the
            // position.
            list.addHeaderView(headerView, null, false); // no product: a tap on it opens nothing
            // Each product needs product_id, item_id, product-name, product_image, sub-total,
            // quantity, product_type and product_price. A missing key throws and stops the rest of
            // applydata.
            for (int i = 0; i < products.length(); i++) {
                JSONObject c = products.getJSONObject(i);
                String id = c.getString(KEY_ID);
                IDS.add(id);
                String item_id = c.getString(ITEMID);
                String name = c.getString(KEY_NAME);
                String image = c.getString(KEY_Image);
                String price = c.getString(KEY_Price);
                int quantity = c.getInt(Key_Quantity);
                product_type=c.getString("product_type");
                // tmp hash map for single product
                HashMap<String, String> products = new HashMap<>();

                // adding each child node to HashMap key => value
                products.put(KEY_ID, id);
                products.put(KEY_NAME, name);
                products.put(KEY_Image, image);
                products.put(ITEMID, item_id);
                products.put(KEY_Price, price);
                String unitprice = c.getString("product_price");
                products.put("unit_price",unitprice);
                // Quantity is read as an int and stored as text: "3" becomes 3 and then "3". A
                // non-numeric value throws instead.
                products.put(Key_Quantity, String.valueOf(quantity));
                products.put("Product_type",product_type);

                // Only a non-empty error array marks a line. Its JSON text goes under hasItemError
                // for the adapter, and errorincart is set so checkout stays blocked.
                if(c.has("error")) {
                    if (c.getJSONArray("error").length()>0) {
                        JSONArray array = c.getJSONArray("error");
                        errorincart = true;
                        products.put("hasItemError", array.toString());
                    } else {
                        Log.d(TAG, "applydata:error length 0 " + name);
                    }
                } else {
                    Log.d(TAG, "applydata: no error"+name);
                }

                // Example: options_selected [{"label":"Red","value":"92"}] gives {"92":"Red"},
                // stored under this line's item_id. The later selections of a repeated value
                // overwrite earlier ones.
                if (product_type.equals("configurable")) {
                    JSONArray options_selected = c.getJSONArray("options_selected");
                    HashMap<String,String> selectedoptions = new HashMap<>();
                    for (int j=0;j<options_selected.length();j++) {
                        JSONObject object = options_selected.getJSONObject(j);
                        String value = object.getString("label");
                        String optionid = object.getString("value");
                        selectedoptions.put(optionid,value);
                    }
                    finalconfigdata.put(item_id,selectedoptions);
                }
                if(product_type.equals("downloadable")){
                    isHavingdownloadable = true;
                }


                ProductData.add(products);

            }
            MageNative_CartListAdapter adapter;
            // Four cases: only configurable data, only bundle data, both, or neither. Each picks a
            // different adapter constructor, and "Bundle" tags the bundle-only case.
            if (finalconfigdata.size()>0 && bundledata.size()<=0) {
                 adapter = new MageNative_CartListAdapter(MageNative_CartListing.this, ProductData,finalconfigdata);
            } else if (bundledata.size()>0 && finalconfigdata.size()<=0) {
                 adapter = new MageNative_CartListAdapter(MageNative_CartListing.this, ProductData,
                         bundledata,"Bundle");
            } else if (bundledata.size()>0 && finalconfigdata.size()>0) {
                adapter = new MageNative_CartListAdapter(MageNative_CartListing.this, ProductData,bundledata,finalconfigdata);
            } else {
                adapter = new MageNative_CartListAdapter(MageNative_CartListing.this, ProductData);
            }
            // The footer is inflated with no parent, so it is not attached until addFooterView
            // below.
            inflater = (LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE);
            View footerView = inflater.inflate(R.layout.magenative_checkout_at_footer, null);

            // The checkout button lives in the activity layout, not in the footer, so it is looked
            // up on the activity.
            Button segue = findViewById(R.id.MageNative_checkout);
            obj.setfontforButtons(segue, "Roboto-Medium.ttf",
                    MageNative_CartListing.this);
            segue = findViewById(R.id.MageNative_checkout);
            segue.setBackgroundDrawable(getDraw());

            segue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View arg0) {
                    // Checkout first fetches the cart again so errorincart reflects the current
                    // server state, not this screen's data.
                    checkErrorInCart();
                }
            });

            // The coupon box and its button belong to the footer view inflated above.
            final AutoCompleteTextView couponcode = footerView.findViewById(R.id.cuponCodeInput);
            final Button applycoupen = footerView.findViewById(R.id.MageNative_applycoupan);
            if(!couponcodedata.isEmpty()) {
                couponcode.setText(couponcodedata);
                applycoupen.setText(getResources().getString(R.string.removecoupon));
            }

            applycoupen.setBackgroundDrawable(getDraw());
            // The button's current text decides the action by comparing it with the apply and
            // remove-coupon strings, so those two labels must differ. An empty code only shows an
            // error and sends nothing.
            applycoupen.setOnClickListener(v -> {
                couponcode.requestFocus();
                if (applycoupen.getText().toString().equals(getResources().getString(R.string.apply))) {
                    if (couponcode.getText().toString().isEmpty()) {
                        couponcode.setError(getResources().getString(R.string.empty));
                    } else {
                        String applycouponurl = getResources().getString(R.string.base_url) + "mobiconnect/checkout/applycoupon";
                        HashMap<String, String> params = new HashMap<>();
                        // A logged-in shopper is identified by customer_id and hashkey, a guest by
                        // cart_id; store_id is not sent on coupon calls.
                        if(sessionManagement_login.isLoggedIn()) {
                            params.put("customer_id",sessionManagement_login.getCustomerid());
                            params.put("coupon_code", couponcode.getText().toString());
                            params.put("hashkey", sessionManagement_login.getHahkey());
                        } else {
                            params.put("cart_id", sessionManagement.getCartId());
                            params.put("coupon_code", couponcode.getText().toString());
                        }
                        applycoupon(applycouponurl,params,couponcode.getText().toString());
                    }
                } else if (applycoupen.getText().toString().equals(getResources().getString(R.string.removecoupon))) {
                    // Removal uses the same endpoint and differs only by remove=1 in place of
                    // coupon_code.
                    String applycouponurl = getResources().getString(R.string.base_url) + "mobiconnect/checkout/applycoupon";
                    HashMap<String, String> params = new HashMap<>();
                    if(sessionManagement_login.isLoggedIn()) {
                        params.put("customer_id",sessionManagement_login.getCustomerid());
                        params.put("remove", "1");
                        params.put("hashkey", sessionManagement_login.getHahkey());
                    } else {
                        params.put("cart_id", sessionManagement.getCartId());
                        params.put("remove", "1");
                    }

                    removecoupon(applycouponurl,params);
                }
            });


            // The banner appears only when shipping_message is present and non-empty; otherwise it
            // is hidden.
            if (jsonObj.getJSONObject(KEY_ITEM).has("shipping_message")) {
                if (!jsonObj.getJSONObject(KEY_ITEM).getString("shipping_message").equals("")) {
                    shipping_message.setText(jsonObj.getJSONObject(KEY_ITEM).getString("shipping_message"));
                    shipping_message.setVisibility(View.VISIBLE);

                } else {
                    shipping_message.setVisibility(View.GONE);

                }
            } else {
                shipping_message.setVisibility(View.GONE);

            }


                // Every entry of data.total writes into the same footer views, so with several
                // entries the last one is what shows. grandtotal, the guest-checkout flag and
                // items_count are read again on each pass.
                amount = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(
                        "total");
                for (int i = 0; i < amount.length(); i++) {
                    JSONObject d = amount.getJSONObject(i);
                    // A discount code from the server that is non-empty and not the text "null"
                    // fills the coupon box and switches to remove mode, whatever the intent extras
                    // said.
                    if (d.has("discount_code") && d.getString("discount_code").length() > 0 && !d.getString("discount_code").equals("null") && d.getString("discount_code")!=null) {
                        couponcode.setText(d.getString("discount_code"));
                        applycoupen.setText(getResources().getString(R.string.removecoupon));
                    }
                    // amounttopay, shipping_amount, tax_amount and discount_amount are required
                    // and throw when missing.
                    String amount_to_pay_data = d.getString(Key_amount_to_pay);
                    TextView withdisc = footerView.findViewById(R.id.price_with_discount);
                    TextView withtax = footerView.findViewById(R.id.price_with_tax);
                    TextView codfee = footerView.findViewById(R.id.cod_fee);
                    // These three totals are optional and show "0" when absent.
                    withdisc.setText(d.has("subtotal_with_discount")?d.getString("subtotal_with_discount"):"0");
                    withtax.setText(d.has("subtotal_with_tax")?d.getString("subtotal_with_tax"):"0");
                    codfee.setText(d.has("cod_fee")?d.getString("cod_fee"):"0");

                    TextView amt_to_pay = footerView
                            .findViewById(R.id.MageNative_amounttopay);


                    TextView amt_for_shipping = footerView
                            .findViewById(R.id.MageNative_ship);


                    TextView amt_for_tax = footerView
                            .findViewById(R.id.MageNative_tax);

                    TextView amt_for_Discount = footerView
                            .findViewById(R.id.MageNative_discount);


                    TextView Grand_total = footerView
                            .findViewById(R.id.MageNative_Grand_Total);


                    amt_to_pay.setText(""+amount_to_pay_data);
                    amt_for_shipping.setText(""+d.getString(Key_amount_to_ship));
                    amt_for_tax.setText(""+d.getString(Key_amount_to_tax_amount));
                    amt_for_Discount.setText(""+d.getString(Key_amount_to_discount_amount));
                    Grand_total.setText(""+jsonObj.getJSONObject(KEY_ITEM).getString("grandtotal"));
                    allowed_guest_checkout=jsonObj.getJSONObject(KEY_ITEM).getString(Key_Allowed_Guest);
                    // The global count is updated before changecartcount, which only calls
                    // invalidateOptionsMenu so the menu is rebuilt.
                    Global_Variables.cartItemcount = jsonObj.getJSONObject(KEY_ITEM).getString("items_count");
                    changecartcount();
                    obj.setFontforTextviews(amt_to_pay,
                            "Roboto-Medium.ttf",
                            getApplicationContext());

                    obj.setFontforTextviews(amt_for_shipping,
                            "Roboto-Medium.ttf",
                            getApplicationContext());

                    obj.setFontforTextviews(amt_for_tax,
                            "Roboto-Medium.ttf",
                            getApplicationContext());


                    obj.setFontforTextviews(amt_for_Discount,
                            "Roboto-Medium.ttf",
                            getApplicationContext());

                    obj.setFontforTextviews(Grand_total,
                            "Roboto-Medium.ttf",
                            getApplicationContext());
                }


            // Opens the product page for the tapped row, using the id held in that row's hidden
            // product-id TextView.
            list.setOnItemClickListener((parent, view, position, id) -> {
                TextView id1 = view.findViewById(R.id.MageNative_Magenative_productId);
                Intent i = new Intent(MageNative_CartListing.this, Product_Page.class);

                i.putExtra("product_id", id1.getText().toString());

                startActivity(i);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            });
            // Header and footer are both added before setAdapter, which older Android releases
            // require for ListView.
            list.addFooterView(footerView);
            list.setAdapter(adapter);

            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the saved cartParams to viewcart again, recomputes errorincart from the fresh reply,
     * then calls proceedToCheckout. It does nothing when cartParams is null, which happens on the
     * empty-cart path where no request was made.
     */
    private void checkErrorInCart() {
        if (cartParams != null) {
            new MageNative_ClientRequestResponse(result -> {
                Jstring = result.toString();
                JSONObject jsonObj1 = new JSONObject(Jstring);
                products = jsonObj1.getJSONObject(KEY_ITEM).getJSONArray(KEY_SUB_ITEM);
                // Reset first, so an error that the server no longer reports stops blocking
                // checkout.
                errorincart = false; // as the cart is now

                for (int i = 0; i < products.length(); i++) {
                    JSONObject c = products.getJSONObject(i);
                    Log.d(TAG, "checkErrorInCart: " + c);
                    String name = c.getString(KEY_NAME);

                    if (c.has("error")) {
                        if (c.getJSONArray("error").length()>0) {
                            c.getJSONArray("error");
                            errorincart = true;
                            // The first non-empty error is enough to block checkout, so the scan
                            // stops there.
                            break;
                        } else {
                            Log.d(TAG, "applydata:error length 0 ");
                        }
                    } else {
                        Log.d(TAG, "applydata: no error" + name);
                    }

                }

                proceedToCheckout();
            }, this, "POST", cartParams).execute(URL);
        }
    }

    /**
     * Chooses the checkout route. Logged-in shoppers go to web or native checkout, guests with a
     * downloadable item go to login, and other guests go to the first checkout step.
     */
    private void proceedToCheckout() {
        if (errorincart == false) {
            if (sessionManagement_login.isLoggedIn()) {
                // With the checkout addon, a web checkout URL is built, for example base_url +
                // ".../customer_id/42/store_id/1"; the store part is added only when a store id is
                // known.
                if (functionalityList.getCheckoutAddon()) {


                    Intent i = new Intent(this, Ced_HandleCheckout.class);
                    String url = getResources().getString(R.string.base_url) + "mobiconnectcheckout/onepage/index/customer_id/" + sessionManagement_login.getCustomerid();
                    if (sessionManagement_login.getStoreId() != null) {
                        url = url + "/store_id/" + sessionManagement_login.getStoreId();
                    }
                    i.putExtra("checkouturl", url);
                    startActivity(i);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                } else {

                    // Both branches open MageNative_OneStepCheckout with role "User" and differ
                    // only in havingaddress. A CheckEntry result other than "NOT_EXIST" or
                    // "Exists" opens nothing.
                    if (addDataBaseAdapter.CheckEntry().equals("NOT_EXIST")) {
                        havingaddress = false;
                        Intent i = new Intent(MageNative_CartListing.this,
                                MageNative_OneStepCheckout.class);
                        i.putExtra("role", "User");
                        startActivity(i);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);


                    }
                    if (addDataBaseAdapter.CheckEntry().equals("Exists")) {
                        havingaddress = true;
                        Intent i = new Intent(MageNative_CartListing.this, MageNative_OneStepCheckout.class);
                        i.putExtra("role", "User");
                        startActivity(i);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    }

                }
            } else if (isHavingdownloadable) {
                if (functionalityList.getCheckoutAddon()) {
                    Intent gotoMain = new Intent(MageNative_CartListing.this, MageNative_Login.class);
                    gotoMain.putExtra("isHavingdownloadable", true);
                    gotoMain.putExtra("Checkout", "CheckoutModule");
                    startActivity(gotoMain);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                } else {
                    Intent gotoMain = new Intent(MageNative_CartListing.this, MageNative_Login.class);
                    gotoMain.putExtra("isHavingdownloadable", true);
                    gotoMain.putExtra("Checkout", "Native");
                    startActivity(gotoMain);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                }
            } else {
                // Any other guest goes to the first checkout step, carrying the server's
                // guest-checkout flag.
                Intent gotoMain = new Intent(MageNative_CartListing.this, MageNative_CheckoutProcessStepOne.class);
                gotoMain.putExtra("guest_checkout_status", allowed_guest_checkout);
                startActivity(gotoMain);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        } else {

            // A blocked checkout shows a toast, then reloads this activity with CLEAR_TOP so the
            // cart is fetched again and the failing lines are shown.
            Toast.makeText(MageNative_CartListing.this,R.string.RemoveItemsNotAvailableinYourCart, Toast.LENGTH_SHORT).show();
            Intent in = new Intent(MageNative_CartListing.this, MageNative_CartListing.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }
    }

    /**
     * Posts a coupon removal. The reply nests its result under "cart_id": success "true" shows the
     * message and reloads the cart, "false" only shows the message, and any other value does
     * nothing.
     */
    final void removecoupon(final String url, HashMap<String,String> parms) {
        new MageNative_ClientRequestResponse(result -> {
            String Jstring = result.toString();
            if (functionalityList.getExtensionAddon()) {

                JSONObject jsonObjTest = new JSONObject(Jstring);
                JSONObject jsobj = jsonObjTest.getJSONObject("cart_id");
                if (jsobj.getString("success").equals("true") ) {
                    Toast.makeText(MageNative_CartListing.this,jsobj.getString("message"),Toast.LENGTH_LONG).show();
                    Intent i = new Intent(
                            MageNative_CartListing.this,
                            MageNative_CartListing.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                } else if (jsobj.getString("success").equals("false")) {
                    Toast.makeText(MageNative_CartListing.this,jsobj.getString("message"),Toast.LENGTH_LONG).show();
                }



            } else {


                final Dialog dialog = new Dialog(MageNative_CartListing.this, R.style.PauseDialog);

                ViewGroup vg = (ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0);
                vg.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.AppTheme));
                dialog.setTitle(getResources().getString(R.string.oops));
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.magenative_activity_no_module, null, false);
                dialog.setContentView(layout);
                dialog.setCancelable(false);
                TextView contibtn = dialog.findViewById(R.id.conti);
                // The retry button repeats the same removal with the same url and parameters.
                contibtn.setOnClickListener(new RetryRemoveCouponListener(this, dialog, url, parms));

                dialog.show();
            }

        }, MageNative_CartListing.this, "POST", parms)
                .execute(url);

    }

    /**
     * Posts a coupon code. On any extension-enabled reply this activity is reloaded: couponmsg is
     * forwarded when top_message is non-empty, and the code s only when success is "true", so
     * onCreate and applydata can show the message and remove mode.
     */
    final void applycoupon(final String url, HashMap<String,String> parms, final String s) {
        new MageNative_ClientRequestResponse(result -> {
            String Jstring = result.toString();
            if (functionalityList.getExtensionAddon()) {

                JSONObject jsonObjTest = new JSONObject(Jstring);
                JSONObject jsobj = jsonObjTest.getJSONObject("cart_id");
                Intent i = new Intent(
                        MageNative_CartListing.this,
                        MageNative_CartListing.class);
                // getString throws if top_message is absent, so the has check must come first. The
                // message is forwarded only when it is non-empty.
                if (jsobj.has("top_message") && jsobj.getString("top_message") != null && (!jsobj.getString("top_message").equals("") || jsobj.getString("top_message").length() > 1)) {
                    i.putExtra("couponmsg",jsobj.getString("top_message"));

                }

                // The server's message is shown as a toast on success and failure alike, before
                // the reload.
                if (jsobj.has("message") && jsobj.getString("message") != null && (!jsobj.getString("message").equals("") || jsobj.getString("message").length() > 1)) {
                    Toast.makeText(this, jsobj.getString("message"), Toast.LENGTH_LONG).show();
                }
                if (jsobj.getString("success").equals("true") ) {
                    i.putExtra("couponcode",s);
                }
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);


            } else {


                final Dialog dialog = new Dialog(MageNative_CartListing.this, R.style.PauseDialog);

                ViewGroup vg = (ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0);
                vg.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.AppTheme));
                dialog.setTitle(getResources().getString(R.string.oops));
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.magenative_activity_no_module, null, false);
                dialog.setContentView(layout);
                dialog.setCancelable(false);
                TextView contibtn = dialog.findViewById(R.id.conti);
                // The retry button repeats the same apply with the same url, parameters and code.
                contibtn.setOnClickListener(new RetryApplyCouponListener(this, dialog, url, parms, s));

                dialog.show();
            }

        }, MageNative_CartListing.this, "POST", parms)
                .execute(url);
    }

    @Override
    protected void onResume() {

        // The menu is invalidated on each resume so it is rebuilt with the current cart state.
        invalidateOptionsMenu();

        super.onResume();

    }

    @Override
    public void onBackPressed() {

        invalidateOptionsMenu();

        super.onBackPressed();

    }
    /**
     * Returns a new two-state background on each call, so each button gets its own drawable. The
     * pressed state is added first because StateListDrawable uses the first matching entry, and
     * the empty state set matches everything.
     */
    public Drawable getDraw(){
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.butoonbackdrawable2));
        states.addState(new int[]{}, getResources().getDrawable(R.drawable.buttonbackdrawable));
        return states;
    }

    /**
     * Only invalidates the options menu; callers update Global_Variables.cartItemcount beforehand.
     */
    public void changecartcount() {
        invalidateOptionsMenu();
    }

    /**
     * Closes the cart screen from the empty-cart layout's continue button.
     */
    static class ContinueShoppingListener implements View.OnClickListener {
        final MageNative_CartListing cartListing;

        ContinueShoppingListener(MageNative_CartListing MageNative_cartListing) {
            this.cartListing = MageNative_cartListing;
        }

        @Override
        public void onClick(View v) {
            this.cartListing.finish();
        }
    }

    /**
     * Holds the dialog and the original parameter map, so one tap closes the dialog and repeats
     * request unchanged.
     */
    static class RetryCartListener implements View.OnClickListener {
        final MageNative_CartListing cartListing;
        final HashMap cartlist;
        final Dialog listDialog;

        RetryCartListener(MageNative_CartListing MageNative_cartListing, Dialog dialog, HashMap cartlist) {
            this.cartListing = MageNative_cartListing;
            this.listDialog = dialog;
            this.cartlist = cartlist;
        }

        @Override
        public void onClick(View v) {
            this.listDialog.dismiss();
            this.cartListing.request(this.cartlist);
        }
    }

    /**
     * Holds what removecoupon needs to repeat the same removal after the error dialog is
     * dismissed.
     */
    static class RetryRemoveCouponListener implements View.OnClickListener {
        final String applycouponurl;
        final MageNative_CartListing cartListing;
        final HashMap coupon;
        final Dialog listDialog;

        RetryRemoveCouponListener(MageNative_CartListing MageNative_cartListing, Dialog dialog, String applycouponurl, HashMap coupon) {
            this.cartListing = MageNative_cartListing;
            this.listDialog = dialog;
            this.applycouponurl = applycouponurl;
            this.coupon = coupon;
        }

        @Override
        public void onClick(View v) {
            this.listDialog.dismiss();
            this.cartListing.removecoupon(this.applycouponurl, this.coupon);
        }
    }

    /**
     * Holds what applycoupon needs, including the typed code, to repeat the same apply after the
     * error dialog is dismissed.
     */
    static class RetryApplyCouponListener implements View.OnClickListener {
        final String applycouponurl;
        final String couponcode;
        final MageNative_CartListing cartListing;
        final HashMap coupon;
        final Dialog listDialog;

        RetryApplyCouponListener(MageNative_CartListing MageNative_cartListing, Dialog dialog, String applycouponurl, HashMap coupon, String couponcode) {
            this.cartListing = MageNative_cartListing;
            this.listDialog = dialog;
            this.applycouponurl = applycouponurl;
            this.coupon = coupon;
            this.couponcode = couponcode;
        }

        @Override
        public void onClick(View v) {
            this.listDialog.dismiss();
            this.cartListing.applycoupon(this.applycouponurl, this.coupon, this.couponcode);
        }
    }
}
