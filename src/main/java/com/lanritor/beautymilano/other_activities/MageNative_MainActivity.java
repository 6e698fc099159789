/*
 * Runs the splash screen, which loads store settings and then opens the first real screen.
 * Starting in onCreate, a chain of asynchronous requests runs in order, each callback calling the
 * next step: the server module list from extensionurl, a check of those modules against the string
 * from MageNative_Addons, the cart count POST, then the category list. The Ced_* fields, Jstring
 * and getcartcountdata carry state between these steps, so the steps must keep this order. Any
 * step can instead jump to an error, no-module, expiry or no-internet screen, most of them
 * clearing the task. The last step waits SPLASH_TIME_OUT ms and opens a product, category, web
 * link, order or the home page.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_Addons;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ConnectionDetector;
import com.lanritor.beautymilano.order_section.MageNative_Orderview;
import com.lanritor.beautymilano.product_listing.Category_Product_Listing;
import com.lanritor.beautymilano.productview.Product_Page;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen: loads the enabled addons, the cart count and the categories,
 * then opens the requested screen or the home page.
 */
public class MageNative_MainActivity extends Activity {


    /* Boolean flag for check internet connection */
    private boolean flag = false;
    /**
     * Supplies the encoded module list that intersectionwithparent decodes and compares with the
     * server's list.
     */
    private MageNative_Addons addons;
    /**
     * Module list endpoint fetched first by requestaddonsurl; its response decides which Ced_*
     * fields get set.
     */
    private String extensionurl = "";
    /**
     * Holds two different things over time: first the decoded addon JSON assigned in
     * intersectionwithparent, then the raw cart count response assigned in request(). applydata
     * parses whatever it holds at call time, so it must only run after the matching assignment.
     */
    private String Jstring;
    /**
     * Each Ced_* field stays empty until getenabledaddons finds a module key of the same name in
     * the server response, and then holds that key. RequestAddons reads empty as disabled and
     * otherwise looks the key up in the decoded addon list.
     */
    private String Ced_Mobiconnectcheckout = "";
    private String Ced_Mobiconnectdeals = "";
    private String Ced_MobiconnectCms = "";
    private String Ced_Mobiconnectstore = "";
    private String Ced_Mobiconnectreview = "";
    private String Ced_MobiconnectSocialLogin = "";
    private String Ced_Mobinotification = "";
    private String Ced_MobiconnectWishlist = "";
    private String Ced_Mobibrain = "";
    private String validitycheck = "";
    // validitycheck and validitycheckurl() are used when the app dashboard is free
    private Boolean paid = true;
    /**
     * Receives an on/off flag for each addon from RequestAddons; its getExtensionAddon result
     * gates applydata, getcategories and getenabledaddons.
     */
    private MageNative_FunctionalityList functionalityList;
    /**
     * Stores the daily validity string, the saved categories, the guest cart id and the payment
     * keys read in this class.
     */
    private MageNative_SessionManagement sessionManagement;
    private String caturl = "";
    private String cartCountURL;
    /**
     * Form fields for the cart count POST, filled by processdata just before request(); it stays
     * empty for a guest without a saved cart id.
     */
    private HashMap<String, String> getcartcountdata;
    /**
     * Login session: hash key, customer id, store id and store locale, all read here to shape
     * requests and routing.
     */
    private SessionManagement_login sessionManagement_login;
    /**
     * Routing targets read by openNextScreen, where empty means not requested. product_id can come
     * from a deep link or a notification; ID, link and order_id come only from notification
     * extras.
     */
    private String product_id = "";
    private String order_id = "";
    private String ID = "";
    private String link = "";

    private MageNative_Load_Language load_language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are changed before setContentView so the splash layout is shown full screen
        // from its first frame.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.magenative_activity_main);
//         url is when app dashboard is free
        validitycheck = "http://validity-service.example/refund/download/validitycheck/app_id/YOUR_APP_ID";

        // Category endpoint; Categoriesrequest adds a "/store_id/..." segment to it when a store
        // id is saved.
        caturl = getResources().getString(R.string.base_url) + "mobiconnect/category/getSecondLevelCategory";


        /* setting urls */
        extensionurl = getResources().getString(R.string.base_url) + "mobiconnectadvcart/index/getmoduleList";
        // The trailing slash is part of the POST target used by request().
        cartCountURL = getResources().getString(R.string.base_url) + "mobiconnect/checkout/getcartcount/";

