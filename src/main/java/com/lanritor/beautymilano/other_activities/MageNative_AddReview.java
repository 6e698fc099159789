/*
 * Review form for one product, opened with "productname" and "prod_id" extras. onCreate adds an
 * editable star row for each criterion in the review_ratings array. submit checks that nickname,
 * title and detail are filled and every criterion is rated. It then posts the texts, the ratings
 * as a JSON object, the product id and, when present, the customer and store to the addReview
 * endpoint. On success it returns to the product's review list.
 */
package com.lanritor.beautymilano.other_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class MageNative_AddReview extends MageNative_NavigationActivity {

    String productname, prod_id;
    String[] rating_codes;
    LinearLayout ratings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentView = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_add_review_form, contentView, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        productname = getIntent().getStringExtra("productname");
        prod_id = getIntent().getStringExtra("prod_id");
        ((TextView) findViewById(R.id.addreview_product_name)).setText(productname);
        // a rating row per criterion, the rows the review list shows
        rating_codes = getResources().getStringArray(R.array.review_ratings);
        ratings = findViewById(R.id.addreview_ratings);
        for (String code : rating_codes) {
            // Rows are added in rating_codes order, so child i of ratings holds the bar for
            // rating_codes[i]. submit relies on this order.
            View row = View.inflate(this, R.layout.magenative_show_available_ratingbars, null);
            ((TextView) row.findViewById(R.id.fill_rating_code)).setText(code);
            RatingBar bar = row.findViewById(R.id.ratings);
            bar.setIsIndicator(false);
            // A step of 1 keeps ratings whole, so the int cast in submit loses nothing.
            bar.setStepSize(1);
            ratings.addView(row);
        }
        findViewById(R.id.addreview_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        HashMap<String, String> data = new HashMap<>();
        String[] keys = {"nickname", "title", "detail"};
        // keys and fields are parallel arrays: keys[i] is the name sent for the text in fields[i].
        int[] fields = {R.id.addreview_nickname, R.id.addreview_title, R.id.addreview_detail};
        boolean valid = true;
        for (int i = 0; i < fields.length; i++) {
            EditText field = findViewById(fields[i]);
            // Values are trimmed, so a field holding only spaces counts as empty. Every empty
            // field gets its error mark, not just the first.
            data.put(keys[i], field.getText().toString().trim());
            if (data.get(keys[i]).isEmpty()) {
                field.setError(getString(R.string.review_required));
                valid = false;
            }
        }
        HashMap<String, String> votes = new HashMap<>();
        for (int i = 0; i < rating_codes.length; i++) {
            int rating = (int) ((RatingBar) ratings.getChildAt(i).findViewById(R.id.ratings)).getRating();
            // Checked only while still valid, so at most one toast appears, naming the first
            // unrated criterion. No toast appears if a text field already failed. Example: texts
            // filled, first criterion rated, second and third at 0 gives a toast for the second
            // only.
            if (valid && rating == 0) {
                Toast.makeText(this, getString(R.string.review_rate, rating_codes[i].toLowerCase()), Toast.LENGTH_LONG).show();
                valid = false;
            }
            // Keyed by the criterion label as shown, with the whole-star count as text, e.g. "4".
            votes.put(rating_codes[i], String.valueOf(rating));
        }
        if (!valid) {
            return;
        }
        // All votes go as one JSON string mapping each label to its star count.
        data.put("ratings", new JSONObject(votes).toString());
        data.put("prodID", prod_id);
        // Guests post without customer_id and hashkey.
        if (loginSession.isLoggedIn()) {
            data.put("customer_id", loginSession.getCustomerid());
            data.put("hashkey", loginSession.getHahkey());
        }
        if (loginSession.getStoreId() != null) {
            data.put("store_id", loginSession.getStoreId());
        }
        new MageNative_ClientRequestResponse(output -> {
            // The reply is read from its "data" object. Its message is shown whether or not the
            // status is success.
            JSONObject reply = new JSONObject(output.toString()).getJSONObject("data");
            Toast.makeText(this, reply.getString("message"), Toast.LENGTH_LONG).show();
            if (reply.getString("status").equals("success")) {
                // back to the product's review list, loaded again with the new review
                Intent intent = new Intent(this, MageNative_ReviewListing.class);
                intent.putExtra("Product_id", prod_id);
                // CLEAR_TOP closes any screens above an existing review list. With finish, back
                // does not return to this form.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }, this, "POST", data).execute(getResources().getString(R.string.base_url) + "mobiconnectreview/index/addReview");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
