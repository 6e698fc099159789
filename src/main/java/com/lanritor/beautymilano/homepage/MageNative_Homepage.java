/*
 * Builds the store's home screen from a server response, after first asking Play Core whether an
 * immediate app update is pending. If no update dialog is shown, getHomePageData posts to the home
 * endpoint and walks its "homepage_info" array in order. createSection hands each entry, by its
 * "type", to a builder method, which inflates a layout, binds images with Glide and click
 * listeners, and appends it to parentlayout; the footer always comes last. The support phone,
 * email and Facebook fields are overwritten from the same response before the footer reads them. A
 * local broadcast receiver, active only between onResume and onPause, subscribes to the messaging
 * topic and shows incoming push messages as notifications.
 */
package com.lanritor.beautymilano.homepage;

import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.model_classes.Brand_Model;
import com.lanritor.beautymilano.model_classes.Homepage_Product_Model;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ConnectionDetector;
import com.lanritor.beautymilano.other_activities.CirclePageIndicator;
import com.lanritor.beautymilano.other_activities.CircularViewPagerHandler;
import com.lanritor.beautymilano.other_activities.MageNative_CategoryBannerAdapter;
import com.lanritor.beautymilano.other_activities.MageNative_NoInternetconnection;
import com.lanritor.beautymilano.product_listing.Category_Product_Listing;
import com.lanritor.beautymilano.product_listing.Deals_Product_Listing;
import com.lanritor.beautymilano.product_listing.Manufacturer_Product_Listing;
import com.lanritor.beautymilano.productview.Product_Page;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Home activity built on the navigation activity. The content is a vertical stack of server-driven
 * sections inside parentlayout. Most section builders throw JSONException for missing keys, which
 * stops building the rest of the page.
 */
public class MageNative_Homepage extends MageNative_NavigationActivity {

    /**
     * One shared Gson instance, used by every section that turns a JSON array into model lists.
     */
    private Gson converter = new Gson();
    /**
     * Reflected type for List<Homepage_Product_Model>, reused by the category, manufacturer and
     * deal sliders so each parse does not build a new TypeToken.
     */
    private Type type = new TypeToken<List<Homepage_Product_Model>>() {
    }.getType();

    /**
     * Created in onCreate with singleMode false and given the saved instance state through
     * dispatchCreate.
     */
    private LocalActivityManager mLocalActivityManager;
    private LayoutInflater layoutInflater;
    private MageNative_CategoryBannerAdapter bannerPageAdapter;
    /**
     * Holds the link_to, product_id and banner_image maps for the most recent banner slider.
     * createBannerSlider replaces it with a fresh list on each call rather than appending.
     */
    private ArrayList<HashMap<String, String>> Bannerdata = new ArrayList<>();
    /**
     * Handles the "registrationComplete" and "pushNotification" local broadcasts. It is built in
     * onCreate, registered in onResume and unregistered in onPause, so it only receives while the
     * activity is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private LinearLayout parentlayout;
    /**
     * Contact defaults for the footer. getHomePageData overwrites each one only when the response
     * carries the matching key, and it does so before createFooter runs, so the footer text shows
     * the server values when they are present.
     */
    private String supportEmail = "support@shop.example";
    private String supportPhone = "900000000";
    private String facebookURL = "https://www.facebook.com/exampleshop/";
    /**
     * latestVersion is written by GetLatestVersion on its background thread and read afterwards by
     * onPostExecute and checkUpdate. It stays null until a store page lookup succeeds.
     */
    private String currentVersion, latestVersion;



    /**
     * The update check decides what loads. When an immediate update is available, only the
     * blocking dialog appears and the home sections are never requested. Otherwise, or if the
     * check fails, the home data is fetched and the topic subscription made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // singleMode false lets the manager host more than one embedded activity. dispatchCreate
        // must follow construction so it receives the saved state.
        mLocalActivityManager = new LocalActivityManager(MageNative_Homepage.this, false);
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The receiver compares getAction() directly. Only the two actions registered in onResume
        // reach it, so one of the two branches always matches.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {

                    // registration completed
                    // now subscribe to the app topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("com.beautymil.Firebaseapp.android");

                    // Runs after the topic subscription, so the log shows whichever registration
                    // id is currently stored in preferences.
                    displayFirebaseRegId();
                    Log.e(TAG, "displayFirebaseRegId: ");

                }

                else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");
                    Log.i(TAG, "onReceive: "+message);
                    // Both the title and the text come from the broadcast's "message" extra. The
                    // same string is also passed to setCategory.
                    Notification.Builder mBuilder = new Notification.Builder(context);
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(message)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setCategory(message);
                    mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // A fixed notification id of 0 means each new push replaces the previous
                    // notification instead of stacking beside it.
                    notificationManager.notify(0, mBuilder.build());
                }
            }
        };
        // The home layout is inflated directly into the container with attachToRoot true.
        // findViewById can find parentlayout on the next line only because of that attachment.
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_home_dynamic, contentFrameLayout, true);
        // Every section builder appends to this layout, so sections show in the order they are
        // created.
        parentlayout = findViewById(R.id.parentlayout);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        Log.i(TAG, "onCreate: "+Global_Variables.payfort_access +" : "+Global_Variables.payfort_identifier);

        // Asks the Play store for update info asynchronously. Exactly one of the success or
        // failure listeners below then decides whether the page loads.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        // Both conditions must hold: an update must be available and the immediate flow must be
        // allowed. A pending flexible-only update falls through to the else branch and loads the
        // page normally.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.UPDATE_AVAILABLE
                    // For a flexible update, use AppUpdateType.FLEXIBLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                // setCancelable(false) blocks back-press dismissal. The user must pick one of the
                // two buttons, and both of them finish this activity.
                AlertDialog.Builder build = new AlertDialog.Builder(MageNative_Homepage.this);
                build.setTitle(getString(R.string.heading));
                build.setMessage(getString(R.string.update_message));
                build.setCancelable(false);
                // Opens the store listing through a market URI built from this app's package name,
                // then closes the home screen so the user cannot continue on the old version.
                build.setPositiveButton(R.string.update_nows, (dialog, id) -> {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    dialog.cancel();
                    finish();
                });
                // Cancel also finishes the activity, so declining the update leaves the home
                // screen rather than showing stale content.
                build.setNegativeButton(R.string.cancel, (dialog, id) -> {
                    finish();
                    dialog.dismiss();
                });
                build.show();
            } else {
                // No immediate update is pending, so the page is built and the app-wide topic
                // subscribed.
                getHomePageData();
                FirebaseMessaging.getInstance().subscribeToTopic("com.beautymil.Firebaseapp.android");
            }
        }).addOnFailureListener(e -> {
            // A failed update query (for example, no Play services) is treated as no update, and
            // the same load path as the else branch runs.
            getHomePageData();
            FirebaseMessaging.getInstance().subscribeToTopic("com.beautymil.Firebaseapp.android");
        });
    }

    /**
     * Posts the session's store and customer identifiers and, on a "success" status, applies the
     * contact settings, updates the notification count and then builds every section in array
     * order followed by the footer. Any other status adds nothing to the page.
     */
    private void getHomePageData() {
        // The endpoint path is appended to the base_url string resource, so that resource must end
        // with a path separator.
        String dataURl = getResources().getString(R.string.base_url) + "mobihome/index/getHomePage";
        HashMap<String, String> hashMap = new HashMap<>();
        // store_id is sent only when the session has one. A null store id leaves the key out of
        // the form entirely rather than sending an empty value.
        if (loginSession.getStoreId() != null) {
            hashMap.put("store_id", loginSession.getStoreId());
        }
        // Customer id and hash key are added only for a logged-in session, so guests get the
        // generic home page.
        if (loginSession.isLoggedIn()) {
            hashMap.put("customer_id", loginSession.getCustomerid());
            hashMap.put("hashkey", loginSession.getHahkey());
        }
        // The callback parses result.toString() as JSON and may throw JSONException. A missing
        // "data", "status" or "homepage_info" key aborts the whole build at that point.
        new MageNative_ClientRequestResponse(result -> {
            JSONObject jsonObject = new JSONObject(result.toString());
            // All later fields, including status, are read from the nested "data" object, not the
            // top level of the response.
            jsonObject = jsonObject.getJSONObject("data");
            // Only the exact string "success" builds the page. Any other value leaves parentlayout
            // empty, with no footer.
            if (jsonObject.getString("status").equals("success")) {
                if (jsonObject.has("support_phone")) {
                    supportPhone = jsonObject.getString("support_phone");
                }
                if (jsonObject.has("support_email")) {
                    supportEmail = jsonObject.getString("support_email");
                }
                if (jsonObject.has("facebook_url")) {
                    facebookURL = jsonObject.getString("facebook_url");
                }
                // homepage_info is read before the optional notification_count. A response with
                // status success but no homepage_info throws here, before the count is stored.
                JSONArray jsonArray = jsonObject.getJSONArray("homepage_info");
                // The count is stored as a string, whatever JSON type it arrives as, and
                // invalidateOptionsMenu forces the menu to be recreated so it can use the new
                // value.
                if (jsonObject.has("notification_count")) {
                    Global_Variables.notificationCount = jsonObject.get("notification_count").toString();
                    invalidateOptionsMenu();
                    Log.i(TAG, "processFinish: has notification count: " + Global_Variables.notificationCount);
                } else {
                    Log.i(TAG, "processFinish: dont have notification_count");
                }
                // Sections are built strictly in server order. If createSection throws for entry 2
                // of 5, entries 3 and 4 and the footer are never added.
                for (int i = 0; i < jsonArray.length(); i++) {
                    createSection(jsonArray.getJSONObject(i));
                }
                // Built last so it uses the support contact values that were just applied from
                // this response.
                createFooter();
            }
        }, MageNative_Homepage.this, "POST", hashMap).execute(dataURl);
    }

