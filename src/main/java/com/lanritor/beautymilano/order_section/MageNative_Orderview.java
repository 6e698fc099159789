/*
 * Shows the details of one customer order. onCreate reads the order id, order number and shipment
 * flag from the launching intent, builds POST parameters from the login session and sends them to
 * the orderView endpoint. The response callback either parses the reply through fetchdata or, when
 * the extension add-on check fails, shows a blocking dialog that resends the request. fetchdata
 * fills the address, payment and total labels and flattens the ordered items into Orderinfo and
 * finalconfigdata, which MageNative_OrderViewAdapter reads by row index. Opening from a
 * notification makes Back lead to the home page.
 */
package com.lanritor.beautymilano.order_section;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.AnalyticsApplication;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_Orderview extends MageNative_NavigationActivity {
    JSONArray orderdetail;
    JSONObject jsonObject = null;
    /**
     * Raw response text, handed from the request callback to fetchdata.
     */
    String out;
    ScrollView mainScrollView;
    ListView orderplaced;
    String hashkey;
    private TextView Pincode;
    private String orderdate;
    private TextView Order_date;
    private TextView ship_to;
    private TextView Street;
    private TextView City;
    private TextView State;
    private TextView Country;
    private TextView Mobile;
    private TextView method;
    private TextView payment_method;
    private TextView Subtotal;
    private TextView Tax_amount;
    private TextView Shipping_Charges;
    private TextView Discount;
    private TextView OrderId;
    private TextView cod;
    private TextView Grand_Total;
    private Button btn_track_order;
    private String orderlabel;
    private String product_id;
    private String product_name;
    private String product_type;
    private String product_price;
    private String product_image;
    private String product_qty;
    /**
     * One map per ordered item across every orderview entry; each item's index here is its key in
     * finalconfigdata.
     */
    ArrayList<HashMap<String,String>> Orderinfo;
    /**
     * Option pairs for configurable, bundle and downloadable items only, keyed by the item's index
     * in Orderinfo as a string; other items have no entry.
     */
    HashMap<String,HashMap<String,String>> finalconfigdata;
    private Tracker mTracker;
    SessionManagement_login session;
    String cst_id;
    private String rowsubtotal;
    String order_id;
    JSONArray ordered_item = null;
    MageNative_OrderViewAdapter orderViewAdapter;
    private String shipto;
    private String street;
    private String city;
    private String state;
    private String pincode;
    private String country;
    private String mobile;
    private String shippingmethod;
    private String methodcode;
    private String methodtitle;
    private String subtotal;
    private String tax_amount;
    private String shipping;
    private String discount;
    private String grandtotal;
    LinearLayout codFeeSection;
    /**
     * POST parameters: order_id, hashkey, customer_id and, only when the session has one,
     * store_id.
     */
    HashMap<String,String> hashMap;
    MageNative_FunctionalityList functionalityList;
    String Url = "";
    /**
     * Order number from the orderNum extra, passed to the tracking screen as order_id; it stays
     * null when the extra is absent.
     */
    String numId;

    /**
     * Defaults to Yes, but the track button is only touched when the show_shipment extra is
     * present; without that extra the button keeps its layout visibility and gets no listener.
     */
    private String showShipment="Yes";
    /**
     * Set when the launching intent carries fromnotification, and changes what Back does.
     */
    boolean fromnotification=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        // Inflates this screen's layout into the frame container found after super.onCreate,
        // attaching it directly.
        getLayoutInflater().inflate(R.layout.magenative_orderview,  contentFrameLayout, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        // Endpoint is the base_url string resource followed by this path, and request posts
        // hashMap to it.
        Url=getResources().getString(R.string.base_url)+"mobiconnect/customer_account/orderView";
        session = new SessionManagement_login(MageNative_Orderview.this);
        // Collections and views are prepared before the try block, because the intent handling
        // below touches btn_track_order and fills hashMap.
        finalconfigdata=new HashMap<String,HashMap<String,String>>();
        functionalityList=new MageNative_FunctionalityList(getApplicationContext());
        hashMap= new HashMap<>();
        Orderinfo = new ArrayList<>();
        bindViews();

        // Any exception thrown before request(), including from the analytics cast or tracker
        // calls, is only printed; the request is then never sent and the screen stays empty.
        try{
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Order Details");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(getClass().getSimpleName()).build());
            Intent intent = getIntent();
            order_id = intent.getStringExtra("orderid");
            if(intent.hasExtra("orderNum")) {
                numId = intent.getStringExtra("orderNum");
            }
            if (intent.hasExtra("show_shipment")){
                showShipment=intent.getStringExtra("show_shipment");
                // Only the exact string No hides the button; any other value shows it and wires
                // the listener.
                if(showShipment.equals("No")){
                    btn_track_order.setVisibility(View.GONE);
                }else{
                    btn_track_order.setVisibility(View.VISIBLE);
                    // Opens tracking with numId, the order number, rather than the order_id sent
                    // to the server.
                    btn_track_order.setOnClickListener((View v) -> {
                        Intent intent1 = new Intent(MageNative_Orderview.this, Magenative_TrackOrderDetails.class);
                        intent1.putExtra("order_id", numId);
                        startActivity(intent1);
                    });
                }
            }
            if(intent.hasExtra("fromnotification")){
                fromnotification = true;
            }
            // The session's hashkey and customer id go out with the order id; a reply whose header
            // is false sends the user to the unauthorized screen.
            hashkey= session.getUserDetails().get(Global_Variables.KEY_HASHKEY);
            cst_id=session.getCustomerid();
            hashMap.put("order_id",order_id);
            hashMap.put("hashkey",hashkey);
            hashMap.put("customer_id",cst_id);
            if(session.getStoreId()!=null) {
                hashMap.put("store_id",session.getStoreId());
            }

            // Sent only after hashMap is complete, since the request is built from it.
            request();
        }
        catch (Exception je)
        {
            je.printStackTrace();
        }

    }

    private void bindViews() {
        codFeeSection = findViewById(R.id.codFeeSection);
        btn_track_order = findViewById(R.id.btn_track_order);
        OrderId = findViewById(R.id.MageNative_OrderId);
        mainScrollView = findViewById(R.id.MageNative_mainScrollView);
        // Scrolls to the top at bind time, before any content is loaded.
        mainScrollView .fullScroll(ScrollView.FOCUS_UP);
        Order_date = findViewById(R.id.MageNative_Order_date);
        ship_to = findViewById(R.id.MageNative_ship_to);
        Street = findViewById(R.id.MageNative_street);
        City = findViewById(R.id.MageNative_City);
        State = findViewById(R.id.MageNative_State);
        Pincode = findViewById(R.id.MageNative_Pincode);
        Country = findViewById(R.id.MageNative_Country);
        Mobile = findViewById(R.id.MageNative_Mobile);
        method = findViewById(R.id.MageNative_method);
        payment_method = findViewById(R.id.MageNative_payment_method);
        Subtotal = findViewById(R.id.MageNative_Subtotal);
        Tax_amount = findViewById(R.id.MageNative_Tax_amount);
        Shipping_Charges = findViewById(R.id.MageNative_Shipping_Charges);
        Discount = findViewById(R.id.MageNative_Discount);
        Grand_Total = findViewById(R.id.MageNative_Grand_Total);
        cod = findViewById(R.id.cod);
        orderplaced = findViewById(R.id.MageNative_orderplaced);

    }

    /**
     * Builds a POST request from hashMap, runs it against Url and handles the reply in the lambda.
     */
    private void request(){
        MageNative_ClientRequestResponse clientRequestResponse = new MageNative_ClientRequestResponse(response -> {
            // When the add-on check fails the reply is ignored. Instead a non-cancelable dialog is
            // shown whose button dismisses it and calls request again.
            if(functionalityList.getExtensionAddon()){
                out = response.toString();
                // The response is kept as text and parsed at once by fetchdata, inside this
                // callback.
                fetchdata();
            }else {
                final Dialog dialog = new Dialog(MageNative_Orderview.this, R.style.PauseDialog);
                ViewGroup group = (ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0);
                group.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.AppTheme));
                dialog.setTitle(getResources().getString(R.string.oops));
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.magenative_activity_no_module, null, false);
                dialog.setContentView(view);
                dialog.setCancelable(false);
                TextView continue_shopping = dialog.findViewById(R.id.conti);
                continue_shopping.setOnClickListener((View v) -> {
                    dialog.dismiss();
                    request();
                });

                dialog.show();
            }
        }, MageNative_Orderview.this, "POST",hashMap);
        clientRequestResponse.execute(Url);
    }

    /**
     * Parses out, so it must run only after the request callback has stored the response there.
     */
    private void fetchdata() {
        try{
            jsonObject =new JSONObject(out);
            // A header equal to the string false starts the unauthorized screen in a new, cleared
            // task, and nothing on this screen is filled.
            if (jsonObject.has("header") && jsonObject.getString("header").equals("false")) {
                Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            } else {
                // A missing data or orderview key throws JSONException, which is only printed,
                // leaving the adapter unset and every label empty.
                orderdetail = jsonObject.getJSONObject("data").getJSONArray("orderview");

                // Each orderview entry overwrites the scalar fields, so the labels show the last
                // entry, while each entry's items are appended to Orderinfo after those of earlier
                // entries.
                for(int i=0;i<orderdetail.length();i++)
                {
                    JSONObject c = orderdetail.getJSONObject(i);
                    orderdate=c.getString("orderdate");
                    orderlabel=c.getString("orderlabel");
                    shipto=c.getString("ship_to");
                    street=c.getString("street");
                    city=c.getString("city");
                    state=c.getString("state");
                    pincode=c.getString("pincode");
                    country=c.getString("country");
                    mobile=c.getString("mobile");
                    shippingmethod=c.getString("shipping_method");
                    methodcode=c.getString("method_code");
                    methodtitle=c.getString("method_title");
                    subtotal=c.getString("subtotal");
                    tax_amount=c.getString("tax_amount");
                    shipping=c.getString("shipping");
                    discount=c.getString("discount");
                    grandtotal=c.getString("grandtotal");
                    ordered_item=c.getJSONArray("ordered_items");

                    // The cash-on-delivery section shows only when the entry has that key, and the
                    // last entry decides its visibility.
                    if (c.has("cash_on_delivery")){
                        String cashOnDelivery=c.getString("cash_on_delivery");
                        codFeeSection.setVisibility(View.VISIBLE);
                        cod.setText(cashOnDelivery);
                    }else {
                        codFeeSection.setVisibility(View.GONE);
                    }

                    // Walks this entry's items in order, so Orderinfo keeps the server's item
                    // order.
                    for(int j = 0; j < ordered_item.length(); j++)
                    {
                        JSONObject order_items = ordered_item.getJSONObject(j);
                        product_id=order_items.getString("product_id");
                        product_name=order_items.getString("product_name");
                        product_price=order_items.getString("product_price");
                        product_image=order_items.getString("product_image");
                        product_qty=order_items.getString("product_qty");
                        rowsubtotal=order_items.getString("rowsubtotal");
                        product_type=order_items.getString("product_type");
                        // Each item gets its own map holding the seven string fields the adapter
                        // reads by key.
                        HashMap<String,String> temp=new HashMap<String,String>();
                        temp.put("product_id",product_id);
                        temp.put("product_name",product_name);
                        temp.put("product_price",product_price);
                        temp.put("product_image",product_image);
                        temp.put("product_qty",product_qty);
                        temp.put("rowsubtotal",rowsubtotal);
                        temp.put("product_type",product_type);
                        Orderinfo.add(temp);
                        // Only these three types read an option array; an item of these types
                        // without one throws and aborts the whole parse.
                        if(product_type.equals("configurable") || product_type.equals("bundle") || product_type.equals("downloadable")) {
                            JSONArray options = order_items.getJSONArray("option");
                            String option_title="";
                            String option_value="";
                            String link_title="";
                            HashMap<String,String> tempdata=new HashMap<String,String>();
                            for(int k = 0; k < options.length(); k++)
                            {
                                JSONObject option = options.getJSONObject(k);
                                // Downloadable links are stored with the title as both key and
                                // value. Other types map option_value to option_title, so two
                                // options sharing a value keep only the later title.
                                if(product_type.equals("downloadable")){
                                    link_title=option.getString("link_title");
                                    tempdata.put(link_title,link_title);
                                }else {
                                    option_title = option.getString("option_title");
                                    option_value = option.getString("option_value");
                                    tempdata.put(option_value, option_title);
                                }
                            }
                            // Key is the index of the item just added: after the third item
                            // Orderinfo.size() is 3, so its options go under "2", matching
                            // position 2 in the adapter.
                            finalconfigdata.put(String.valueOf(Orderinfo.size() - 1),tempdata);
                        }
                    }
                }
                if(finalconfigdata.size()>0){
                    orderViewAdapter = new MageNative_OrderViewAdapter(MageNative_Orderview.this,Orderinfo);
                }
                // The adapter gets both collections, so its lookup by position finds the
                // finalconfigdata entries.
                orderViewAdapter = new MageNative_OrderViewAdapter(MageNative_Orderview.this, Orderinfo,finalconfigdata);
                orderplaced.setAdapter(orderViewAdapter);
                // Called only once the adapter holds the parsed items.
                Global_Variables.setListViewHeightBasedOnChildren(orderplaced);

                // Grand_Total keeps its layout typeface; only the other labels are set to Roboto
                // Regular.
                Typeface font_light = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                OrderId.setTypeface(font_light);
                Order_date.setTypeface(font_light);
                ship_to.setTypeface(font_light);
                Street.setTypeface(font_light);
                City.setTypeface(font_light);
                State.setTypeface(font_light);
                Pincode.setTypeface(font_light);
                Country.setTypeface(font_light);
                Mobile.setTypeface(font_light);
                method.setTypeface(font_light);
                payment_method.setTypeface(font_light);
                Subtotal.setTypeface(font_light);
                Tax_amount.setTypeface(font_light);
                Shipping_Charges.setTypeface(font_light);
                Discount.setTypeface(font_light);

                OrderId.setText(orderlabel);
                Order_date.setText(orderdate);
                ship_to.setText(shipto);
                Street.setText(street);
                City.setText(city);
                State.setText(state);
                Pincode.setText(pincode);
                Country.setText(country);
                Mobile.setText(mobile);
                method.setText(shippingmethod);
                // The payment label shows method_title, while the method label shows
                // shipping_method.
                payment_method.setText(methodtitle);
                Subtotal.setText(subtotal);
                Tax_amount.setText(tax_amount);
                Shipping_Charges.setText(shipping);
                Discount.setText(discount);
                Grand_Total.setText(grandtotal);
            }
        }
        catch (JSONException je)
        {
            je.printStackTrace();
        }
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate finishes this screen, returning to whatever
            // launched it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        // Asks for the options menu to be rebuilt each time the screen comes back to the
        // foreground.
        invalidateOptionsMenu();
        super.onResume();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. When the screen was opened from a notification, the home
        // page is then started in a new task that clears the old one.
        super.onBackPressed();
        if(fromnotification){
            Intent intent = new Intent(MageNative_Orderview.this, MageNative_Homepage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
