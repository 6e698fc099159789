/*
 * Shows the store's main categories in a list, optionally with a banner strip, and opens the next
 * screen when a category is tapped. onCreate inflates the layout into the navigation frame, logs
 * an analytics screen view, builds the request URL from the base URL plus an optional store id,
 * and calls request. request fetches that URL and, once the reply arrives, either hands it to
 * applydata through the shared static Jstring or shows a blocking retry dialog. applydata parses
 * the JSON into CategoryData and BannerData maps, attaches a header or footer banner view, then
 * sets the list adapter and the click handler.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.homepage.CustomAutoscrollViewPager;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MageNative_CategoryListing extends
        MageNative_NavigationActivity {
    private Animation mAnimation;
    private Animation mAnimation2;
    /**
     * Used both as the banner pager's auto-scroll interval and as the duration of each zoom-in
     * pass, so 10000 means ten seconds in either place.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 10000;
    JSONArray category = null;
    JSONArray banner = null;
    JSONObject jsonObj = null;
    /**
     * Holds the raw response text between request's callback and applydata; being static, it is
     * shared by every instance of this screen.
     */
    static String Jstring = "";
    EditText shippingmethod;
    private AnimationDrawable frameAnimation;
    RelativeLayout relativeLayout;
    /**
     * Rows for the category list, one map per category keyed by KEY_ID, KEY_NAME, KEY_Has_child,
     * KEY_Image and product_count; this same list object is handed to the list adapter.
     */
    ArrayList<HashMap<String, String>> CategoryData;
    /**
     * One map per banner entry keyed by the banner constants below; it is filled only when the
     * response's banner status is ENABLED.
     */
    ArrayList<HashMap<String, String>> BannerData;
    private ListView categoryListView;
    static final String KEY_NAME = "category_name";
    static final String KEY_ID = "category_id";
    static final String KEY_Has_child = "has_child";
    static final String KEY_ITEM = "data"; // parent node
    static final String KEY_SUB_ITEM = "categories"; // parent node
    static final String KEY_Image = "category_image";
    /**
     * Set in onCreate before request runs; request reads it on every call, including retries
     * started from the dialog.
     */
    String URL;
    MageNative_FunctionalityList functionalityList;

    // category banner
    static final String KEY_LINK_ID = "product_id";
    static final String KEY_TYPE = "type";
    static final String KEY_LINK_TO = "link_to";
    static final String KEY_BANNER_IMAGE = "banner_image";
    static final String KEY_TITLE = "title";
    static final String KEY_BANNER = "banner"; // parent node
    MageNative_LazyAdapter lazyAdapter;

    MageNative_CategoryBannerAdapter categoryBannerAdapter;

    private ImageView adImage;

     

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This screen's layout is inflated into this frame of the navigation layout instead of
        // replacing the whole content view.
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);

        // The application object is cast to AnalyticsApplication, so this screen relies on the app
        // being declared with that class.
        Tracker mTracker = ((AnalyticsApplication) MageNative_CategoryListing.this
                .getApplication()).getDefaultTracker();

        mTracker.setScreenName("Category Listing");

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // A second hit records an Action event whose action is this class's simple name,
        // MageNative_CategoryListing.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action")
                .setAction(this.getClass().getSimpleName()).build());
        // Inflation has to come before the categoryListView lookup below, because that list view
        // lives in this layout.
        MageNative_CategoryListing.this.getLayoutInflater().inflate(
                R.layout.magenative_category_listing,
                contentFrameLayout, true);
        CategoryData = new ArrayList<HashMap<String, String>>();
        BannerData = new ArrayList<HashMap<String, String>>();
        categoryListView = findViewById(R.id.MageNative_categorylist);
        CategoryData = new ArrayList<HashMap<String, String>>();
        BannerData = new ArrayList<HashMap<String, String>>();
        functionalityList = new MageNative_FunctionalityList(
                getApplicationContext());
        SessionManagement_login session = new SessionManagement_login(
                getApplicationContext());
        // With a store id of 5 the URL ends in getmaincategories/store_id/5; without a store id it
        // ends at getmaincategories/.
        URL = getResources().getString(R.string.base_url) + "mobiconnect/category/getmaincategories/";
        if (session.getStoreId() != null) {
            URL = URL + "store_id/" + session.getStoreId();

        }
        // request is called only after URL and functionalityList are set, because both it and its
        // callback read them.
        request();

    }

    /**
     * Starts one fetch of URL; the reply arrives later in processFinish, which stores it in
     * Jstring. Exceptions thrown while building or starting the request are printed and swallowed,
     * leaving the list empty.
     */
    public void request() {
        try {
            MageNative_ClientRequestResponse mageNative_ClientRequestResponse = new MageNative_ClientRequestResponse(
                    new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) {
                            // A null output would throw here; the try in request does not cover
                            // this callback, which runs after request has returned.
                            Jstring = output.toString();

                            // The reply is parsed only when the extension add-on check reports
                            // true; otherwise it is ignored and a non-cancelable dialog offers a
                            // retry.
                            if (functionalityList.getExtensionAddon() != false) {
                                applydata();
                            } else {
                                final Dialog dialog = new Dialog(MageNative_CategoryListing.this,
                                        R.style.PauseDialog);
                                // Reaches into the dialog's decor view to tint the second child of
                                // its first child with the theme color, so it depends on that view
                                // layout having those children.
                                ViewGroup vg = (ViewGroup) ((ViewGroup) (dialog.getWindow()
                                        .getDecorView())).getChildAt(0);
                                vg.getChildAt(1).setBackgroundColor(MageNative_CategoryListing.this.getResources().getColor(R.color.AppTheme));
                                dialog.setTitle(getResources().getString(R.string.oops));
                                LayoutInflater inflater = (LayoutInflater) MageNative_CategoryListing.this
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                dialog.setContentView(inflater.inflate(
                                        R.layout.magenative_activity_no_module, null, false));
                                // Back presses and outside taps cannot close the dialog; the conti
                                // button is the way out set here.
                                dialog.setCancelable(false);
                                TextView dialogButton = dialog.findViewById(R.id.conti);
                                // if button is clicked, close the dialog and retry the request
                                dialogButton.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Each retry builds a fresh request and callback; if the
                                        // check still fails, another dialog appears.
                                        request();
                                    }
                                });

                                dialog.show();
                            }

                        }
                    }, MageNative_CategoryListing.this);

            mageNative_ClientRequestResponse.execute(URL);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses Jstring and builds the list. A reply whose header is the string false sends the user
     * to the unauthorized-request screen instead. A parse error, such as a missing key in one
     * category, is printed and stops everything after it, so categories already added stay in
     * CategoryData but no adapter is set.
     */
    public void applydata() {

        try {
            jsonObj = new JSONObject(Jstring);
            if (jsonObj.has("header") && jsonObj.getString("header").equals("false")) {
                Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                // CLEAR_TASK together with NEW_TASK clears this task's activities, so back cannot
                // return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            } else {
                // Expects data.categories to be an array whose elements each carry category_id,
                // category_name, category_image, product_count and has_child, since getString
                // throws when any of them is absent.
                category = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(KEY_SUB_ITEM);
                for (int i = 0; i < category.length(); i++) {
                    JSONObject jsonobject = category.getJSONObject(i);

                    // Retrieve JSON Objects
                    String id = jsonobject.getString(KEY_ID);
                    String name = jsonobject.getString(KEY_NAME);
                    String image = jsonobject.getString(KEY_Image);
                    String product_count = jsonobject.getString("product_count");
                    String hsc = jsonobject.getString(KEY_Has_child);

                    HashMap<String, String> map = new HashMap<String, String>();

                    // Add all extracted values to HashMap
                    map.put(KEY_ID, id);
                    map.put(KEY_NAME, name);
                    map.put(KEY_Has_child, hsc);
                    map.put(KEY_Image, image);
                    map.put("product_count", product_count);

                    // applydata only appends, so if it ran twice each category would appear twice.
                    CategoryData.add(map);
                }
                String banner_status = jsonObj.getJSONObject(KEY_ITEM).getString("bannerstatus");
                // Only the exact text ENABLED turns banners on; enabled or any other value falls
                // through to the single animated image branch.
                boolean bannereShow = String.valueOf(banner_status).equals("ENABLED");
                if (bannereShow) {
                    // show decides placement: TOP adds the banner as a list header, BOTTOM adds it
                    // as a footer, and any other value builds the pager but attaches it nowhere.
                    String bannerPosition = String.valueOf(jsonObj.getJSONObject(KEY_ITEM).getString("show"));
                    banner = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(KEY_BANNER);
                    for (int ban = 0; ban < banner.length(); ban++) {
                        JSONObject b_data = banner.getJSONObject(ban);
                        // Retrieve JSON Objects
                        String product_id = b_data.getString(KEY_LINK_ID);
                        String title = b_data.getString(KEY_TITLE);
                        String linkto = b_data.getString(KEY_LINK_TO);
                        String type = b_data.getString(KEY_TYPE);
                        String bimg = b_data.getString(KEY_BANNER_IMAGE);

                        HashMap<String, String> map = new HashMap<String, String>();

                        // Add all extracted values to HashMap
                        map.put(KEY_LINK_ID, product_id);
                        map.put(KEY_TITLE, title);
                        map.put(KEY_LINK_TO, linkto);
                        map.put(KEY_TYPE, type);
                        map.put(KEY_BANNER_IMAGE, bimg);

                        BannerData.add(map);
                    }
                    // The adapter receives the same BannerData list that the loop above filled.
                    categoryBannerAdapter = new MageNative_CategoryBannerAdapter(MageNative_CategoryListing.this, BannerData);
                    View bannerView = View.inflate(MageNative_CategoryListing.this, R.layout.magenative_cat_banner, null);

                    CustomAutoscrollViewPager mPager = bannerView.findViewById(R.id.MageNative_category_bannerList);

                    PageIndicator mIndicator = (PageIndicator) bannerView.findViewById(R.id.MageNative_category_bannerindicator);

                    mPager.setAdapter(categoryBannerAdapter);
                    mIndicator.setViewPager(mPager);
                    mPager.startAutoScroll();
                    mPager.setInterval(ANIM_VIEWPAGER_DELAY);
                    if (bannerPosition.equals("TOP")) {
                        // Header and footer views are added before setAdapter further down; older
                        // platform versions of ListView accept headers and footers only before an
                        // adapter is set.
                        categoryListView.addHeaderView(bannerView);
                    }
                    if (bannerPosition.equals("BOTTOM")) {
                        categoryListView.addFooterView(bannerView);
                    }

                } else {
                    // Without banners, a single image from magenative_catban becomes the list
                    // header, with clicks on it turned off.
                    View bannerView = View.inflate(MageNative_CategoryListing.this, R.layout.magenative_catban, null);
                    bannerView.setClickable(false);
                    bannerView.setOnClickListener(null);
                    adImage = bannerView.findViewById(R.id.MageNative_imageView);
                    bannerView.findViewById(R.id.MageNative_overlay);

                    // zoom-in animation, restarted endlessly once it ends
                    Animation mAnimation = AnimationUtils.loadAnimation(MageNative_CategoryListing.this, R.anim.magenative_zoomin);
                    mAnimation.setDuration(ANIM_VIEWPAGER_DELAY);
                    adImage.startAnimation(mAnimation);
                    mAnimation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            Animation mAnimation2 = AnimationUtils.loadAnimation(MageNative_CategoryListing.this,
                                    R.anim.magenative_zoomin);
                            mAnimation2.setDuration(ANIM_VIEWPAGER_DELAY);
                            adImage.startAnimation(mAnimation2);
                            mAnimation2.setAnimationListener(new AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    adImage.startAnimation(mAnimation2);
                                }
                            });
                        }
                    });
                    categoryListView.addHeaderView(bannerView);
                }


                // The adapter wraps CategoryData directly; a header or footer banner shifts list
                // positions, but the click handler below reads the tapped row's views, not
                // positions.
                lazyAdapter = new MageNative_LazyAdapter(MageNative_CategoryListing.this, CategoryData);

                categoryListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
                categoryListView.setDividerHeight(0);
                categoryListView.setAdapter(lazyAdapter);
                categoryListView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The values come from TextViews inside the tapped row rather than from
                        // CategoryData by position, so the row layout must contain these ids.
                        TextView hasChild = view.findViewById(R.id.MageNative_category_has_child);
                        TextView textheader = view.findViewById(R.id.MageNative_categoryName);
                        TextView categoryId = view.findViewById(R.id.MageNative_category_id);
                        // has_child equal to yes, in any letter case, opens the subcategory
                        // screen; any other value opens the product list. Both pass the category
                        // id as the ID extra.
                        if (hasChild.getText().toString().equalsIgnoreCase("yes")) {
                            Intent subcat = new Intent(MageNative_CategoryListing.this, MageNative_SubCategoryListingBasic.class);
                            subcat.putExtra("ID", categoryId.getText().toString());
                            startActivity(subcat);
                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                        } else {
                            Intent subcat = new Intent(MageNative_CategoryListing.this, MageNative_ProductListing.class);
                            subcat.putExtra("ID", categoryId.getText().toString());
                            startActivity(subcat);
                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        // The options menu is rebuilt on each return to this screen and again before leaving it
        // with back.
        this.invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        this.invalidateOptionsMenu();
        super.onBackPressed();

    }

}