    /**
     * Dispatches one homepage_info entry by its "type" string to the matching builder, passing the
     * array stored under that type's own key. For example, a "brands" entry passes its "brands"
     * array, while the three banner kinds all pass "banner_content".
     */
    private void createSection(JSONObject jsonObject) throws JSONException {
        switch (jsonObject.getString("type")) {
            case "banner":
                createStaticBanner(jsonObject.getJSONArray("banner_content"));
                break;
            case "doublebanner":
                createDoubleBanner(jsonObject.getJSONArray("banner_content"));
                break;
            case "brands":
                createBrands(jsonObject.getJSONArray("brands"));
                break;
            case "category":
                // The category slider takes the product array plus the title and id strings. The
                // id is read from the key exactly as the server spells it.
                createCategoryslider(jsonObject.getJSONArray("category_products"),
                        jsonObject.getString("category_name"), jsonObject.getString("categroy_id"));
                break;
            case "triplebanner":
                createTripleBanner(jsonObject.getJSONArray("banner_content"));
                break;
            case "banners_widget":
                createBannerSlider(jsonObject.getJSONArray("widget"));
                break;
            case "bottom_categories":
                createFooterSixCategories(jsonObject.getJSONArray("bottom_categories"));
                break;
            // Unknown section types are logged and skipped, so new server-side types do not break
            // the rest of the page.
            default:
                Log.d(TAG, "createSection: " + jsonObject.getString("type"));
                break;
        }
    }

