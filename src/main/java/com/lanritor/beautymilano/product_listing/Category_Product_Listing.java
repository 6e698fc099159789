/*
 * Shows one category's products in a paged two-column grid, with an optional sub-category strip, a
 * filter panel and a sort dialog. Each page is POSTed to the category-products endpoint with
 * "/page/N" appended. The first reply builds the adapters and later replies append to them, while
 * every reply also refills the filter, sort and label maps. Chosen filters live in
 * AnalyticsApplication.main_filters as attribute code mapped to "id#label" entries, and the static
 * order, dir and order_Label fields hold the sort. Applying a filter or a sort relaunches this
 * activity with CLEAR_TOP and extras that onCreate turns back into request parameters.
 */
package com.lanritor.beautymilano.product_listing;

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
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.model_classes.Homepage_Product_Model;
import com.lanritor.beautymilano.model_classes.SubCategory_Model;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.AnalyticsApplication;
import com.lanritor.beautymilano.other_activities.MageNative_MainActivity;
import com.lanritor.beautymilano.other_activities.MageNative_SortAdapter;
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

@SuppressLint("Registered")
public class Category_Product_Listing extends MageNative_NavigationActivity {

    private static JSONObject object;
    /**
     * These are static, so they outlive the instance that set them. order and dir are written by a
     * sort choice and cleared by the sort dialog's reset. The apply-filter handler reads them, so
     * a sort made earlier is carried into the relaunch that applies the filters.
     */
    private static String filter_name = "", filter_id = "", filter_parent = "", filter_parent_id = "", order = "", dir = "";
    /**
     * Category id taken from the "ID" extra. It is sent as the "id" request parameter and put back
     * on every intent this class uses to relaunch itself.
     */
    private String ID = "", currentUrl;
    /**
     * Static copies of the chosen sort field and direction. A sort pick sets them and the
     * clear-filters handler resets them to empty strings.
     */
    private static String selectedorder = " ", selecteddir = " ";
    /**
     * Created on the first reply only. Later pages are appended straight into its productListData
     * list, so this field must be set before any second page arrives.
     */
    private MageNative_Product_Listing_Adapter homepage_product_adapter;
    private List<Homepage_Product_Model> productListData;

    private ViewStub sortStub, filterStub, filterlist;
    private Gson converter = new Gson();
    private Type type = new TypeToken<List<Homepage_Product_Model>>() {
    }.getType();
    private Type typeSubCategory = new TypeToken<List<SubCategory_Model>>() {
    }.getType();

    private LinearLayout mLinearListView, sortSection, filterSection, filtertags, filtervalues, applyandclear;
    private View mLinearView;
    private RelativeLayout mLinearSecondArrow;
    private ScrollView filterscroll;
    /**
     * Static, but onCreate replaces it with a new empty map, so nothing in it survives a relaunch.
     */
    private static HashMap<String, String> productsids;
    private Dialog listDialog;
    private TextView seletedfilters, sorttoshow;
    private ArrayList<String> IDS;
    private ImageView filterselection2;
    private RecyclerView productlisting, sub_categories;
    private GridLayoutManager layoutManager;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private String URL;
    private JSONArray products = null, filters = null, filter_label = null;
    private JSONObject sorts = null;
    /**
     * Raw text of the latest reply. filterdata, sortDataNew and filterdatalabel each parse it
     * again on their own, so it must be assigned before they run.
     */
    private String Jstring = "";
    private JSONObject jsonObj = null;
    /**
     * True until the first filter-tab click. That first click clears the panel built for the first
     * tab and rebuilds it; later clicks take the else branch in the tab listener.
     */
    private boolean tagstoshow;
    private ArrayList<HashMap<String, String>> ProductData;
    /**
     * True while the filter tabs still need to be built. It turns false once keyvalfilter2 holds
     * at least one attribute, so a later open does not add a second set of tabs.
     */
    private boolean filtertoshow;
    /**
     * Page number for the next request. It starts at 1 and goes up by one each time the scroll
     * listener asks for more.
     */
    private int current = 1;
    /**
     * Static label of the chosen sort. onCreate shows it when it is non-empty, so the relaunched
     * instance keeps displaying the previous choice.
     */
    private static String order_Label = "";
    private MageNative_FunctionalityList functionalityList;
    private ContextMenu menu;
    private int visible = 1;
    /**
     * Scratch buffer that filterdata fills with each "id#label" string in turn. Its starting size
     * of 10 is replaced on the first assignment.
     */
    private char[] id = new char[10];
    /**
     * filterid and filterval are fields, not locals. filterdata therefore clears them after each
     * value, or the next value's characters would be appended to the old ones.
     */
    private String filterid = "", order2 = "", filterval = "";
    /**
     * POST body for each page request: "id", plus "store_id", "multi_filter", "order" and "dir"
     * when present.
     */
    private HashMap<String, String> dataforproductlist;
    /**
     * True until the first successful reply. It decides whether requestCall builds the adapters or
     * appends to the existing one.
     */
    private boolean firstcall;
    private List<SubCategory_Model> subCategoryList;
    private SessionManagement_login sessionManagement_login;
    /**
     * filterlabelcode maps attribute code to label and filtercodelabel maps label to code. Tab
     * buttons show the label, and the listeners use filtercodelabel to get back to the code.
     * keyvalfilter is the id-to-label map of the attribute being parsed.
     */
    private HashMap<String, String> filterlabelcode, filtercodelabel, keyvalfilter, subfilters;
    /**
     * Attribute code mapped to that attribute's id-to-label map. It is filled by filterdata and
     * read by listfilters to build one tab per code.
     */
    private HashMap<String, HashMap<String, String>> keyvalfilter2;
    private ArrayList<HashMap<String, String>> keyvalsort2;
    private MageNative_SortAdapter sortAdapter;
    private LinearLayout filtersortby;
    /**
     * firstselected is true until listfilters has built the values panel for the first tab it
     * visits. clearfilternavigation and filteropen are only written in the code here.
     */
    private boolean firstselected, checked = false, clearfilternavigation, filteropen;
    private Tracker mTracker;
    private boolean list_visibile = true, flag_visibile = false, isFirstViewClick = false, isSecondViewClick = false;

