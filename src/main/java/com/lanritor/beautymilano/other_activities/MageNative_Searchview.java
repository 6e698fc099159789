/*
 * Shows search results for a query passed in the launching intent as a product grid, loads further
 * pages as the user scrolls to the bottom, and lets the user filter and sort those results. Each
 * page is fetched with a POST whose params come from the login session and the intent extras.
 * Every response also carries the filter, label and sort options, which are parsed into maps that
 * the filter panel and the sort dialog build their views from. Filter choices live in the shared
 * AnalyticsApplication.main_filters map as "id#label" strings per attribute code. Applying a
 * filter or a sort does not refetch in place; it relaunches this activity with the choice as
 * extras, and static fields plus the clearfilternavigation flag decide what survives that
 * relaunch.
 */
package com.lanritor.beautymilano.other_activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.model_classes.Homepage_Product_Model;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.product_listing.MageNative_Product_Listing_Adapter;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets no content view of its own: the frame container looked up in onCreate must already exist
 * after super.onCreate, and arLocale used in onConfigurationChanged is not declared in this class.
 */
public class MageNative_Searchview extends MageNative_NavigationActivity {
    private RecyclerView searchview_product_listing;
    private GridLayoutManager layoutManager;
    /**
     * Holds only the most recently parsed page; after the first page, the adapter's own list is
     * the full list and later pages are appended to it.
     */
    private List<Homepage_Product_Model> productListData;
    private MageNative_Product_Listing_Adapter homepage_product_adapter;
    /**
     * Search endpoint built in onCreate; requestCall appends "/page/<n>" to it for each request.
     */
    private String URL;
    /**
     * Search query read from the "ID" extra and sent as the "query" param; the clear, apply and
     * sort handlers pass it back as "ID" when they relaunch. Being static, it is shared by every
     * instance of this activity.
     */
    private static String ID = "";
    private Tracker mTracker;
    private JSONArray products = null;
    /**
     * Raw text of the latest response; filterdata, sortdata and filterdatalabel each reparse it
     * into jsonObj, so it must be set before they run.
     */
    private String Jstring = "";
    private JSONObject jsonObj = null;
    /**
     * Page number of the latest scroll-driven request. onCreate fetches page 1 through
     * currentpage, and this also starts at 1, so the first scroll load asks for page 2.
     */
    private int current = 1;
    /**
     * Scratch buffer that filterdata reassigns for every option string, so its initial size of 10
     * is never used.
     */
    private char[] id = new char[10];
    /*for pagination*/
    private int currentpage = 1;
    /**
     * False while a page request is in flight, and also after a request that brought no products
     * or failed to parse; the scroll listener only loads more while it is true.
     */
    private boolean loadData = false;
    /**
     * Chooses between creating the adapter (first response) and appending to it (every later
     * response).
     */
    private boolean firstcall = true;
    /**
     * When true, onPause wipes the shared filters and the sort state. The apply, sort and back
     * paths set it to false so that the relaunched instance keeps them.
     */
    private boolean clearfilternavigation = true;

    /**
     * POST params sent with every page: query, store_id when the session has one, customer_id and
     * hashkey when logged in, and the filter and sort extras.
     */
    private HashMap<String, String> dataforproductlist;
    private static HashMap<String, String> productsids;
    private MageNative_FunctionalityList functionalityList;
    private Gson converter = new Gson();
    /**
     * Gson target type for the products array: a list of Homepage_Product_Model.
     */
    private Type type = new TypeToken<List<Homepage_Product_Model>>() {
    }.getType();
    private SessionManagement_login sessionManagement_login;
    private Dialog listDialog;
    private MageNative_SortAdapter sortAdapter;
    /**
     * True until listfilters has built the check boxes of the first attribute it visits, so only
     * that attribute's values show when the panel opens.
     */
    private boolean firstselected = true;
    /**
     * Label and direction of the chosen sort row, handed to MageNative_SortAdapter. They are
     * static so that they survive the relaunch that applies the sort.
     */
    private static String selectedorder = " ";
    private static String selecteddir = " ";
    private LinearLayout filtersortby, mLinearListView, filtertags, filtervalues, applyandclear;
    /**
     * Value id to label map for the attribute being parsed; filterdata creates a fresh one for
     * each attribute key.
     */
    private HashMap<String, String> keyvalfilter;
    /**
     * Attribute code mapped to (value id to label) for every filter option; filled by filterdata
     * and read by listfilters and the filter buttons to build check boxes.
     */
    private HashMap<String, HashMap<String, String>> keyvalfilter2;
    /**
     * Sort options in response order, each stored as a one-entry map from its key to a single
     * option string.
     */
    private ArrayList<HashMap<String, String>> keyvalsort2;
    /**
     * Both directions of the att_code/att_label pairs. Filter buttons show the label and look the
     * code up again from their text, so a repeated label resolves to whichever code was stored
     * last.
     */
    private HashMap<String, String> filterlabelcode, filtercodelabel;
    private ViewStub sortStub;
    private ViewStub filterStub;
    private ViewStub filterlist;
    private TextView sortselection, seletedfilters, sorttoshow, filterselection;
    private ImageView filterselection2;
    /**
     * tagstoshow stays true until a filter button is first clicked; filtertoshow stops the panel
     * from being built a second time when it is reopened.
     */
    private boolean tagstoshow = true, filtertoshow = true, filteropen = false;
    private ScrollView filterscroll;
    private JSONArray filters = null, filter_label = null, sorts = null;
    /**
     * Sort field and direction are static, so the instance started by the sort dialog still has
     * them: it shows order in sorttoshow and sends both again when a filter is applied.
     */
    private static String filter_name = "", filter_id = "", filter_parent = "", filter_parent_id = "", order = "", dir = "";
    /**
     * filterid and filterval are emptied after every option string in filterdata; order2 collects
     * the part of a sort label that comes before ':'.
     */
    private String filterval = "", filterid = "", order2 = "";
    /**
     * Orientation last recorded by onConfigurationChanged; firstConfig marks that nothing has been
     * recorded yet.
     */
    private int currentconfig = 1;
    private boolean firstConfig = true;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate must run first, because it provides the frame container and the
        // action bar used below.
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        // The application object must be an AnalyticsApplication, which also holds the
        // main_filters and filter_LAbel maps that this screen shares with its relaunched copies.
        mTracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
        mTracker.setScreenName("Search Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction(this.getClass().getSimpleName())
                .build());
        LayoutInflater inflater = this.getLayoutInflater();
        // Passing true attaches the search layout straight into the parent's frame, so the
        // findViewById calls below can reach its views.
        inflater.inflate(R.layout.searchview_listing, contentFrameLayout, true);
        productsids = new HashMap<>();
        URL = getResources().getString(R.string.base_url) + "mobiconnect/category/productSearch";

