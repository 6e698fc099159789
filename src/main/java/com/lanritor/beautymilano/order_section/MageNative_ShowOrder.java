/*
 * Shows the logged-in customer's orders as a list that loads one page at a time from the server.
 * onCreate checks the session, builds the POST parameters (hashkey, customer_id and store_id when
 * present) and asks for page 1 through request(). applydata turns that first response into rows in
 * Orderinfo, binds the adapter and installs a scroll listener. The listener asks for the next page
 * when the last row comes into view, and scrolldata appends that page. The shared fields current
 * (page number) and load (whether another page may be requested) hold this paging state across the
 * callbacks, so a second page request waits until the previous page has been appended.
 */
package com.lanritor.beautymilano.order_section;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.customer_section.MageNative_Login;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.AnalyticsApplication;
import com.lanritor.beautymilano.other_activities.MageNative_NoModule;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its layout is inflated into the navigation activity's frame container, not set with
 * setContentView, so the parent's drawer and action bar stay around it.
 */
public class MageNative_ShowOrder extends MageNative_NavigationActivity {
    // All static variables

    static final String KEY_ITEM = "data"; // parent node
    /**
     * The KEY_ constants below serve twice: as field names read from each JSON order and as keys
     * of the per-row HashMap given to MageNative_OrderAdapter.
     */
    static final String KEY_ID = "order_id";
    static final String KEY_NAME = "orderdata";
    static final String KEY_DATE = "date";
    static final String KEY_ORDER_ID = "number";
    static final String KEY_ORDER_STATUS = "order_status";
    static final String KEY_SHIP_TO = "ship_to";
    static final String KEY_STATUS ="status";
    static final String KEY_TOTAL_AMOUNT="total_amount";
    SessionManagement_login session;
    /**
     * Base order-list endpoint, filled in onCreate; every request appends "/page/" and the current
     * page number.
     */
    String Url = "";
    String Orderdetail_Url = "";
    JSONArray orderdetail = null;
    JSONObject jsonObject = null;
    /**
     * POST parameters built once in onCreate and reused unchanged for every page request.
     */
    HashMap<String, String> hashmap;
    MageNative_FunctionalityList functionalityList;
    ListView OrderList;
    /**
     * Paging gate: the scroll listener sends a next-page request only while this is true and
     * clears it as it sends. Only scrolldata sets it back after appending a page, so a "NO_ORDER"
     * reply or a "no_order" status leaves it false and stops paging.
     */
    boolean load=true;
    MageNative_OrderAdapter orderAdapter;
    /**
     * Page number sent with each request; it starts at 1 and is raised before each scroll request,
     * so the first scroll fetch goes to .../page/2.
     */
    int current=1;
    private int visible=1;
    /**
     * All rows loaded so far, across every page; each page's rows are appended, never replaced.
     */
    ArrayList<HashMap<String, String>> Orderinfo;
    /**
     * Jstring always holds the most recent raw response, which applydata and scrolldata parse.
     */
    String cst_id,hashkey,Jstring="",status,Email;
    Button myorderBtn;
    CardView view;
    private Tracker mTracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The tracker comes from the application object, so the cast requires the app's
        // Application class to be AnalyticsApplication.
        mTracker = application.getDefaultTracker();
        //Google Analytics
        mTracker.setScreenName("Order Listing");
        // One screen-view hit and one event hit, named after this activity's class, are sent on
        // every creation, including for logged-out users before they are redirected.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //Google Analytics
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(this.getClass().getSimpleName()).build());
        session = new SessionManagement_login(MageNative_ShowOrder.this);
        hashmap = new HashMap<String, String>();
        functionalityList = new MageNative_FunctionalityList(getApplicationContext());
        Orderinfo = new ArrayList<HashMap<String, String>>();
        // Only a logged-in session gets the page; otherwise the user is sent to the login screen.
        if (session.isLoggedIn()) {
            ViewGroup ll = findViewById(R.id.MageNative_frame_container);
            LayoutInflater inflater = MageNative_ShowOrder.this.getLayoutInflater();
            // attachToRoot is true, so the order page is added directly inside the frame
            // container.
            inflater.inflate(R.layout.magenative_showorder_page, ll, true);
            Url=getResources().getString(R.string.base_url)+ "mobiconnect/customer_account/orderList";
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
            OrderList = findViewById(R.id.MageNative_orderlist);
            myorderBtn=findViewById(R.id.MageNative_myorderBtn);
            Typeface myfont1 = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
            myorderBtn.setTypeface(myfont1);
            HashMap<String, String> user = session.getUserDetails();
            hashkey = user.get(Global_Variables.KEY_HASHKEY);
            cst_id = session.getCustomerid();
            hashmap.put("hashkey", hashkey);
            hashmap.put("customer_id", cst_id);
            // store_id is sent only when the session has one; otherwise the server gets just
            // hashkey and customer_id.
            if(session.getStoreId()!=null)
                hashmap.put("store_id", session.getStoreId());
            // Starts the first page fetch; the list itself is only built later, in the response
            // callback.
            request();
        } else {
            Intent intent = new Intent(MageNative_ShowOrder.this,MageNative_Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // The activity finishes before the login screen starts, and NO_HISTORY keeps the login
            // screen off the back stack.
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }
    }

    /**
     * Posts the parameters for the current page. When getExtensionAddon() is true the reply goes
     * to applydata; otherwise a non-cancelable "oops" dialog appears and its continue button sends
     * the same request again.
     */
    private void request() {
        try {
            new MageNative_ClientRequestResponse(new AsyncResponse() {
                @SuppressWarnings("deprecation")
                @Override
                public void processFinish(Object output) {
                    if (functionalityList.getExtensionAddon()) {
                        Jstring = output.toString();
                        applydata();
                    }
                    else
                    {
                        final Dialog listDialog = new Dialog(MageNative_ShowOrder.this,R.style.PauseDialog);
                        // Colors the second child of the decor view's first child, so it depends
                        // on the dialog window's view hierarchy having at least that shape.
                        ViewGroup vg = (ViewGroup)(listDialog.getWindow().getDecorView());
                        ViewGroup vgChild = (ViewGroup) vg.getChildAt(0);
                        View decor2 = vgChild.getChildAt(1);
                        decor2.setBackgroundColor(getResources().getColor(R.color.AppTheme));
                        listDialog.setTitle(getResources().getString(R.string.oops));
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View design = inflater.inflate(R.layout.magenative_activity_no_module, null, false);
                        listDialog.setContentView(design);
                        listDialog.setCancelable(false);
                        TextView continu = listDialog.findViewById(R.id.conti);
                        continu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listDialog.dismiss();
                                // The retry reuses current, so it asks for the same page as
                                // before.
                                request();
                            }
                        });
                        listDialog.show();
                    }
                }
            }, MageNative_ShowOrder.this, "POST", hashmap).execute(Url + "/page/" + current);
        } catch (Exception e) {
        }
    }

    /**
     * Handles the first page. A "header" of "false" opens the unauthorized-request screen in a
     * fresh task. A data status of "no_order" swaps in the empty-orders layout, whose continue
     * button closes the activity. Otherwise each order becomes a map row, the adapter is bound and
     * the paging listener is installed.
     */
    private void applydata() {
        try {
           jsonObject = new JSONObject(Jstring);
            if (jsonObject.has("header") && jsonObject.getString("header").equals("false")) {
                Intent refresh = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(refresh);
            }
            else {
                // getJSONObject and getString throw when "data" or "status" is absent; the catch
                // at the end only prints the trace, leaving the screen without a list.
                JSONObject data = jsonObject.getJSONObject("data");
                if(data.getString("status").equals("no_order")) {
                    ViewGroup ll = findViewById(R.id.MageNative_frame_container);
                    LayoutInflater inflater = MageNative_ShowOrder.this.getLayoutInflater();
                    inflater.inflate(R.layout.noorder, ll, true);
                    TextView continu=findViewById(R.id.conti);
                    continu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        finish();
                        }
                    });
                }
                else {
                    // Each order must carry all six fields read below, since getString throws on a
                    // missing key and ends the loop through the catch.
                    orderdetail = data.getJSONArray("orderdata");
                    // looping through All order details
                    for (int i = 0; i < orderdetail.length(); i++) {
                        JSONObject order = orderdetail.getJSONObject(i);
                        String total_amount = order.getString(KEY_TOTAL_AMOUNT);
                        String date = order.getString(KEY_DATE);
                        String order_id = order.getString(KEY_ID);
                        String ship_to = order.getString(KEY_SHIP_TO);
                        String order_no = order.getString(KEY_ORDER_ID);
                        String order_status = order.getString(KEY_ORDER_STATUS);
                        // tmp hashmap for single order account
                        HashMap<String, String> map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put(KEY_TOTAL_AMOUNT, total_amount);
                        map.put(KEY_DATE, date);
                        map.put(KEY_ID, order_id);
                        map.put(KEY_ORDER_ID, order_no);
                        map.put(KEY_ORDER_STATUS, order_status);
                        map.put(KEY_SHIP_TO, ship_to);
                        // show_shipment is optional and only copied when the order has it.
                        if(order.has("show_shipment")){
                            map.put("show_shipment",order.getString("show_shipment"));
                        }
                        // adding list to arraylist
                        Orderinfo.add(map);
                    }
                    // The adapter receives the shared Orderinfo list that later pages keep
                    // appending to.
                    orderAdapter = new MageNative_OrderAdapter(this,Orderinfo);
                    // A transparent divider of height 0 removes visible separators between the
                    // order cards.
                    OrderList.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
                    OrderList.setDividerHeight(0);
                    OrderList.setAdapter(orderAdapter);


                    /*Detecting the end of the list while scrolling*/


                    OrderList.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView absListView, int i) {

                        }

                        @Override
                        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // Position just past the last visible row; for example,
                            // firstVisibleItem 5 with 6 rows visible gives 11, and with 11 rows in
                            // total the end of the list has been reached.
                            final int lastItem = firstVisibleItem + visibleItemCount;
                            // lastItem is 0 before any row is laid out, and that case is skipped.
                            if(lastItem != 0 )
                            {
                                if(lastItem == totalItemCount) {
                                    if(load){
                                        // The page number is raised and load cleared before the
                                        // request is sent, so further onScroll calls at the bottom
                                        // send nothing until scrolldata sets load back to true.
                                        current=current+1;
                                        load = false;
                                        visible=firstVisibleItem;
                                        AsyncResponse asyncResponse = new AsyncResponse() {
                                            @Override
                                            public void processFinish(Object output)
                                                    throws JSONException {
                                                Jstring = output.toString();
                                                if (functionalityList.getExtensionAddon()) {
                                                    // A raw "NO_ORDER" reply keeps load false, so no
                                                    // more pages are requested.
                                                    if (Jstring.equals("NO_ORDER")) {
                                                        load = false;
                                                    } else
                                                        scrolldata();
                                                }
                                                else
                                                {
                                                    // When getExtensionAddon() is false during paging,
                                                    // the no-module screen replaces the whole task
                                                    // instead of the retry dialog used for the first
                                                    // page.
                                                    Intent refresh = new Intent(getApplicationContext(), MageNative_NoModule.class);
                                                    refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(refresh);
                                                }
                                            }
                                        };
                                        new MageNative_ClientRequestResponse(asyncResponse, MageNative_ShowOrder.this, "POST", hashmap).execute(Url + "/page/" + current);
                                    }
                                }
                            }
                        }
                    });


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one more page to Orderinfo and rebinds the list. A "no_order" status does nothing
     * and leaves load false, which ends paging. Any exception is printed and also leaves load
     * false.
     */
    private void scrolldata() {
        try {
            jsonObject = new JSONObject(Jstring);
            JSONObject data = jsonObject.getJSONObject("data");
                    if(data.getString("status").equals("no_order")){

                    }
            else {
                orderdetail = data.getJSONArray("orderdata");
                // looping through All order details
                for (int i = 0; i < orderdetail.length(); i++) {
                    JSONObject order = orderdetail.getJSONObject(i);
                    String total_amount = order.getString(KEY_TOTAL_AMOUNT);
                    String date = order.getString(KEY_DATE);
                    String order_id = order.getString(KEY_ID);
                    String ship_to = order.getString(KEY_SHIP_TO);
                    String order_no = order.getString(KEY_ORDER_ID);
                    String order_status = order.getString(KEY_ORDER_STATUS);
                    // tmp hashmap for single order account
                    HashMap<String, String> map = new HashMap<String, String>();
                    // adding each child node to HashMap key => value
                    map.put(KEY_TOTAL_AMOUNT, total_amount);
                    map.put(KEY_DATE, date);
                    map.put(KEY_ID, order_id);
                    map.put(KEY_ORDER_ID, order_no);
                    map.put(KEY_ORDER_STATUS, order_status);
                    map.put(KEY_SHIP_TO, ship_to);
                    if(order.has("show_shipment")){
                        map.put("show_shipment",order.getString("show_shipment"));
                    }
                    // adding list to arraylist
                    Orderinfo.add(map);
                }

                /**************** Creating the Custom Adapter Object ****************/
                orderAdapter = new MageNative_OrderAdapter(this, Orderinfo);

                OrderList.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
                OrderList.setDividerHeight(0);
                // The first visible position is read before setAdapter, because setting an adapter
                // resets the list to the top.
                int index1 = OrderList.getFirstVisiblePosition();
                OrderList.setAdapter(orderAdapter);
                // The list is put back near where the user was: if row 8 was first visible, row 9
                // is placed at the top edge.
                OrderList.setSelectionFromTop(index1+1, 0);
                orderAdapter.notifyDataSetChanged();


                // Re-enables the scroll listener only after the new rows are bound.
                load = true;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        switch (itemId) {
            // The action-bar back arrow set up in onCreate closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);

        }
    }

    @Override
    protected void onResume() {
        // Forces the options menu to be rebuilt on every return to this screen.
        invalidateOptionsMenu();
        super.onResume();
    }
}
