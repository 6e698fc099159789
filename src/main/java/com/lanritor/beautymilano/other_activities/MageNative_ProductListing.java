/*
 * Shows one category's products and lets the user filter, sort and page through them. On create,
 * the screen builds a POST parameter map from the intent extras and the login session, requests
 * the first page, and parses the JSON reply into product rows, filter options, filter labels and
 * sort options. Products appear in one of three views (grid, big grid, list), which a button
 * cycles through. Scrolling to the end of the visible view fetches the next page and appends it to
 * the shared ProductData list. Filter choices live in the static AnalyticsApplication.main_filters
 * map. Applying, sorting or clearing relaunches this activity with new extras, and onPause wipes
 * that shared state unless clearfilternavigation was set false first.
 */
package com.lanritor.beautymilano.other_activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the product listing inside the navigation frame. Much of its state is static
 * or kept in AnalyticsApplication, so a filter or sort chosen here survives the relaunch of this
 * same activity. That state is reset by the back key, the clear button, the no-products continue
 * button or onPause.
 */
@SuppressWarnings("deprecation")
public class MageNative_ProductListing extends MageNative_NavigationActivity {

    /**
     * Text of the sort label and direction chosen last in the sort dialog. Both are handed to
     * MageNative_SortAdapter when the dialog opens. They are static, so they outlive the relaunch
     * the dialog triggers, and they are emptied wherever filters are cleared.
     */
    static String selectedorder = " ";
    static String selecteddir = " ";
    public static JSONObject object;
    static String filter_name = "";
    static String filter_id = "";
    static String filter_parent = "";
    static String filter_parent_id = "";
    static HashMap<String, String> productsids;
    TextView sortselection, filterselection;
    ImageView filterselection2;
    /**
     * Option id to option label map for a single filter attribute. filterdata creates a fresh one
     * for each attribute before storing it in keyvalfilter2.
     */
    HashMap<String, String> keyvalfilter;
    /**
     * Attribute code to option map, where each option map goes from option id to option label. It
     * is filled by filterdata and read by listfilters to build the tag buttons and checkbox
     * panels. Both levels are HashMaps, so tags and options are not shown in the order the server
     * sent them.
     */
    HashMap<String, HashMap<String, String>> keyvalfilter2;
    SessionManagement_login sessionManagement_login;
    String Jstring = "";
    /**
     * Set once either filter button opens the filter panel. The back key then asks for
     * confirmation instead of leaving the screen.
     */
    boolean filteropen = false;
    JSONArray products = null, filters = null, filter_label = null, sorts = null;
    JSONObject jsonObj = null;
    /**
     * POST parameters sent with every page request: category id, optional store id, customer id
     * and hash key when logged in, and the multi_filter, order and dir values copied from the
     * launching intent. The same map is reused for each later page, so paging keeps the active
     * filter and sort.
     */
    HashMap<String, String> dataforproductlist;
    /**
     * Both hold the categoryProducts endpoint. Each request appends "/page/N" to currentUrl.
     */
    String currentUrl, URL;
    MageNative_FunctionalityList functionalityList;
    /**
     * Page number of the last request. It starts at 1 for the first load, and each scroll listener
     * increments it before asking for the next page.
     */
    int current = 1;
    private ListView list;
    private ImageView button;
    private MageNative_ListViewAdapter listViewAdapter;
    private LinearLayout mLinearListView;
    LinearLayout filtertags, filtervalues;
    /**
     * Two flags that together encode which view changeView shows next. list_visibile true means
     * grid comes next, flag_visibile true (with list_visibile false) means big grid, and both
     * false means list.
     */
    private boolean list_visibile = true, flag_visibile = false;
    /**
     * One request gate for each view (list, grid, big grid). A scroll listener clears its own flag
     * before requesting a page, and the matching applydata method sets it back, so each view has
     * at most one page request in flight.
     */
    boolean load = true, load1 = true, load2 = true;
    /**
     * Product ids in the same order that rows are appended to ProductData. The whole list goes to
     * the product view together with the tapped position.
     */
    ArrayList<String> IDS;
    /**
     * First visible position recorded when a page request fires. changeView uses it to scroll the
     * newly shown view to about the same place.
     */
    private int visible = 1;
    /**
     * ProductData holds one map per product and is shared by all three adapters, so switching
     * views shows the same rows. keyvalsort2 holds one single-entry map per sort option, in server
     * order.
     */
    ArrayList<HashMap<String, String>> ProductData, keyvalsort2;
    /**
     * Tell listfilters which product view is showing, so that only that view is hidden when the
     * filter panel opens. changeView keeps exactly one of lv, gv and bv true.
     */
    private boolean lv = true, gv = false, bv = false, fv = false;
    private GridView grid;
    private GridView biggrid;
    private MageNative_GridViewAdapter gridViewAdapter;
    private MageNative_BigGridViewAdapter biggridViewAdapter;
    MageNative_SortAdapter sortAdapter;
    /**
     * Scratch buffer that filterdata overwrites with each option string before scanning it for
     * '#'.
     */
    char[] id = new char[10];
    /**
     * filterid and filterval collect the two halves of one "id#label" option in filterdata and are
     * reset after each entry. order2 collects the sort code in the sort dialog.
     */
    String filterid = "", order2 = "", filterval = "";
    /**
     * Sort code and direction of the current sort. They are static so the relaunched activity can
     * show the sort label and resend them when filters are applied.
     */
    static String order = "", dir = "";
    /**
     * filterlabelcode maps attribute code to display label, and filtercodelabel maps it back. The
     * reverse map lets click handlers get the attribute code from a tag button's visible text.
     * subfilters is created but never filled.
     */
    HashMap<String, String> filterlabelcode, filtercodelabel, subfilters;
    /**
     * firstselected makes listfilters build the checkbox panel for the first attribute right away.
     * clearfilternavigation decides whether onPause wipes the shared filter and sort state:
     * onResume sets it true, and it is set false just before navigating to the product view, sort
     * or filter relaunch, so the choice survives those moves.
     */
    boolean checked = false, firstselected = true, clearfilternavigation = true;
    /**
     * JSON keys of the categoryProducts reply and of each product row. Except for the nested
     * "data" lookup in filterdatalabel, the constants are the same strings used as keys in the
     * ProductData maps the adapters read.
     */
    static final String KEY_ITEM = "data";
    static final String KEY_SUB_ITEM = "products";
    static final String KEY_SUB_ITEM2 = "filter";
    static final String KEY_SUB_ITEM3 = "sort";
    static final String KEY_ID = "product_id";
    static final String KEY_NAME = "product_name";
    static final String KEY_Image = "product_image";
    static final String KEY_Review = "review";
    static final String KEY_Price = "regular_price";
    static final String KEY_Price_special = "special_price";
    /**
     * Stubs for the three product views, the sort bar and the filter panels. After inflate(),
     * setVisibility on a stub is forwarded to the view it inflated, which is why the stubs keep
     * being shown and hidden after inflation.
     */
    ViewStub filter, filterlist, sortby, listview, gridview, bigGrid;
    LinearLayout belowheader, applyandclear;
    ScrollView filterscroll;
    TextView seletedfilters, sorttoshow;
    private String ID = "";
    private ContextMenu menu;
    /**
     * When true, the next tag click clears the options panel only if it has children. After the
     * first tag click it is false, and every later click clears the panel unconditionally and sets
     * focus on each new row.
     */
    boolean tagstoshow = true;

    ViewGroup content;

    /**
     * Analytics tracker taken from the application object and used once in onCreate to log the
     * screen view and an action event.
     */
    private Tracker mTracker;

    /**
     * Builds the screen, sets up every listener and starts the first page request. The launching
     * intent must carry extras with "ID", or the extras lookup fails. The optional extras
     * MULTIURL, SORTURL, multifilter, order and dir change which parameters are posted.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        content = findViewById(R.id.MageNative_frame_container);
        // The listing layout is inflated into the navigation activity's frame container, so the
        // stubs and views looked up below belong to it.
        getLayoutInflater().inflate(R.layout.magenative_product_listing, content, true);
        productsids = new HashMap<>();

        /* Obtain the shared Tracker instance. */
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Logs a screen view named "Product Listing" and an event whose action is this class's
        // simple name.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Product Listing");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(this.getClass().getSimpleName()).build());