        dataforproductlist = new HashMap<>();

        functionalityList = new MageNative_FunctionalityList(getApplicationContext());

        // getExtras returns null when the intent carries no extras, so every launcher of this
        // screen must at least put "ID".
        Bundle bundle = getIntent().getExtras();
        sessionManagement_login = new SessionManagement_login(getApplicationContext());
        ID = bundle.getString("ID");
        searchview_product_listing = findViewById(R.id.searchview_product_listing);
        productListData = new ArrayList<>();
        layoutManager = new GridLayoutManager(this, 2);
        // Lets the grid size itself to its content.
        layoutManager.setAutoMeasureEnabled(true);
        searchview_product_listing.setLayoutManager(layoutManager);

        dataforproductlist.put("query", ID);
        // store_id is only sent when the session holds one; customer_id and hashkey are only sent
        // for a logged-in user.
        if (sessionManagement_login.getStoreId() != null) {
            dataforproductlist.put("store_id", sessionManagement_login.getStoreId());
        }
        if (sessionManagement_login.isLoggedIn()) {
            dataforproductlist.put("customer_id", sessionManagement_login.getCustomerid());
            dataforproductlist.put("hashkey", sessionManagement_login.getHahkey());
        }
        filterlabelcode = new HashMap<>();
        filtercodelabel = new HashMap<>();
        keyvalfilter2 = new HashMap<>();
        keyvalsort2 = new ArrayList<>();
        // A launch from the apply button carries the "MULTIURL" marker. Its filter JSON is sent as
        // multi_filter, plus order and dir when a sort had already been chosen.
        if (bundle.getString("MULTIURL") != null) {
            dataforproductlist.put("multi_filter", bundle.getString("multifilter"));
            if (bundle.getString("order") != null) {
                dataforproductlist.put("order", bundle.getString("order"));
                dataforproductlist.put("dir", bundle.getString("dir"));
            }
        }
        // A launch from the sort dialog carries "SORTURL": order and dir are always sent, and
        // multi_filter only when filters were active. If both blocks run, they put the same keys
        // and the later put wins.
        if (bundle.getString("SORTURL") != null) {
            dataforproductlist.put("order", bundle.getString("order"));
            dataforproductlist.put("dir", bundle.getString("dir"));
            if (bundle.getString("multifilter") != null) {
                dataforproductlist.put("multi_filter", bundle.getString("multifilter"));
            }
        }
        filtersortby = findViewById(R.id.filtersortby);
        sortStub = findViewById(R.id.MageNative_sort);
        filterStub = findViewById(R.id.MageNative_filter);
        filterlist = findViewById(R.id.MageNative_filterlist);
        // The three stubs are inflated before the lookups below, which find the filter and sort
        // views inside them.
        sortStub.inflate();
        filterStub.inflate();
        filterlist.inflate();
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
        // Loads page 1; the response also fills the filter, label and sort maps that the panel and
        // dialog rely on.
        requestCall(currentpage);
        searchview_product_listing
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Only downward scrolls count; the scroll listener ignores scrolling up
                        // and sideways movement.
                        if (dy > 0) //check for scroll down
                        {
                            // canScrollVertically(dy) being false on a downward scroll means the
                            // grid is at its bottom. loadData is false until the previous response
                            // has been handled, so repeated scroll events at the bottom do not
                            // send several requests.
                            if (!recyclerView.canScrollVertically(dy) && loadData) {
                                current++;
                                // bottom reached, load the next page
                                requestCall(current);
                            }
                        }
                    }
                });
        //PUT THE VALUE IF FILTER IS NOT EMPTY
        try {
            // Builds the selected-filter caption from the shared attribute codes mapped to their
            // labels; a code without a label adds nothing. With one filter the caption is just its
            // label. With several, each label is put in front with a comma, so labels A then B in
            // iteration order give "B,A,".
            if (AnalyticsApplication.main_filters.size() > 0) {
                Iterator entries = AnalyticsApplication.main_filters.entrySet().iterator();
                if (AnalyticsApplication.main_filters.size() == 1) {
                    String finalTextFilter = "";
                    while (entries.hasNext()) {
                        Map.Entry thisEntry = (Map.Entry) entries.next();
                        String key = String.valueOf(thisEntry.getKey());
                        finalTextFilter = finalTextFilter + (AnalyticsApplication.filter_LAbel.containsKey(key) ? AnalyticsApplication.filter_LAbel.get(key) : "");
                    }
                    seletedfilters.setText(finalTextFilter);
                } else {
                    String finalTextFilter = "";
                    while (entries.hasNext()) {
                        Map.Entry thisEntry = (Map.Entry) entries.next();
                        String key = String.valueOf(thisEntry.getKey());
                        finalTextFilter = (AnalyticsApplication.filter_LAbel.containsKey(key) ? AnalyticsApplication.filter_LAbel.get(key) : "") + "," + finalTextFilter;
                    }
                    seletedfilters.setText(finalTextFilter);
                }
            }
        } catch (Exception e) {
            // If building the caption fails, the user is sent to MageNative_MainActivity as a new
            // task with the back stack cleared.
            Intent intent = new Intent(this, MageNative_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }
        // order is static, so a sort chosen in an earlier instance is still shown after the
        // relaunch.
        if (!order.isEmpty()) {
            sorttoshow.setText(order);
        }
        applyfilter.setBackgroundDrawable(getDraw());
        // Clears the shared filters, their labels and the saved sort row, then relaunches with
        // only the query. order and dir are not reset here; this instance's onPause clears them
        // because clearfilternavigation is still true.
        clearfilter.setOnClickListener(view -> {
            filter_name = "";
            filter_id = "";
            filter_parent = "";
            filter_parent_id = "";
            AnalyticsApplication.main_filters.clear();
            AnalyticsApplication.filter_LAbel.clear();
            selecteddir = "";
            selectedorder = "";
            Intent intent = new Intent(MageNative_Searchview.this, MageNative_Searchview.class);
            intent.putExtra("ID", ID);
            // CLEAR_TOP drops this screen and anything above an existing instance, so repeated
            // clearing does not keep stacking search screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });
        clearfilter.setBackgroundDrawable(getDraw());
        applyfilter.setOnClickListener(view -> {
            // Set before the relaunch so that the onPause it triggers keeps main_filters and the
            // sort state for the new instance.
            clearfilternavigation = false;
            JSONObject mainfiltercalls = new JSONObject();
            Iterator it;
            // Turns each attribute's "id#label" entries into one JSON object of code to {id:
            // label}. For example, code color with "12#Red" gives {"color":{"12":"Red"}}.
            for (Map.Entry<String, ArrayList<String>> stringArrayListEntry : AnalyticsApplication.main_filters.entrySet()) {
                Map.Entry pair = stringArrayListEntry;
                String key = String.valueOf(pair.getKey());
                it = ((ArrayList) pair.getValue()).iterator();
                JSONObject filtercall = new JSONObject();
                while (it.hasNext()) {
                    String element = (String) it.next();
                    // Entries are written by the check box listeners as id + "#" + label, so
                    // items[0] is the id and items[1] is the label.
                    String[] items = element.split("#");

                    try {
                        filtercall.put(items[0], items[1]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Intent intent = new Intent(this, MageNative_MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        e.printStackTrace();
                    }
                }

                try {
                    mainfiltercalls.put(key, filtercall);
                } catch (JSONException e) {
                    Intent intent = new Intent(this, MageNative_MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(MageNative_Searchview.this, MageNative_Searchview.class);
            // The current sort travels along with the filter only when one has been chosen, so
            // applying a filter keeps the existing sort order.
            if (order.isEmpty()) {
                intent.putExtra("multifilter", mainfiltercalls.toString());
                intent.putExtra("ID", ID);
            } else {
                intent.putExtra("multifilter", mainfiltercalls.toString());
                intent.putExtra("ID", ID);
                intent.putExtra("order", order);
                intent.putExtra("dir", dir);

            }
            // The marker tells the next onCreate to read the "multifilter" extra and, if present,
            // "order" and "dir".
            intent.putExtra("MULTIURL", "FILTER");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });

        sortselection = findViewById(R.id.MageNative_sortproduct);
        // The sort dialog is rebuilt from keyvalsort2 each time it opens, so it always shows the
        // options from the latest response.
        sortselection.setOnClickListener(view -> {
            showdialog();
        });
        filterselection.setBackgroundDrawable(getDraw());
        filterselection2.setBackgroundDrawable(getDraw());
        sortselection.setBackgroundDrawable(getDraw());
        // Opening the panel swaps the sort/filter bar for the apply/clear bar. The panel views are
        // built only on the first open; later opens only change visibility.
        filterselection.setOnClickListener(view -> {
            applyandclear.setVisibility(View.VISIBLE);
            filtersortby.setVisibility(View.GONE);
            filteropen = true;
            if (filtertoshow) {
                listfilters();
                filtertoshow = false;
            }

        });

        // Same as the text button, except that it does not set filteropen.
        filterselection2.setOnClickListener(view -> {
            applyandclear.setVisibility(View.VISIBLE);
            filtersortby.setVisibility(View.GONE);
            if (filtertoshow) {
                listfilters();
                filtertoshow = false;
            }

        });

    }


    /**
     * Requests one page asynchronously through MageNative_ClientRequestResponse. When the response
     * arrives, it refreshes the filter and sort options from it and then shows or appends its
     * products.
     */
    public void requestCall(int current_page) {
        // Stops further scroll loads until this response has been handled successfully.
        loadData = false;
        MageNative_ClientRequestResponse.RequestResponse idRequestResponse = new MageNative_ClientRequestResponse.RequestResponse() {
            @Override
            public void onTaskCompleted(StringBuilder response_s) {
                Log.i("Respo", "requestCall-output: " + response_s.toString());
                // A response of exactly "NO_PRODUCTS" only shows a toast. loadData stays false, so
                // scrolling stops asking for more pages.
                if (!response_s.toString().equals("NO_PRODUCTS")) {
                    try {
                        JSONObject result = null;
                        JSONArray jsonArray = null;
                        // The option parsers read Jstring, so it is set before they run. They run
                        // for every page, so the options always reflect the latest response.
                        Jstring = response_s.toString();
                        filterdata();
                        sortdata();
                        filterdatalabel();
                        result = new JSONObject(response_s.toString());
                        // The first page creates the adapter and attaches it to the grid. Later
                        // pages are appended to the adapter's list, and then the whole grid is
                        // refreshed.
                        if (firstcall) {
                            firstcall = false;
                            jsonArray = result.getJSONObject("data").getJSONArray("products");
                            Log.i("Respo", "jsonArray : " + jsonArray);
                            productListData = converter.fromJson(jsonArray.toString(), type);
                            homepage_product_adapter = new MageNative_Product_Listing_Adapter(MageNative_Searchview.this, productListData);
                            searchview_product_listing.setAdapter(homepage_product_adapter);
                        } else {
                            jsonArray = result.getJSONObject("data").getJSONArray("products");
                            productListData = converter.fromJson(jsonArray.toString(), type);
                            homepage_product_adapter.productListData.addAll(productListData);
                            homepage_product_adapter.notifyDataSetChanged();
                        }
                        // Reached only when parsing succeeded. A JSON or Gson error leaves
                        // loadData false, which also stops further page loads.
                        loadData = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(MageNative_Searchview.this, R.string.noproduct, Toast.LENGTH_SHORT).show();
                }
            }
        };
        MageNative_ClientRequestResponse idAsyncTask = new MageNative_ClientRequestResponse(idRequestResponse,
                MageNative_Searchview.this, "POST", dataforproductlist);
        // For page 3, the POST goes to base_url + "mobiconnect/category/productSearch/page/3" with
        // the same params map.
        idAsyncTask.execute(URL + "/page/" + current_page);

    }

    /**
     * Rebuilds keyvalfilter2 from the response. Each entry of the filter array is an object whose
     * keys are attribute codes and whose values are lists of "id#label" strings. Any exception,
     * including a missing key, sends the user to MageNative_MainActivity with the task cleared.
     */
    public void filterdata() {
        try {

            jsonObj = new JSONObject(Jstring);
            filters = jsonObj.getJSONObject(Global_Variables.KEY_ITEM)
                    .getJSONArray(Global_Variables.KEY_SUB_ITEM2);
            for (int i = 0; i < filters.length(); i++) {
                JSONObject ofilterses = filters.getJSONObject(i);
                JSONArray allnames = ofilterses.names();
                // toJSONArray(allnames) returns the values in the same order as the names, so j
                // indexes both arrays.
                JSONArray allvalues = ofilterses.toJSONArray(allnames);

                for (int j = 0; j < allvalues.length(); j++) {
                    String keyname = allnames.getString(j);
                    String valuename = allvalues.getString(j);
                    Gson gson = new Gson();
                    // The value's JSON text is parsed by Gson into a plain list of option strings.
                    List<String> list = gson.fromJson(valuename, new TypeToken<List<String>>() {
                    }.getType());

                    String[] names_final = list.toArray(new String[0]);

                    // A fresh map for each attribute key, so codes never share value maps.
                    keyvalfilter = new HashMap<>();


                    for (int p = 0; p < names_final.length; p++) {
                        // Walks the characters of one option. At the '#', the characters before it
                        // form filterid and those after it form filterval, so "12#Red" stores id
                        // "12" with label "Red". A string without '#' adds nothing.
                        id = names_final[p].toCharArray();
                        for (int q = 0; q < id.length; q++) {
                            if (id[q] == '#') {
                                for (int k = 0; k < q; k++) {
                                    filterid += id[k];
                                }
                                for (int l = q + 1; l < id.length; l++) {
                                    filterval += id[l];

                                }
                                keyvalfilter.put(filterid, filterval);
                                // keyvalfilter2 is never cleared, so codes seen on earlier pages
                                // stay. A code seen again is replaced by its new map.
                                keyvalfilter2.put(keyname, keyvalfilter);

                            }
                        }

                        // Reset after each option string, so the next one starts from empty
                        // accumulators.
                        filterid = "";
                        filterval = "";
                    }
                }
            }
        } catch (Exception e) {
            Intent intent = new Intent(this, MageNative_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }
    }

    /**
     * Rebuilds keyvalsort2 from the sort array of the latest response. It is cleared first so that
     * later pages do not duplicate options. Errors redirect to MageNative_MainActivity, as in
     * filterdata.
     */
    private void sortdata() {
        try {
            jsonObj = new JSONObject(Jstring);
            sorts = jsonObj.getJSONObject(Global_Variables.KEY_ITEM)
                    .getJSONArray(Global_Variables.KEY_SUB_ITEM3);
            keyvalsort2.clear();
            for (int i = 0; i < sorts.length(); i++) {
                JSONObject osorts = sorts.getJSONObject(i);
                JSONArray allnames = osorts.names();
                JSONArray allvalues = osorts.toJSONArray(allnames);
                for (int j = 0; j < allvalues.length(); j++) {
                    String keyname = allnames.getString(j);
                    String valuename = allvalues.getString(j);
                    Gson gson = new Gson();
                    List<String> list = gson.fromJson(valuename, new TypeToken<List<String>>() {
                    }.getType());
                    String[] names_final = list.toArray(new String[0]);
                    // Each option becomes its own one-entry map, so the list holds one row per
                    // option in response order for the sort dialog's adapter.
                    for (int p = 0; p < names_final.length; p++) {
                        HashMap<String, String> temp = new HashMap<>();
                        temp.put(keyname, names_final[p]);

                        keyvalsort2.add(temp);

                    }
                }
            }
        } catch (Exception e) {
            Intent intent = new Intent(this, MageNative_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }
    }

    /**
     * Builds the filter panel: a column of attribute buttons in filtertags and, for the first
     * attribute visited, its check boxes in filtervalues. Clicking a button rebuilds filtervalues
     * with that attribute's values. Every check box writes to AnalyticsApplication.main_filters
     * under the attribute code, and apply and sort later turn that map into JSON.
     */
    @SuppressLint({"InflateParams", "ResourceAsColor"})
    private void listfilters() {
        // The panel replaces the product grid on screen.
        searchview_product_listing.setVisibility(View.GONE);
        filterlist.setVisibility(View.VISIBLE);
        // HashMap iteration order decides the button order and which attribute counts as first.
        for (Map.Entry e : keyvalfilter2.entrySet()) {
            String value = String.valueOf(e.getKey());
            LinearLayout parentlayout = new LinearLayout(this);
            parentlayout.setOrientation(LinearLayout.VERTICAL);
            new TextView(this);

            Button childButton = new Button(this);
            // Hidden view that keeps the attribute code beside the button. The button stays at
            // index 0 of parentlayout, which the button click handler relies on when it walks the
            // siblings.
            TextView filterorig = new TextView(this);
            filterorig.setVisibility(View.GONE);
            // Only the first attribute visited gets its check boxes now. Its button is white while
            // nothing is selected for it, whereas other unselected buttons are gray.
            if (firstselected) {
                if (AnalyticsApplication.main_filters.containsKey(value)) {
                    childButton.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                    childButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    childButton.setBackgroundColor(getResources().getColor(R.color.white));
                    childButton.setTextColor(getResources().getColor(R.color.seletedcolor));
                }
                LinearLayout filtervaluesblocks;
                filtervaluesblocks = new LinearLayout(this);
                filtervaluesblocks.requestFocus();
                filtervaluesblocks.setOrientation(LinearLayout.VERTICAL);
                HashMap<String, String> checkboxname;
                checkboxname = keyvalfilter2.get(value);

                for (Map.Entry eb : checkboxname.entrySet()) {
                    String valor = String.valueOf(eb.getKey());
                    String value2 = String.valueOf(eb.getValue());
                    String label = value2;

                    LinearLayout checkfilterlayout;
                    checkfilterlayout = new LinearLayout(this);
                    checkfilterlayout.setOrientation(LinearLayout.HORIZONTAL);
                    CheckBox checkbox;
                    checkbox = new CheckBox(this);
                    // The holo check box drawable is looked up by name in the system resources and
                    // used as the box image.
                    @SuppressLint("DiscouragedApi") int holographicId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                    checkbox.setButtonDrawable(holographicId);
                    checkbox.setText(label);
                    // setChecked runs before the listener is attached, so restoring a saved choice
                    // does not write to main_filters again.
                    if (containskeyalready(value2, value, valor)) {
                        checkbox.setChecked(true);
                    } else {
                        checkbox.setChecked(false);
                    }

                    final TextView labelw;
                    labelw = new TextView(this);
                    // The value id is kept in a hidden view at index 1 of the row; the listeners
                    // read it back through checkbox.getParent().getChildAt(1).
                    labelw.setText(valor);
                    labelw.setVisibility(View.GONE);
                    checkfilterlayout.addView(checkbox, 0);
                    checkfilterlayout.addView(labelw, 1);
                    filtervaluesblocks.addView(checkfilterlayout);


                    // The attribute code is looked up at click time from the button's label
                    // through filtercodelabel. That label is set further down, before any click
                    // can happen.
                    checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        // Checking a box highlights the button and adds id#label to the code's
                        // list. The list is created when the map is empty or lacks the code, and
                        // an entry that is already present is not added twice.
                        if (isChecked) {
                            childButton.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                            childButton.setTextColor(getResources().getColor(R.color.white));
                            if (AnalyticsApplication.main_filters.size() <= 0) {
                                ArrayList<String> arr = new ArrayList();
                                TextView keyv = (TextView) ((LinearLayout) checkbox.getParent()).getChildAt(1);
                                arr.add(keyv.getText().toString() + "#" + checkbox.getText().toString());
                                AnalyticsApplication.main_filters.put(filtercodelabel.get(childButton.getText().toString()), arr);
                            } else if (AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(childButton.getText().toString()))) {
                                TextView keyv = (TextView) ((LinearLayout) checkbox.getParent()).getChildAt(1);
                                ArrayList<String> arr = AnalyticsApplication.main_filters.get(filtercodelabel.get(childButton.getText().toString()));

                                if (!arr.contains(keyv.getText().toString() + "#" + checkbox.getText().toString())) {
                                    arr.add(keyv.getText().toString() + "#" + checkbox.getText().toString());
                                    AnalyticsApplication.main_filters.put(filtercodelabel.get(childButton.getText().toString()), arr);
                                }
                            } else {
                                ArrayList<String> arr = new ArrayList();
                                TextView keyv = (TextView) ((LinearLayout) checkbox.getParent()).getChildAt(1);
                                arr.add(keyv.getText().toString() + "#" + checkbox.getText().toString());
                                AnalyticsApplication.main_filters.put(filtercodelabel.get(childButton.getText().toString()), arr);
                            }
                        } else {
                            // Unchecking scans every row of this value block and keeps the button
                            // highlighted while any sibling is still checked. The entry is then
                            // removed, and the code is dropped once its list is empty, so
                            // containsKey checks elsewhere see no selection.
                            LinearLayout parent = (LinearLayout) ((LinearLayout) (checkbox.getParent())).getParent();
                            int count = parent.getChildCount();
                            boolean state = false;
                            for (int i = 0; i <= count - 1; i++) {
                                LinearLayout first = (LinearLayout) parent.getChildAt(i);
                                CheckBox chck = (CheckBox) first.getChildAt(0);
                                if (chck.isChecked()) {
                                    state = true;
                                }
                            }
                            if (state) {
                                childButton.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                                childButton.setTextColor(getResources().getColor(R.color.white));
                            } else {
                                childButton.setBackgroundColor(getResources().getColor(R.color.white));
                                childButton.setTextColor(getResources().getColor(R.color.seletedcolor));
                            }
                            if (AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(childButton.getText().toString()))) {
                                ArrayList<String> arr = AnalyticsApplication.main_filters.get(filtercodelabel.get(childButton.getText().toString()));
                                TextView keyv = (TextView) ((LinearLayout) checkbox.getParent()).getChildAt(1);
                                arr.remove(keyv.getText().toString() + "#" + checkbox.getText().toString());
                                AnalyticsApplication.main_filters.put(filtercodelabel.get(childButton.getText().toString()), arr);
                                if (AnalyticsApplication.main_filters.get(filtercodelabel.get(childButton.getText().toString())).size() <= 0) {
                                    AnalyticsApplication.main_filters.remove(filtercodelabel.get(childButton.getText().toString()));
                                }
                            }
                        }

                    });
                }
                // firstselected turns false here, so every later attribute only gets a button.
                filtervalues.addView(filtervaluesblocks);
                firstselected = false;
            } else {
                if (AnalyticsApplication.main_filters.containsKey(value)) {
                    childButton.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                    childButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    childButton.setBackgroundColor(getResources().getColor(R.color.darker_gray));
                    childButton.setTextColor(getResources().getColor(R.color.black));
                }
            }
            filterorig.setText(value);
            // The button shows the label; every handler maps that label back to the code through
            // filtercodelabel.
            childButton.setText(filterlabelcode.get(value));
            LinearLayout valueseparator;
            valueseparator = new LinearLayout(this);
            valueseparator.setBackgroundColor(getResources().getColor(R.color.border));
            // The separator line under each button is 2 pixels high and spans the full width.
            valueseparator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
            parentlayout.addView(childButton, 0);
            parentlayout.addView(valueseparator, 1);
            parentlayout.addView(filterorig, 2);
            filtertags.addView(parentlayout);
            // The weight sum equals the number of attributes.
            filtertags.setWeightSum(keyvalfilter2.size());
            @SuppressLint({"InflateParams", "ResourceAsColor"})
            Button finalChildButton = childButton;
            // Scrolls the values back to the top and recolors the buttons that have no selection:
            // the clicked one turns white and the rest turn gray, while selected ones keep their
            // highlight. It then replaces filtervalues with the clicked attribute's check boxes.
            childButton.setOnClickListener(view -> {
                filterscroll.scrollTo(0, 0);
                String labelorig = filtercodelabel.get(finalChildButton.getText().toString());
                // Goes from the button to its parentlayout and then to filtertags, so the loop
                // visits each attribute's parentlayout with its button at index 0.
                LinearLayout parent = (LinearLayout) ((LinearLayout) (finalChildButton.getParent())).getParent();
                int count = parent.getChildCount();
                for (int i = 0; i <= count - 1; i++) {
                    LinearLayout first = (LinearLayout) parent.getChildAt(i);
                    Button chck = (Button) first.getChildAt(0);
                    if (!AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(chck.getText().toString()))) {
                        if (labelorig.equals(filtercodelabel.get(chck.getText().toString()))) {
                            chck.setBackgroundColor(getResources().getColor(R.color.white));
                            chck.setTextColor(getResources().getColor(R.color.seletedcolor));
                        } else {
                            chck.setTextColor(getResources().getColor(R.color.black));
                            chck.setBackgroundColor(getResources().getColor(R.color.darker_gray));
                        }
                    }

                }
                // The first click clears the block that was built for the first attribute at open
                // time. Both branches then build the same kind of check box rows for the clicked
                // attribute.
                if (tagstoshow) {
                    if (filtervalues.getChildCount() > 0)
                        filtervalues.removeAllViewsInLayout();
                    LinearLayout filtervaluesblocks;
                    filtervaluesblocks = new LinearLayout(this);
                    filtervaluesblocks.requestFocus();
                    filtervaluesblocks.setOrientation(LinearLayout.VERTICAL);
                    HashMap<String, String> checkboxname = keyvalfilter2.get(filtercodelabel.get(finalChildButton.getText().toString()));
                    if (Global_Variables.enable_Log)
                        Log.i("REpo", "filtervalueshash : " + checkboxname);
                    for (Map.Entry eb : checkboxname.entrySet()) {
                        String valor = String.valueOf(eb.getKey());
                        String value2 = String.valueOf(eb.getValue());
                        String label = value2;

                        LinearLayout checkfilterlayout;
                        checkfilterlayout = new LinearLayout(this);
                        checkfilterlayout.setOrientation(LinearLayout.HORIZONTAL);
                        CheckBox checkbox;
                        checkbox = new CheckBox(this);
                        @SuppressLint("DiscouragedApi") int holographicId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                        checkbox.setButtonDrawable(holographicId);
                        checkbox.setText(label);
                        // As at open time, a saved choice is restored before the listener is
                        // attached, so restoring it does not write to the map.
                        if (containskeyalready(value2, filtercodelabel.get(finalChildButton.getText().toString()), valor)) {
                            checkbox.setChecked(true);
                        } else {
                            checkbox.setChecked(false);
                        }

                        final TextView labelw;
                        labelw = new TextView(this);
                        labelw.setText(valor);
                        labelw.setVisibility(View.GONE);
                        checkfilterlayout.addView(checkbox, 0);
                        checkfilterlayout.addView(labelw, 1);
                        filtervaluesblocks.addView(checkfilterlayout);


                        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            if (isChecked) {
                                finalChildButton.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                                finalChildButton.setTextColor(getResources().getColor(R.color.white));
                                if (AnalyticsApplication.main_filters.size() <= 0) {
                                    ArrayList<String> arr = new ArrayList();
                                    TextView keyv = (TextView) ((LinearLayout) checkbox.getParent()).getChildAt(1);
                                    arr.add(keyv.getText().toString() + "#" + checkbox.getText().toString());
                                    AnalyticsApplication.main_filters.put(filtercodelabel.get(finalChildButton.getText().toString()), arr);
                                } else if (AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(finalChildButton.getText().toString()))) {
                                    TextView keyv = (TextView) ((LinearLayout) checkbox.getParent()).getChildAt(1);
                                    ArrayList<String> arr = AnalyticsApplication.main_filters.get(filtercodelabel.get(finalChildButton.getText().toString()));

                                    if (!arr.contains(keyv.getText().toString() + "#" + checkbox.getText().toString())) {
                                        arr.add(keyv.getText().toString() + "#" + checkbox.getText().toString());
                                        AnalyticsApplication.main_filters.put(filtercodelabel.get(finalChildButton.getText().toString()), arr);
                                    }
                                } else {
                                    ArrayList<String> arr = new ArrayList();
                                    TextView keyv = (TextView) ((LinearLayout) checkbox.getParent()).getChildAt(1);
                                    arr.add(keyv.getText().toString() + "#" + checkbox.getText().toString());
                                    AnalyticsApplication.main_filters.put(filtercodelabel.get(finalChildButton.getText().toString()), arr);
                                }
                            } else {
                                LinearLayout parent1 = (LinearLayout) ((LinearLayout) (checkbox.getParent())).getParent();
                                int count1 = parent1.getChildCount();
                                boolean state1 = false;
                                for (int i = 0; i <= count1 - 1; i++) {
                                    LinearLayout first = (LinearLayout) parent1.getChildAt(i);
                                    CheckBox chck = (CheckBox) first.getChildAt(0);
                                    if (chck.isChecked()) {
                                        state1 = true;
                                    }
                                }
                                if (state1) {
                                    finalChildButton.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                                    finalChildButton.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    finalChildButton.setBackgroundColor(getResources().getColor(R.color.white));
                                    finalChildButton.setTextColor(getResources().getColor(R.color.seletedcolor));
                                }
                                if (AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(finalChildButton.getText().toString()))) {
                                    ArrayList<String> arr = AnalyticsApplication.main_filters.get(filtercodelabel.get(finalChildButton.getText().toString()));
                                    TextView keyv = (TextView) ((LinearLayout) checkbox.getParent()).getChildAt(1);
                                    arr.remove(keyv.getText().toString() + "#" + checkbox.getText().toString());
                                    AnalyticsApplication.main_filters.put(filtercodelabel.get(finalChildButton.getText().toString()), arr);
                                    if (AnalyticsApplication.main_filters.get(filtercodelabel.get(finalChildButton.getText().toString())).size() <= 0) {
                                        AnalyticsApplication.main_filters.remove(filtercodelabel.get(finalChildButton.getText().toString()));

                                    }
                                }
                            }


                        });
                    }
                    filtervalues.addView(filtervaluesblocks);
                    // After the first click, every later click goes through the branch below.
                    tagstoshow = false;
                } else {

                    // Later clicks always remove the previous attribute's rows before rebuilding.
                    filtervalues.removeAllViewsInLayout();
                    LinearLayout filtervaluesblocks;
                    filtervaluesblocks = new LinearLayout(this);
                    filtervaluesblocks.setOrientation(LinearLayout.VERTICAL);

                    HashMap<String, String> checkboxname;
                    checkboxname = keyvalfilter2.get(filtercodelabel.get(finalChildButton.getText().toString()));
                    if (Global_Variables.enable_Log)
                        Log.i("REpo", "filtervalueshash : " + checkboxname);
                    for (Map.Entry ea : checkboxname.entrySet()) {
                        String valor = String.valueOf(ea.getKey());
                        String value2 = String.valueOf(ea.getValue());
                        String label = value2;

                        LinearLayout checkfilterlayout;
                        checkfilterlayout = new LinearLayout(this);
                        checkfilterlayout.setOrientation(LinearLayout.HORIZONTAL);
                        CheckBox checkbox;
                        checkbox = new CheckBox(this);
                        @SuppressLint("DiscouragedApi") int holographicId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                        checkbox.setButtonDrawable(holographicId);
                        checkbox.setText(label);
                        if (containskeyalready(value2, filtercodelabel.get(finalChildButton.getText().toString()), valor)) {
                            checkbox.setChecked(true);
                        } else {
                            checkbox.setChecked(false);
                        }

                        final TextView labelw;
                        labelw = new TextView(this);
                        labelw.setText(valor);
                        labelw.setVisibility(View.GONE);
                        checkfilterlayout.addView(checkbox, 0);
                        checkfilterlayout.addView(labelw, 1);
                        checkfilterlayout.requestFocus();
                        filtervaluesblocks.addView(checkfilterlayout);

                        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            if (isChecked) {
                                finalChildButton.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                                finalChildButton.setTextColor(getResources().getColor(R.color.white));
                                if (AnalyticsApplication.main_filters.size() <= 0) {
                                    ArrayList<String> arr = new ArrayList();
                                    TextView keyv = (TextView) ((LinearLayout) checkbox.getParent()).getChildAt(1);
                                    arr.add(keyv.getText().toString() + "#" + checkbox.getText().toString());
                                    AnalyticsApplication.main_filters.put(filtercodelabel.get(finalChildButton.getText().toString()), arr);
                                } else if (AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(finalChildButton.getText().toString()))) {
                                    ArrayList<String> arr = AnalyticsApplication.main_filters.get(filtercodelabel.get(finalChildButton.getText().toString()));
                                    TextView keyv = (TextView) ((LinearLayout) checkbox.getParent()).getChildAt(1);
                                    arr.add(keyv.getText().toString() + "#" + checkbox.getText().toString());
                                    AnalyticsApplication.main_filters.put(filtercodelabel.get(finalChildButton.getText().toString()), arr);
                                } else {
                                    ArrayList<String> arr = new ArrayList();
                                    TextView keyv = (TextView) ((LinearLayout) checkbox.getParent()).getChildAt(1);
                                    arr.add(keyv.getText().toString() + "#" + checkbox.getText().toString());
                                    AnalyticsApplication.main_filters.put(filtercodelabel.get(finalChildButton.getText().toString()), arr);
                                }
                            } else {
                                // As in the open-time rows, the button stays highlighted while any
                                // other value of this attribute is still checked.
                                LinearLayout parent1 = (LinearLayout) ((LinearLayout) (checkbox.getParent())).getParent();
                                int count1 = parent1.getChildCount();
                                boolean state1 = false;
                                for (int i = 0; i <= count1 - 1; i++) {
                                    LinearLayout first = (LinearLayout) parent1.getChildAt(i);
                                    CheckBox chck = (CheckBox) first.getChildAt(0);
                                    if (chck.isChecked()) {
                                        state1 = true;
                                    }
                                }
                                if (state1) {
                                    finalChildButton.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                                    finalChildButton.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    finalChildButton.setBackgroundColor(getResources().getColor(R.color.white));
                                    finalChildButton.setTextColor(getResources().getColor(R.color.seletedcolor));
                                }
                                if (AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(finalChildButton.getText().toString()))) {
                                    ArrayList<String> arr = AnalyticsApplication.main_filters.get(filtercodelabel.get(finalChildButton.getText().toString()));
                                    TextView keyv = (TextView) ((LinearLayout) checkbox.getParent()).getChildAt(1);
                                    arr.remove(keyv.getText().toString() + "#" + checkbox.getText().toString());
                                    AnalyticsApplication.main_filters.put(filtercodelabel.get(finalChildButton.getText().toString()), arr);
                                    if (AnalyticsApplication.main_filters.get(filtercodelabel.get(finalChildButton.getText().toString())).size() <= 0) {
                                        AnalyticsApplication.main_filters.remove(filtercodelabel.get(finalChildButton.getText().toString()));
                                    }
                                }

                            }


                        });

                    }

                    filtervalues.addView(filtervaluesblocks);
                }

            });

        }

    }

    /**
     * Reports whether main_filters holds, under attribute code name, the entry valo + "#" + l. For
     * name "color", valo "12" and l "Red", it looks for "12#Red". It returns false when nothing is
     * selected or when the code has no list.
     */
    public boolean containskeyalready(String l, String name, String valo) {
        if (AnalyticsApplication.main_filters.size() > 0)
            if (AnalyticsApplication.main_filters.containsKey(name)) {

                ArrayList<String> arr = AnalyticsApplication.main_filters.get(name);
                if (arr.contains(valo + "#" + l)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        else
            return false;
    }

    /**
     * Opens the sort list as a dialog built over keyvalsort2. Picking a row relaunches this
     * activity with the chosen order and dir, plus the current filters as multi_filter when any
     * are selected.
     */
    private void showdialog() {
        @SuppressLint("InflateParams") ViewGroup
                sortcontainer;
        listDialog = new Dialog(
                MageNative_Searchview.this, R.style.PauseDialog);
        sortcontainer = (ViewGroup) listDialog.getWindow()
                .getDecorView();
        // Reaches into the dialog's decor view to color the title area, so it relies on the window
        // layout of the PauseDialog style.
        View llTitle = ((ViewGroup) sortcontainer
                .getChildAt(0)).getChildAt(1);

        llTitle.setBackgroundColor(getResources().getColor(R.color.BLACK_444));
        // The title is rendered from HTML so it shows as white centered text on the dark title
        // background.
        String titltxt = "<center><font color='#ffffff'>" + getResources().getString(R.string.sortbyitems) + "</font></center>";
        listDialog.setTitle(Html.fromHtml(titltxt));

        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.magenative_sortitemlist,
                null, false);
        listDialog.setContentView(view);
        listDialog.setCancelable(true);
        ListView sortbyitems = listDialog.findViewById(R.id.MageNative_sortlistview);
        sortbyitems.setOnItemClickListener((parent, view1, position, id) -> {
            JSONObject mainfiltercalls = new JSONObject();
            TextView orderdir = view1.findViewById(R.id.MageNative_sortDirection);
            TextView orderby = view1.findViewById(R.id.MageNative_SortLabel);
            // Saved statically so the adapter of the next dialog can mark the chosen row.
            selectedorder = orderby.getText().toString();
            selecteddir = orderdir.getText().toString();
            // order2 collects the characters that come before the ':' in the row label, so a label
            // "name:Name" gives order "name".
            char[] orderchars = orderby.getText().toString().toCharArray();
            for (int q = 0; q < orderchars.length; q++) {
                if (orderchars[q] == ':') {
                    for (int k = 0; k < q; k++) {
                        order2 += orderchars[k];
                    }
                }
            }
            order = order2;
            // The direction is taken as shown in the row's direction view.
            dir = orderdir.getText().toString();
            Intent intent = new Intent(MageNative_Searchview.this, MageNative_Searchview.class);
            String url;
            // Without filters, only the sort and the query are passed. With filters, they are
            // converted to JSON just as the apply button does.
            if (AnalyticsApplication.main_filters.size() <= 0) {
                intent.putExtra("order", order);
                intent.putExtra("dir", dir);
                intent.putExtra("ID", ID);
            } else {
                // Same conversion as the apply button: each code becomes a JSON object mapping id
                // to label.
                for (Map.Entry<String, ArrayList<String>> stringArrayListEntry : AnalyticsApplication.main_filters.entrySet()) {
                    @SuppressWarnings("rawtypes") Map.Entry pair = stringArrayListEntry;
                    String key = String.valueOf(pair.getKey());
                    Iterator<String> it = ((ArrayList<String>) pair.getValue()).iterator();
                    JSONObject filtercall = new JSONObject();
                    while (it.hasNext()) {
                        String element = it.next();
                        String[] items = element.split("#");

                        try {
                            filtercall.put(items[0], items[1]);
                        } catch (JSONException e) {
                            Intent intent1 = new Intent(this, MageNative_MainActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent1);
                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                            e.printStackTrace();
                        }
                    }

                    try {
                        mainfiltercalls.put(key, filtercall);
                    } catch (JSONException e) {
                        Intent intent1 = new Intent(this, MageNative_MainActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        e.printStackTrace();
                    }

                }
                url = "/multi_filter/" + mainfiltercalls + "/order/" + order + "/dir/" + dir;
                intent.putExtra("order", order);
                intent.putExtra("dir", dir);
                intent.putExtra("ID", ID);
                intent.putExtra("multifilter", mainfiltercalls.toString());
            }
            // The SORTURL marker tells onCreate to send order and dir, and multi_filter when it is
            // present.
            intent.putExtra("SORTURL", "SORT");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Set before startActivity so that this instance's onPause keeps the filters and the
            // sort for the new instance.
            clearfilternavigation = false;
            listDialog.dismiss();
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });
        // The adapter receives the static selectedorder and selecteddir, which identify the row
        // picked in an earlier instance.
        sortAdapter = new MageNative_SortAdapter(this, keyvalsort2, selectedorder, selecteddir);
        sortbyitems.setAdapter(sortAdapter);
        listDialog.show();

    }

    /**
     * Fills the code-to-label and label-to-code maps from the response's filter_label array, plus
     * the shared AnalyticsApplication.filter_LAbel used for the selected-filter caption. A JSON
     * error is only logged, and the maps keep whatever was filled before it.
     */
    public void filterdatalabel() {
        try {
            jsonObj = new JSONObject(Jstring);
            filter_label = jsonObj.getJSONObject(Global_Variables.KEY_ITEM).getJSONArray("filter_label");
            for (int i = 0; i < filter_label.length(); i++) {
                JSONObject ofilterlabel = filter_label.getJSONObject(i);
                filterlabelcode.put(ofilterlabel.getString("att_code"), ofilterlabel.getString("att_label"));
                // A label that appears under two codes maps to the later code, because put
                // overwrites the earlier entry.
                filtercodelabel.put(ofilterlabel.getString("att_label"), ofilterlabel.getString("att_code"));
                AnalyticsApplication.filter_LAbel.put(ofilterlabel.getString("att_code"), ofilterlabel.getString("att_label"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        AnalyticsApplication.main_filters.clear();
        order = "";
        dir = "";
        selecteddir = "";
        selectedorder = "";
        clearfilternavigation = false;
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Rebuilds the options menu each time the screen comes back to the front.
        invalidateOptionsMenu();
        super.onResume();
    }

    /**
     * Returns a new StateListDrawable for each view. It only defines a pressed state, so
     * buttonback shows only while the view is pressed and there is no background otherwise.
     */
    public Drawable getDraw() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.buttonback));
        return drawable;
    }

    @Override
    protected void onPause() {
        if (clearfilternavigation) {
            AnalyticsApplication.main_filters.clear();
            order = "";
            dir = "";
            selecteddir = "";
            selectedorder = "";
            super.onPause();
        } else {
            super.onPause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int i = menuItem.getItemId();
        if (i == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Handles rotation and locale changes in place. It reapplies arLocale as the default locale
     * and to the resources, sets right-to-left layout when that locale's language is "ar", and
     * picks 4 grid columns in landscape or 2 in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale.setDefault(arLocale);
        Resources resources = getApplicationContext().getResources();
        newConfig.locale = arLocale;
        Configuration configuration = resources.getConfiguration();
        // setLayoutDirection needs API level 17 (JELLY_BEAN_MR1), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(Locale.getDefault().getLanguage().equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(MageNative_Searchview.this, 4);
            layoutManager.setAutoMeasureEnabled(true);
        } else {
            layoutManager = new GridLayoutManager(MageNative_Searchview.this, 2);
            layoutManager.setAutoMeasureEnabled(true);
        }
        // The first call only records the current orientation; later calls compare against the
        // recorded value.
        if (firstConfig) {
            currentconfig = configuration.orientation;
            firstConfig = false;
        }
        Log.i("REpo", "608_layout_manager");
        // The new layout manager is only installed when the orientation differs from the recorded
        // one, so a locale-only change keeps the current grid.
        if (configuration.orientation != currentconfig) {
            searchview_product_listing.setLayoutManager(layoutManager);
            currentconfig = configuration.orientation;
        }

    }
}