    /**
     * Shows two side-by-side banners from the first two array entries. Fewer than two entries
     * throws JSONException (unless the activity is already destroyed), and entries beyond index 1
     * are ignored.
     */
    private void createDoubleBanner(JSONArray banners) throws JSONException {


        View doubleBannerView = layoutInflater.inflate(R.layout.double_banner, null);
        ImageView firstBanner = doubleBannerView.findViewById(R.id.bannerImageOne);
        ImageView secondBanner = doubleBannerView.findViewById(R.id.bannerImageTwo);

        // Glide refuses to start a load for a destroyed activity, so image binding is skipped when
        // the response arrives after destruction. The view is still appended.
        if (!isDestroyed()) {
            Glide.with(MageNative_Homepage.this)
                    .load(banners.getJSONObject(0).getString("banner_image"))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(firstBanner);
            Glide.with(MageNative_Homepage.this)
                    .load(banners.getJSONObject(1).getString("banner_image"))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(secondBanner);

        }

        // The listeners read the banner JSON at click time from the captured array, so any JSON
        // error surfaces only on tap and is printed, not thrown.
        firstBanner.setOnClickListener(v -> {
            try {
                handleBannerClick(banners.getJSONObject(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        secondBanner.setOnClickListener(v -> {
            try {
                handleBannerClick(banners.getJSONObject(1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        doubleBannerView.generateViewId();
        parentlayout.addView(doubleBannerView);
    }

    /**
     * Same pattern as the double banner but with three slots, so it needs at least three entries
     * in banner_content. Index 2 is the last one read.
     */
    private void createTripleBanner(JSONArray banners) throws JSONException {


        View tripleBannerView = layoutInflater.inflate(R.layout.triple_banner, null);
        ImageView firstBanner = tripleBannerView.findViewById(R.id.bannerImageOne);
        ImageView secondBanner = tripleBannerView.findViewById(R.id.bannerImageTwo);
        ImageView thirdBanner = tripleBannerView.findViewById(R.id.bannerImageThree);

        if (!isDestroyed()) {
            Glide.with(MageNative_Homepage.this)
                    .load(banners.getJSONObject(0).getString("banner_image"))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(firstBanner);
            Glide.with(MageNative_Homepage.this)
                    .load(banners.getJSONObject(1).getString("banner_image"))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(secondBanner);
            Glide.with(MageNative_Homepage.this)
                    .load(banners.getJSONObject(2).getString("banner_image"))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(thirdBanner);

        }

        firstBanner.setOnClickListener(v -> {
            try {
                handleBannerClick(banners.getJSONObject(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        secondBanner.setOnClickListener(v -> {
            try {
                handleBannerClick(banners.getJSONObject(1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        thirdBanner.setOnClickListener(v -> {
            try {
                handleBannerClick(banners.getJSONObject(2));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        tripleBannerView.generateViewId();
        parentlayout.addView(tripleBannerView);
    }

    /**
     * Routes a banner tap by "link_to": category, product and brand open in-app listings, and
     * website opens a browser. In every case the target id or address comes from the "product_id"
     * field. An unrecognised link_to value does nothing.
     */
    private void handleBannerClick(JSONObject jsonObject) {
        try {
            // Read before link_to, so a banner missing product_id fails here and no navigation
            // happens, even for a valid link_to.
            String link_id = jsonObject.getString("product_id");
            if (jsonObject.getString("link_to").equals("category")) {
                Intent myintent;
                myintent = new Intent(MageNative_Homepage.this, Category_Product_Listing.class);
                myintent.putExtra("ID", link_id);
                startActivity(myintent);
            }
            if (jsonObject.getString("link_to").equals("product")) {
                Intent myintent;
                myintent = new Intent(MageNative_Homepage.this, Product_Page.class);
                myintent.putExtra("product_id", link_id);
                startActivity(myintent);
            }
            if (jsonObject.getString("link_to").equals("brand")) {
                Intent myintent;
                myintent = new Intent(MageNative_Homepage.this, Manufacturer_Product_Listing.class);
                myintent.putExtra("ID", link_id);
                startActivity(myintent);
            }
            if (jsonObject.getString("link_to").equals("website")) {
                if (!link_id.startsWith("http://") && !link_id.startsWith("https://"))
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + link_id)));
                else
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link_id)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds an auto-scrolling, looping banner pager with a page indicator from the "widget"
     * array. Each entry needs link_to, product_id and banner_image, or JSONException aborts the
     * section.
     */
    private void createBannerSlider(JSONArray jsonArray) throws JSONException {
        Log.d(TAG, "createBannerSlider_244: "+jsonArray);
        View bannerView = layoutInflater.inflate(R.layout.banner_section, null);
        CustomAutoscrollViewPager bannerList = bannerView.findViewById(R.id.banner_list);
        CirclePageIndicator banner_pageindi = bannerView.findViewById(R.id.banner_indicator);
        JSONObject jsonObject;
        HashMap<String, String> map;
        // Reset before filling, so a second banner slider on the same page does not carry over the
        // first slider's banners.
        Bannerdata = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            map = new HashMap<>();
            map.put("link_to", jsonObject.getString("link_to"));
            map.put("product_id", jsonObject.getString("product_id"));
            map.put("banner_image", jsonObject.getString("banner_image"));
            Bannerdata.add(map);
        }

        // The adapter receives the pager itself as well as the data list, so it can drive or query
        // the pager directly.
        bannerPageAdapter = new MageNative_CategoryBannerAdapter(MageNative_Homepage.this, Bannerdata,bannerList);
        bannerList.setAdapter(bannerPageAdapter);
        bannerList.setDirection(0);
        banner_pageindi.setViewPager(bannerList);
        // setOnPageChangeListener sets the single legacy listener used for the circular
        // wrap-around. The listener added below through addOnPageChangeListener is kept in a
        // separate list, so the two do not replace each other.
        bannerList.setOnPageChangeListener(new CircularViewPagerHandler(bannerList));
        bannerList.startAutoScroll();
        bannerList.setInterval(6000);

        // Keeps the indicator in step with the selected page. Only onPageSelected does work,
        // forwarding the position to both the pager and the indicator.
        bannerList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                bannerList.setCurrentItem(arg0);
                banner_pageindi.onPageSelected(arg0);
            }
        });
        bannerView.generateViewId();
        parentlayout.addView(bannerView);
    }

    /**
     * Adds a deals slider whose products arrive from a separate request. The view is appended
     * right away with an empty list, and the adapter is attached only when the response says the
     * slider is enabled.
     */
    private void timerDealSlider() {
        View dealView = layoutInflater.inflate(R.layout.deal_slider, null);
        RecyclerView category_products = dealView.findViewById(R.id.category_products);
        TextView category_title = dealView.findViewById(R.id.category_title);
        String dataURl = getResources().getString(R.string.base_url) + "mobiconnect/index/getDealSilder";
        // This two-argument client call sends no form map, and the page and store query is
        // hard-wired into the path as page 1 and store 1, not taken from the session.
        new MageNative_ClientRequestResponse(result -> {
            Log.i("REpo", "299_homepage-output: " + result.toString());
            JSONObject jsonObject = new JSONObject(result.toString());
            // "enabled" is the only status that fills the list. Anything else leaves the slider
            // visible with its title but no products.
            if (jsonObject.getJSONObject("data").getString("status").equals("enabled")) {
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("products");
                List<Homepage_Product_Model> list = converter.fromJson(jsonArray.toString(), type);
                MageNative_Homepage_Deal_Product_Adapter mageNativeCategoryBestsellAdapter = new MageNative_Homepage_Deal_Product_Adapter(MageNative_Homepage.this, list);
                category_products.setAdapter(mageNativeCategoryBestsellAdapter);
            }

        }, MageNative_Homepage.this).execute(dataURl + "/page/1/store_id/1");
        // The title is set and made clickable before the response arrives, so it opens the full
        // deals listing even if no products ever load.
        category_title.setText(getString(R.string.deals));
        category_title.setOnClickListener(v -> {
            startActivity(new Intent(MageNative_Homepage.this, Deals_Product_Listing.class));
        });
        dealView.generateViewId();
        parentlayout.addView(dealView);
    }

    /**
     * Same layout and adapter as the category slider, but the title click opens the manufacturer
     * listing for the given id instead of a category.
     */
    private void createManufactruerslider(JSONArray jsonArray, String name, String id) {

        View manufacturerView = layoutInflater.inflate(R.layout.category_slider, null);
        RecyclerView category_products = manufacturerView.findViewById(R.id.category_products);
        TextView category_title = manufacturerView.findViewById(R.id.category_title);
        // Gson maps each JSON product object onto Homepage_Product_Model through the shared list
        // type. An empty array gives an empty list and an empty slider.
        List<Homepage_Product_Model> list = converter.fromJson(jsonArray.toString(), type);
        MageNative_Homepage_Product_Adapter mageNativeCategoryBestsellAdapter = new MageNative_Homepage_Product_Adapter(MageNative_Homepage.this, list);
        category_products.setAdapter(mageNativeCategoryBestsellAdapter);
        category_title.setText(name);
        category_title.setOnClickListener(v -> openManufacturerProduct(id));
        manufacturerView.generateViewId();
        parentlayout.addView(manufacturerView);
    }

    /**
     * Appends one view per deal group. A group with is_static "1" gets a single clickable banner.
     * The other groups get a title, an optional countdown and a row of deal tiles, and consecutive
     * non-static groups alternate between two layouts.
     */
    private void createDeals(JSONArray jsonArray) throws JSONException {
        // Tracks which layout the next non-static group uses. Static groups leave it unchanged, so
        // for groups [non-static, static, non-static, non-static] the layouts are copy, static,
        // first, copy.
        boolean checkFirst = false;
        for (int i = 0; i < jsonArray.length(); i++) {
            if (i < jsonArray.length()) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The comparison is against the string "1", so is_static sent as anything else,
                // including "true", goes down the non-static path and must then carry a "content"
                // array.
                if (jsonObject.getString("is_static").equals("1")) {
                    View newDealview = View.inflate(MageNative_Homepage.this, R.layout.magenative_static_deal_layout, null);
                    TextView deal_text = newDealview.findViewById(R.id.dealtext);
                    TextView timer_text = newDealview.findViewById(R.id.timertext);
                    TextView deal_link = newDealview.findViewById(R.id.deal_link);
                    ImageView timerimage = newDealview.findViewById(R.id.timerimage);
                    ImageView staticbanner = newDealview.findViewById(R.id.staticdeal);
                    deal_text.setText(jsonObject.getString("title"));
                    deal_link.setText(jsonObject.getString("deal_link"));
                    if (!isDestroyed()) {
                        Glide.with(MageNative_Homepage.this)
                                .load(jsonObject.getString("group_image_name"))
                                .placeholder(R.drawable.banner_placeholder)
                                .error(R.drawable.banner_placeholder)
                                .into(staticbanner);
                    }
                    // The countdown runs only when timer_status is "1". Otherwise its icon and
                    // text stay INVISIBLE, which keeps their space so the layout does not shift.
                    if (jsonObject.getString("timer_status").equals("1")) {
                        timerimage.setVisibility(View.VISIBLE);
                        timer_text.setVisibility(View.VISIBLE);
                        CounterClass timer = new CounterClass(jsonObject.getLong("deal_duration"), 1000, timer_text);
                        timer.start();
                    } else {
                        timerimage.setVisibility(View.INVISIBLE);
                        timer_text.setVisibility(View.INVISIBLE);
                    }
                    // The link is not captured from JSON. It is read back from the layout: the
                    // image's parent CardView sits in a RelativeLayout whose child 0 is the
                    // deal_link TextView. Changing that hierarchy breaks both the casts and the
                    // lookup.
                    staticbanner.setOnClickListener(v -> {
                        CardView imageview = (CardView) staticbanner.getParent();
                        RelativeLayout relativeLayout = (RelativeLayout) imageview.getParent();
                        TextView deeplink = (TextView) relativeLayout.getChildAt(0);
                        String link_id = deeplink.getText().toString();
                        if (!link_id.startsWith("http://") && !link_id.startsWith("https://"))
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + link_id)));
                        else
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link_id)));
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    });
                    parentlayout.addView(newDealview);
                } else {

                    // Non-static groups must carry a "content" array of tiles, and a missing one
                    // throws before any view for the group is built.
                    JSONArray jsonArray2 = jsonObject.getJSONArray("content");
                    // non-static deal groups alternate between the two layouts, starting with the copy layout
                    if (!checkFirst) {
                        // Used for the first non-static group and then every other one. Its tiles
                        // all use the same magenative_deal_layout_second layout.
                        View newDealview = View.inflate(MageNative_Homepage.this, R.layout.magenative_deal_layout_fisrt_copy, null);
                        TextView deal_text = newDealview.findViewById(R.id.dealtext);
                        TextView timer_text = newDealview.findViewById(R.id.timertext);
                        ImageView timerimage = newDealview.findViewById(R.id.timerimage);
                        LinearLayout deal_linear = newDealview.findViewById(R.id.deal_linear);
                        deal_text.setText(jsonObject.getString("title"));
                        if (jsonObject.getString("timer_status").equals("1")) {
                            timerimage.setVisibility(View.VISIBLE);
                            timer_text.setVisibility(View.VISIBLE);
                            CounterClass timer = new CounterClass(jsonObject.getLong("deal_duration"), 1000, timer_text);
                            timer.start();
                        } else {
                            timerimage.setVisibility(View.INVISIBLE);
                            timer_text.setVisibility(View.INVISIBLE);
                        }
                        // One tile per content entry, appended to deal_linear in array order. An
                        // empty content array leaves just the title row.
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            JSONObject jsonObject1 = jsonArray2.getJSONObject(j);
                            View contentview = View.inflate(MageNative_Homepage.this, R.layout.magenative_deal_layout_second, null);
                            ImageView deal_main_image = contentview.findViewById(R.id.staticdeal);
                            TextView deal_offer_text = contentview.findViewById(R.id.dealoffertext);
                            TextView deal_type = contentview.findViewById(R.id.dealtype);
                            TextView dealid = contentview.findViewById(R.id.dealid);
                            deal_type.setText(jsonObject1.getString("deal_type"));
                            // deal_type picks which link field fills dealid: "1" product_link, "2"
                            // category_link, "3" static_link. Any other type leaves dealid at its
                            // layout default, and the tile's click then does nothing.
                            if (jsonObject1.getString("deal_type").equals("1"))
                                dealid.setText(jsonObject1.getString("product_link"));
                            if (jsonObject1.getString("deal_type").equals("2"))
                                dealid.setText(jsonObject1.getString("category_link"));
                            if (jsonObject1.getString("deal_type").equals("3"))
                                dealid.setText(jsonObject1.getString("static_link"));
                            if (!isDestroyed()) {
                                Glide.with(MageNative_Homepage.this)
                                        .load(jsonObject1.getString("deal_image_name"))
                                        .placeholder(R.drawable.banner_placeholder)
                                        .error(R.drawable.banner_placeholder)
                                        .into(deal_main_image);
                            }
                            deal_offer_text.setText(jsonObject1.getString("offer_text"));
                            // Reads the type and target back from children 0 and 1 of the
                            // grandparent RelativeLayout. These are the dealtype and dealid
                            // TextViews, so those two must stay first in that container.
                            deal_main_image.setOnClickListener(v -> {
                                CardView imageview = (CardView) deal_main_image.getParent();
                                RelativeLayout relativeLayout = (RelativeLayout) imageview.getParent();
                                TextView deeplinktype = (TextView) relativeLayout.getChildAt(0);
                                TextView deeplinkid = (TextView) relativeLayout.getChildAt(1);
                                if (deeplinktype.getText().toString().equals("1")) {
                                    Intent product = new Intent(MageNative_Homepage.this, Product_Page.class);
                                    product.putExtra("product_id", deeplinkid.getText().toString());
                                    startActivity(product);
                                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                }
                                if (deeplinktype.getText().toString().equals("2")) {
                                    Intent product = new Intent(MageNative_Homepage.this, Category_Product_Listing.class);
                                    product.putExtra("ID", deeplinkid.getText().toString());
                                    startActivity(product);
                                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                }
                                if (deeplinktype.getText().toString().equals("3")) {
                                    String link_id = deeplinkid.getText().toString();
                                    if (!link_id.startsWith("http://") && !link_id.startsWith("https://"))
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + link_id)));
                                    else
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link_id)));
                                }
                            });
                            deal_linear.addView(contentview);
                        }
                        parentlayout.addView(newDealview);
                        // The next non-static group switches to the other layout.
                        checkFirst = true;
                    } else {
                        // The alternate group layout. Inside it the tiles themselves alternate
                        // between two sub-layouts.
                        View newDealview = View.inflate(MageNative_Homepage.this, R.layout.magenative_deal_layout_first, null);
                        TextView deal_text = newDealview.findViewById(R.id.dealtext);
                        TextView timer_text = newDealview.findViewById(R.id.timertext);
                        ImageView timerimage = newDealview.findViewById(R.id.timerimage);
                        LinearLayout deal_linear = newDealview.findViewById(R.id.deal_linear);
                        deal_text.setText(jsonObject.getString("title"));
                        // Starts true, so tile 0 uses sub_deal_first. With five tiles the sequence
                        // is first, second, first, second, first.
                        boolean check = true;
                        if (jsonObject.getString("timer_status").equals("1")) {
                            timerimage.setVisibility(View.VISIBLE);
                            timer_text.setVisibility(View.VISIBLE);
                            CounterClass timer = new CounterClass(jsonObject.getLong("deal_duration"), 1000, timer_text);
                            timer.start();
                        } else {
                            timerimage.setVisibility(View.INVISIBLE);
                            timer_text.setVisibility(View.INVISIBLE);
                        }
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            JSONObject jsonObject1 = jsonArray2.getJSONObject(j);
                            // Both branches bind the same fields and differ only in the inflated
                            // sub-layout.
                            if (check) {
                                View main_deal_view = View.inflate(MageNative_Homepage.this, R.layout.magenative_sub_deal_first, null);
                                ImageView deal_main_image = main_deal_view.findViewById(R.id.staticdeal);
                                TextView deal_offer_text = main_deal_view.findViewById(R.id.dealoffertext);
                                TextView deal_type = main_deal_view.findViewById(R.id.dealtype);
                                TextView dealid = main_deal_view.findViewById(R.id.dealid);
                                deal_type.setText(jsonObject1.getString("deal_type"));
                                if (jsonObject1.getString("deal_type").equals("1"))
                                    dealid.setText(jsonObject1.getString("product_link"));
                                if (jsonObject1.getString("deal_type").equals("2"))
                                    dealid.setText(jsonObject1.getString("category_link"));
                                if (jsonObject1.getString("deal_type").equals("3"))
                                    dealid.setText(jsonObject1.getString("static_link"));
                                if (!isDestroyed()) {
                                    Glide.with(MageNative_Homepage.this)
                                            .load(jsonObject1.getString("deal_image_name"))
                                            .placeholder(R.drawable.banner_placeholder)
                                            .error(R.drawable.banner_placeholder)
                                            .into(deal_main_image);
                                }
                                deal_offer_text.setText(jsonObject1.getString("offer_text"));
                                // In these sub-layouts the CardView's parent is a LinearLayout,
                                // not a RelativeLayout, so the cast type differs from the other
                                // tile layout while the child 0/1 convention stays the same.
                                deal_main_image.setOnClickListener(v -> {
                                    CardView imagereview = (CardView) deal_main_image.getParent();
                                    LinearLayout relativeLayout = (LinearLayout) imagereview.getParent();
                                    TextView deeplinktype = (TextView) relativeLayout.getChildAt(0);
                                    TextView deeplinkid = (TextView) relativeLayout.getChildAt(1);
                                    if (deeplinktype.getText().toString().equals("1")) {
                                        Intent product = new Intent(MageNative_Homepage.this, Product_Page.class);
                                        product.putExtra("product_id", deeplinkid.getText().toString());
                                        startActivity(product);
                                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                    }
                                    if (deeplinktype.getText().toString().equals("2")) {
                                        Intent product = new Intent(MageNative_Homepage.this, Category_Product_Listing.class);
                                        product.putExtra("ID", deeplinkid.getText().toString());
                                        startActivity(product);
                                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                    }
                                    if (deeplinktype.getText().toString().equals("3")) {
                                        String link_id = deeplinkid.getText().toString();
                                        if (!link_id.startsWith("http://") && !link_id.startsWith("https://"))
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + link_id)));
                                        else
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link_id)));
                                    }
                                });
                                deal_linear.addView(main_deal_view);
                                // The next tile in this group uses sub_deal_second.
                                check = false;
                            } else {
                                View main_deal_view = View.inflate(MageNative_Homepage.this, R.layout.magenative_sub_deal_second, null);
                                ImageView deal_main_image = main_deal_view.findViewById(R.id.staticdeal);
                                TextView deal_offer_text = main_deal_view.findViewById(R.id.dealoffertext);
                                TextView deal_type = main_deal_view.findViewById(R.id.dealtype);
                                TextView dealid = main_deal_view.findViewById(R.id.dealid);
                                deal_type.setText(jsonObject1.getString("deal_type"));
                                if (jsonObject1.getString("deal_type").equals("1"))
                                    dealid.setText(jsonObject1.getString("product_link"));
                                if (jsonObject1.getString("deal_type").equals("2"))
                                    dealid.setText(jsonObject1.getString("category_link"));
                                if (jsonObject1.getString("deal_type").equals("3"))
                                    dealid.setText(jsonObject1.getString("static_link"));
                                if (!isDestroyed()) {
                                    Glide.with(MageNative_Homepage.this)
                                            .load(jsonObject1.getString("deal_image_name"))
                                            .placeholder(R.drawable.banner_placeholder)
                                            .error(R.drawable.banner_placeholder)
                                            .into(deal_main_image);
                                }
                                deal_offer_text.setText(jsonObject1.getString("offer_text"));
                                deal_main_image.setOnClickListener(v -> {
                                    CardView imagereview = (CardView) deal_main_image.getParent();
                                    LinearLayout relativeLayout = (LinearLayout) imagereview.getParent();
                                    TextView deeplinktype = (TextView) relativeLayout.getChildAt(0);
                                    TextView deeplinkid = (TextView) relativeLayout.getChildAt(1);
                                    if (deeplinktype.getText().toString().equals("1")) {
                                        Intent product = new Intent(MageNative_Homepage.this, Product_Page.class);
                                        product.putExtra("product_id", deeplinkid.getText().toString());
                                        startActivity(product);
                                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                    }
                                    if (deeplinktype.getText().toString().equals("2")) {
                                        Intent product = new Intent(MageNative_Homepage.this, Category_Product_Listing.class);
                                        product.putExtra("ID", deeplinkid.getText().toString());
                                        startActivity(product);
                                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                    }
                                    if (deeplinktype.getText().toString().equals("3")) {
                                        String link_id = deeplinkid.getText().toString();
                                        if (!link_id.startsWith("http://") && !link_id.startsWith("https://"))
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + link_id)));
                                        else
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link_id)));
                                    }
                                });

                                deal_linear.addView(main_deal_view);
                                // Swings back so tiles keep alternating until the content array
                                // ends.
                                check = true;
                            }
                        }
                        parentlayout.addView(newDealview);
                        // The next non-static group goes back to the copy layout.
                        checkFirst = false;
                    }
                }
            }

        }
    }

    /**
     * Shows one full-width banner from the first array entry and ignores the rest. An empty array
     * throws JSONException from get(0), which propagates to the caller.
     */
    private void createStaticBanner(JSONArray jsonArray) throws JSONException {

        View staticBannerView = layoutInflater.inflate(R.layout.static_banner, null);
        ImageView staticBanner=staticBannerView.findViewById(R.id.static_banner_image);
        // When entry 0 is not a JSON object (a string, for instance), nothing is bound and no view
        // is added, so the section silently disappears.
        if (jsonArray.get(0) instanceof JSONObject) {
            JSONObject jsonObject=jsonArray.getJSONObject(0);

            if (!isDestroyed()) {
                Glide.with(MageNative_Homepage.this)
                        .load(jsonObject.getString("banner_image"))
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(staticBanner);
            }

            staticBanner.setOnClickListener(v -> {
                try {
                    String link_id = jsonObject.getString("product_id");

                    if (jsonObject.getString("link_to").equals("category")) {
                        Intent myintent;
                        myintent = new Intent(MageNative_Homepage.this, Category_Product_Listing.class);
                        myintent.putExtra("ID", link_id);
                        startActivity(myintent);
                    }

                    if (jsonObject.getString("link_to").equals("product")) {
                        Intent myintent;
                        myintent = new Intent(MageNative_Homepage.this, Product_Page.class);
                        myintent.putExtra("product_id", link_id);
                        startActivity(myintent);
                    }
                    if (jsonObject.getString("link_to").equals("brand")) {
                        Intent myintent;
                        myintent = new Intent(MageNative_Homepage.this, Manufacturer_Product_Listing.class);
                        myintent.putExtra("ID", link_id);
                        startActivity(myintent);
                    }
                    if (jsonObject.getString("link_to").equals("website")) {
                        if (!link_id.startsWith("http://") && !link_id.startsWith("https://"))
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + link_id)));
                        else
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link_id)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

            // Appending happens only inside the instanceof branch, so a non-object entry leaves
            // the page without this banner.
            staticBannerView.generateViewId();
            parentlayout.addView(staticBannerView);

        }
    }

    /**
     * Horizontal product slider titled with the category name. Tapping the title opens that
     * category's full listing through openCategoryProduct.
     */
    private void createCategoryslider(JSONArray jsonArray, String categoryName, String id) {

        View productsliderView = layoutInflater.inflate(R.layout.category_slider, null);
        RecyclerView category_products = productsliderView.findViewById(R.id.category_products);
        TextView category_title = productsliderView.findViewById(R.id.category_title);
        // Parsed through the shared List<Homepage_Product_Model> type, so the JSON field names
        // must match the model for values to bind.
        List<Homepage_Product_Model> list = converter.fromJson(jsonArray.toString(), type);
        MageNative_Homepage_Product_Adapter mageNativeCategoryBestsellAdapter = new MageNative_Homepage_Product_Adapter(MageNative_Homepage.this, list);
        category_products.setAdapter(mageNativeCategoryBestsellAdapter);
        category_title.setText(categoryName);
        // The id is captured now, so each slider's title opens its own category even when several
        // sliders are on the page.
        category_title.setOnClickListener(v -> openCategoryProduct(id));
        productsliderView.generateViewId();
        parentlayout.addView(productsliderView);

    }


    /**
     * Brand strip plus a "view all" link to BrandsListing. Each JSON entry is mapped onto
     * Brand_Model.
     */
    private void createBrands(JSONArray jsonArray) {

        View brandView = layoutInflater.inflate(R.layout.brand_section, null);
        RecyclerView brands = brandView.findViewById(R.id.brands);
        TextView viewAllBrands = brandView.findViewById(R.id.viewAllBrands);
        viewAllBrands.setOnClickListener(v -> {
            startActivity(new Intent(MageNative_Homepage.this, BrandsListing.class));
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });
        // This local Type shadows the field of the same name and is needed because brands parse to
        // Brand_Model, not Homepage_Product_Model.
        Type type = new TypeToken<List<Brand_Model>>() {
        }.getType();
        List<Brand_Model> list = converter.fromJson(jsonArray.toString(), type);
        MageNative_Homepage_Brand_Adapter mageNativeHomepageBrandAdapter = new MageNative_Homepage_Brand_Adapter(MageNative_Homepage.this, list);
        brands.setAdapter(mageNativeHomepageBrandAdapter);
        brandView.generateViewId();
        parentlayout.addView(brandView);


    }

    /**
     * Fills six fixed category slots from array indexes 0 to 5. An array with fewer than six
     * entries throws JSONException before anything is added, and entries beyond the sixth are
     * ignored.
     */
    private void createFooterSixCategories(JSONArray jsonArray) throws JSONException {
        View sixCategoryView = layoutInflater.inflate(R.layout.footer_six_category, null);
        LinearLayout sixCategory1 = sixCategoryView.findViewById(R.id.sixCategory1);
        LinearLayout sixCategory2 = sixCategoryView.findViewById(R.id.sixCategory2);
        LinearLayout sixCategory3 = sixCategoryView.findViewById(R.id.sixCategory3);
        LinearLayout sixCategory4 = sixCategoryView.findViewById(R.id.sixCategory4);
        LinearLayout sixCategory5 = sixCategoryView.findViewById(R.id.sixCategory5);
        LinearLayout sixCategory6 = sixCategoryView.findViewById(R.id.sixCategory6);
        TextView sixcat1 = sixCategoryView.findViewById(R.id.sixcat1);
        TextView sixcat2 = sixCategoryView.findViewById(R.id.sixcat2);
        TextView sixcat3 = sixCategoryView.findViewById(R.id.sixcat3);
        TextView sixcat4 = sixCategoryView.findViewById(R.id.sixcat4);
        TextView sixcat5 = sixCategoryView.findViewById(R.id.sixcat5);
        TextView sixcat6 = sixCategoryView.findViewById(R.id.sixcat6);
        ImageView sixcatimage1 = sixCategoryView.findViewById(R.id.sixcatimage1);
        ImageView sixcatimage2 = sixCategoryView.findViewById(R.id.sixcatimage2);
        ImageView sixcatimage3 = sixCategoryView.findViewById(R.id.sixcatimage3);
        ImageView sixcatimage4 = sixCategoryView.findViewById(R.id.sixcatimage4);
        ImageView sixcatimage5 = sixCategoryView.findViewById(R.id.sixcatimage5);
        ImageView sixcatimage6 = sixCategoryView.findViewById(R.id.sixcatimage6);
        // Each slot takes "name" for its label, "icon" for its image and, on tap, "id" for the
        // category to open.
        sixcat1.setText(jsonArray.getJSONObject(0).getString("name"));
        sixcat2.setText(jsonArray.getJSONObject(1).getString("name"));
        sixcat3.setText(jsonArray.getJSONObject(2).getString("name"));
        sixcat4.setText(jsonArray.getJSONObject(3).getString("name"));
        sixcat5.setText(jsonArray.getJSONObject(4).getString("name"));
        sixcat6.setText(jsonArray.getJSONObject(5).getString("name"));
        if (!isDestroyed()) {
            Glide.with(MageNative_Homepage.this)
                    .load(jsonArray.getJSONObject(0).getString("icon"))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(sixcatimage1);
            Glide.with(MageNative_Homepage.this)
                    .load(jsonArray.getJSONObject(1).getString("icon"))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(sixcatimage2);
            Glide.with(MageNative_Homepage.this)
                    .load(jsonArray.getJSONObject(2).getString("icon"))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(sixcatimage3);
            Glide.with(MageNative_Homepage.this)
                    .load(jsonArray.getJSONObject(3).getString("icon"))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(sixcatimage4);
            Glide.with(MageNative_Homepage.this)
                    .load(jsonArray.getJSONObject(4).getString("icon"))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(sixcatimage5);
            Glide.with(MageNative_Homepage.this)
                    .load(jsonArray.getJSONObject(5).getString("icon"))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(sixcatimage6);
        }
        // Each whole slot layout is clickable, not just the icon or label, and reads its id from
        // the array at tap time.
        sixCategory1.setOnClickListener(v -> {
            try {
                openCategoryProduct(jsonArray.getJSONObject(0).getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        sixCategory2.setOnClickListener(v -> {
            try {
                openCategoryProduct(jsonArray.getJSONObject(1).getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        sixCategory3.setOnClickListener(v -> {
            try {
                openCategoryProduct(jsonArray.getJSONObject(2).getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        sixCategory4.setOnClickListener(v -> {
            try {
                openCategoryProduct(jsonArray.getJSONObject(3).getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        sixCategory5.setOnClickListener(v -> {
            try {
                openCategoryProduct(jsonArray.getJSONObject(4).getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        sixCategory6.setOnClickListener(v -> {
            try {
                openCategoryProduct(jsonArray.getJSONObject(5).getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        sixCategoryView.generateViewId();
        parentlayout.addView(sixCategoryView);
    }

    /**
     * Appends the contact, newsletter and social-link footer. It must run after the response
     * fields are applied, because the phone and email labels are set once here from the current
     * field values.
     */
    private void createFooter() {

        View footerView = layoutInflater.inflate(R.layout.homepage_footer, null);
        TextView phoneNumber = footerView.findViewById(R.id.mobNumber);
        TextView emailAddress = footerView.findViewById(R.id.emailAddress);
        Button news_letter_subscribe_button = footerView.findViewById(R.id.subscribe_button);
        EditText news_letter_subcribe_text = footerView.findViewById(R.id.news_letter_subscribe_text);
        ImageButton twitter_link = footerView.findViewById(R.id.twitter_link);
        ImageButton facebook_link = footerView.findViewById(R.id.facebook_link);
        ImageButton instagram_link = footerView.findViewById(R.id.instagram_link);
        // The text is set once, but the click handlers below read the fields again at tap time.
        phoneNumber.setText(supportPhone);
        emailAddress.setText(supportEmail);

        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        // A SecurityException is shown to the user as a toast instead of crashing.
        phoneNumber.setOnClickListener(v -> {
            Uri uri = Uri.parse("tel:" + supportPhone);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            try {
                startActivity(intent);
            } catch (SecurityException se) {
                Toast.makeText(MageNative_Homepage.this, se.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps, and the
        // address goes in EXTRA_EMAIL as a one-element array.
        emailAddress.setOnClickListener(v -> {
            String[] email_address = {supportEmail};
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.putExtra(Intent.EXTRA_EMAIL, email_address);
            intent.setData(Uri.parse("mailto:"));
            try {
                // resolveActivity returns null when no app can handle the intent, so the toast
                // appears instead of an ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(MageNative_Homepage.this, "No email client installed in this device.", Toast.LENGTH_SHORT).show();
                }
            } catch (ActivityNotFoundException se) {
                Toast.makeText(MageNative_Homepage.this, se.getMessage(), Toast.LENGTH_LONG).show();
            }

        });

        // Subscribes the typed address to the newsletter. Empty or invalid input shows the field
        // error and sends nothing.
        news_letter_subscribe_button.setOnClickListener(v -> {
            if (!news_letter_subcribe_text.getText().toString().isEmpty() && isValidateEmail(news_letter_subcribe_text.getText().toString().trim())) {
                HashMap<String, String> myHash = new HashMap<>();
                myHash.put("email", news_letter_subcribe_text.getText().toString());
                new MageNative_ClientRequestResponse(result -> {
                    if (Global_Variables.enable_Log) {
                        Log.i("REpo", "requestCall-output: " + result.toString());
                    }
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // The response's top-level "status" must exist or JSONException is thrown.
                    // "enabled" always toasts the message, and any other status toasts it only
                    // when one is present.
                    if (jsonObject.getString("status").equals("enabled"))
                        Toast.makeText(MageNative_Homepage.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    else if (jsonObject.has("message"))
                        Toast.makeText(MageNative_Homepage.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }, MageNative_Homepage.this, "POST", myHash).execute(getResources().getString(R.string.base_url) + "mobiconnect/index/subscribe");
            } else {
                // The same error text is used for empty input and for an address that fails
                // validation.
                news_letter_subcribe_text.setError(getResources().getString(R.string.empty));
            }
        });

        // The Twitter and Instagram targets are fixed in code, unlike Facebook below.
        twitter_link.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleshop")));
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });

        // Reads facebookURL at tap time, so it opens the address from the home response when that
        // response supplied one.
        facebook_link.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookURL)));
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });

        instagram_link.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleshop/")));
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });

        footerView.generateViewId();
        parentlayout.addView(footerView);
    }

    /**
     * Opens the category listing, passing the id under the "ID" extra, with the slide transition.
     * The banner paths build the same intent but without the animation.
     */
    private void openCategoryProduct(String ID) {
        Intent myintent;
        myintent = new Intent(MageNative_Homepage.this, Category_Product_Listing.class);
        myintent.putExtra("ID", ID);
        startActivity(myintent);
        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
    }

    /**
     * Same as openCategoryProduct but targets the manufacturer listing. The id still goes under
     * the "ID" extra.
     */
    private void openManufacturerProduct(String ID) {
        Intent myintent;
        myintent = new Intent(MageNative_Homepage.this, Manufacturer_Product_Listing.class);
        myintent.putExtra("ID", ID);
        startActivity(myintent);
        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
    }

    // Fetches reg id from shared preferences
    // and writes it to the log
    private void displayFirebaseRegId() {
        // The preference file name and key must match whatever writes the token. Until it is
        // written, regId is null and the "not received yet" branch logs.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);
        if (!TextUtils.isEmpty(regId))
            Log.d(TAG, "Firebase Reg Id: " + regId);
        else
            Log.d(TAG, "Firebase Reg Id is not received yet!");
    }

    /**
     * Runs on every return to the screen. It refreshes the menu, leaves for the offline screen
     * when there is no connection and re-registers the broadcast receiver.
     */
    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
        // The check runs on each resume, so losing connectivity while away is caught on return.
        MageNative_ConnectionDetector cd = new MageNative_ConnectionDetector(getApplicationContext());

        if (cd.isConnectingToInternet()) {
            if (Global_Variables.enable_Log) {
                Log.i("REpo", "onResume Home page : if");
            }
        } else {
            if (Global_Variables.enable_Log) {
                Log.i("REpo", "onResume Home page : else");
            }
            // CLEAR_TASK combined with NEW_TASK wipes the existing task, including this activity,
            // so back does not return to a half-loaded home page.
            Intent intent = new Intent(getApplicationContext(), MageNative_NoInternetconnection.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }
        // The receiver is registered twice, once per action. Each filter matches one action, and
        // together they cover both branches of onReceive.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }

    /**
     * Unregistering removes the receiver for every filter registered in onResume, so the two
     * registrations do not need separate calls. It happens before super.onPause.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * The menu is invalidated before super handles the back press.
     */
    @Override
    public void onBackPressed() {
        invalidateOptionsMenu();
        super.onBackPressed();
    }


    /**
     * Alternative version check: scrapes the app's public store page on a background thread, then
     * compares that version with the installed versionName on the main thread. It either shows the
     * blocking update dialog or loads the home page.
     */
    private class GetLatestVersion extends AsyncTask<String, String, JSONObject> {

        /**
         * Starts false and becomes true only when some version component of the store version is
         * higher than the installed one.
         */
        private boolean update = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Network work happens off the main thread here. Any failure, including a parse miss or a
         * missing element, is caught and printed, leaving latestVersion unchanged.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=com.lanritor.beautymilano&hl=en").get();
                // Takes the text of one element from the scraped page, selected by class name and
                // position, as the latest version string.
                latestVersion = doc.getElementsByClass("htlgb").get(6).text();
                Log.d("REpo", "doInBackground: " + latestVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The returned object carries no data. onPostExecute only passes it on to super.
            return new JSONObject();
        }

        /**
         * Runs on the main thread, so the dialog and the view building below are allowed here.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                // When the scrape failed, latestVersion is null and neither branch runs, so
                // nothing is shown and getHomePageData is not called from here.
                if (latestVersion != null) {
                    currentVersion = packageInfo.versionName;
                    Log.i(TAG, "checkUpdate: latestVersion : " + latestVersion + " currentVersion : " + currentVersion);
                    // Each "." becomes two spaces and the string is split on two spaces, turning
                    // "1.2.3" into ["1", "2", "3"]. The same is done to the store version.
                    String replaceGet = currentVersion.replace(".", "  ");
                    String[] Arr = replaceGet.split("  ");
                    String replacePost = latestVersion.replace(".", "  ");
                    String[] Arr1 = replacePost.split("  ");
                    // Components are compared left to right and the first difference decides. With
                    // installed 1.2.3 and store 1.3.0, index 0 ties, and at index 1 3 > 2 sets
                    // update. With installed 2.0 and store 1.9, index 0 has 1 < 2 and stops with
                    // no update.
                    for (int i = 0; i < Arr1.length; i++) {
                        if (Integer.valueOf(Arr1[i]) > Integer.valueOf(Arr[i])) {
                            update = true;
                            break;
                        }
                        if (Integer.valueOf(Arr1[i]) < Integer.valueOf(Arr[i])) {
                            break;
                        }
                    }
                    // Same blocking dialog as the Play Core path in onCreate: update opens the
                    // store listing and cancel closes the activity.
                    if (update) {
                        AlertDialog.Builder build = new AlertDialog.Builder(MageNative_Homepage.this);
                        build.setTitle(getString(R.string.heading));
                        build.setMessage(getString(R.string.update_message));
                        build.setCancelable(false);
                        build.setPositiveButton(R.string.update_nows, (dialog, id) -> {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            dialog.cancel();
                            finish();
                        });
                        build.setNegativeButton(R.string.cancel, (dialog, id) -> {
                            finish();
                            dialog.dismiss();
                        });
                        build.show();
                    } else {
                        // The installed version is current or newer, so the page is built and the
                        // topic subscribed, mirroring the no-update branch in onCreate.
                        getHomePageData();
                        FirebaseMessaging.getInstance().subscribeToTopic("com.beautymil.Firebaseapp.android");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            super.onPostExecute(jsonObject);
        }
    }

    /**
     * Synchronous version of the same comparison, using whatever latestVersion currently holds. It
     * returns true and shows the blocking dialog when the store version is newer. It returns false
     * when latestVersion is null, when the package lookup fails or when no component is higher,
     * and it never loads the home page itself.
     */
    public boolean checkUpdate() {

        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        boolean update = false;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            if (latestVersion != null) {
                // This local currentVersion shadows the field, so calling checkUpdate leaves the
                // field as GetLatestVersion last set it.
                String currentVersion = packageInfo.versionName;
                Log.i(TAG, "checkUpdate: latestVersion : " + latestVersion + " currentVersion : " + currentVersion);
                String replaceGet = currentVersion.replace(".", "  ");
                String[] Arr = replaceGet.split("  ");
                String replacePost = latestVersion.replace(".", "  ");
                String[] Arr1 = replacePost.split("  ");
                // Same left-to-right rule as onPostExecute. For installed 3.1 and store 3.1.0,
                // indexes 0 and 1 tie and update stays false.
                for (int i = 0; i < Arr1.length; i++) {
                    if (Integer.valueOf(Arr1[i]) > Integer.valueOf(Arr[i])) {
                        update = true;
                        break;
                    }
                    if (Integer.valueOf(Arr1[i]) < Integer.valueOf(Arr[i])) {
                        break;
                    }
                }
                if (update) {
                    AlertDialog.Builder build = new AlertDialog.Builder(MageNative_Homepage.this);
                    build.setTitle(getString(R.string.heading));
                    build.setMessage(getString(R.string.update_message));
                    build.setCancelable(false);
                    build.setPositiveButton(R.string.update_nows, (dialog, id) -> {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        dialog.cancel();
                        finish();
                    });
                    build.setNegativeButton(R.string.cancel, (dialog, id) -> {
                        finish();
                        dialog.dismiss();
                    });
                    build.show();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The return value is the outcome of the comparison, independent of which button the user
        // later presses in the dialog.
        return update;
    }
}