        // These helpers are created before any request starts, since every callback in the chain
        // reads them.
        getcartcountdata = new HashMap<String, String>();
        addons = new MageNative_Addons();
        functionalityList = new MageNative_FunctionalityList(this);
        sessionManagement = new MageNative_SessionManagement(this);
        sessionManagement_login = new SessionManagement_login(this);
        load_language = new MageNative_Load_Language();
        // Applies the locale saved on an earlier launch; on a first launch nothing is saved yet
        // and applydata sets it from the cart count response.
        if (sessionManagement_login.getStoreLocale() != null)
            load_language.setLanguagetoLoad(sessionManagement_login.getStoreLocale(), MageNative_MainActivity.this);


        // A non-null data string means the activity was opened from a link; only its last path
        // segment is used.
        if (getIntent().getDataString() != null) {
            String url = getIntent().getDataString();
            String[] array = url.split("/");
            // Example: for ".../items/My_Shop-15#ref" the last segment is "My_Shop-15#ref".
            String product_name = array[array.length - 1];

            /* checking deep linking is applicable to this app */
            if (product_name.contains(getResources().getString(R.string.app_name).replace(" ", "_").trim())) {
                /* getting product_id from product url */
                product_id = product_name.split("#")[0];
            } else {
                /* not a applicable app of this url . move task to back */
                Toast.makeText(getApplicationContext(), "This is not the specified app", Toast.LENGTH_LONG).show();
                // Leaving on a link meant for another app; return keeps onCreate from starting any
                // request after finish().
                moveTaskToBack(true);
                finish();
                return;
            }
        }
        // Notification extras are read only when "fromnotification" is present, and because this
        // runs after the link block, a notification product_id replaces one taken from a link.
        if (getIntent().getStringExtra("fromnotification") != null) {
            if (getIntent().getStringExtra("product_id") != null) {
                product_id = getIntent().getStringExtra("product_id");
            }
            if (getIntent().getStringExtra("ID") != null) {
                ID = getIntent().getStringExtra("ID");
            }
            if (getIntent().getStringExtra("link") != null) {
                link = getIntent().getStringExtra("link");
            }
            if (getIntent().getStringExtra("order_id") != null) {
                order_id = getIntent().getStringExtra("order_id");
            }
        }


        /**
         * Internet check connection
         */
        MageNative_ConnectionDetector cd = new MageNative_ConnectionDetector(
                MageNative_MainActivity.this);

        // Connectivity is checked once here; onResume repeats the check on every resume.
        flag = cd.isConnectingToInternet();

        // Check for internet Connection
        if (flag) {
//call requestaddons when app dashboard is paid;
            try {
                // paid starts as true and nothing in this class changes it, so the module request
                // starts at once and the validity branch below is skipped.
                if (paid) {
                    requestaddonsurl();
                } else {
//    call validitycheckurl whenn app dashboard is free
                    if (sessionManagement.getvalidity() != null) {
                        // The saved value has the form "<dd-MM-yyyy>#true" or "#false", caching
                        // one validity result per day; split gives the date in arr[0] and the flag
                        // in arr[1].
                        String[] arr = sessionManagement.getvalidity().split("#");
                        // A value saved on another day fails this text comparison and sends the
                        // app back to validitycheckurl for a fresh check.
                        if (arr[0].equals(getcurrentdate())) {
                            if (arr[1].equals("true")) {
                                requestaddonsurl();
                            } else {
                                Intent intent = new Intent(MageNative_MainActivity.this, MageNative_ExpireActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                            }
                        } else {
                            validitycheckurl();
                        }
                    } else {
                        validitycheckurl();
                    }
                }
            } catch (Exception e) {
                // Exceptions from starting the chain are only logged, and only when
                // Global_Variables.enable_Log is on, so the splash then stays on screen.
                if (Global_Variables.enable_Log) {
                    Log.i("exception_main_1", e.getMessage());
                }
            }


        } else {
            // No-Internet Connection
            setContentView(R.layout.magenative_nointernetconnection);
        }

    }

