/*
 * Shows the reviews of one product. onCreate inflates the page into the navigation frame, logs the
 * screen to analytics and requests the first page of reviews for the Product_id intent extra. When
 * the reply arrives, fetchdata parses it if the review extension is enabled; otherwise the app
 * jumps to a no-module screen. fetchdata fills the header with the name, count and colour-banded
 * overall stars, then builds one card per review with a rating bar for each voted code. Parsed
 * values live in activity fields shared by these steps, and onResume sends the user to a
 * no-connection screen when offline.
 */
package com.lanritor.beautymilano.other_activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ConnectionDetector;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_ReviewListing extends MageNative_NavigationActivity {
    /**
     * Base request address, built in onCreate; the product id and page are appended when the
     * request runs.
     */
    String review_url = "", prodID = "";


    /**
     * Keys of the JSON reply; the review keys also name the entries of each row map in reviewinfo.
     */
    static final String KEY_STATUS = "status";
    static final String KEY_OBJECT = "data";
    static final String KEY_MESSAGE = "message";
    static final String KEY_REVIEWED_PRODUCT = "reviewed-product";
    static final String KEY_REVIEW_COUNT = "review-count";
    static final String KEY_OVERALL_REVIEW = "overall-review";
    static final String KEY_GUEST_CAN_REVIEW = "guest-can-review";
    static final String KEY_PRODUCT_REVIEW = "productreview";
    static final String KEY_REVIEW_BY = "review-by";
    static final String KEY_POSTED_ON = "posted_on";
    static final String KEY_REVIEW_TITLE = "review-title";
    static final String KEY_REVIEW_DESCRIPTION = "review-description";
    static final String KEY_VOTES = "vote";
    static final String KEY_RATING_CODE = "rating-code";
    static final String KEY_RATING_VALUE_VALUE = "rating-value-value";
    static final String KEY_RATING_VALUE_PRICE = "rating-value-price";
    static final String KEY_RATING_VALUE_QUALITY = "rating-value-quality";
    TextView Review_product_name;
    TextView review_product_count;
    Button addreview;
    RatingBar review_product_rating;
    LinearLayout available_review_layout;
    MageNative_ReviewAdapter reviewAdapter;
    ProgressBar circularProgressBar;
    ImageView loaderimage;
    ListView reviewlisting;
    private Tracker mTracker;
    CardView view;
    MageNative_FunctionalityList functionalityList;
    SessionManagement_login sessionManagement_login;
    /**
     * Maps each review's index in reviewinfo, written as a string, to that review's vote array.
     */
    HashMap<String, JSONArray> review_collection;
    JSONObject jsonObj = null;
    JSONArray votes = null;
    String status, message, reviewed_product, review_count, overall_review,
            guest_can_review, rating_code, posted_on, review_title, review_description, value_value, value_price, value_quality;
    JSONArray response;
    /**
     * Raw reply text, set in processFinish and parsed by fetchdata.
     */
    String output_data;
    LinearLayout dynamic_ratings;
    String respo, prod_id;
    String review_by;

    boolean load = true;
    private int visible = 1;

    /**
     * Page number sent with the request; it stays 1 in this class.
     */
    int current = 1;



    String res, product_review, rating_value_rating, rating;
    /**
     * Per-card scratch map keyed "code#value", cleared after each card is built.
     */
    HashMap<String, String> rating_to_show;
    /**
     * reviewinfo holds one map per review and is indexed by review_collection's keys; ratinginfo
     * collects every vote across all reviews.
     */
    ArrayList<HashMap<String, String>> reviewinfo, ratinginfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ratinginfo = new ArrayList<HashMap<String, String>>();
        rating_to_show = new HashMap<String, String>();
        // The cast requires the app's Application class to be AnalyticsApplication.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Review Listing");
        // Records a screen view and an Action event named after this class each time the activity
        // is created.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction(getClass().getSimpleName())
                .build());
        ViewGroup viewGroup = findViewById(R.id.MageNative_frame_container);
        // Attaches this page's layout under the navigation frame container, so the findViewById
        // calls below can find its views.
        getLayoutInflater().inflate(R.layout.magenative_reviewlistingpage, viewGroup, true);

        // May be null when the extra is missing, in which case it is sent as the text "null" in
        // the request.
        prod_id = getIntent().getStringExtra("Product_id");
        addreview = findViewById(R.id.addreview);
        circularProgressBar = findViewById(R.id.loader);
        available_review_layout = findViewById(R.id.available_review_layout);
        view = findViewById(R.id.view);

        Review_product_name = findViewById(R.id.Review_product_name);
        review_product_count = findViewById(R.id.review_product_review);
        review_product_rating = findViewById(R.id.review_product_rating);


        functionalityList = new MageNative_FunctionalityList(getApplicationContext());
        addreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the product name from the latest reply; before any reply arrives it is
                // still null.
                Intent intent = new Intent(MageNative_ReviewListing.this, MageNative_AddReview.class);
                intent.putExtra("productname", reviewed_product);
                intent.putExtra("prod_id", prod_id);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        sessionManagement_login = new SessionManagement_login(getApplicationContext());
        // With store id 1 and product 5 the request becomes
        // ...getProductReview?store_id=1&prodID=5&page=1.
        review_url = getResources().getString(R.string.base_url) + "mobiconnectreview/index/getProductReview?";
        if (sessionManagement_login.getStoreId() != null) {
            review_url = review_url + "store_id=" + sessionManagement_login.getStoreId();
        }
        reviewinfo = new ArrayList<HashMap<String, String>>();


        // The request runs asynchronously, and processFinish receives the reply later, after every
        // view above has been bound.
        new MageNative_ClientRequestResponse(new AsyncResponse() {

            @Override
            public void processFinish(Object object) throws JSONException {
                output_data = object.toString();
                // The extension flag decides whether the reply is shown or the user is sent to the
                // no-module screen.
                if (MageNative_ReviewListing.this.functionalityList.getExtensionAddon()) {
                    fetchdata();
                } else {
                    Intent noModuleIntent = new Intent(getApplicationContext(), MageNative_NoModule.class);
                    // CLEAR_TASK together with NEW_TASK removes this activity and the rest of the
                    // task, so Back does not return here.
                    noModuleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    noModuleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(noModuleIntent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }
            }
        }, MageNative_ReviewListing.this).execute(review_url + "&prodID=" + prod_id + "&page=" + current);

    }

    private void fetchdata()
            {

        try {
            // The loader is hidden before parsing, so it disappears even when parsing fails.
            circularProgressBar.setVisibility(View.GONE);
            if (loaderimage != null) {
                loaderimage.setVisibility(View.GONE);
            }
            jsonObj = new JSONObject(output_data);

            // A header field equal to "false" marks a rejected request; the unauthorized screen
            // then replaces the whole task.
            if (jsonObj.has("header") && jsonObj.getString("header").equals("false")) {
                // invalid request
                Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {


                // Throws JSONException, handled by the catch below, if data or its status is
                // absent.
                respo = jsonObj.getJSONObject(KEY_OBJECT).getString(KEY_STATUS);



                // For no_review only the message, product name and guest flag are read; no review
                // cards are built.
                if (respo.equals("no_review")) {
                    message = jsonObj.getJSONObject(KEY_OBJECT).getString(KEY_MESSAGE);
                    reviewed_product = jsonObj.getJSONObject(KEY_OBJECT).getString(KEY_REVIEWED_PRODUCT);
                    guest_can_review = jsonObj.getJSONObject(KEY_OBJECT).getString(KEY_GUEST_CAN_REVIEW);


                    // If No Review then for Guest Users
                    if (!sessionManagement_login.isLoggedIn() && guest_can_review.equals("0")) {
                        // Guests may not review this product, so the page is hidden and closed;
                        // finish() does not end this method, which still runs the checks below.
                        view.setVisibility(View.GONE);
                        addreview.setVisibility(View.GONE);
                        finish();
                    }


                }


                // Each optional field is read only when present, so a missing one leaves the
                // previous field value and the layout's default text.
                if (respo.equals("success")) {

                    if (jsonObj.getJSONObject(KEY_OBJECT).has(KEY_REVIEW_COUNT)) {
                        review_count = jsonObj.getJSONObject(KEY_OBJECT).getString(KEY_REVIEW_COUNT);
                        review_product_count.setText(review_count);
                    }
                    if (jsonObj.getJSONObject(KEY_OBJECT).has(KEY_GUEST_CAN_REVIEW)) {
                        guest_can_review = jsonObj.getJSONObject(KEY_OBJECT).getString(KEY_GUEST_CAN_REVIEW);
                    }
                    if (jsonObj.getJSONObject(KEY_OBJECT).has(KEY_REVIEWED_PRODUCT)) {
                        reviewed_product = jsonObj.getJSONObject(KEY_OBJECT).getString(KEY_REVIEWED_PRODUCT);
                        Review_product_name.setText(reviewed_product);
                    }


                    // The overall stars are shown only when the reply carries a score.
                    if (jsonObj.getJSONObject(KEY_OBJECT).has(KEY_OVERALL_REVIEW)) {
                        overall_review = jsonObj.getJSONObject(KEY_OBJECT).getString(KEY_OVERALL_REVIEW);
                        review_product_rating.setVisibility(View.VISIBLE);
                        // parseFloat throws NumberFormatException on non-numeric text, which the
                        // JSONException catch does not handle.
                        review_product_rating.setRating(Float.parseFloat(overall_review));
                        // Three colour bands by score: below 3, from 3 up to but not including 4,
                        // and 4 or above; for example, 3.5 takes the middle colour. The whole
                        // drawable is tinted with a base colour first, then layer 2 (the filled
                        // stars) with the band's colour.
                        if (Float.parseFloat(overall_review) < 3.0) {

                            Drawable progress = review_product_rating.getProgressDrawable();
                            progress.setColorFilter(Color.parseColor("#ebebeb"), PorterDuff.Mode.SRC_ATOP);

                            ((LayerDrawable) review_product_rating.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor("#F44336"), PorterDuff.Mode.SRC_ATOP);
                        }
                        if (Float.parseFloat(overall_review) >= 3.0 && Float.parseFloat(overall_review) < 4.0) {
                            Drawable progress = review_product_rating.getProgressDrawable();
                            progress.setColorFilter(Color.parseColor("#ebebeb"), PorterDuff.Mode.SRC_ATOP);

                            ((LayerDrawable) review_product_rating.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_ATOP);


                        }
                        if (Float.parseFloat(overall_review) >= 4.0) {

                            Drawable progress = review_product_rating.getProgressDrawable();
                            progress.setColorFilter(Color.parseColor("#ebebeb"), PorterDuff.Mode.SRC_ATOP);

                            ((LayerDrawable) review_product_rating.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor("#FF99CC00"), PorterDuff.Mode.SRC_ATOP);


                        }

                    }

                    // Guests may not review when guest reviews are disabled
                    if (!sessionManagement_login.isLoggedIn() && "0".equals(guest_can_review)) {
                        // "0".equals is used so that a reply without the guest flag, leaving it
                        // null, counts as allowed.
                        view.setVisibility(View.GONE);
                        addreview.setVisibility(View.GONE);
                        finish();
                    }


                    if (jsonObj.getJSONObject(KEY_OBJECT).has(KEY_PRODUCT_REVIEW)) {

                        response = jsonObj.getJSONObject(KEY_OBJECT).getJSONArray(KEY_PRODUCT_REVIEW);


                        // LinkedHashMap keeps reviews in reply order, so the cards appear in the
                        // order the server sent them.
                        review_collection = new LinkedHashMap<String, JSONArray>();
                        for (int p = 0; p < response.length(); p++) {
                            JSONObject JO2 = response.getJSONObject(p);
                            // Reset for each review so that a missing field shows as empty rather
                            // than the previous review's value.
                            review_by = posted_on = review_title = review_description = "";
                            votes = new JSONArray();
                            if (JO2.has(KEY_REVIEW_BY)) {
                                review_by = JO2.getString(KEY_REVIEW_BY);
                            }
                            if (JO2.has(KEY_POSTED_ON)) {
                                posted_on = JO2.getString(KEY_POSTED_ON);
                            }
                            if (JO2.has(KEY_REVIEW_TITLE)) {
                                review_title = JO2.getString(KEY_REVIEW_TITLE);
                            }
                            if (JO2.has(KEY_REVIEW_DESCRIPTION)) {
                                review_description = JO2.getString(KEY_REVIEW_DESCRIPTION);
                            }


                            if (JO2.has(KEY_VOTES)) {
                                votes = JO2.getJSONArray(KEY_VOTES);
                            }


                            HashMap<String, String> reviews = new HashMap<String, String>();
                            // Adding each child node to HashMap key => value
                            reviews.put(KEY_REVIEW_BY, review_by);
                            reviews.put(KEY_POSTED_ON, posted_on);
                            reviews.put(KEY_REVIEW_TITLE, review_title);
                            reviews.put(KEY_REVIEW_DESCRIPTION, review_description);

                            reviewinfo.add(reviews);

                            // The key is this review's index in reviewinfo, for example "0" for
                            // the first, and is used below to fetch its texts.
                            review_collection.put(String.valueOf(reviewinfo.size() - 1), votes);

                        }
                        Log.i("review_data", "" + review_collection);

                        Iterator iterator = review_collection.entrySet().iterator();
                        // Builds one card per review: inflate it, fill its texts, add one rating
                        // row per distinct vote, then attach it to the page.
                        while (iterator.hasNext()) {

                            LayoutInflater inflater = LayoutInflater.from(MageNative_ReviewListing.this);
                            View layout = inflater.inflate(R.layout.magenative_create_layout_for_review, null);
                            TextView fill_review_head = layout.findViewById(R.id.review_headtitle);
                            TextView fill_review_by = layout.findViewById(R.id.review_by);
                            TextView fill_posted_on = layout.findViewById(R.id.posted_on);
                            TextView fill_review_desc = layout.findViewById(R.id.review_description);

                            dynamic_ratings = layout.findViewById(R.id.dynamic_ratings);



                            Map.Entry mapelement = (Map.Entry<String, JSONArray>) iterator.next();
                            String reviews_response = String.valueOf(mapelement.getKey());

                            // The key parses back to a valid index because reviewinfo starts empty
                            // in onCreate and gains one map per review above.
                            HashMap<String, String> review_parts = reviewinfo.get(Integer.parseInt(reviews_response));
                            fill_review_head.setText(review_parts.get(KEY_REVIEW_TITLE));
                            fill_review_by.setText(review_parts.get(KEY_REVIEW_BY));
                            fill_posted_on.setText(review_parts.get(KEY_POSTED_ON));
                            fill_review_desc.setText(review_parts.get(KEY_REVIEW_DESCRIPTION));


                            Log.i("rating_value", mapelement.getValue() + "");
                            JSONArray rating_array = (JSONArray) mapelement.getValue();


                            // Each vote gives a rating code, and its value is stored under
                            // "rating-value-" plus the lowercased code; code "Price" is read from
                            // "rating-value-price".
                            for (int q = 0; q < rating_array.length(); q++) {
                                JSONObject JO3 = rating_array.getJSONObject(q);
                                // getString throws if the code is missing, which ends the whole
                                // parse in the catch.
                                rating_code = JO3.getString(KEY_RATING_CODE);


                                    rating_value_rating = JO3.getString("rating-value-" + rating_code.toString().toLowerCase());




                                HashMap<String, String> ratings = new HashMap<String, String>();
                                // Adding each child node to HashMap key => value
                                ratings.put(KEY_RATING_CODE, rating_code);
                                ratings.put("rating_value_rating", rating_value_rating);
                                ratinginfo.add(ratings);
                                // Keyed by code and value, for example "Quality#4", so repeated
                                // votes with the same code and value produce one bar; being a
                                // HashMap, it does not keep the vote order.
                                rating_to_show.put(rating_code + "#" + rating_value_rating, rating_value_rating);
                            }
                            Log.i("rating_data", rating_to_show + "");


                            Iterator rating_iteration = rating_to_show.entrySet().iterator();
                            while (rating_iteration.hasNext()) {
                                View layout1 = View.inflate(this, R.layout.magenative_show_available_ratingbars, null);
                                TextView ratings = layout1.findViewById(R.id.fill_rating_code);
                                RatingBar rating_bar = layout1.findViewById(R.id.ratings);

                                Map.Entry ratingelement = (Map.Entry) rating_iteration.next();

                                String ratings_response = String.valueOf(ratingelement.getKey());

                                // Splits the key back into its label and score; "Quality#4" gives
                                // "Quality" and "4".
                                String[] ratings_parts = ratings_response.split("#");
                                ratings.setText(ratings_parts[0]);
                                rating_bar.setRating(Float.parseFloat(ratings_parts[1]));


                                // Uses the same three colour bands as the overall rating.
                                if (Float.parseFloat(ratings_parts[1]) < 3.0) {

                                    Drawable progress = rating_bar.getProgressDrawable();
                                    progress.setColorFilter(Color.parseColor("#ebebeb"), PorterDuff.Mode.SRC_ATOP);

                                    ((LayerDrawable) rating_bar.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor("#F44336"), PorterDuff.Mode.SRC_ATOP);
                                }
                                if (Float.parseFloat(ratings_parts[1]) >= 3.0 && Float.parseFloat(ratings_parts[1]) < 4.0) {
                                    Drawable progress = rating_bar.getProgressDrawable();
                                    progress.setColorFilter(Color.parseColor("#ebebeb"), PorterDuff.Mode.SRC_ATOP);

                                    ((LayerDrawable) rating_bar.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_ATOP);


                                }
                                if (Float.parseFloat(ratings_parts[1]) >= 4.0) {

                                    Drawable progress = rating_bar.getProgressDrawable();
                                    progress.setColorFilter(Color.parseColor("#ebebeb"), PorterDuff.Mode.SRC_ATOP);

                                    ((LayerDrawable) rating_bar.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor("#FF99CC00"), PorterDuff.Mode.SRC_ATOP);


                                }

                                // The bar row goes into the current card's dynamic_ratings, which
                                // was looked up from this card above.
                                dynamic_ratings.addView(layout1);
                            }


                            available_review_layout.addView(layout);
                            // Cleared so the next card shows only its own votes.
                            rating_to_show.clear();

                        }

                    }


                }
            }

        } catch (JSONException e) {
            // Parse errors are only logged; views filled before the failure stay as they are.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // checking internet connection
        MageNative_ConnectionDetector connectionDetector = new MageNative_ConnectionDetector(
                getApplicationContext());
        // super.onResume() is called on both paths, because Android throws if an activity's
        // onResume skips it.
        boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        if (isInternetPresent) {
            // Rebuilds the options menu each time the screen returns while online.
            invalidateOptionsMenu();
            super.onResume();
        } else {
            // no interenet intent
            Intent intent = new Intent(getApplicationContext(),
                    MageNative_NoInternetconnection.class);
            // Clears the task so the no-connection screen is the only one left.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            super.onResume();
        }
    }


}