    @Override
    protected void onCreate(Bundle savedInstance) {
        // This must run first. The frame container looked up next is not part of this class's own
        // layout, so it has to exist once the superclass call returns.
        super.onCreate(savedInstance);
        final ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        LayoutInflater inflater = getLayoutInflater();
        // attachToRoot is true, so the category layout is added inside the frame container. The
        // findViewById calls below can only see its views after this line.
        inflater.inflate(R.layout.category_product_listing, contentFrameLayout, true);
        productsids = new HashMap<>();
        firstselected = true;
        clearfilternavigation = true;
        filteropen = false;
        tagstoshow = true;
        filtertoshow = true;
        // The base URL plus the endpoint path. requestCall appends "/page/" and the page number
        // for each request.
        URL = getResources().getString(R.string.base_url) + "mobiconnect/category/categoryProducts";
        filterlabelcode = new HashMap<>();
        filtercodelabel = new HashMap<>();
        keyvalfilter2 = new HashMap<>();
        keyvalsort2 = new ArrayList<>();
        dataforproductlist = new HashMap<>();
        functionalityList = new MageNative_FunctionalityList(getApplicationContext());
        productListData = new ArrayList<>();
        // The activity must be started with extras. getExtras returns null otherwise, and the
        // getString call below would throw.
        Bundle bundle = getIntent().getExtras();
        sessionManagement_login = new SessionManagement_login(getApplicationContext());
        ID = bundle.getString("ID");
        dataforproductlist.put("id", ID);
        // store_id is sent only when the session holds one. Without it the request carries just
        // the category id and whatever filter or sort extras follow.
        if (sessionManagement_login.getStoreId() != null) {
            dataforproductlist.put("store_id", sessionManagement_login.getStoreId());
        }


        // The "MULTIURL" marker is set only by the apply-filter relaunch. Its filter JSON arrives
        // under the "multifilter" extra and is sent as "multi_filter". order and dir are added
        // only when an "order" extra came with it.
        if (bundle.getString("MULTIURL") != null) {
            dataforproductlist.put("multi_filter", bundle.getString("multifilter"));
            if (bundle.getString("order") != null) {
                dataforproductlist.put("order", bundle.getString("order"));
                dataforproductlist.put("dir", bundle.getString("dir"));
            }
        }


        // The "SORTURL" marker is set only by the sort relaunch, which always carries order and
        // dir. It carries "multifilter" only when filters were active at the time of the sort.
        if (bundle.getString("SORTURL") != null) {
            dataforproductlist.put("order", bundle.getString("order"));
            dataforproductlist.put("dir", bundle.getString("dir"));
            if (bundle.getString("multifilter") != null) {
                dataforproductlist.put("multi_filter", bundle.getString("multifilter"));
            }
        }


        // Makes the first reply build the product and sub-category adapters instead of appending
        // to an adapter that does not exist yet.
        firstcall = true;
        productlisting = findViewById(R.id.productlisting);
        sub_categories = findViewById(R.id.sub_categories);
        filtersortby = findViewById(R.id.filtersortby);

        filtersortby.setVisibility(View.VISIBLE);
        sortStub = findViewById(R.id.MageNative_sort);
        filterStub = findViewById(R.id.MageNative_filter);
        filterlist = findViewById(R.id.MageNative_filterlist);

        // Each stub is inflated exactly once here. The views looked up below exist only after
        // these calls, and a second inflate on the same stub would throw because it has left the
        // hierarchy.
        sortStub.inflate();
        filterStub.inflate();
        filterlist.inflate();
        mLinearListView = findViewById(R.id.MageNative_linear_ListView);
        filtertags = findViewById(R.id.MageNative_filtertags);
        filtervalues = findViewById(R.id.MageNative_filtervalues);

        filterSection = findViewById(R.id.mainlinear_filter);
        sortSection = findViewById(R.id.mainlinear_sorting);
        filterselection2 = findViewById(R.id.MageNative_filterproductimage);
        filterscroll = findViewById(R.id.MageNative_filterscroll);

        TextView clearfilters = findViewById(R.id.MageNative_clearfilter);
        TextView applyfilter = findViewById(R.id.MageNative_applyfilter);


        seletedfilters = findViewById(R.id.MageNative_filterstoshow);
        sorttoshow = findViewById(R.id.MageNative_sorttoshow);
        applyandclear = findViewById(R.id.MageNative_applyandclear);

        // Builds the "selected filters" caption only when stored filters exist and this launch
        // carries a "multifilter" extra. A plain launch shows an empty caption even if
        // main_filters still holds entries.
        try {
            if (AnalyticsApplication.main_filters.size() > 0 && bundle.containsKey("multifilter")) {
                // With one filter the caption is just its label. With several, each label is put
                // in front followed by a comma. For labels met in the order "Color" then "Size",
                // the text goes "" to "Color," to "Size,Color,".
                if (AnalyticsApplication.main_filters.size() == 1) {
                    String filter_seleted = "";
                    for (Map.Entry<String, ArrayList<String>> entry : AnalyticsApplication.main_filters.entrySet()) {
                        String filter = String.valueOf(entry.getKey());
                        String label = "";
                        // A code with no entry in filter_LAbel adds an empty label. In the
                        // multi-filter case that still leaves its comma.
                        if (AnalyticsApplication.filter_LAbel.containsKey(filter)) {
                            label = AnalyticsApplication.filter_LAbel.get(filter);
                        }
                        filter_seleted += label;
                    }


                    seletedfilters.setText(filter_seleted);
                } else {
                    String filter_seleted = "";
                    for (Map.Entry<String, ArrayList<String>> entry : AnalyticsApplication.main_filters.entrySet()) {
                        String filter = String.valueOf(entry.getKey());
                        String label = "";
                        if (AnalyticsApplication.filter_LAbel.containsKey(filter)) {
                            label = AnalyticsApplication.filter_LAbel.get(filter);
                        }
                        filter_seleted = label + "," + filter_seleted;
                    }

                    seletedfilters.setText(filter_seleted);
                }
            } else {
                seletedfilters.setText("");
            }
        } catch (Exception e) {
            Intent intent = new Intent(this, MageNative_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in,
                    R.anim.magenative_slide_out);
        }


        // order_Label is static, so the sort label chosen before a relaunch is shown again here.
        if (!order_Label.isEmpty()) {
            sorttoshow.setText(order_Label);
        }

        // Each view gets its own drawable from getDraw. The apply, clear and filter-image views
        // therefore do not share one drawable's state.
        applyfilter.setBackgroundDrawable(getDraw());
        // Clearing wipes the static filter fields, the global filter and label maps, and the
        // chosen sort copies. It then relaunches with only the ID, so the next request has no
        // multi_filter. The static order and dir are left as they are.
        clearfilters.setOnClickListener(new View.OnClickListener() {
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
                Intent intent = new Intent(Category_Product_Listing.this, Category_Product_Listing.class);
                intent.putExtra("ID", ID);
                // Under the default launch mode, CLEAR_TOP on this same class finishes the current
                // instance and creates a new one. onCreate therefore runs again with the new
                // extras.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in,
                        R.anim.magenative_slide_out);
            }
        });

        clearfilters.setBackgroundDrawable(getDraw());
        // Turns main_filters into nested JSON for the relaunch. For example {"color":
        // ["12#Red","15#Blue"]} becomes {"color":{"12":"Red","15":"Blue"}}.
        applyfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearfilternavigation = false;
                JSONObject filterdata = new JSONObject();

                for (Map.Entry<String, ArrayList<String>> entry : AnalyticsApplication.main_filters.entrySet()) {
                    String filter = String.valueOf(entry.getKey());
                    ArrayList<String> filter_values = entry.getValue();
                    Iterator<String> iterator = filter_values.iterator();
                    JSONObject jsonObject = new JSONObject();
                    while (iterator.hasNext()) {
                        // parts[0] is the value id and parts[1] its label. Text after a second '#'
                        // is dropped. An entry without '#' raises an index exception, which the
                        // JSONException catch below does not handle.
                        String[] parts = iterator.next().split("#");
                        try {
                            jsonObject.put(parts[0], parts[1]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Category_Product_Listing.this, MageNative_MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.magenative_slide_in,
                                    R.anim.magenative_slide_out);
                            e.printStackTrace();
                        }

                    }
                    try {
                        filterdata.put(filter, jsonObject);
                    } catch (JSONException e) {
                        Intent intent = new Intent(Category_Product_Listing.this, MageNative_MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in,
                                R.anim.magenative_slide_out);
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(Category_Product_Listing.this, Category_Product_Listing.class);
                // Both branches send the filter JSON and the ID. order and dir are added only when
                // a sort is active.
                if (order.isEmpty()) {
                    intent.putExtra("multifilter", filterdata.toString());
                    intent.putExtra("ID", ID);

                } else {
                    intent.putExtra("multifilter", filterdata.toString());
                    intent.putExtra("ID", ID);
                    intent.putExtra("order", order);
                    intent.putExtra("dir", dir);

                }
                // Marks this launch as a filter relaunch, which is what makes onCreate read
                // "multifilter" into the request.
                intent.putExtra("MULTIURL", "FILTER");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in,
                        R.anim.magenative_slide_out);

            }
        });
        filterselection2.setBackgroundDrawable(getDraw());
        // Opening the filter panel hides the filter/sort bar and shows apply and clear. Tabs are
        // built only while filtertoshow is true. If no reply has filled keyvalfilter2 yet, the
        // flag stays true and the next tap tries again.
        filterSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyandclear.setVisibility(View.VISIBLE);
                filtersortby.setVisibility(View.GONE);
                filteropen = true;
                if (filtertoshow) {
                    listfilters();
                    filtertoshow = keyvalfilter2.isEmpty();
                }
            }
        });

        // Does the same as the filter-section tap, except that filteropen is not set.
        filterselection2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyandclear.setVisibility(View.VISIBLE);
                filtersortby.setVisibility(View.GONE);
                if (filtertoshow) {
                    listfilters();
                    filtertoshow = keyvalfilter2.isEmpty();
                }
            }
        });
        // Two columns to start with. onConfigurationChanged switches to four in landscape and back
        // to two in portrait.
        layoutManager = new GridLayoutManager(Category_Product_Listing.this, 2);
        layoutManager.setAutoMeasureEnabled(true);
        productlisting.setLayoutManager(layoutManager);
        // Asks for page 1. Further pages are requested only by the scroll listener below.
        requestCall(current);

        // Loads the next page only on a downward scroll (dy > 0) once the list cannot scroll
        // further down, and only while loadData is true. That flag is false while a request is in
        // flight or after an empty page.
        productlisting.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    if (!recyclerView.canScrollVertically(dy)) {
                        if (loadData){
                            // The page number goes up before the request is sent, so it has
                            // already advanced even if the reply turns out to be "NO_PRODUCTS".
                            ++current;
                            requestCall(current);
                        }

                    }
                }
            }
        });
    }

    /**
     * Sends one page request and handles its reply on callback. loadData is cleared at once so
     * that repeated scroll events at the bottom cannot start a second request for the same page.
     */
    public void requestCall(int loadIndex) {
        loadData = false;
        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                Log.i("Respo", "requestCall-output: " + output.toString());
                // The literal reply "NO_PRODUCTS" means the page is empty. A toast is shown and
                // loadData stays false, so scrolling stops asking for more pages.
                if (!output.toString().equals("NO_PRODUCTS")) {
                    Jstring = output.toString();
                    // filterdata fills keyvalfilter2, sortDataNew stores the sort options and
                    // wires the sort tap, and filterdatalabel fills the label maps. listfilters
                    // needs the first and third, so both must have run before the filter panel can
                    // show anything.
                    filterdata();
                    sortDataNew();
                    filterdatalabel();

                    JSONObject jsonObject = new JSONObject(output.toString());
                    // The first reply creates the product adapter around the parsed list. It also
                    // shows the sub-category strip only when "sub_category" is non-empty.
                    if (firstcall){
                        firstcall = false;
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("products");
                        Log.i("Respo", "jsonArray : " + jsonArray);
                        productListData = converter.fromJson(jsonArray.toString(), type);
                        homepage_product_adapter = new MageNative_Product_Listing_Adapter(Category_Product_Listing.this, productListData);
                        productlisting.setAdapter(homepage_product_adapter);

                        // getJSONArray throws when "sub_category" is missing. processFinish passes
                        // that exception on, so the grid adapter has already been set but the
                        // strip is left unchanged.
                        JSONArray subCategoryArray = jsonObject.getJSONObject("data").getJSONArray("sub_category");
                        if (subCategoryArray.length()>0){
                            sub_categories.setVisibility(View.VISIBLE);
                            subCategoryList = converter.fromJson(subCategoryArray.toString(), typeSubCategory);
                            MageNative_SubCategory_Adapter subcategory_adapter = new MageNative_SubCategory_Adapter(Category_Product_Listing.this, subCategoryList);
                            sub_categories.setAdapter(subcategory_adapter);
                        }else {
                            sub_categories.setVisibility(View.GONE);
                        }
                    }else {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("products");
                        productListData = converter.fromJson(jsonArray.toString(), type);
                        // New products are appended to the adapter's own list and a full refresh
                        // follows. productListData now points only at the latest page.
                        homepage_product_adapter.productListData.addAll(productListData);
                        homepage_product_adapter.notifyDataSetChanged();
                    }

                    // Re-enables paging only after a non-empty page has been handled.
                    loadData = true;
                } else {
                    Toast.makeText(Category_Product_Listing.this,R.string.noproduct,Toast.LENGTH_SHORT).show();
                }
            }
        }, this, "POST", dataforproductlist).execute(URL + "/page/" + loadIndex);
    }

    /**
     * Reads the filter array under Global_Variables.KEY_ITEM. Each element is an object whose keys
     * are attribute codes and whose values are JSON arrays of "id#label" strings.
     */
    public void filterdata() {
        try {

            jsonObj = new JSONObject(Jstring);
            filters = jsonObj.getJSONObject(Global_Variables.KEY_ITEM).getJSONArray(Global_Variables.KEY_SUB_ITEM2);

            Log.i(TAG, "606_filters: " + filters);
            for (int i = 0; i < filters.length(); i++) {
                JSONObject jsonObject = filters.getJSONObject(i);
                JSONArray names = jsonObject.names();
                // toJSONArray(names) returns the values in the same order as names, so index j
                // pairs each code with its own value array.
                JSONArray values2 = jsonObject.toJSONArray(names);
                for (int j = 0; j < values2.length(); j++) {
                    String key = names.getString(j);
                    // getString on an array element gives back that array's JSON text, which Gson
                    // then parses into a List of strings.
                    String value = values2.getString(j);
                    List<String> list = new Gson().fromJson(value, new TypeToken<List<String>>() {
                    }.getType());

                    String[] values_field = list.toArray(new String[0]);
                    keyvalfilter = new HashMap<String, String>();
                    // each entry is "id#label"
                    for (int k = 0; k < values_field.length; k++) {
                        // Each '#' splits the string: characters before it go to filterid and
                        // characters after it go to filterval. So "12#Red" stores "12" to "Red". A
                        // string with no '#' adds nothing.
                        id = values_field[k].toCharArray();
                        for (int p = 0; p < id.length; p++) {
                            if (id[p] == '#') {
                                for (int x = 0; x < p; x++) {
                                    filterid += id[x];
                                }
                                for (int y = p + 1; y < id.length; y++) {
                                    filterval += id[y];
                                }
                                keyvalfilter.put(filterid, filterval);
                                // The same per-attribute map is stored again on every match. An
                                // attribute with no parsable value is never added to keyvalfilter2
                                // and gets no tab.
                                keyvalfilter2.put(key, keyvalfilter);
                            }
                        }
                        // Clears the accumulators after each value, because they are fields and
                        // would otherwise run on into the next value.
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
            overridePendingTransition(R.anim.magenative_slide_in,
                    R.anim.magenative_slide_out);
        }

    }

    /**
     * Sort options are stored in the "newsort" object, keyed "x#Label" with values "order#dir".
     * The sort tap is wired only after that object has been read, so showdialog never runs with
     * sorts still null.
     */
    private void sortDataNew() {
        try {
            jsonObj = new JSONObject(Jstring);
            sorts = jsonObj.getJSONObject(Global_Variables.KEY_ITEM).getJSONObject("newsort");

            Log.i(TAG, "606_sortdata: " + sorts);
            sortSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showdialog();
                }
            });

        } catch (Exception e) {
            Intent intent = new Intent(this, MageNative_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in,
                    R.anim.magenative_slide_out);
        }


    }

    /**
     * Replaces the product grid with the filter list. The ViewStub was inflated in onCreate, and
     * setting its visibility now applies to the inflated view.
     */
    private void listfilters() {
        productlisting.setVisibility(View.GONE);
        filterlist.setVisibility(View.VISIBLE);

        // Adds one tab per attribute code, in HashMap iteration order. Each tab is a vertical
        // layout holding the button at index 0, a 2px divider at index 1 and the hidden code at
        // index 2.
        for (Map.Entry<String, HashMap<String, String>> entry1 : keyvalfilter2.entrySet()) {
            final String filter2 = String.valueOf(entry1.getKey());
            final LinearLayout filterll = new LinearLayout(Category_Product_Listing.this);
            filterll.setOrientation(LinearLayout.VERTICAL);
            TextView filterval = new TextView(Category_Product_Listing.this);
            final Button filterbtn = new Button(Category_Product_Listing.this);
            final TextView hiddenfilter = new TextView(Category_Product_Listing.this);
            hiddenfilter.setVisibility(View.GONE);


            // Only the first tab visited has its values panel built right away and gets the white
            // "open" style. The other tabs get gray unless they already have selections.
            if (firstselected) {
                if (AnalyticsApplication.main_filters.containsKey(filter2)) {
                    filterbtn.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                    filterbtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    filterbtn.setBackgroundColor(getResources().getColor(R.color.white));
                    filterbtn.setTextColor(getResources().getColor(R.color.seletedcolor));
                }
                final LinearLayout filtervalueslayout = new LinearLayout(Category_Product_Listing.this);
                filtervalueslayout.requestFocus();
                filtervalueslayout.setOrientation(LinearLayout.VERTICAL);
                // Each value row holds the checkbox at index 0 and a hidden TextView with the
                // value id at index 1. The listeners read getChildAt(1) to get the id back.
                for (Map.Entry<String, String> entry2 : keyvalfilter2.get(filter2).entrySet()) {
                    final String key2 = String.valueOf(entry2.getKey());
                    final String value2 = String.valueOf(entry2.getValue());

                    LinearLayout filtervaluebox = new LinearLayout(Category_Product_Listing.this);
                    filtervaluebox.setOrientation(LinearLayout.HORIZONTAL);

                    final CheckBox filtervalue1 = new CheckBox(Category_Product_Listing.this);
                    // The framework's holo checkbox drawable is looked up by name, and
                    // getIdentifier returns 0 if it is missing.
                    filtervalue1.setButtonDrawable(Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android"));
                    filtervalue1.setText(value2);

                    // Pre-checks the box when main_filters already holds "id#label" for this code.
                    // That is done here, before the listener is attached, so it does not write to
                    // main_filters.
                    if (containskeyalready(value2, filter2, key2)) {
                        filtervalue1.setChecked(true);
                    } else {
                        filtervalue1.setChecked(false);
                    }
                    final TextView hiddenfiltervalue = new TextView(Category_Product_Listing.this);
                    hiddenfiltervalue.setText(key2);
                    hiddenfiltervalue.setVisibility(View.GONE);

                    filtervaluebox.addView(filtervalue1, 0);
                    filtervaluebox.addView(hiddenfiltervalue, 1);

                    filtervalueslayout.addView(filtervaluebox);

                    // The button text is set later in this loop, but the listener only reads it
                    // when the user taps. filtercodelabel then maps that label back to the
                    // attribute code used as the main_filters key.
                    filtervalue1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                filterbtn.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                                filterbtn.setTextColor(getResources().getColor(R.color.white));

                                if (AnalyticsApplication.main_filters.size() > 0) {

                                    if (AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(filterbtn.getText().toString()))) {
                                        TextView filtervaluestext = (TextView) ((LinearLayout) filtervalue1.getParent()).getChildAt(1);
                                        ArrayList<String> exisiting = AnalyticsApplication.main_filters.get(filtercodelabel.get(filterbtn.getText().toString()));
                                        // Skips an entry that is already stored, so checking the
                                        // same value twice does not add it twice.
                                        if (!exisiting.contains(filtervaluestext.getText().toString() + "#" + filtervalue1.getText().toString())) {
                                            exisiting.add(filtervaluestext.getText().toString() + "#" + filtervalue1.getText().toString());
                                            AnalyticsApplication.main_filters.put(filtercodelabel.get(filterbtn.getText().toString()), exisiting);
                                        }

                                    } else {
                                        ArrayList<String> addingarray = new ArrayList<>();
                                        addingarray.add(((TextView) ((LinearLayout) filtervalue1.getParent()).getChildAt(1)).getText().toString() + "#" + filtervalue1.getText().toString());
                                        AnalyticsApplication.main_filters.put(filtercodelabel.get(filterbtn.getText().toString()), addingarray);
                                    }
                                } else {
                                    ArrayList<String> addingarray = new ArrayList<>();
                                    addingarray.add(((TextView) ((LinearLayout) filtervalue1.getParent()).getChildAt(1)).getText().toString() + "#" + filtervalue1.getText().toString());
                                    AnalyticsApplication.main_filters.put(filtercodelabel.get(filterbtn.getText().toString()), addingarray);
                                }
                            } else {
                                // On uncheck, scans the sibling rows of this value. The tab stays
                                // highlighted when any other box in it is still checked.
                                int status = 0;
                                LinearLayout parentfilters = (LinearLayout) ((LinearLayout) filtervalue1.getParent()).getParent();
                                int childcount = parentfilters.getChildCount();
                                for (int n = 0; n <= childcount - 1; n++) {
                                    LinearLayout filterinter = (LinearLayout) parentfilters.getChildAt(n);
                                    CheckBox filtervalue = (CheckBox) filterinter.getChildAt(0);
                                    if (filtervalue.isChecked()) {
                                        status = 1;
                                    }
                                }

                                if (status != 0) {
                                    filterbtn.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                                    filterbtn.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    filterbtn.setBackgroundColor(getResources().getColor(R.color.white));
                                    filterbtn.setTextColor(getResources().getColor(R.color.seletedcolor));

                                }

                                // Removes the value's entry and drops the code once its list is
                                // empty. main_filters.size() is used elsewhere as "any filter
                                // selected", so empty lists would break that test.
                                if (AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(filterbtn.getText().toString()))) {
                                    ArrayList<String> existingfilters = AnalyticsApplication.main_filters.get(filtercodelabel.get(filterbtn.getText().toString()));
                                    existingfilters.remove(((TextView) ((LinearLayout) filtervalue1.getParent()).getChildAt(1)).getText().toString() + "#" + filtervalue1.getText().toString());
                                    AnalyticsApplication.main_filters.put(filtercodelabel.get(filterbtn.getText().toString()), existingfilters);
                                    if (AnalyticsApplication.main_filters.get(filtercodelabel.get(filterbtn.getText().toString())).size() <= 0) {
                                        AnalyticsApplication.main_filters.remove(filtercodelabel.get(filterbtn.getText().toString()));
                                    }
                                }
                            }
                        }
                    });

                }
                filtervalues.addView(filtervalueslayout);


                // Ensures only the first tab gets a prebuilt values panel. Any later call to
                // listfilters also takes the else branch for every tab.
                firstselected = false;

            } else {
                if (AnalyticsApplication.main_filters.containsKey(filter2)) {
                    filterbtn.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                    filterbtn.setTextColor(getResources().getColor(R.color.white));
                } else {

                    filterbtn.setBackgroundColor(getResources().getColor(R.color.darker_gray));
                    filterbtn.setTextColor(getResources().getColor(R.color.black));
                }
            }

            hiddenfilter.setText(filter2);
            // The tab shows the label. Two attributes that share a label would map back to the
            // same code through filtercodelabel.
            filterbtn.setText(filterlabelcode.get(filter2));
            LinearLayout filterbar_vertical = new LinearLayout(Category_Product_Listing.this);
            filterbar_vertical.setBackgroundColor(getResources().getColor(R.color.border));
            filterbar_vertical.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));

            filterll.addView(filterbtn, 0);
            filterll.addView(filterbar_vertical, 1);
            filterll.addView(hiddenfilter, 2);
            filtertags.addView(filterll);
            // Weight sum equals the number of tabs added, which is the size of keyvalfilter2.
            filtertags.setWeightSum(keyvalfilter2.size());
            // Tapping a tab scrolls the panel to the top and shows that attribute's values. It
            // also restyles tabs that have no selection: the tapped tab turns white and the others
            // gray. Tabs with selections keep their colors.
            filterbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterscroll.scrollTo(0, 0);
                    String filterlabel = filtercodelabel.get(filterbtn.getText().toString());
                    // Climbs from the button to its tab layout and then to filtertags, whose
                    // children each hold a Button at index 0.
                    LinearLayout buttonlist = (LinearLayout) ((LinearLayout) filterbtn.getParent()).getParent();
                    int numbuttons = buttonlist.getChildCount();
                    for (int i = 0; i <= numbuttons - 1; i++) {
                        LinearLayout temp = (LinearLayout) buttonlist.getChildAt(i);
                        Button view = (Button) temp.getChildAt(0);
                        if (!AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(view.getText().toString()))) {
                            if (filterlabel.equals(filtercodelabel.get(view.getText().toString()))) {
                                view.setBackgroundColor(getResources().getColor(R.color.white));
                                view.setTextColor(getResources().getColor(R.color.seletedcolor));
                            } else {
                                view.setTextColor(getResources().getColor(R.color.black));
                                view.setBackgroundColor(getResources().getColor(R.color.darker_gray));
                            }
                        }
                    }

                    // On the first tab tap, any panel already built is cleared and a fresh one is
                    // built, then tagstoshow turns false. Later taps take the else branch, which
                    // always clears and rebuilds.
                    if (tagstoshow) {
                        if (filtervalues.getChildCount() > 0) {
                            filtervalues.removeAllViewsInLayout();

                        }
                        final LinearLayout filtervalueslayout = new LinearLayout(Category_Product_Listing.this);
                        filtervalueslayout.requestFocus();
                        filtervalueslayout.setOrientation(LinearLayout.VERTICAL);

                        // Looks up the value map by the code behind the button's label. A label
                        // with no code in filtercodelabel gives a null map, and the loop below
                        // would throw.
                        HashMap<String, String> filtervalueshash = keyvalfilter2.get(filtercodelabel.get(filterbtn.getText().toString()));
                        if (Global_Variables.enable_Log) {
                            Log.i("REpo", "filtervalueshash : " + filtervalueshash);
                        }
                        for (Map.Entry filterValueEntry : filtervalueshash.entrySet()) {
                            String filtervaluekey, filtervaluevalue;
                            filtervaluekey = String.valueOf(filterValueEntry.getKey());
                            filtervaluevalue = String.valueOf(filterValueEntry.getValue());
                            LinearLayout filtervaluebox = new LinearLayout(Category_Product_Listing.this);
                            filtervaluebox.setOrientation(LinearLayout.HORIZONTAL);
                            final CheckBox filtervalue = new CheckBox(Category_Product_Listing.this);
                            filtervalue.setButtonDrawable(Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android"));
                            filtervalue.setText(filtervaluevalue);

                            // The arguments are label, code and id, matching containskeyalready's
                            // value, key and calledon order.
                            if (containskeyalready(filtervaluevalue, filtercodelabel.get(filterbtn.getText().toString()), filtervaluekey)) {
                                filtervalue.setChecked(true);
                            } else {
                                filtervalue.setChecked(false);
                            }
                            final TextView hiddenfiltervalue = new TextView(Category_Product_Listing.this);
                            hiddenfiltervalue.setText(filtervaluekey);
                            hiddenfiltervalue.setVisibility(View.GONE);

                            filtervaluebox.addView(filtervalue, 0);
                            filtervaluebox.addView(hiddenfiltervalue, 1);

                            filtervalueslayout.addView(filtervaluebox);
                            filtervalue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        filterbtn.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                                        filterbtn.setTextColor(getResources().getColor(R.color.white));

                                        if (AnalyticsApplication.main_filters.size() > 0) {

                                            if (AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(filterbtn.getText().toString()))) {
                                                TextView filtervaluestext = (TextView) ((LinearLayout) filtervalue.getParent()).getChildAt(1);

                                                ArrayList<String> exisiting = AnalyticsApplication.main_filters.get(filtercodelabel.get(filterbtn.getText().toString()));

                                                if (!exisiting.contains(filtervaluestext.getText().toString() + "#" + filtervalue.getText().toString())) {
                                                    exisiting.add(filtervaluestext.getText().toString() + "#" + filtervalue.getText().toString());
                                                    AnalyticsApplication.main_filters.put(filtercodelabel.get(filterbtn.getText().toString()), exisiting);
                                                }

                                            } else {
                                                ArrayList<String> addingarray = new ArrayList<>();
                                                addingarray.add(((TextView) ((LinearLayout) filtervalue.getParent()).getChildAt(1)).getText().toString() + "#" + filtervalue.getText().toString());
                                                AnalyticsApplication.main_filters.put(filtercodelabel.get(filterbtn.getText().toString()), addingarray);
                                            }
                                        } else {
                                            ArrayList<String> addingarray = new ArrayList<>();
                                            addingarray.add(((TextView) ((LinearLayout) filtervalue.getParent()).getChildAt(1)).getText().toString() + "#" + filtervalue.getText().toString());
                                            AnalyticsApplication.main_filters.put(filtercodelabel.get(filterbtn.getText().toString()), addingarray);
                                        }
                                    } else {
                                        LinearLayout temp1 = (LinearLayout) ((LinearLayout) filtervalue.getParent()).getParent();
                                        int childcount = temp1.getChildCount();
                                        int status = 0;
                                        for (int n = 0; n <= childcount - 1; n++) {
                                            LinearLayout temp2 = (LinearLayout) temp1.getChildAt(n);
                                            CheckBox checkbox = (CheckBox) temp2.getChildAt(0);
                                            if (checkbox.isChecked()) {
                                                status = 1;
                                            }
                                        }

                                        if (status != 0) {
                                            filterbtn.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                                            filterbtn.setTextColor(getResources().getColor(R.color.white));
                                        } else {
                                            filterbtn.setBackgroundColor(getResources().getColor(R.color.white));
                                            filterbtn.setTextColor(getResources().getColor(R.color.seletedcolor));

                                        }

                                        if (AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(filterbtn.getText().toString()))) {
                                            ArrayList<String> existingfilters = AnalyticsApplication.main_filters.get(filtercodelabel.get(filterbtn.getText().toString()));
                                            existingfilters.remove(((TextView) ((LinearLayout) filtervalue.getParent()).getChildAt(1)).getText().toString() + "#" + filtervalue.getText().toString());
                                            AnalyticsApplication.main_filters.put(filtercodelabel.get(filterbtn.getText().toString()), existingfilters);
                                            if (AnalyticsApplication.main_filters.get(filtercodelabel.get(filterbtn.getText().toString())).size() <= 0) {
                                                AnalyticsApplication.main_filters.remove(filtercodelabel.get(filterbtn.getText().toString()));
                                            }

                                        }
                                    }
                                }
                            });
                        }
                        filtervalues.addView(filtervalueslayout);
                        // After this, every later tab tap builds its panel through the else
                        // branch.
                        tagstoshow = false;

                    } else {

                        // Unlike the first-tap path, this panel's check listener below adds the
                        // value without first checking that an equal entry is already stored.
                        filtervalues.removeAllViewsInLayout();
                        final LinearLayout filtervalueslayout = new LinearLayout(Category_Product_Listing.this);
                        filtervalueslayout.setOrientation(LinearLayout.VERTICAL);
                        HashMap<String, String> filtervalueshash = keyvalfilter2.get(filtercodelabel.get(filterbtn.getText().toString()));
                        if (Global_Variables.enable_Log) {
                            Log.i("REpo", "filtervalueshash : " + filtervalueshash);
                        }
                        for (Map.Entry filterValueEntry : filtervalueshash.entrySet()) {
                            final String filtervaluekey, filtervaluevalue;
                            filtervaluekey = String.valueOf(filterValueEntry.getKey());
                            filtervaluevalue = String.valueOf(filterValueEntry.getValue());
                            LinearLayout filtervaluebox = new LinearLayout(Category_Product_Listing.this);
                            filtervaluebox.setOrientation(LinearLayout.HORIZONTAL);
                            final CheckBox filtervalue = new CheckBox(Category_Product_Listing.this);
                            filtervalue.setButtonDrawable(Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android"));
                            filtervalue.setText(filtervaluevalue);

                            if (containskeyalready(filtervaluevalue, filtercodelabel.get(filterbtn.getText().toString()), filtervaluekey)) {
                                filtervalue.setChecked(true);
                            } else {
                                filtervalue.setChecked(false);
                            }
                            final TextView hiddenfiltervalue = new TextView(Category_Product_Listing.this);
                            hiddenfiltervalue.setText(filtervaluekey);
                            hiddenfiltervalue.setVisibility(View.GONE);

                            filtervaluebox.addView(filtervalue, 0);
                            filtervaluebox.addView(hiddenfiltervalue, 1);
                            filtervaluebox.requestFocus();
                            filtervalueslayout.addView(filtervaluebox);
                            filtervalue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        filterbtn.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                                        filterbtn.setTextColor(getResources().getColor(R.color.white));

                                        if (AnalyticsApplication.main_filters.size() > 0) {

                                            if (AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(filterbtn.getText().toString()))) {
                                                ArrayList<String> filtervaluestext = AnalyticsApplication.main_filters.get(filtercodelabel.get(filterbtn.getText().toString()));
                                                filtervaluestext.add(((TextView) ((LinearLayout) filtervalue.getParent()).getChildAt(1)).getText().toString() + "#" + filtervalue.getText().toString());
                                                AnalyticsApplication.main_filters.put(filtercodelabel.get(filterbtn.getText().toString()), filtervaluestext);
                                            } else {
                                                ArrayList<String> addingarray = new ArrayList<>();
                                                addingarray.add(((TextView) ((LinearLayout) filtervalue.getParent()).getChildAt(1)).getText().toString() + "#" + filtervalue.getText().toString());
                                                AnalyticsApplication.main_filters.put(filtercodelabel.get(filterbtn.getText().toString()), addingarray);
                                            }
                                        } else {
                                            ArrayList<String> addingarray = new ArrayList<>();
                                            addingarray.add(((TextView) ((LinearLayout) filtervalue.getParent()).getChildAt(1)).getText().toString() + "#" + filtervalue.getText().toString());
                                            AnalyticsApplication.main_filters.put(filtercodelabel.get(filterbtn.getText().toString()), addingarray);
                                        }
                                    } else {


                                        LinearLayout temp1 = (LinearLayout) ((LinearLayout) filtervalue.getParent()).getParent();
                                        int childcount = temp1.getChildCount();
                                        int status = 0;
                                        for (int n = 0; n <= childcount - 1; n++) {
                                            LinearLayout temp2 = (LinearLayout) temp1.getChildAt(n);
                                            CheckBox checkbox = (CheckBox) temp2.getChildAt(0);
                                            if (checkbox.isChecked()) {
                                                status = 1;
                                            }
                                        }

                                        if (status != 0) {
                                            filterbtn.setBackgroundColor(getResources().getColor(R.color.seletedcolor));
                                            filterbtn.setTextColor(getResources().getColor(R.color.white));
                                        } else {
                                            filterbtn.setBackgroundColor(getResources().getColor(R.color.white));
                                            filterbtn.setTextColor(getResources().getColor(R.color.seletedcolor));

                                        }

                                        if (AnalyticsApplication.main_filters.containsKey(filtercodelabel.get(filterbtn.getText().toString()))) {
                                            ArrayList<String> existingfilters = AnalyticsApplication.main_filters.get(filtercodelabel.get(filterbtn.getText().toString()));
                                            existingfilters.remove(((TextView) ((LinearLayout) filtervalue.getParent()).getChildAt(1)).getText().toString() + "#" + filtervalue.getText().toString());
                                            AnalyticsApplication.main_filters.put(filtercodelabel.get(filterbtn.getText().toString()), existingfilters);
                                            if (AnalyticsApplication.main_filters.get(filtercodelabel.get(filterbtn.getText().toString())).size() <= 0) {
                                                AnalyticsApplication.main_filters.remove(filtercodelabel.get(filterbtn.getText().toString()));
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        filtervalues.addView(filtervalueslayout);
                    }
                }
            });
        }
    }

    /**
     * Returns true when main_filters holds the code key and its list contains calledon + "#" +
     * value. For example key "color", calledon "12" and value "Red" look for "12#Red".
     */
    private boolean containskeyalready(String value, String key, String calledon) {
        if (AnalyticsApplication.main_filters.size() > 0) {
            if (AnalyticsApplication.main_filters.containsKey(key)) {
                ArrayList<String> exisiting = AnalyticsApplication.main_filters.get(key);
                if (exisiting.contains(calledon + "#" + value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a new sort dialog on each tap. The title background is reached by child index inside
     * the window's decor view, so it depends on the platform dialog layout.
     */
    private void showdialog() {
        listDialog = new Dialog(Category_Product_Listing.this, R.style.PauseDialog);
        ((ViewGroup) ((ViewGroup) listDialog.getWindow().getDecorView()).getChildAt(0)).getChildAt(1).setBackgroundColor(getResources().getColor(R.color.BLACK_444));
        String mytitle = getResources().getString(R.string.sortbyitems);
        listDialog.setTitle(Html.fromHtml("<center><font color='#ffffff'>" + mytitle + "</font></center>"));
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.magenative_sortitemlist_new, null, false);
        listDialog.setContentView(promptsView);
        listDialog.setCancelable(true);
        final LinearLayout sortlist = listDialog.findViewById(R.id._sortlistview);
        final Button reset;
        reset = listDialog.findViewById(R.id.reset);

        // Reset clears the static sort and relaunches with the ID and any current "multifilter"
        // extra, but without "MULTIURL" or "SORTURL". onCreate therefore does not add that filter
        // to the request.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Category_Product_Listing.this, Category_Product_Listing.class);
                intent.putExtra("ID", ID);
                order_Label = "";
                order = "";
                dir = "";
                if (getIntent().hasExtra("multifilter")) {
                    if (getIntent().getStringExtra("multifilter") != null) {
                        intent.putExtra("multifilter", getIntent().getStringExtra("multifilter"));
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                clearfilternavigation = false;
                listDialog.dismiss();
                startActivity(intent);
            }
        });


        // One row per sort option. Each key's text after '#' is shown as the label, and the
        // "order#dir" value is kept in the row's tag.
        Iterator<?> keys = sorts.keys();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        while (keys.hasNext()) {
            final String key = (String) keys.next();

            try {
                String value = sorts.getString(key);
                Log.i(TAG, "showdialog: " + value + " : " + key);
                View singlecomponent = inflater.inflate(R.layout.magenative_sort_components_new, null, false);

                final TextView textView = singlecomponent.findViewById(R.id._sortlabel);
                // A key without '#' raises an index exception here, which the JSONException catch
                // does not handle.
                textView.setText(key.split("#")[1]);
                textView.setTag(value);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject filterdata = new JSONObject();

                        // The tag splits into order and dir, so "price#asc" gives order "price"
                        // and dir "asc". These are written to static fields so the relaunched
                        // instance can still read them.
                        String sortValue = textView.getTag().toString();
                        String[] parts = sortValue.split("#");
                        selectedorder = parts[0];
                        selecteddir = parts[1];
                        order = selectedorder;
                        dir = selecteddir;
                        order_Label = textView.getText().toString();
                        Intent intent = new Intent(Category_Product_Listing.this, Category_Product_Listing.class);
                        // With no filters, only order, dir and ID are sent. Otherwise the filters
                        // are rebuilt into the same nested JSON as the apply-filter handler and
                        // sent as "multifilter".
                        if (AnalyticsApplication.main_filters.size() <= 0) {
                            intent.putExtra("order", order);
                            intent.putExtra("dir", dir);
                            intent.putExtra("ID", ID);
                        } else {
                            for (Map.Entry<String, ArrayList<String>> entry : AnalyticsApplication.main_filters.entrySet()) {
                                String filter = String.valueOf(entry.getKey());
                                ArrayList<String> filter_values = entry.getValue();
                                Iterator<String> iterator = filter_values.iterator();
                                JSONObject jsonObject = new JSONObject();
                                while (iterator.hasNext()) {
                                    String[] parts2 = iterator.next().split("#");
                                    try {
                                        jsonObject.put(parts2[0], parts2[1]);
                                    } catch (JSONException e) {
                                        Log.i(TAG, "1273_onClick:error " + jsonObject);
                                    }
                                }
                                try {
                                    filterdata.put(filter, jsonObject);
                                } catch (JSONException e) {
                                    Log.i(TAG, "1283_onClick:error " + filterdata);
                                }
                            }
                            String url = "/multi_filter/" + filterdata + "/order/" + order + "/dir/" + dir;
                            intent.putExtra("order", order);
                            intent.putExtra("dir", dir);
                            intent.putExtra("ID", ID);
                            intent.putExtra("multifilter", filterdata.toString());
                        }
                        // Marks this launch as a sort relaunch, so onCreate always adds order and
                        // dir to the request.
                        intent.putExtra("SORTURL", "SORT");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        clearfilternavigation = false;
                        listDialog.dismiss();
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in,
                                R.anim.magenative_slide_out);
                    }
                });
                sortlist.addView(singlecomponent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        listDialog.show();
    }

    /**
     * Fills both label maps and the global filter_LAbel from "filter_label". Its JSONException is
     * not caught here and goes up to processFinish, unlike the other two parsers.
     */
    private void filterdatalabel() throws JSONException {
        jsonObj = new JSONObject(Jstring);
        filter_label = jsonObj.getJSONObject(Global_Variables.KEY_ITEM).getJSONArray("filter_label");
        for (int i = 0; i < filter_label.length(); i++) {
            JSONObject jsonObject = filter_label.getJSONObject(i);
            filterlabelcode.put(jsonObject.getString("att_code"), jsonObject.getString("att_label"));
            filtercodelabel.put(jsonObject.getString("att_label"), jsonObject.getString("att_code"));
            AnalyticsApplication.filter_LAbel.put(jsonObject.getString("att_code"), jsonObject.getString("att_label"));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // The default locale is set to the inherited arLocale on every resume.
        // invalidateOptionsMenu then rebuilds the menu in that locale.
        Locale.setDefault(arLocale);
        Log.i(TAG, "config-1268_onResume: ");
        invalidateOptionsMenu();

        super.onResume();
    }

    /**
     * Returns a new drawable on each call. It draws the buttonback drawable only in the pressed
     * state and nothing otherwise.
     */
    public Drawable getDraw() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                getResources().getDrawable(R.drawable.buttonback));

        return states;

    }


    /**
     * Starts at 1, the value of Configuration.ORIENTATION_PORTRAIT, so a first change that stays
     * in portrait does not replace the layout manager.
     */
    private int oldConfig = 1;
    /**
     * loadData gates the scroll listener. It starts false and is raised only by a successful page
     * reply.
     */
    private boolean loadData = false,request = true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final Resources resources = getApplicationContext().getResources();
        newConfig.locale = arLocale;
        Configuration config = resources.getConfiguration();
        Log.i("REpo", "config-1291_config_changed: old: " + oldConfig + " new: " + config.orientation);

        // setLayoutDirection exists only from API 17. When the default language is "ar" the window
        // is mirrored right to left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final String currentLanguage = Locale.getDefault().getLanguage();
            final boolean rtl = currentLanguage.equalsIgnoreCase("ar");
            int flag;
            if (rtl) {
                flag = View.LAYOUT_DIRECTION_RTL;
            } else {
                flag = View.LAYOUT_DIRECTION_LTR;
            }
            getWindow().getDecorView().setLayoutDirection(flag);
        }

        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // Four columns in landscape and two otherwise. A new layout manager is built on every
        // call, but it is attached only when the orientation really changed.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(Category_Product_Listing.this, 4);
            layoutManager.setAutoMeasureEnabled(true);
        } else {
            layoutManager = new GridLayoutManager(Category_Product_Listing.this, 2);
            layoutManager.setAutoMeasureEnabled(true);
        }
        if (oldConfig != config.orientation) {
            productlisting.setLayoutManager(layoutManager);
            oldConfig = config.orientation;
        }
    }

}