        // Endpoint built from the base_url string resource. Page numbers are appended to it for
        // every request.
        URL=getResources().getString(R.string.base_url) + "mobiconnect/category/categoryProducts";
        listview = findViewById(R.id.MageNative_list);
        gridview = findViewById(R.id.MageNative_grid);
        bigGrid = findViewById(R.id.MageNative_biggrid);
        dataforproductlist = new HashMap<String, String>();
        functionalityList = new MageNative_FunctionalityList(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        sessionManagement_login = new SessionManagement_login(getApplicationContext());
        // The category id is always sent. Relaunches from apply, sort, clear and back put it back
        // into the intent so the same category reloads.
        ID = extras.getString("ID");
        dataforproductlist.put("id", ID);
        // The store id is added only when the session has one, so the server gets no store_id key
        // otherwise.
        if (sessionManagement_login.getStoreId() != null) {
            dataforproductlist.put("store_id", sessionManagement_login.getStoreId());
        }
        // A logged-in session adds the customer id and hash key to every page request.
        if (sessionManagement_login.isLoggedIn()) {
            dataforproductlist.put("customer_id", sessionManagement_login.getCustomerid());
            dataforproductlist.put("hashkey", sessionManagement_login.getHahkey());
        }

        // currentUrl is the base of every page request, both the first load and the
        // scroll-triggered ones.
        this.currentUrl=URL;

        filterlabelcode = new HashMap<String, String>();
        filtercodelabel = new HashMap<String, String>();
        // A relaunch from the apply-filter button carries MULTIURL. Its "multifilter" JSON string
        // is posted as multi_filter, and order and dir are added when the apply button had a sort
        // to carry over.
        if (extras.getString("MULTIURL") != null) {
            dataforproductlist.put("multi_filter", extras.getString("multifilter"));
            if (extras.getString("order") != null) {
                dataforproductlist.put("order", extras.getString("order"));
                dataforproductlist.put("dir", extras.getString("dir"));
            }
        }
        // A relaunch from the sort dialog carries SORTURL, always with order and dir, and with
        // multifilter when filters were active at the time.
        if (extras.getString("SORTURL") != null) {
            dataforproductlist.put("order", extras.getString("order"));
            dataforproductlist.put("dir", extras.getString("dir"));

            if (extras.getString("multifilter") != null) {
                dataforproductlist.put("multi_filter", extras.getString("multifilter"));
            }
        }

        IDS = new ArrayList<String>();
        subfilters = new HashMap<String, String>();
        keyvalfilter2 = new HashMap<String, HashMap<String, String>>();
        ProductData = new ArrayList<HashMap<String, String>>();
        keyvalsort2 = new ArrayList<HashMap<String, String>>();
        filter = findViewById(R.id.MageNative_filter);
        filterlist = findViewById(R.id.MageNative_filterlist);
        sortby = findViewById(R.id.MageNative_sort);
        /******for menu***********/
        menu = (ContextMenu) findViewById(R.menu.magenative_menu_main);
        // Initilize Layout
        listview.inflate();
        // All six stubs are inflated up front, so the views looked up below exist before any
        // listener or request touches them.
        sortby.inflate();
        filter.inflate();
        filterlist.inflate();
        gridview.inflate();
        bigGrid.inflate();

        // These views come from the inflated stubs and layout. They are held as fields because the
        // filter panel code and the request callbacks read them later.
        belowheader = findViewById(R.id.MageNative_belowheader);
        mLinearListView = findViewById(R.id.MageNative_linear_ListView);
        filtertags = findViewById(R.id.MageNative_filtertags);
        filtervalues = findViewById(R.id.MageNative_filtervalues);
        filterselection = findViewById(R.id.MageNative_filterproduct);
        filterselection2 = findViewById(R.id.MageNative_filterproductimage);
        filterscroll = findViewById(R.id.MageNative_filterscroll);
        TextView clearfilter = findViewById(R.id.MageNative_clearfilter);
        TextView applyfilter = findViewById(R.id.MageNative_applyfilter);
        seletedfilters = findViewById(R.id.MageNative_filterstoshow);
        sorttoshow = findViewById(R.id.MageNative_sorttoshow);
        applyandclear = findViewById(R.id.MageNative_applyandclear);
        // Rebuilds the selected-filters caption from the attribute codes in the shared
        // main_filters map, turning each code into a label through the shared filter_LAbel map.
        // Codes with no known label add nothing in the single case and an empty segment in the
        // multiple case.
        try {
            if (AnalyticsApplication.main_filters.size() > 0) {
                Iterator<Map.Entry<String, ArrayList<String>>> it;
                {
                    it = AnalyticsApplication.main_filters.entrySet()
                            .iterator();
                }
                // With a single active attribute, the caption is just its label, or empty if the
                // label is unknown.
                if (AnalyticsApplication.main_filters.size() == 1) {
                    String sf = "";
                    while (it.hasNext()) {
                        String slect = "";
                        Map.Entry<String, ArrayList<String>> filters = it.next();
                        String filter = String.valueOf(filters.getKey());
                        slect = sf + slect;
                        if (AnalyticsApplication.filter_LAbel.containsKey(filter)) {
                            slect = sf + AnalyticsApplication.filter_LAbel.get(filter);
                        }
                        sf = slect;
                    }
                    seletedfilters.setText(sf);
                } else {
                    // With several attributes, each label is put before the text built so far,
                    // followed by a comma. With codes visited as a then b and labels Color and
                    // Size, the caption goes "Color," then "Size,Color,".
                    String sf = "";
                    while (it.hasNext()) {
                        String slect = "";
                        Map.Entry<String, ArrayList<String>> filters = it.next();
                        String filter = String.valueOf(filters.getKey());
                        slect = slect + "," + sf;
                        if (AnalyticsApplication.filter_LAbel.containsKey(filter)) {
                            slect = AnalyticsApplication.filter_LAbel.get(filter) + ","
                                    + sf;
                        }
                        sf = slect;
                    }
                    seletedfilters.setText(sf);
                }
            }
        } catch (Exception e) {
            // Any failure while building the caption restarts the app at MageNative_MainActivity,
            // and CLEAR_TASK with NEW_TASK drops the current back stack.
            Intent accountintent = new Intent(this,
                    MageNative_MainActivity.class);
            accountintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            accountintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(accountintent);
            overridePendingTransition(R.anim.magenative_slide_in,
                    R.anim.magenative_slide_out);
        }
        // Shows the carried-over sort code when a sort is active.
        if (!order.isEmpty()) {
            sorttoshow.setText(order);
        }

        // Each button gets its own StateListDrawable from getDraw, so it shows the buttonback
        // drawable only while pressed.
        applyfilter.setBackgroundDrawable(getDraw());
        // Clear button: empties the shared filters and labels plus the static filter fields and
        // sort selection, then relaunches this activity with only the category ID. CLEAR_TOP makes
        // the relaunch replace this instance rather than stack on top of it.
        clearfilter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                filter_name = "";
                filter_id = "";
                filter_parent = "";
                filter_parent_id = "";
                AnalyticsApplication.main_filters.clear();
                AnalyticsApplication.filter_LAbel.clear();
                selecteddir = "";
                selectedorder = "";
                Intent refresh1 = new Intent(
                        MageNative_ProductListing.this,
                        MageNative_ProductListing.class);
                refresh1.putExtra("ID", ID);
                refresh1.addFlags(

                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(refresh1); /* Invoke the Activity on

										 * the press of the Button */
                overridePendingTransition(R.anim.magenative_slide_in,
                        R.anim.magenative_slide_out);
            }
        });

        clearfilter.setBackgroundDrawable(getDraw());

        // Apply button: turns main_filters into the multi_filter JSON and relaunches with it.
        // clearfilternavigation is set false first, so the onPause caused by the relaunch does not
        // wipe the filters being applied.
        applyfilter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearfilternavigation = false;
                JSONObject listValueJson = new JSONObject();
                {

                    // Each stored entry has the form "optionId#label". For example {"color":
                    // ["12#Red", "14#Blue"]} becomes {"color": {"12": "Red", "14": "Blue"}}.
                    for (Map.Entry<String, ArrayList<String>> entry : AnalyticsApplication.main_filters
                            .entrySet()) {
                        String key = String.valueOf(entry.getKey());
                        Iterator<String> it = entry.getValue().iterator();
                        JSONObject obj = new JSONObject();
                        while (it.hasNext()) {
                            // split("#") yields the option id at index 0 and the label at index 1.
                            // A second '#' in the label would cut the label short at that point.
                            String[] s = it.next().split("#");
                            try {
                                obj.put(s[0], s[1]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Intent accountintent = new Intent(
                                        MageNative_ProductListing.this,
                                        MageNative_MainActivity.class);
                                accountintent
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                accountintent
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(accountintent);
                                overridePendingTransition(
                                        R.anim.magenative_slide_in,
                                        R.anim.magenative_slide_out);
                                e.printStackTrace();
                            }
                        }

                        try {
                            listValueJson.put(key, obj);
                        } catch (JSONException e) {
                            Intent accountintent = new Intent(
                                    MageNative_ProductListing.this,
                                    MageNative_MainActivity.class);
                            accountintent
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            accountintent
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(accountintent);
                            overridePendingTransition(
                                    R.anim.magenative_slide_in,
                                    R.anim.magenative_slide_out);
                            e.printStackTrace();
                        }

                    }
                }

                // The relaunch always carries multifilter and ID. It also carries order and dir
                // when a sort is active, so the server receives filter and sort together.
                Intent refresh = new Intent(
                        MageNative_ProductListing.this,
                        MageNative_ProductListing.class);

                if (order.isEmpty()) {

                    refresh.putExtra("multifilter", listValueJson.toString());
                    refresh.putExtra("ID", ID);

                } else {

                    refresh.putExtra("multifilter", listValueJson.toString());
                    refresh.putExtra("ID", ID);
                    refresh.putExtra("order", order);
                    refresh.putExtra("dir", dir);
                }
                // The MULTIURL marker is what makes onCreate copy multifilter into the POST
                // parameters.
                refresh.putExtra("MULTIURL", "FILTER");

                // With CLEAR_TOP, the running instance is finished and a new one is built from
                // these extras, so the product data starts fresh from page 1.
                refresh.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(refresh); /* Invoke the Activity on

										 * the press of the Button */
                overridePendingTransition(R.anim.magenative_slide_in,
                        R.anim.magenative_slide_out);
            }
        });

        // These ids are the same ones used for the stubs above, so after inflation they resolve to
        // the inflated ListView and GridViews.
        list = findViewById(R.id.MageNative_list);
        grid = findViewById(R.id.MageNative_grid);
        biggrid = findViewById(R.id.MageNative_biggrid);
        button = findViewById(R.id.MageNative_changeview);
        sortselection = findViewById(R.id.MageNative_sortproduct);
        // Tapping the sort bar opens the sort dialog, whose choice relaunches the activity.
        sortselection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showdialog();
            }
        });

        filterselection.setBackgroundDrawable(getDraw());
        filterselection2.setBackgroundDrawable(getDraw());
        sortselection.setBackgroundDrawable(getDraw());
        // Opens the filter panel: the apply and clear bar replaces the header, and listfilters
        // builds the tags only the first time, guarded by filtertoshow. Later taps just show the
        // bar again.
        filterselection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                applyandclear.setVisibility(View.VISIBLE);
                belowheader.setVisibility(View.GONE);
                filteropen = true;
                if (filtertoshow) {
                    listfilters();
                    filtertoshow = false;
                }

            }
        });
        // Same action as the text filter button, attached to its image.
        filterselection2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                applyandclear.setVisibility(View.VISIBLE);
                belowheader.setVisibility(View.GONE);
                filteropen = true;
                if (filtertoshow) {
                    listfilters();
                    filtertoshow = false;
                }
            }
        });
        // Flips the view-switch icon and, once the flip is done, moves to the next product view.
        // The icon is set to the view that will come after the switch.
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Handler handler = new Handler();
                // switch the layout once the flip animation has finished
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Cycle order is grid, then big grid, then list, then grid again. If the
                        // grid is showing (list_visibile false, flag_visibile true), the icon
                        // becomes "list" and changeView shows the big grid.
                        if (list_visibile) {
                            button.setImageResource(R.drawable.big);
                            changeView();
                        } else if (flag_visibile) {
                            button.setImageResource(R.drawable.list);
                            changeView();
                        } else {
                            button.setImageResource(R.drawable.grid);
                            changeView();

                        }
                    }

                }, 550);


                // A 500 ms rotation about the Y axis, finishing before the 550 ms delayed switch
                // above runs.
                ObjectAnimator anim = ObjectAnimator.ofFloat(button, "rotationY", 0.0f, 180f);
                anim.setDuration(500);
                anim.setRepeatCount(0);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.start();
            }
        });

        // Starts page 1. The scroll listeners below can only fetch later pages once this reply has
        // filled the views.
        request();

        // Endless scrolling for the list view. onScroll can fire many times near the bottom, so
        // the load flag keeps it to one request until applydata2 has appended the page.
        list.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastInScreen is one past the last visible row. With firstVisibleItem 6,
                // visibleItemCount 4 and totalItemCount 10 it equals 10, so the next page is
                // requested. The non-zero test skips the empty list.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen != 0) && (lastInScreen == totalItemCount) && (load)) {
                    current++;
                    load = false;
                    visible = firstVisibleItem;
                    // Handles the next-page reply. When getExtensionAddon is false the reply is
                    // ignored and load stays false, so the list stops paging.
                    AsyncResponse asyncResponse = new AsyncResponse() {

                        @Override
                        public void processFinish(Object output) throws JSONException {

                            Jstring = output.toString();
                            if (functionalityList.getExtensionAddon()) {
                                // A plain "NO_PRODUCTS" body means there are no more pages, so
                                // load stays false and scrolling stops asking.
                                if (Jstring.equals("NO_PRODUCTS")) {
                                    load = false;


                                } else {
                                    JSONObject jsonObject = new JSONObject(Jstring);
                                    // A "header" field equal to "false" sends the user to the
                                    // unauthorized-request screen and clears the task. Any other
                                    // reply is appended by applydata2.
                                    if (jsonObject.has("header") && jsonObject.getString("header").equals("false")) {
                                        Intent accountintent = new Intent(getApplicationContext(),
                                                MageNative_UnAuthourizedRequestError.class);
                                        accountintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        accountintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(accountintent);
                                        overridePendingTransition(R.anim.magenative_slide_in,
                                                R.anim.magenative_slide_out);
                                    } else {
                                        applydata2();
                                    }

                                }
                            }
                        }
                    };
                    // Uses the same POST parameters as the first load, with the incremented page
                    // number in the path, for example ".../categoryProducts/page/2".
                    new MageNative_ClientRequestResponse(asyncResponse, MageNative_ProductListing.this, "POST", dataforproductlist).execute(currentUrl + "/page/" + current);

                }


            }
        });

        // Opens the product view at the tapped row. The productid view is looked up but not used.
        // clearfilternavigation is set false so leaving for the product page keeps the filters.
        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView productid = view
                        .findViewById(R.id.MageNative_productId);
                Intent inproduct = new Intent(
                        MageNative_ProductListing.this,
                        MageNative_ProductViewFagment.class);
                // The product view receives every loaded id and the tapped position, which matches
                // an index in IDS because both grow in the same order.
                inproduct.putStringArrayListExtra("IDS", IDS);
                inproduct.putExtra("CURRENT", position);
                clearfilternavigation = false;
                startActivity(inproduct);

                overridePendingTransition(R.anim.magenative_slide_in,
                        R.anim.magenative_slide_out);

            }
        });

        // Endless scrolling for the grid view, gated by load1 and answered by applydata3.
        grid.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Besides reaching the end, at least four cells must be on screen or above it, so
                // a very short first page does not trigger an immediate extra request.
                if ((lastInScreen != 0) && (lastInScreen > 3) && (lastInScreen == totalItemCount) && (load1)) {
                    current++;
                    load1 = false;
                    visible = firstVisibleItem;
                    AsyncResponse asyncResponse = new AsyncResponse() {

                        @Override
                        public void processFinish(Object output) throws JSONException {

                            Jstring = output.toString();
                            if (functionalityList.getExtensionAddon()) {
                                // On "NO_PRODUCTS" this callback clears load, not load1. load1
                                // stays false because only applydata3 sets it back, so the grid
                                // stops paging.
                                if (Jstring.equals("NO_PRODUCTS")) {
                                    load = false;


                                } else {

                                    JSONObject jsonObject = new JSONObject(Jstring);
                                    if (jsonObject.has("header") && jsonObject.getString("header").equals("false")) {
                                        Intent accountintent = new Intent(getApplicationContext(),
                                                MageNative_UnAuthourizedRequestError.class);
                                        accountintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        accountintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(accountintent);
                                        overridePendingTransition(R.anim.magenative_slide_in,
                                                R.anim.magenative_slide_out);
                                    } else {
                                        applydata3();
                                    }
                                }
                            }
                        }
                    };
                    // Next grid page, posted with the shared parameters and the incremented page
                    // number.
                    new MageNative_ClientRequestResponse(asyncResponse, MageNative_ProductListing.this, "POST", dataforproductlist).execute(currentUrl + "/page/" + current);
                }

            }
        });

        // Same navigation as a list tap, using the grid position as the index into IDS.
        grid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView productid = view
                        .findViewById(R.id.MageNative_productId);

                Intent inproduct = new Intent(
                        MageNative_ProductListing.this,
                        MageNative_ProductViewFagment.class);
                inproduct.putStringArrayListExtra("IDS", IDS);
                inproduct.putExtra("CURRENT", position);
                clearfilternavigation = false;
                startActivity(inproduct);

                overridePendingTransition(R.anim.magenative_slide_in,
                        R.anim.magenative_slide_out);


            }
        });

        // Endless scrolling for the big grid, gated by load2 and answered by applydata4. The page
        // counter is shared with the other views, so switching views continues from the same page.
        biggrid.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Same bottom-of-view test as the grid: at least four cells up to the last visible
                // one and no request in flight.
                if ((lastInScreen != 0) && (lastInScreen > 3) && (lastInScreen == totalItemCount) && (load2)) {
                    current++;
                    load2 = false;
                    visible = firstVisibleItem;

                    AsyncResponse asyncResponse = new AsyncResponse() {

                        @Override
                        public void processFinish(Object output) throws JSONException {

                            Jstring = output.toString();
                            if (functionalityList.getExtensionAddon()) {
                                if (Jstring.equals("NO_PRODUCTS")) {
                                    load = false;


                                } else {

                                    JSONObject jsonObject = new JSONObject(Jstring);
                                    if (jsonObject.has("header") && jsonObject.getString("header").equals("false")) {
                                        Intent accountintent = new Intent(getApplicationContext(),
                                                MageNative_UnAuthourizedRequestError.class);
                                        accountintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        accountintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(accountintent);
                                        overridePendingTransition(R.anim.magenative_slide_in,
                                                R.anim.magenative_slide_out);
                                    } else {
                                        applydata4();
                                    }
                                }
                            }
                        }
                    };
                    new MageNative_ClientRequestResponse(asyncResponse, MageNative_ProductListing.this, "POST", dataforproductlist).execute(currentUrl + "/page/" + current);

                }

            }
        });

        // Same navigation as the other views, using the big-grid position.
        biggrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView productid = view
                        .findViewById(R.id.MageNative_productId);
                Intent inproduct = new Intent(
                        MageNative_ProductListing.this,
                        MageNative_ProductViewFagment.class);
                inproduct.putStringArrayListExtra("IDS", IDS);
                inproduct.putExtra("CURRENT", position);
                overridePendingTransition(R.anim.magenative_slide_in,
                        R.anim.magenative_slide_out);
                clearfilternavigation = false;
                startActivity(inproduct);


            }
        });

    }

    /**
     * Requests the current page and, in the callback, fills every part of the screen from the
     * reply. It is called once from onCreate and again from the retry button of the addon dialog.
     * A synchronous failure while building or starting the request restarts the app at the main
     * activity.
     */
    private void request() {
        try {
            Log.i("IN", "Cart");

            AsyncResponse asyncResponse = new AsyncResponse() {

                @Override
                public void processFinish(Object output) throws JSONException {

                    Jstring = output.toString();
                    // The product stubs, filter stub and header are made visible before parsing.
                    // changeView then hides all but one of them.
                    listview.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.VISIBLE);
                    bigGrid.setVisibility(View.VISIBLE);
                    filterlist.setVisibility(View.VISIBLE);
                    belowheader.setVisibility(View.VISIBLE);
                    if (functionalityList.getExtensionAddon()) {
                        // "NO_PRODUCTS" on the first page inflates the empty-result layout into
                        // the frame container on top of the listing, with a single continue
                        // button.
                        if (Jstring.equals("NO_PRODUCTS")) {

                            ViewGroup mContent_noproduct = findViewById(R.id.MageNative_frame_container);
                            getLayoutInflater().inflate(R.layout.magenative_no_product_listing, mContent_noproduct, true);
                            TextView conti = findViewById(R.id.conti);

                            conti.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // With active filters, continue drops every filter and sort
                                    // value and relaunches the unfiltered category, so the user
                                    // gets a non-empty list back.
                                    if (AnalyticsApplication.main_filters.size() > 0) {

                                        filter_name = "";
                                        filter_id = "";
                                        filter_parent = "";
                                        filter_parent_id = "";
                                        order="";
                                        dir="";
                                        selecteddir="";
                                        selectedorder="";
                                        AnalyticsApplication.filter_LAbel.clear();
                                        AnalyticsApplication.main_filters.clear();


                                        Intent refresh = new Intent(
                                                MageNative_ProductListing.this,
                                                MageNative_ProductListing.class);

                                        refresh.putExtra("ID", ID);
                                        refresh.addFlags(
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(refresh);
                                        overridePendingTransition(R.anim.magenative_slide_in,
                                                R.anim.magenative_slide_out);


                                    } else {
                                        // With no filters there is nothing to relax, so the state
                                        // is cleared and the screen closes.
                                        filter_name="";
                                        filter_id="";
                                        filter_parent="";
                                        filter_parent_id="";
                                        order="";
                                        dir="";
                                        selecteddir="";
                                        selectedorder="";
                                        AnalyticsApplication.main_filters.clear();
                                        AnalyticsApplication.filter_LAbel.clear();
                                        MageNative_ProductListing.this.finish();

                                    }
                                }
                            });

                        } else {


                            JSONObject jsonObject = new JSONObject(Jstring);
                            // A "header" field of "false" means the request was rejected, and the
                            // user is moved to the unauthorized screen with a cleared task.
                            if (jsonObject.has("header") && jsonObject.getString("header").equals("false")) {
                                Intent accountintent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                                accountintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                accountintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(accountintent);
                                overridePendingTransition(R.anim.magenative_slide_in,
                                        R.anim.magenative_slide_out);
                            } else {

                                // Products are parsed first, then the filter options, then the
                                // labels, then the sorts. The label maps must be filled before
                                // listfilters runs, because tag buttons show filterlabelcode
                                // values and click handlers map that text back through
                                // filtercodelabel. A label parse failure is only logged.
                                applydata();
                                filterdata();
                                try {
                                    filterdatalabel();
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                                sortdata();
                                // changeView is called with list_visibile still true, so the first
                                // view shown is the grid, and setAdapters gives it its adapter.
                                changeView();
                            }
                        }

                    }
                    else {
                        // When getExtensionAddon is false, a cancelable dialog with the oops title
                        // is shown and nothing is parsed.
                        Log.i("IN", "Cart");
                        final Dialog dialog_product = new Dialog(MageNative_ProductListing.this, R.style.PauseDialog);
                        // Colors the dialog's built-in header by reaching into the decor view:
                        // child 1 of the first child of the decor view.
                        ViewGroup hview = (ViewGroup) dialog_product.getWindow()
                                .getDecorView();
                        ViewGroup bcontent = (ViewGroup) hview.getChildAt(0);
                        View bheaderView = bcontent.getChildAt(1);
                        bheaderView.setBackgroundColor(getResources().getColor(
                                R.color.AppTheme));
                        dialog_product.setTitle(getResources().getString(R.string.oops));
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inflater.inflate(R.layout.magenative_activity_no_module, null, false);
                        dialog_product.setContentView(v);
                        dialog_product.setCancelable(true);

                        TextView conti = dialog_product.findViewById(R.id.conti);
                        conti.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog_product.dismiss();
                                // The retry button dismisses the dialog and sends the same request
                                // again with the same page number.
                                request();

                            }
                        });

                        dialog_product.show();
                    }

                }
            };

            // The first page is posted with the parameters gathered in onCreate. current is still
            // 1 here.
            new MageNative_ClientRequestResponse(asyncResponse, MageNative_ProductListing.this, "POST", dataforproductlist).execute(currentUrl + "/page/" + current);


        } catch (Exception e) {
            // Catches only failures thrown while building or starting the request. Failures inside
            // the callback are handled by the parsing methods themselves.
            e.printStackTrace();
            Log.i("IN", "Cart2");
            Intent accountintent = new Intent(this,
                    MageNative_MainActivity.class);
            accountintent
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            accountintent
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(accountintent);
            overridePendingTransition(R.anim.magenative_slide_in,
                    R.anim.magenative_slide_out);
        }

    }

    /**
     * Turns data.sort into keyvalsort2. Each element of the sort array is an object whose values
     * are JSON arrays of option strings, and each option becomes its own single-entry map keyed by
     * the object's field name. For example {"k": ["A", "B"]} adds {"k": "A"} and then {"k": "B"}.
     * keyvalsort2 is never cleared, so this must run once per instance.
     */
    private void sortdata() {
        try {

            jsonObj = new JSONObject(Jstring);
            sorts = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(
                    KEY_SUB_ITEM3);

            for (int c = 0; c < sorts.length(); c++) {
                JSONObject j = sorts.getJSONObject(c);
                // toJSONArray(names) returns the values in the same order as names, so ja and ja1
                // can be read with the same index.
                JSONArray ja = j.names();
                JSONArray ja1 = j.toJSONArray(ja);

                for (int b = 0; b < ja1.length(); b++) {
                    String q = ja.getString(b);
                    String insert = ja1.getString(b);

                    // getString on an array value returns its JSON text, which Gson parses back
                    // into a list of strings.
                    String[] str = ((List<String>) new Gson().fromJson(insert,
                            new TypeToken<List<String>>() {
                            }.getType()))
                            .toArray(new String[0]);
                    for (int i = 0; i < str.length; i++) {

                        HashMap<String, String> keyvalsort = new HashMap<String, String>();
                        keyvalsort.put(q, str[i]);

                        keyvalsort2.add(keyvalsort);

                    }
                }

            }

        } catch (Exception e) {
            // Any parse failure, such as a missing sort key or a value that is not a string array,
            // restarts the app at the main activity.
            Intent accountintent = new Intent(this,
                    MageNative_MainActivity.class);
            accountintent
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            accountintent
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(accountintent);
            overridePendingTransition(R.anim.magenative_slide_in,
                    R.anim.magenative_slide_out);
        }

    }

    /**
     * Makes listfilters build the filter tags and panels only once per instance.
     */
    boolean filtertoshow = true;

    /**
     * Builds the filter panel. For each attribute in keyvalfilter2 it adds a tag button to
     * filtertags. For the first attribute it also builds the checkbox panel in filtervalues, and
     * clicking any tag rebuilds that panel for the clicked attribute. Checkboxes write straight
     * into AnalyticsApplication.main_filters, which the apply button later sends.
     */
    private void listfilters() {
        // Hides whichever product view is showing and shows the filter stub in its place.
        if (lv) {

            listview.setVisibility(View.GONE);
            filterlist.setVisibility(View.VISIBLE);
        }
        if (gv) {

            gridview.setVisibility(View.GONE);
            filterlist.setVisibility(View.VISIBLE);
        }
        if (bv) {

            biggrid.setVisibility(View.GONE);
            filterlist.setVisibility(View.VISIBLE);
        }
        // Tags come out in HashMap order of the attribute codes, not the server's order.
        for (Map.Entry<String, HashMap<String, String>> entry : keyvalfilter2
                .entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Each tag is a vertical layout holding the label button at index 0, a 2 px border at
            // index 1 and a hidden TextView with the code at index 2. The tag click handler reads
            // the button at index 0, so that order must hold.
            LinearLayout filtertext = new LinearLayout(this);
            filtertext.setOrientation(LinearLayout.VERTICAL);
            TextView filtersublabel = new TextView(this);
            final Button filterlabel = new Button(this);
            final TextView filtervalue = new TextView(this);
            filtervalue.setVisibility(View.GONE);
            // The first attribute visited starts as the active tag: white with the selected-color
            // text, or the filled selected color if it already has choices. Its options panel is
            // built right away.
            if (firstselected) {
                if (AnalyticsApplication.main_filters.containsKey(key)) {
                    filterlabel.setBackgroundColor(getResources().getColor(
                            R.color.seletedcolor));
                    filterlabel.setTextColor(getResources().getColor(
                            R.color.white));

                } else {
                    filterlabel.setBackgroundColor(getResources().getColor(
                            R.color.white));
                    filterlabel.setTextColor(getResources().getColor(
                            R.color.seletedcolor));

                }
                // One vertical panel per attribute. Each row is a horizontal layout with the
                // checkbox at index 0 and the hidden option id at index 1, an order the listeners
                // rely on.
                final LinearLayout filtersublabeltext = new LinearLayout(this);
                filtersublabeltext.requestFocus();
                filtersublabeltext.setOrientation(LinearLayout.VERTICAL);
                for (Map.Entry<String, String> entry1 : keyvalfilter2.get(key)
                        .entrySet()) {
                    String key1 = String.valueOf(entry1.getKey());
                    final String value = String.valueOf(entry1.getValue());

                    final LinearLayout values = new LinearLayout(this);
                    values.setOrientation(LinearLayout.HORIZONTAL);
                    final CheckBox filtervalue1 = new CheckBox(this);

                    // Looks up the framework's holo light checkbox drawable by name in the
                    // "android" package.
                    filtervalue1.setButtonDrawable(Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable",
                            "android"));
                    filtervalue1.setText(value);
                    // A box starts checked when main_filters already holds "optionId#label" for
                    // this attribute, which restores choices carried over by a relaunch.
                    if (containskeyalready(value, key, key1)) {
                        filtervalue1.setChecked(true);
                    } else {
                        filtervalue1.setChecked(false);
                    }

                    // The option id is kept in a hidden TextView next to the checkbox, because the
                    // listener rebuilds the "id#label" entry from the two sibling views.
                    final TextView codes = new TextView(this);
                    codes.setText(key1);
                    codes.setVisibility(View.GONE);
                    values.addView(filtervalue1, 0);
                    values.addView(codes, 1);

                    filtersublabeltext.addView(values);
                    // Checking adds the row's "id#label" entry under the attribute code and marks
                    // the tag as selected. Unchecking removes the entry and clears the tag's
                    // highlight once no box in the panel is checked. The attribute code comes from
                    // the tag button's text through filtercodelabel.
                    filtervalue1
                            .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView,
                                        boolean isChecked) {
                                    if (isChecked) {
                                        filterlabel
                                                .setBackgroundColor(getResources()
                                                        .getColor(
                                                                R.color.seletedcolor));
                                        filterlabel.setTextColor(getResources()
                                                .getColor(R.color.white));

                                        // Three cases give the same result: the attribute already
                                        // has a list (append if absent), it has none yet, or the
                                        // map is empty. The last two both start a new one-entry
                                        // list.
                                        if (AnalyticsApplication.main_filters
                                                .size() > 0) {
                                            if (AnalyticsApplication.main_filters
                                                    .containsKey(filtercodelabel.get(filterlabel
                                                            .getText()
                                                            .toString()))) {
                                                // Child 1 of the checkbox's row is the hidden id
                                                // view, so for option id 12 and label Red the stored
                                                // entry is "12#Red".
                                                TextView tv = (TextView) ((LinearLayout) filtervalue1
                                                        .getParent())
                                                        .getChildAt(1);
                                                ArrayList<String> filterarray = AnalyticsApplication.main_filters
                                                        .get(filtercodelabel
                                                                .get(filterlabel
                                                                        .getText()
                                                                        .toString()));
                                                if (!filterarray.contains(tv
                                                        .getText()
                                                        .toString()
                                                        + "#"
                                                        + filtervalue1.getText()
                                                        .toString())) {
                                                    filterarray.add(tv
                                                            .getText()
                                                            .toString()
                                                            + "#"
                                                            + filtervalue1
                                                            .getText()
                                                            .toString());
                                                    AnalyticsApplication.main_filters
                                                            .put(filtercodelabel
                                                                            .get(filterlabel
                                                                                    .getText()
                                                                                    .toString()),
                                                                    filterarray);
                                                }

                                            } else {
                                                ArrayList<String> filterarray = new ArrayList<String>();
                                                TextView tv = (TextView) ((LinearLayout) filtervalue1
                                                        .getParent())
                                                        .getChildAt(1);
                                                filterarray.add(tv.getText()
                                                        .toString()
                                                        + "#"
                                                        + filtervalue1.getText()
                                                        .toString());
                                                AnalyticsApplication.main_filters
                                                        .put(filtercodelabel
                                                                        .get(filterlabel
                                                                                .getText()
                                                                                .toString()),
                                                                filterarray);
                                            }
                                        } else {
                                            ArrayList<String> filterarray = new ArrayList<String>();
                                            TextView tv = (TextView) ((LinearLayout) filtervalue1
                                                    .getParent()).getChildAt(1);
                                            filterarray.add(tv.getText()
                                                    .toString()
                                                    + "#"
                                                    + filtervalue1.getText()
                                                    .toString());
                                            AnalyticsApplication.main_filters
                                                    .put(filtercodelabel
                                                                    .get(filterlabel
                                                                            .getText()
                                                                            .toString()),
                                                            filterarray);
                                        }

                                    } else {

                                        // The checkbox's grandparent is the options panel. Each of
                                        // its rows holds a checkbox at index 0, and the tag stays
                                        // highlighted while any of them is checked.
                                        LinearLayout lv = (LinearLayout) ((LinearLayout) filtervalue1
                                                .getParent()).getParent();
                                        int count = lv.getChildCount();
                                        boolean isselected = false;
                                        for (int i = 0; i <= count - 1; i++) {
                                            LinearLayout childlayout = (LinearLayout) lv
                                                    .getChildAt(i);
                                            CheckBox cv = (CheckBox) childlayout
                                                    .getChildAt(0);
                                            if (cv.isChecked()) {
                                                isselected = true;
                                            }
                                        }
                                        if (isselected) {
                                            filterlabel
                                                    .setBackgroundColor(getResources()
                                                            .getColor(
                                                                    R.color.seletedcolor));
                                            filterlabel
                                                    .setTextColor(getResources()
                                                            .getColor(
                                                                    R.color.white));
                                        } else {
                                            filterlabel
                                                    .setBackgroundColor(getResources()
                                                            .getColor(
                                                                    R.color.white));
                                            filterlabel
                                                    .setTextColor(getResources()
                                                            .getColor(
                                                                    R.color.seletedcolor));
                                        }

                                        // Removes the entry and drops the attribute key once its
                                        // list is empty, so the apply JSON and the caption never
                                        // show an attribute with no options.
                                        if (AnalyticsApplication.main_filters
                                                .containsKey(filtercodelabel.get(filterlabel
                                                        .getText().toString()))) {
                                            ArrayList<String> filterarray = AnalyticsApplication.main_filters
                                                    .get(filtercodelabel
                                                            .get(filterlabel
                                                                    .getText()
                                                                    .toString()));
                                            TextView tv = (TextView) ((LinearLayout) filtervalue1
                                                    .getParent()).getChildAt(1);
                                            filterarray.remove(tv.getText()
                                                    .toString()
                                                    + "#"
                                                    + filtervalue1.getText()
                                                    .toString());
                                            AnalyticsApplication.main_filters
                                                    .put(filtercodelabel
                                                                    .get(filterlabel
                                                                            .getText()
                                                                            .toString()),
                                                            filterarray);
                                            if (AnalyticsApplication.main_filters
                                                    .get(filtercodelabel
                                                            .get(filterlabel
                                                                    .getText()
                                                                    .toString()))
                                                    .size() <= 0) {
                                                AnalyticsApplication.main_filters
                                                        .remove(filtercodelabel
                                                                .get(filterlabel
                                                                        .getText()
                                                                        .toString()));
                                            }

                                        }

                                    }
                                }

                            });

                }
                // The first attribute's panel is added before the loop moves on, and firstselected
                // is then turned off so later tags start grey.
                filtervalues.addView(filtersublabeltext);
                firstselected = false;

            } else {
                // Other tags start dark grey with black text, unless the attribute already has
                // choices, in which case they use the selected colors.
                if (AnalyticsApplication.main_filters.containsKey(key)) {
                    filterlabel.setBackgroundColor(getResources().getColor(
                            R.color.seletedcolor));
                    filterlabel.setTextColor(getResources().getColor(
                            R.color.white));

                } else {
                    filterlabel.setBackgroundColor(getResources().getColor(
                            R.color.darker_gray));
                    filterlabel.setTextColor(getResources().getColor(
                            R.color.black));
                }
            }

            // The hidden view keeps the attribute code, while the button shows its label. A code
            // with no label entry gives the button null text.
            filtervalue.setText(key);
            filterlabel.setText(filterlabelcode.get(key));
            // A 2 px separator under each tag button, using the border color.
            LinearLayout border = new LinearLayout(this);
            border.setBackgroundColor(getResources().getColor(R.color.border));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 2);

            border.setLayoutParams(params);
            // The indexed adds fix the child order (button, border, code) that the click handler
            // depends on.
            filtertext.addView(filterlabel, 0);
            filtertext.addView(border, 1);
            filtertext.addView(filtervalue, 2);
            filtertags.addView(filtertext);
            // Sets the weight sum to the number of attributes.
            filtertags.setWeightSum(keyvalfilter2.size());
            // Tag click: scrolls the panel to the top, recolors the unselected tags so only the
            // clicked one looks active, and replaces the options panel with the clicked
            // attribute's checkboxes.
            filterlabel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    filterscroll.scrollTo(0, 0);
                    // Gets the clicked attribute's code from the button's visible label through
                    // filtercodelabel.
                    final String key = filtercodelabel.get(filterlabel
                            .getText().toString());
                    final LinearLayout ll = (LinearLayout) ((LinearLayout) filterlabel
                            .getParent()).getParent();
                    int countchild = ll.getChildCount();
                    // Walks every tag container in filtertags. Tags with choices keep their
                    // selected colors. Among the rest, the clicked one turns white and the others
                    // grey.
                    for (int i = 0; i <= countchild - 1; i++) {
                        final LinearLayout childlayout = (LinearLayout) ll
                                .getChildAt(i);
                        final Button filterlabel = (Button) childlayout
                                .getChildAt(0);

                        if (!(AnalyticsApplication.main_filters
                                .containsKey(filtercodelabel.get(filterlabel
                                        .getText().toString())))) {
                            if (key.equals(filtercodelabel.get(filterlabel
                                    .getText().toString()))) {

                                filterlabel
                                        .setBackgroundColor(getResources()
                                                .getColor(R.color.white));
                                filterlabel.setTextColor(getResources()
                                        .getColor(R.color.seletedcolor));

                            } else {
                                filterlabel.setTextColor(getResources()
                                        .getColor(R.color.black));
                                filterlabel.setBackgroundColor(getResources()
                                        .getColor(R.color.darker_gray));
                            }
                        }
                    }

                    // On the first tag click, the panel is emptied only when it already has rows.
                    // After that, the else branch always empties it.
                    if (tagstoshow) {
                        if (filtervalues.getChildCount() > 0) {
                            filtervalues.removeAllViewsInLayout();
                        }
                        final LinearLayout filtersublabeltext = new LinearLayout(
                                MageNative_ProductListing.this);
                        filtersublabeltext.requestFocus();
                        filtersublabeltext.setOrientation(LinearLayout.VERTICAL);
                        // Rows are rebuilt from keyvalfilter2 for the clicked attribute, with each
                        // checkbox state restored from main_filters.
                        for (Map.Entry<String, String> entry1 : keyvalfilter2
                                .get(filtercodelabel.get(filterlabel.getText()
                                        .toString())).entrySet()) {
                            String key1 = String.valueOf(entry1.getKey());
                            final String value = String.valueOf(entry1
                                    .getValue());

                            final LinearLayout values = new LinearLayout(
                                    MageNative_ProductListing.this);
                            values.setOrientation(LinearLayout.HORIZONTAL);
                            final CheckBox filtervalue1 = new CheckBox(
                                    MageNative_ProductListing.this);

                            filtervalue1
                                    .setButtonDrawable(Resources
                                            .getSystem()
                                            .getIdentifier(
                                                    "btn_check_holo_light",
                                                    "drawable", "android"));
                            filtervalue1.setText(value);

                            if (containskeyalready(value,
                                    filtercodelabel.get(filterlabel.getText()
                                            .toString()), key1)) {
                                filtervalue1.setChecked(true);
                            } else {
                                filtervalue1.setChecked(false);
                            }
                            final TextView codes = new TextView(
                                    MageNative_ProductListing.this);
                            codes.setText(key1);
                            codes.setVisibility(View.GONE);
                            values.addView(filtervalue1, 0);
                            values.addView(codes, 1);

                            filtersublabeltext.addView(values);
                            filtervalue1
                                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                        @Override
                                        public void onCheckedChanged(
                                                CompoundButton buttonView,
                                                boolean isChecked) {
                                            if (isChecked) {
                                                filterlabel
                                                        .setBackgroundColor(getResources()
                                                                .getColor(
                                                                        R.color.seletedcolor));
                                                filterlabel
                                                        .setTextColor(getResources()
                                                                .getColor(
                                                                        R.color.white));

                                                if (AnalyticsApplication.main_filters
                                                        .size() > 0) {
                                                    if (AnalyticsApplication.main_filters
                                                            .containsKey(filtercodelabel.get(filterlabel
                                                                    .getText()
                                                                    .toString()))) {
                                                        TextView tv = (TextView) ((LinearLayout) filtervalue1
                                                                .getParent())
                                                                .getChildAt(1);
                                                        ArrayList<String> filterarray = AnalyticsApplication.main_filters
                                                                .get(filtercodelabel
                                                                        .get(filterlabel
                                                                                .getText()
                                                                                .toString()));
                                                        if (!filterarray
                                                                .contains(tv.getText().toString()
                                                                        + "#"
                                                                        + filtervalue1
                                                                        .getText()
                                                                        .toString())) {
                                                            filterarray.add(tv
                                                                    .getText()
                                                                    .toString()
                                                                    + "#"
                                                                    + filtervalue1
                                                                    .getText()
                                                                    .toString());
                                                            AnalyticsApplication.main_filters
                                                                    .put(filtercodelabel
                                                                                    .get(filterlabel
                                                                                            .getText()
                                                                                            .toString()),
                                                                            filterarray);
                                                        }

                                                    } else {
                                                        ArrayList<String> filterarray = new ArrayList<String>();
                                                        TextView tv = (TextView) ((LinearLayout) filtervalue1
                                                                .getParent())
                                                                .getChildAt(1);
                                                        filterarray.add(tv
                                                                .getText()
                                                                .toString()
                                                                + "#"
                                                                + filtervalue1
                                                                .getText()
                                                                .toString());
                                                        AnalyticsApplication.main_filters
                                                                .put(filtercodelabel
                                                                                .get(filterlabel
                                                                                        .getText()
                                                                                        .toString()),
                                                                        filterarray);
                                                    }
                                                } else {
                                                    ArrayList<String> filterarray = new ArrayList<String>();
                                                    TextView tv = (TextView) ((LinearLayout) filtervalue1
                                                            .getParent())
                                                            .getChildAt(1);
                                                    filterarray.add(tv
                                                            .getText()
                                                            .toString()
                                                            + "#"
                                                            + filtervalue1
                                                            .getText()
                                                            .toString());
                                                    AnalyticsApplication.main_filters
                                                            .put(filtercodelabel
                                                                            .get(filterlabel
                                                                                    .getText()
                                                                                    .toString()),
                                                                    filterarray);
                                                }

                                            } else {

                                                LinearLayout lv = (LinearLayout) ((LinearLayout) filtervalue1
                                                        .getParent())
                                                        .getParent();
                                                int count = lv.getChildCount();
                                                boolean isselected = false;
                                                for (int i = 0; i <= count - 1; i++) {
                                                    LinearLayout childlayout = (LinearLayout) lv
                                                            .getChildAt(i);
                                                    CheckBox cv = (CheckBox) childlayout
                                                            .getChildAt(0);
                                                    if (cv.isChecked()) {
                                                        isselected = true;
                                                    }
                                                }
                                                if (isselected) {
                                                    filterlabel
                                                            .setBackgroundColor(getResources()
                                                                    .getColor(
                                                                            R.color.seletedcolor));
                                                    filterlabel
                                                            .setTextColor(getResources()
                                                                    .getColor(
                                                                            R.color.white));
                                                } else {
                                                    filterlabel
                                                            .setBackgroundColor(getResources()
                                                                    .getColor(
                                                                            R.color.white));
                                                    filterlabel
                                                            .setTextColor(getResources()
                                                                    .getColor(
                                                                            R.color.seletedcolor));
                                                }

                                                if (AnalyticsApplication.main_filters
                                                        .containsKey(filtercodelabel.get(filterlabel
                                                                .getText()
                                                                .toString()))) {
                                                    ArrayList<String> filterarray = AnalyticsApplication.main_filters
                                                            .get(filtercodelabel
                                                                    .get(filterlabel
                                                                            .getText()
                                                                            .toString()));
                                                    TextView tv = (TextView) ((LinearLayout) filtervalue1
                                                            .getParent())
                                                            .getChildAt(1);
                                                    filterarray.remove(tv
                                                            .getText()
                                                            .toString()
                                                            + "#"
                                                            + filtervalue1
                                                            .getText()
                                                            .toString());
                                                    AnalyticsApplication.main_filters
                                                            .put(filtercodelabel
                                                                            .get(filterlabel
                                                                                    .getText()
                                                                                    .toString()),
                                                                    filterarray);
                                                    if (AnalyticsApplication.main_filters
                                                            .get(filtercodelabel
                                                                    .get(filterlabel
                                                                            .getText()
                                                                            .toString()))
                                                            .size() <= 0) {
                                                        AnalyticsApplication.main_filters
                                                                .remove(filtercodelabel
                                                                        .get(filterlabel
                                                                                .getText()
                                                                                .toString()));
                                                    }
                                                }

                                            }
                                        }
                                    });

                        }
                        filtervalues.addView(filtersublabeltext);
                        tagstoshow = false;
                    } else {
                        // On later tag clicks, the old panel's views are removed and a new panel
                        // is built the same way.
                        filtervalues.removeAllViewsInLayout();
                        final LinearLayout filtersublabeltext = new LinearLayout(
                                MageNative_ProductListing.this);

                        filtersublabeltext.setOrientation(LinearLayout.VERTICAL);
                        for (Map.Entry<String, String> entry1 : keyvalfilter2
                                .get(filtercodelabel.get(filterlabel.getText()
                                        .toString())).entrySet()) {
                            String key1 = String.valueOf(entry1.getKey());
                            final String value = String.valueOf(entry1
                                    .getValue());

                            final LinearLayout values = new LinearLayout(
                                    MageNative_ProductListing.this);
                            values.setOrientation(LinearLayout.HORIZONTAL);
                            final CheckBox filtervalue1 = new CheckBox(
                                    MageNative_ProductListing.this);

                            filtervalue1
                                    .setButtonDrawable(Resources
                                            .getSystem()
                                            .getIdentifier(
                                                    "btn_check_holo_light",
                                                    "drawable", "android"));
                            filtervalue1.setText(value);
                            if (containskeyalready(value,
                                    filtercodelabel.get(filterlabel.getText()
                                            .toString()), key1)) {
                                filtervalue1.setChecked(true);
                            } else {
                                filtervalue1.setChecked(false);
                            }
                            final TextView codes = new TextView(
                                    MageNative_ProductListing.this);
                            codes.setText(key1);
                            codes.setVisibility(View.GONE);
                            values.addView(filtervalue1, 0);
                            values.addView(codes, 1);
                            // Each row requests focus as it is built.
                            values.requestFocus();

                            filtersublabeltext.addView(values);
                            filtervalue1
                                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                        @Override
                                        public void onCheckedChanged(
                                                CompoundButton buttonView,
                                                boolean isChecked) {
                                            if (isChecked) {
                                                filterlabel
                                                        .setBackgroundColor(getResources()
                                                                .getColor(
                                                                        R.color.seletedcolor));
                                                filterlabel
                                                        .setTextColor(getResources()
                                                                .getColor(
                                                                        R.color.white));

                                                if (AnalyticsApplication.main_filters
                                                        .size() > 0) {
                                                    if (AnalyticsApplication.main_filters
                                                            .containsKey(filtercodelabel.get(filterlabel
                                                                    .getText()
                                                                    .toString()))) {
                                                        ArrayList<String> filterarray = AnalyticsApplication.main_filters
                                                                .get(filtercodelabel
                                                                        .get(filterlabel
                                                                                .getText()
                                                                                .toString()));
                                                        TextView tv = (TextView) ((LinearLayout) filtervalue1
                                                                .getParent())
                                                                .getChildAt(1);
                                                        filterarray
                                                                .add(tv.getText()
                                                                        .toString()
                                                                        + "#"
                                                                        + filtervalue1
                                                                        .getText()
                                                                        .toString());
                                                        AnalyticsApplication.main_filters
                                                                .put(filtercodelabel
                                                                                .get(filterlabel
                                                                                        .getText()
                                                                                        .toString()),
                                                                        filterarray);
                                                    } else {
                                                        ArrayList<String> filterarray = new ArrayList<String>();
                                                        TextView tv = (TextView) ((LinearLayout) filtervalue1
                                                                .getParent())
                                                                .getChildAt(1);
                                                        filterarray.add(tv
                                                                .getText()
                                                                .toString()
                                                                + "#"
                                                                + filtervalue1
                                                                .getText()
                                                                .toString());
                                                        AnalyticsApplication.main_filters
                                                                .put(filtercodelabel
                                                                                .get(filterlabel
                                                                                        .getText()
                                                                                        .toString()),
                                                                        filterarray);
                                                    }
                                                } else {
                                                    ArrayList<String> filterarray = new ArrayList<String>();
                                                    TextView tv = (TextView) ((LinearLayout) filtervalue1
                                                            .getParent())
                                                            .getChildAt(1);
                                                    filterarray.add(tv
                                                            .getText()
                                                            .toString()
                                                            + "#"
                                                            + filtervalue1
                                                            .getText()
                                                            .toString());
                                                    AnalyticsApplication.main_filters
                                                            .put(filtercodelabel
                                                                            .get(filterlabel
                                                                                    .getText()
                                                                                    .toString()),
                                                                    filterarray);
                                                }

                                            } else {
                                                LinearLayout lv = (LinearLayout) ((LinearLayout) filtervalue1
                                                        .getParent())
                                                        .getParent();
                                                int count = lv.getChildCount();
                                                boolean isselected = false;
                                                for (int i = 0; i <= count - 1; i++) {
                                                    LinearLayout childlayout = (LinearLayout) lv
                                                            .getChildAt(i);
                                                    CheckBox cv = (CheckBox) childlayout
                                                            .getChildAt(0);
                                                    if (cv.isChecked()) {
                                                        isselected = true;
                                                    }
                                                }
                                                if (isselected) {
                                                    filterlabel
                                                            .setBackgroundColor(getResources()
                                                                    .getColor(
                                                                            R.color.seletedcolor));
                                                    filterlabel
                                                            .setTextColor(getResources()
                                                                    .getColor(
                                                                            R.color.white));
                                                } else {
                                                    filterlabel
                                                            .setBackgroundColor(getResources()
                                                                    .getColor(
                                                                            R.color.white));
                                                    filterlabel
                                                            .setTextColor(getResources()
                                                                    .getColor(
                                                                            R.color.seletedcolor));
                                                }

                                                if (AnalyticsApplication.main_filters
                                                        .containsKey(filtercodelabel.get(filterlabel
                                                                .getText()
                                                                .toString()))) {
                                                    ArrayList<String> filterarray = AnalyticsApplication.main_filters
                                                            .get(filtercodelabel
                                                                    .get(filterlabel
                                                                            .getText()
                                                                            .toString()));
                                                    TextView tv = (TextView) ((LinearLayout) filtervalue1
                                                            .getParent())
                                                            .getChildAt(1);
                                                    filterarray
                                                            .remove(tv
                                                                    .getText()
                                                                    .toString()
                                                                    + "#"
                                                                    + filtervalue1
                                                                    .getText()
                                                                    .toString());
                                                    AnalyticsApplication.main_filters
                                                            .put(filtercodelabel
                                                                            .get(filterlabel
                                                                                    .getText()
                                                                                    .toString()),
                                                                    filterarray);
                                                    if (AnalyticsApplication.main_filters
                                                            .get(filtercodelabel
                                                                    .get(filterlabel
                                                                            .getText()
                                                                            .toString()))
                                                            .size() <= 0) {
                                                        AnalyticsApplication.main_filters
                                                                .remove(filtercodelabel
                                                                        .get(filterlabel
                                                                                .getText()
                                                                                .toString()));
                                                    }
                                                }

                                            }
                                        }

                                    });

                        }
                        filtervalues.addView(filtersublabeltext);
                    }

                }
            });

        }
    }

    /**
     * Parses the first page into ProductData and IDS and binds a new list adapter. Each row map
     * always has type, review, special_price, product_id, product_name, product_image,
     * regular_price and stock_status. Extra keys are added per product type and when the wishlist
     * addon is on. A missing required field throws, and the catch restarts the app at the main
     * activity.
     */
    public void applydata() {
        try {
            jsonObj = new JSONObject(Jstring);
            products = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(
                    KEY_SUB_ITEM);

            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                String productid = product.getString("product_id");
                String productname = product.getString("product_name");
                String productimage = product.getString("product_image");
                String Type = product.getString("type");
                map.put("type", Type);
                // Grouped products also carry starting_from. Bundle products carry price_view,
                // from_price and to_price. Any other type gets none of these keys.
                if (Type.equals("grouped")) {
                    String starting_from = product.getString("starting_from");

                    map.put("starting_from", starting_from);

                }
                if (Type.equals("bundle")) {
                    String price_view = product.getString("price_view");
                    String from_price = product.getString("from_price");
                    String to_price = product.getString("to_price");

                    map.put("price_view", price_view);
                    map.put("from_price", from_price);
                    map.put("to_price", to_price);

                }
                String Review;
                // A missing review is stored as an empty string, so the adapters always find the
                // key.
                if (product.has(KEY_Review)) {
                    Review = product.getString(KEY_Review);
                    map.put("review", Review);

                } else {
                    Review = "";
                    map.put("review", Review);
                }

                String regular_price = product.getString("regular_price");
                String special_price = product.getString("special_price");

                // The id is added to IDS before the remaining fields are read, so IDS grows
                // together with ProductData.
                IDS.add(productid);
                // The server's "no_special" marker is stored as "no_special_price". Any other
                // value is stored as the special price itself.
                if (special_price.equals("no_special")) {
                    map.put(KEY_Price_special, "no_special_price");
                } else {
                    map.put(KEY_Price_special, special_price);
                }
                map.put(KEY_ID, productid);
                map.put(KEY_NAME, productname);
                map.put(KEY_Image, productimage);
                map.put(KEY_Price, regular_price);
                map.put("stock_status", product.getString("stock_status"));

                // Inwishlist is read only when the wishlist addon is on. It is then required, and
                // its absence throws.
                if (functionalityList.getWishlistAddon()) {
                    map.put("Inwishlist", product.getString("Inwishlist"));
                }
                ProductData.add(map);
            }
            // The list gets a transparent zero-height divider, so rows sit flush.
            listViewAdapter = new MageNative_ListViewAdapter(
                    MageNative_ProductListing.this, ProductData);
            list.setDivider(new ColorDrawable(Color.TRANSPARENT));
            list.setDividerHeight(0);
            list.setAdapter(listViewAdapter);

        } catch (Exception e) {
            Intent accountintent = new Intent(this,
                    MageNative_MainActivity.class);
            accountintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            accountintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(accountintent);
            overridePendingTransition(R.anim.magenative_slide_in,
                    R.anim.magenative_slide_out);
        }
    }

    /**
     * Turns data.filter into keyvalfilter2. Each element maps an attribute code to a JSON array of
     * "optionId#label" strings. An attribute is stored only after at least one option containing
     * '#' has been parsed, so an attribute with no such option is left out.
     */
    public void filterdata() {
        try {
            jsonObj = new JSONObject(Jstring);
            filters = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(KEY_SUB_ITEM2);
            for (int c = 0; c < filters.length(); c++) {
                JSONObject j = filters.getJSONObject(c);
                JSONArray ja = j.names();
                JSONArray ja1 = j.toJSONArray(ja);
                for (int b = 0; b < ja1.length(); b++) {
                    String q = ja.getString(b);
                    String insert = ja1.getString(b);

                    String[] str = ((List<String>) new Gson().fromJson(insert,
                            new TypeToken<List<String>>() {
                            }.getType()))
                            .toArray(new String[0]);
                    // A new option map per attribute, so attributes never share an options map.
                    keyvalfilter = new HashMap<String, String>();
                    for (int i = 0; i < str.length; i++) {

                        // each entry has the form "<id>#<label>"
                        id = str[i].toCharArray();
                        // Splits at the '#': the characters before it become the id and the ones
                        // after it become the label. For example "12#Red" stores 12 → Red. A
                        // string with no '#' adds nothing.
                        for (int a = 0; a < id.length; a++) {
                            if (id[a] == '#') {
                                for (int j1 = 0; j1 < a; j1++) {
                                    filterid = filterid + id[j1];
                                }
                                for (int j1 = a + 1; j1 < (id.length); j1++) {
                                    filterval = filterval + id[j1];
                                }
                                keyvalfilter.put(filterid, filterval);
                                keyvalfilter2.put(q, keyvalfilter);
                            }
                        }
                        // Resets the accumulators so the next option starts from empty strings.
                        filterid = "";
                        filterval = "";

                    }

                }

            }
        } catch (Exception e) {
            Intent accountintent = new Intent(this,
                    MageNative_MainActivity.class);
            accountintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            accountintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(accountintent);
            overridePendingTransition(R.anim.magenative_slide_in,
                    R.anim.magenative_slide_out);
        }

    }

    /**
     * Hides the filter panel and moves to the next view in the cycle grid, big grid, list, grid.
     * It updates lv, gv and bv, scrolls the new view to the saved position and gives it a new
     * adapter over ProductData.
     */
    private void changeView() {
        fv = false;
        filterlist.setVisibility(View.GONE);
        // The list (or the initial state) goes to the grid. flag_visibile becomes true so the next
        // call picks the big grid.
        if (list_visibile) {
            listview.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
            grid.setSelection(visible);
            gv = true;
            lv = false;
            bv = false;
            list_visibile = false;
            flag_visibile = true;
            setAdapters(0);
        } else if (flag_visibile) {
            // The grid goes to the big grid. Both flags end false, so the next call falls through
            // to the list.
            gridview.setVisibility(View.GONE);
            biggrid.setVisibility(View.VISIBLE);
            biggrid.setSelection(visible);
            bv = true;
            gv = false;
            lv = false;
            flag_visibile = false;
            setAdapters(1);
        } else {
            // The big grid goes to the list. Both flags end true, so the next call goes to the
            // grid again.
            biggrid.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            list.setSelection(visible);
            lv = true;
            gv = false;
            bv = false;
            flag_visibile = true;
            list_visibile = true;
            setAdapters(2);
        }
    }

    /**
     * Binds a new adapter over the shared ProductData for the chosen view: 0 is the grid, 1 the
     * big grid and 2 the list. Any other value does nothing.
     */
    private void setAdapters(int i) {
        switch (i) {
            case 0:
                gridViewAdapter = new MageNative_GridViewAdapter(
                        MageNative_ProductListing.this, ProductData);
                grid.setAdapter(gridViewAdapter);
                break;
            case 1:
                biggridViewAdapter = new MageNative_BigGridViewAdapter(
                        MageNative_ProductListing.this, ProductData);
                biggrid.setAdapter(biggridViewAdapter);
                break;
            case 2:
                listViewAdapter = new MageNative_ListViewAdapter(
                        MageNative_ProductListing.this, ProductData);
                list.setAdapter(listViewAdapter);
                break;
        }

    }

    /**
     * Appends a list page with the same row mapping as applydata, rebuilds the list adapter and
     * reopens the list gate. The adapter is replaced instead of updated, so the scroll position is
     * read first and restored after.
     */
    public void applydata2() {
        try {
            jsonObj = new JSONObject(Jstring);
            products = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(
                    KEY_SUB_ITEM);

            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                String productid = product.getString("product_id");
                String productname = product.getString("product_name");
                String productimage = product.getString("product_image");

                String Type = product.getString("type");
                map.put("type", Type);
                if (Type.equals("grouped")) {
                    String starting_from = product.getString("starting_from");

                    map.put("starting_from", starting_from);

                }
                if (Type.equals("bundle")) {
                    String price_view = product.getString("price_view");
                    String from_price = product.getString("from_price");
                    String to_price = product.getString("to_price");

                    map.put("price_view", price_view);
                    map.put("from_price", from_price);
                    map.put("to_price", to_price);

                }
                String Review;
                if (product.has(KEY_Review)) {
                    Review = product.getString(KEY_Review);
                    map.put("review", Review);

                } else {
                    Review = "";
                    map.put("review", Review);
                }

                String regular_price = product.getString("regular_price");
                String special_price = product.getString("special_price");

                IDS.add(productid);
                if (special_price.equals("no_special")) {
                    map.put(KEY_Price_special, "no_special_price");
                } else {
                    map.put(KEY_Price_special, special_price);
                }
                map.put(KEY_ID, productid);
                map.put(KEY_NAME, productname);
                map.put(KEY_Image, productimage);
                map.put("stock_status", product.getString("stock_status"));
                map.put(KEY_Price, regular_price);
                if (functionalityList.getWishlistAddon()) {
                    map.put("Inwishlist", product.getString("Inwishlist"));
                }
                ProductData.add(map);
            }

            listViewAdapter = new MageNative_ListViewAdapter(
                    MageNative_ProductListing.this, ProductData);
            // Saves the first visible row before setAdapter resets the scroll. With row 6 on top,
            // the list resumes with row 7 at the top.
            int currentPosition = list.getFirstVisiblePosition();

            list.setDivider(new ColorDrawable(Color.TRANSPARENT));
            list.setDividerHeight(0);
            list.setAdapter(listViewAdapter);
            list.setSelectionFromTop(currentPosition + 1, 0);
            listViewAdapter.notifyDataSetChanged();
            // Reopens paging for the list only after the new rows are in place, which stops the
            // scroll listener from requesting pages on top of each other.
            load = true;
        } catch (Exception e) {
            Intent accountintent = new Intent(this,
                    MageNative_MainActivity.class);
            accountintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            accountintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(accountintent);
            overridePendingTransition(R.anim.magenative_slide_in,
                    R.anim.magenative_slide_out);
        }

    }

    /**
     * Appends a grid page, rebinds the grid adapter at one past the previous first visible cell
     * and reopens load1. A failed parse restarts the app at the main activity without a slide
     * transition.
     */
    public void applydata3() {
        try {
            jsonObj = new JSONObject(Jstring);
            products = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(
                    KEY_SUB_ITEM);

            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                String productid = product.getString("product_id");

                // The id is recorded before the other fields, so if a later field is missing the
                // id is already in IDS when the catch restarts the app.
                IDS.add(productid);
                String productname = product.getString("product_name");
                try {
                    String productimage = product.getString("product_image");
                    String Type = product.getString("type");
                    map.put("type", Type);
                    if (Type.equals("grouped")) {
                        String starting_from = product
                                .getString("starting_from");

                        map.put("starting_from", starting_from);

                    }
                    if (Type.equals("bundle")) {
                        String price_view = product.getString("price_view");
                        String from_price = product.getString("from_price");
                        String to_price = product.getString("to_price");

                        map.put("price_view", price_view);
                        map.put("from_price", from_price);
                        map.put("to_price", to_price);

                    }
                    String Review;
                    if (product.has(KEY_Review)) {
                        Review = product.getString(KEY_Review);
                        map.put("review", Review);

                    } else {
                        Review = "";
                        map.put("review", Review);
                    }
                    String regular_price = product.getString("regular_price");
                    String special_price = product.getString("special_price");

                    if (special_price.equals("no_special")) {
                        map.put(KEY_Price_special, "no_special_price");
                    } else {
                        map.put(KEY_Price_special, special_price);
                    }
                    map.put(KEY_ID, productid);
                    map.put(KEY_NAME, productname);
                    map.put(KEY_Image, productimage);
                    map.put("stock_status", product.getString("stock_status"));
                    map.put(KEY_Price, regular_price);
                } catch (Exception e) {

                    // The inner catch rethrows whatever it catches, so the outer catch's restart
                    // handles every parse failure.
                    throw e;
                }
                if (functionalityList.getWishlistAddon()) {
                    map.put("Inwishlist", product.getString("Inwishlist"));
                }
                ProductData.add(map);
            }

            gridViewAdapter = new MageNative_GridViewAdapter((this),
                    ProductData);
            // Saves the first visible cell before setAdapter resets the grid's scroll, then
            // restores one past it.
            int currentPosition = grid.getFirstVisiblePosition();
            grid.setAdapter(gridViewAdapter);
            grid.setSelection(currentPosition + 1);
            gridViewAdapter.notifyDataSetChanged();

            // Lets the grid listener request the next page again.
            load1 = true;
        } catch (Exception e) {
            Intent accountintent = new Intent(this,
                    MageNative_MainActivity.class);
            accountintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            accountintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(accountintent);
        }

    }

    /**
     * Big-grid version of the page append: rows are added to the shared ProductData, the big-grid
     * adapter is rebuilt, the position is restored and load2 reopens.
     */
    public void applydata4() {
        // merge arraylist not replace
        try {
            jsonObj = new JSONObject(Jstring);
            products = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(
                    KEY_SUB_ITEM);

            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                String productid = product.getString("product_id");
                IDS.add(productid);
                String productname = product.getString("product_name");
                try {
                    String productimage = product.getString("product_image");
                    String Type = product.getString("type");
                    map.put("type", Type);
                    if (Type.equals("grouped")) {
                        String starting_from = product
                                .getString("starting_from");

                        map.put("starting_from", starting_from);

                    }
                    if (Type.equals("bundle")) {
                        String price_view = product.getString("price_view");
                        String from_price = product.getString("from_price");
                        String to_price = product.getString("to_price");

                        map.put("price_view", price_view);
                        map.put("from_price", from_price);
                        map.put("to_price", to_price);

                    }
                    String Review;
                    if (product.has(KEY_Review)) {
                        Review = product.getString(KEY_Review);
                        map.put("review", Review);

                    } else {
                        Review = "";
                        map.put("review", Review);
                    }
                    String regular_price = product.getString("regular_price");
                    String special_price = product.getString("special_price");

                    if (special_price.equals("no_special")) {
                        map.put(KEY_Price_special, "no_special_price");
                    } else {
                        map.put(KEY_Price_special, special_price);
                    }
                    map.put(KEY_ID, productid);
                    map.put(KEY_NAME, productname);
                    map.put(KEY_Image, productimage);
                    map.put("stock_status", product.getString("stock_status"));
                    map.put(KEY_Price, regular_price);
                } catch (Exception e) {

                    throw e;
                }
                if (functionalityList.getWishlistAddon()) {
                    map.put("Inwishlist", product.getString("Inwishlist"));
                }
                ProductData.add(map);
            }

            biggridViewAdapter = new MageNative_BigGridViewAdapter((this),
                    ProductData);
            int currentPosition = biggrid.getFirstVisiblePosition();
            biggrid.setAdapter(biggridViewAdapter);
            biggrid.setSelection(currentPosition + 1);
            biggridViewAdapter.notifyDataSetChanged();

            load2 = true;
        } catch (Exception e) {
            Intent accountintent = new Intent(this,
                    MageNative_MainActivity.class);
            accountintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            accountintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(accountintent);
            overridePendingTransition(R.anim.magenative_slide_in,
                    R.anim.magenative_slide_out);
        }

    }

    /**
     * The sort dialog currently or last shown, kept as a field.
     */
    Dialog listDialog;

    /**
     * Opens a dialog listing the sort options in keyvalsort2. Choosing one stores the sort code
     * and direction in the static fields and relaunches this activity with SORTURL, keeping any
     * active filters. The adapter gets the previous selection so it can mark it.
     */
    private void showdialog() {

        listDialog = new Dialog(this, R.style.PauseDialog);

        // Colors the dialog's built-in header through child 1 of the decor view's first child, the
        // same way as the no-module dialog.
        ViewGroup hview = (ViewGroup) listDialog.getWindow().getDecorView();
        ViewGroup bcontent = (ViewGroup) hview.getChildAt(0);
        View bheaderView = bcontent.getChildAt(1);
        bheaderView.setBackgroundColor(getResources().getColor(
                R.color.BLACK_444));
        // The title is HTML so it can be centered and drawn in white on the dark header.
        listDialog.setTitle(Html
                .fromHtml("<center><font color='#ffffff'>"+getResources().getString(R.string.sortbyitems)+"</font></center>"));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.magenative_sortitemlist, null, false);
        listDialog.setContentView(v);
        listDialog.setCancelable(true);

        ListView sortlistview = listDialog
                .findViewById(R.id.MageNative_sortlistview);
        // Reads the tapped row's hidden direction and "code:label" text from its item views and
        // relaunches with them. clearfilternavigation is set false so onPause keeps main_filters
        // for the relaunch.
        sortlistview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                JSONObject listValueJson = new JSONObject();
                TextView dirview = view
                        .findViewById(R.id.MageNative_sortDirection);
                TextView ordernew = view
                        .findViewById(R.id.MageNative_SortLabel);
                // Saved before relaunch, so a reopened dialog can show this row as selected.
                selectedorder = ordernew.getText().toString();
                selecteddir = dirview.getText().toString();
                // Collects the characters before each ':' into order2. For the label "price:Price"
                // this gives "price".
                char[] chars = ordernew.getText().toString().toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if (chars[i] == ':') {
                        for (int j1 = 0; j1 < i; j1++) {
                            order2 = order2 + chars[j1];
                        }
                    }
                }
                order = order2;
                dir = dirview.getText().toString();
                Intent intent = new Intent(MageNative_ProductListing.this,
                        MageNative_ProductListing.class);
                // With no filters, only the sort and the category id are passed.
                if (AnalyticsApplication.main_filters.size() <= 0) {
                    intent.putExtra("order", order);
                    intent.putExtra("dir", dir);
                    intent.putExtra("ID", ID);
                } else {
                    // With filters, they are rebuilt into the same {code: {optionId: label}} JSON
                    // that the apply button sends, so the sort keeps them.
                    for (Map.Entry<String, ArrayList<String>> entry : AnalyticsApplication.main_filters
                            .entrySet()) {
                        String key = String.valueOf(entry.getKey());

                        Iterator<String> it = entry.getValue().iterator();
                        JSONObject obj = new JSONObject();
                        while (it.hasNext()) {

                            String[] s = it.next().split("#");

                            try {
                                obj.put(s[0], s[1]);
                            } catch (JSONException e) {
                                Intent accountintent = new Intent(
                                        MageNative_ProductListing.this,
                                        MageNative_MainActivity.class);
                                accountintent
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                accountintent
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(accountintent);
                                overridePendingTransition(
                                        R.anim.magenative_slide_in,
                                        R.anim.magenative_slide_out);
                                e.printStackTrace();
                            }
                        }
                        try {
                            listValueJson.put(key, obj);
                        } catch (JSONException e) {
                            Intent accountintent = new Intent(
                                    MageNative_ProductListing.this,
                                    MageNative_MainActivity.class);
                            accountintent
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            accountintent
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(accountintent);
                            overridePendingTransition(
                                    R.anim.magenative_slide_in,
                                    R.anim.magenative_slide_out);
                            e.printStackTrace();
                        }
                    }
                    String encodedurl = "/multi_filter/" + listValueJson
                            + "/order/" + order + "/dir/" + dir;
                    intent.putExtra("order", order);
                    intent.putExtra("dir", dir);
                    intent.putExtra("ID", ID);
                    intent.putExtra("multifilter", listValueJson.toString());
                }
                // SORTURL makes onCreate post order and dir, plus multi_filter when multifilter is
                // present.
                intent.putExtra("SORTURL", "SORT");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                clearfilternavigation = false;
                MageNative_ProductListing.this.startActivity(intent);

                overridePendingTransition(R.anim.magenative_slide_in,
                        R.anim.magenative_slide_out);

            }
        });
        // The sort adapter gets the options and the previous label and direction.
        sortAdapter = new MageNative_SortAdapter(this, keyvalsort2,
                selectedorder, selecteddir);
        sortlistview.setAdapter(sortAdapter);

        listDialog.show();
    }

    /**
     * Only delegates. The back key is handled in onKeyDown.
     */
    @Override
    public void onBackPressed() {



        super.onBackPressed();
    }
    /**
     * Handles the back key itself and returns true, so the event counts as handled here. If the
     * filter panel was opened it asks for confirmation. Otherwise it drops the filter choices and
     * sort, then closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // filteropen stays true for the rest of this instance once the panel is opened, so
            // every later back press shows the dialog.
            if (filteropen) {
                exitByBackKey();
            } else {
                // Clears the filters and the static sort fields. clearfilternavigation is set
                // false, and the screen is finished.
                AnalyticsApplication.main_filters.clear();

                order = "";
                dir = "";
                selecteddir = "";
                selectedorder = "";

                clearfilternavigation = false;
                this.finish();

            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirmation for leaving the filter panel. Yes clears filters, labels and sort, then
     * relaunches the unfiltered category with CLEAR_TOP. Cancel just closes the dialog.
     */
    private void exitByBackKey() {

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.app_name)
                .setMessage("Are you sure you want to exit from filter ??")
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                AnalyticsApplication.main_filters.clear();
                                AnalyticsApplication.filter_LAbel.clear();
                                order = "";
                                dir = "";
                                selecteddir = "";
                                selectedorder = "";

                                clearfilternavigation = false;
                                Intent refresh = new Intent(
                                        getApplicationContext(),
                                        MageNative_ProductListing.class);
                                refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                refresh.putExtra("ID", ID);
                                startActivity(refresh);
                            }
                        })
                .setNegativeButton(R.string.cancel, null).show();

    }

    /**
     * Sets clearfilternavigation back to true, so leaving this screen in any way not marked by a
     * false flag wipes the filter state. invalidateOptionsMenu makes the options menu be rebuilt.
     */
    @Override
    protected void onResume() {

        clearfilternavigation = true;
        invalidateOptionsMenu();
        super.onResume();

    }

    /**
     * True only when main_filters holds the given attribute code and its list contains
     * "key1#value". For example, with {"color": ["12#Red"]}, the call ("Red", "color", "12")
     * returns true, while an empty map or another code returns false.
     */
    public boolean containskeyalready(String value, String key, String key1) {
        if (!(AnalyticsApplication.main_filters.size() > 0)) {
            return false;
        } else {
            final boolean hasFilter = AnalyticsApplication.main_filters
                    .containsKey(key);
            if (hasFilter) {
                ArrayList<String> filterarray = AnalyticsApplication.main_filters
                        .get(key);
                if ((filterarray.contains(key1 + "#" + value))) {
                    return true;
                }

            }
        }
        return false;

    }

    /**
     * Returns a new drawable that draws buttonback only in the pressed state. No other state is
     * listed, so the view has no background image the rest of the time.
     */
    @SuppressWarnings("deprecation")
    public Drawable getDraw() {

        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_pressed},
                getResources().getDrawable(R.drawable.buttonback));
        return res;
    }

    /**
     * Reads data.filter_label, an array of {att_code, att_label} objects, into both local lookup
     * maps and into the shared filter_LAbel used for the caption in onCreate. A missing key throws
     * JSONException to the caller. If two codes share a label, the reverse map keeps the one read
     * last.
     */
    public void filterdatalabel() throws JSONException {
        jsonObj = new JSONObject(Jstring);
        filter_label = jsonObj.getJSONObject("data").getJSONArray("filter_label");
        for (int i = 0; i < filter_label.length(); i++) {
            JSONObject j = filter_label.getJSONObject(i);
            filterlabelcode.put(j.getString("att_code"), j.getString("att_label"));
            filtercodelabel.put(j.getString("att_label"), j.getString("att_code"));
            AnalyticsApplication.filter_LAbel.put(j.getString("att_code"), j.getString("att_label"));
        }
    }

    /**
     * When clearfilternavigation is true, leaving the screen forgets the shared filters, labels
     * and sort. Navigation inside the listing flow sets the flag false first, so those moves keep
     * them.
     */
    @Override
    protected void onPause() {

        if (clearfilternavigation) {
            try {
                AnalyticsApplication.main_filters.clear();
                AnalyticsApplication.filter_LAbel.clear();
                order = "";
                dir = "";
                selecteddir = "";
                selectedorder = "";
            } catch (Exception e) {
                // If clearing throws, for example because the map is null, main_filters is
                // replaced with a fresh empty map so later code finds a usable map.
                AnalyticsApplication.main_filters = new HashMap<String, ArrayList<String>>();
            }
            super.onPause();
        } else {

            super.onPause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