    /**
     * Formats today as day-month-year in the device's default time zone; the result is compared as
     * plain text with the saved validity date, so both sides must use this same pattern.
     */
    public String getcurrentdate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * Asks the validity endpoint whether the app may run, caches the answer for today and either
     * continues to requestaddonsurl or opens the expiry screen.
     */
    private void validitycheckurl() {
        try {
            MageNative_ClientRequestResponse obj = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object result) {
                    String response = result.toString();

                    try {
                        JSONObject jobj = new JSONObject(response);
                        JSONObject data = jobj.getJSONObject("data");
                        if (data.getString("success").equals("true")) {
                            // Saving "<today>#true" lets later launches on the same day skip this
                            // request.
                            sessionManagement.savevalidity(getcurrentdate() + "#true");
                            requestaddonsurl();
                        } else {
                            sessionManagement.savevalidity(getcurrentdate() + "#false");
                            Intent intent = new Intent(MageNative_MainActivity.this, MageNative_ExpireActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A response that cannot be parsed restarts this activity in a cleared
                        // task, which reruns the whole startup chain.
                        Intent intent = new Intent(MageNative_MainActivity.this, MageNative_MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    }
                }
            }, MageNative_MainActivity.this);
            obj.execute(validitycheck);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(MageNative_MainActivity.this, MageNative_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }
    }

    /**
     * Turns each Ced_* field into an addon flag: the flag is true only when the server listed the
     * module, so the field is non-empty, and the decoded addon JSON also has that key under
     * data.modules. The method then starts the cart count step through processdata.
     */
    private void RequestAddons(String result) throws JSONException {
        String response = result;
        JSONObject jobj = new JSONObject(response);
        JSONObject data = jobj.getJSONObject("data");
        JSONObject module = data.getJSONObject("modules");

        // Example: when the server lists "Ced_Mobiconnectcheckout" but the decoded list lacks it,
        // module.has fails and CheckoutAddon(false) is stored; when the server does not list it,
        // the field is empty and the result is false without any lookup.
        if (Ced_Mobiconnectcheckout.isEmpty()) {
            functionalityList.CheckoutAddon(false);
        } else {
            if (module.has(Ced_Mobiconnectcheckout)) {
                functionalityList.CheckoutAddon(true);
            } else {
                functionalityList.CheckoutAddon(false);
            }
        }

        if (Ced_Mobiconnectdeals.isEmpty()) {
            functionalityList.DealsAddon(false);
        } else {
            if (module.has(Ced_Mobiconnectdeals)) {
                functionalityList.DealsAddon(true);
            } else {
                functionalityList.DealsAddon(false);
            }
        }

        if (Ced_MobiconnectCms.isEmpty()) {
            functionalityList.CmsAddon(false);
        } else {
            if (module.has(Ced_MobiconnectCms)) {
                functionalityList.CmsAddon(true);
            } else {
                functionalityList.CmsAddon(false);
            }
        }

        if (Ced_Mobiconnectstore.isEmpty()) {
            functionalityList.StoreAddon(false);
        } else {
            if (module.has(Ced_Mobiconnectstore)) {
                functionalityList.StoreAddon(true);
            } else {
                functionalityList.StoreAddon(false);
            }
        }

        // ReviewAddon is written here and again in the next block; the later block runs last, so
        // its result is the one that stays.
        if (Ced_Mobibrain.isEmpty()) {
            functionalityList.ReviewAddon(false);
        } else {
            if (module.has(Ced_Mobibrain)) {
                functionalityList.ReviewAddon(true);
            } else {
                functionalityList.ReviewAddon(false);
            }
        }

        if (Ced_Mobiconnectreview.isEmpty()) {
            functionalityList.ReviewAddon(false);
        } else {
            if (module.has(Ced_Mobiconnectreview)) {
                functionalityList.ReviewAddon(true);
            } else {
                functionalityList.ReviewAddon(false);
            }
        }

        if (Ced_MobiconnectSocialLogin.isEmpty()) {
            functionalityList.SocialloginAddon(false);
        } else {
            if (module.has(Ced_MobiconnectSocialLogin)) {
                functionalityList.SocialloginAddon(true);
            } else {
                functionalityList.SocialloginAddon(false);
            }
        }

        if (Ced_Mobinotification.isEmpty()) {
            functionalityList.NotificatioAddon(false);
        } else {
            if (module.has(Ced_Mobinotification)) {
                functionalityList.NotificatioAddon(true);
            } else {
                functionalityList.NotificatioAddon(false);
            }
        }

        if (Ced_MobiconnectWishlist.isEmpty()) {
            functionalityList.WishlistAddon(false);
        } else {
            if (module.has(Ced_MobiconnectWishlist)) {
                functionalityList.WishlistAddon(true);
            } else {
                functionalityList.WishlistAddon(false);
            }
        }


        // Runs only after every flag is set, so later screens see the final addon state.
        processdata();

    }

    //    display  home screen
    public void applydata() throws JSONException {
        // Parses the cart count response in Jstring; when the extension addon flag is off, it
        // shows a toast and opens the no-module screen instead.
        if (functionalityList.getExtensionAddon()) {
            boolean success = false;
            JSONObject jobj = null;
            jobj = new JSONObject(Jstring);
            // "header" equal to "false" opens the unauthorized screen and stops the chain here.
            if (jobj.has("header") && jobj.getString("header").equals("false")) {
                Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            } else {
                success = jobj.getString("success").equals("true");
                // On a first launch no store is saved, so the response's default store and locale
                // are stored. Example: locale_code "en_US" splits on "_" into "en", which is saved
                // and applied.
                if (sessionManagement_login.getStoreId() == null) {
                    String store_id = jobj.getString("default_store");
                    String locale = jobj.getString("locale_code");
                    String[] array_locale = locale.split("_");
                    String langauge_code = array_locale[0];
                    Log.i("Locale", "" + langauge_code);
                    sessionManagement_login.saveStoreId(store_id);
                    sessionManagement_login.saveStorelocale(langauge_code);
                    load_language.setLanguagetoLoad(langauge_code, MageNative_MainActivity.this);

                }
                // Both payment keys are saved only when the response has payfort_identifier, but
                // the globals are always reloaded from the session, so values saved on an earlier
                // launch still apply.
                if (jobj.has("payfort_identifier")) {
                    sessionManagement.savePayfortAccess(jobj.getString("payfort_access"));
                    sessionManagement.savePayfortIdentifier(jobj.getString("payfort_identifier"));
                }
                Global_Variables.payfort_access = sessionManagement.getPayfortAccess();
                Global_Variables.payfort_identifier = sessionManagement.getPayfortIdentifier();

                // The cart item count is taken only on success; either way the chain goes on to
                // the category request.
                if(success){
                    Global_Variables.cartItemcount = jobj.getString("items_count");
                    show();
                }
                else {
                    show();
                }
            }
        } else {
            // The toast is shown, then this activity finishes before the no-module screen starts.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.url_not_found), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), MageNative_NoModule.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

        }


    }

    /**
     * Sending the cart count request
     */
    public void request() {
        // Posts getcartcountdata to cartCountURL and hands the reply to applydata.
        try {
            if (Global_Variables.enable_Log) {
                Log.i("response:", "" + getcartcountdata);
            }
            MageNative_ClientRequestResponse cart_count_response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object result) {
                    // Replaces the decoded addon JSON held in Jstring with the cart count
                    // response.
                    Jstring = result.toString();
                    Log.i("Coutntresponse", Jstring);
                    try {
                        applydata();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparsable cart response still calls show(), so a cart count error
                        // does not block the categories and routing.
                        show();
                    }
                }
            }, MageNative_MainActivity.this, "POST", getcartcountdata, "noloader");
            cart_count_response.execute(cartCountURL);
        } catch (Exception e) {
            // If the request cannot be created or started, applydata runs on the current Jstring,
            // which still holds the decoded addon JSON.
            e.printStackTrace();
            try {
                applydata();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Next step after the cart count: loads the categories, whose callback then opens the next
     * screen.
     */
    public void show() {

        Categoriesrequest();


    }

    public void openNextScreen() {
        // new Handler() binds to the looper of the thread that calls this method, so run()
        // executes on that same thread after the delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Targets are checked in a fixed priority: product, then category ID, then web
                // link, then order, then the home page; only the first non-empty one is opened.
                if (product_id.isEmpty() == false) {
                    Intent intent = new Intent(getApplicationContext(), Product_Page.class);
                    intent.putExtra("product_id", product_id);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    finish();
                } else if (ID.isEmpty() == false) {
                    Intent intent = new Intent(getApplicationContext(), Category_Product_Listing.class);
                    intent.putExtra("ID", ID);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    finish();

                } else if (link.isEmpty() == false) {
                    Intent intent = new Intent(getApplicationContext(), MageNative_Weblink.class);
                    intent.putExtra("link", link);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    finish();
                } else if (order_id.isEmpty() == false && sessionManagement_login.isLoggedIn()) {
                    Intent intent = new Intent(MageNative_MainActivity.this, MageNative_Orderview.class);
                    intent.putExtra("orderid", order_id);
                    startActivity(intent);
                } else {
                    Intent i = new Intent(getApplicationContext(),
                            MageNative_Homepage.class);

                    // start new activity
                    startActivity(i);

                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                    // close this activity
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);

    }

    /**
     * Delay in milliseconds before openNextScreen starts the next activity.
     */
    private static int SPLASH_TIME_OUT = 500;

    /**
     * Fetches the category list, scoped to the saved store when there is one, and passes the reply
     * to getcategories.
     */
    public void Categoriesrequest() {
        try {
            MageNative_ClientRequestResponse obj = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object result) {
                    String response = result.toString();
                    try {
                        getcategories(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure while handling the categories restarts this activity in a
                        // cleared task, rerunning the whole chain.
                        Intent intent = new Intent(getApplicationContext(), MageNative_MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                    }
                }
            }, MageNative_MainActivity.this, "noloader");
            // Example: with store id "2" the request goes to
            // ".../getSecondLevelCategory/store_id/2".
            if (sessionManagement_login.getStoreId() != null) {
                caturl = caturl + "/store_id/" + sessionManagement_login.getStoreId();
            }
            obj.execute(caturl);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(getApplicationContext(), MageNative_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

        }
    }

    /**
     * Checks the addon flag and the "header" field, saves the category JSON on success and moves
     * on to openNextScreen.
     */
    public void getcategories(String response1) throws JSONException {
        if (functionalityList.getExtensionAddon()) {
            JSONObject object = new JSONObject(response1);
            if (object.has("header") && object.getString("header").equals("false")) {
                Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            } else {
                JSONObject jobj = new JSONObject(response1);
                String status = jobj.getString("status");
                // Only a "success" status replaces the saved categories; any other status keeps
                // the saved copy and still continues.
                if (status.equals("success")) {
                    sessionManagement.saveCategories(jobj.toString());
                    openNextScreen();
                } else {
                    openNextScreen();
                }
            }
        } else {
            // This activity finishes before the error screen starts.
            Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including right after onCreate; when offline it opens the
        // no-internet screen in a cleared task.
        MageNative_ConnectionDetector con = new MageNative_ConnectionDetector(getApplicationContext());
        if (con.isConnectingToInternet()) {
            invalidateOptionsMenu();
            // super.onResume is called in both branches because an Activity that skips it fails at
            // runtime.
            super.onResume();
        } else {
            Intent intent = new Intent(getApplicationContext(), MageNative_NoInternetconnection.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            super.onResume();

        }
    }

    /**
     * process the necessary data
     */
    public void processdata() {
        // Login check
        if (sessionManagement_login.isLoggedIn()) {
            // A logged-in user is identified by hash key and customer id, plus the store id when
            // one is saved.
            getcartcountdata.put("hashkey", sessionManagement_login.getHahkey());
            getcartcountdata.put("customer_id", sessionManagement_login.getCustomerid());
            if (sessionManagement_login.getStoreId() != null)
                getcartcountdata.put("store_id", sessionManagement_login.getStoreId());
            request();
        } else {
            // A guest is identified by the saved cart id; a guest without one sends an empty form.
            if (sessionManagement.getCartId() != null) {
                getcartcountdata.put("cart_id", sessionManagement.getCartId());
                if (sessionManagement_login.getStoreId() != null)
                    getcartcountdata.put("store_id", sessionManagement_login.getStoreId());
                request();
            } else {
                // The request is still sent with no fields, so the chain always reaches applydata.
                request();
            }
        }
    }

    /**
     * Reads a whole asset file into a string; on any failure it opens the unauthorized screen and
     * returns "".
     */
    public String LoadData(String inFile) {
        String tContents = "";


        try {
            InputStream stream = getAssets().open(inFile);

            // The buffer is sized from available() and filled with a single read() call.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            // Bytes are turned into text with the platform default charset.
            tContents = new String(buffer);
        } catch (Exception e) {
            Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

            e.printStackTrace();
        }

        return tContents;

    }

    /**
     * Base64-decodes the input as UTF-8 text, splits it on the R.string.header value and returns
     * the Base64 decoding of the first piece. Example: for Base64 of "A" + header + "B", the
     * result is the decoding of "A".
     */
    public String getData(String data) {
        // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which this method
        // does not catch.
        byte[] mybytearray = android.util.Base64.decode(data, Base64.DEFAULT);
        String encrypted = null;
        String decrypted = null;
        try {
            encrypted = new String(mybytearray, "UTF-8");
        } catch (
                UnsupportedEncodingException e
                )

        {
            Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            e.printStackTrace();
            return "";
        }
        String s = getResources().getString(R.string.header);

        // String.split reads the header as a regular expression; when it does not occur,
        // arraynew[0] is the whole decoded string.
        String[] arraynew = encrypted.split(s);
        try {
            byte[] mcryptData = Base64.decode(arraynew[0], Base64.DEFAULT);
            decrypted = new String(mcryptData, "UTF-8");

        } catch (
                UnsupportedEncodingException e
                )

        {
            Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            e.printStackTrace();
            decrypted = "";
        }

        return decrypted;
    }

    /**
     * First step of the chain: fetches the server module list and passes the reply to
     * getenabledaddons.
     */
    public void requestaddonsurl() {
        //fetch extension addon
        try {
            MageNative_ClientRequestResponse obj = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object result) throws JSONException {
                    String response = result.toString();
                    getenabledaddons(response);
                }
            }, this, "noloader");
            obj.execute(extensionurl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records which known modules the server reports, then continues to intersectionwithparent; a
     * "header" of "false", a "no_modules" entry or a disabled extension addon leads to an error
     * screen instead.
     */
    public void getenabledaddons(String response) throws JSONException {

        if (functionalityList.getExtensionAddon()) {
            JSONObject jobj = new JSONObject(response);
            if (jobj.has("header") && jobj.getString("header").equals("false")) {
                Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            } else {
                String response1 = response;
                JSONObject jobj1 = new JSONObject(response1);
                JSONObject data = jobj1.getJSONObject("data");
                JSONObject modules = data.getJSONObject("modules");
                // A "no_modules" key opens the no-module screen, and the chain ends there.
                if (modules.has("no_modules")) {
                    Intent intent = new Intent(getApplicationContext(), MageNative_NoModule.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                } else {
                    // Each known key found is copied into the field of the same name, which is
                    // what RequestAddons treats as "listed by the server".
                    if (modules.has("Ced_Mobiconnectcheckout")) {
                        Log.i("hello", "Ced_Mobiconnectcheckout");
                        Ced_Mobiconnectcheckout = "Ced_Mobiconnectcheckout";
                    }
                    if (modules.has("Ced_Mobiconnectdeals")) {
                        Log.i("hello", "Ced_Mobiconnectdeals");
                        Ced_Mobiconnectdeals = "Ced_Mobiconnectdeals";

                    }
                    if (modules.has("Ced_MobiconnectCms")) {
                        Log.i("hello", "Ced_MobiconnectCms");
                        Ced_MobiconnectCms = "Ced_MobiconnectCms";

                    }
                    if (modules.has("Ced_Mobiconnectstore")) {
                        Log.i("hello", "Ced_Mobiconnectstore");

                        Ced_Mobiconnectstore = "Ced_Mobiconnectstore";

                    }
                    if (modules.has("Ced_Mobiconnectreview")) {
                        Log.i("hello", "Ced_Mobiconnectreview");

                        Ced_Mobiconnectreview = "Ced_Mobiconnectreview";

                    }
                    if (modules.has("Ced_MobiconnectSocialLogin")) {
                        Log.i("hello", "Ced_MobiconnectSocialLogin");

                        Ced_MobiconnectSocialLogin = "Ced_MobiconnectSocialLogin";

                    }
                    if (modules.has("Ced_Mobinotification")) {
                        Log.i("hello", "Ced_Mobinotification");

                        Ced_Mobinotification = "Ced_Mobinotification";

                    }

                    if (modules.has("Ced_MobiconnectWishlist")) {
                        Log.i("hello", "Ced_MobiconnectWishlist");

                        Ced_MobiconnectWishlist = "Ced_MobiconnectWishlist";

                    }

                    // Runs only once all fields are set, because RequestAddons reads every one of
                    // them.
                    intersectionwithparent();
                }


            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.url_not_found), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), MageNative_NoModule.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

        }


    }

    /**
     * Decodes the addon string from MageNative_Addons into Jstring and runs RequestAddons with it.
     */
    public void intersectionwithparent() {
        String extensionaddons = addons.getaddons();
        // An empty addon string opens the unauthorized screen and stops the chain.
        if (extensionaddons.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        } else {
            try {
                // Jstring must hold the decoded addon JSON before RequestAddons, since the
                // fallback path in request() may read it again.
                Jstring = getData(extensionaddons);
                Log.i("Jstring", Jstring);
                RequestAddons(Jstring);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
