/*
 * Shows one product. A POST to catalog/view with prodID, store id and the customer's session
 * fields fetches it, and applydata fills images, price, stock, option choosers, wishlist icon and
 * description tabs from the reply. Option rows call back through ProductPageClickListener into
 * onOptionValueClick, which fills selectedOptions. addToCart refuses until every attribute in
 * options has a value, then posts the values as super_attribute along with the stored cart id.
 * toggleWishlist adds or removes depending on wishlist_item_id, which is empty while the product
 * isn't on the customer's wishlist.
 */
package com.lanritor.beautymilano.productview;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.MenuItem;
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

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.MageNative_ReviewListing;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product_Page extends MageNative_NavigationActivity {

    /**
     * An empty wishlist_item_id means the product is not on the wishlist; applydata sets it from
     * the product reply, and toggleWishlist replaces it after each successful add or remove.
     */
    String product_id, wishlist_item_id = "";
    /**
     * Stays empty until applydata replaces it, so for a product without options addToCart's option
     * check has nothing to check.
     */
    JSONArray options = new JSONArray();
    /**
     * Keyed by attribute id, so picking another value of the same attribute overwrites the earlier
     * one.
     */
    HashMap<String, String> selectedOptions = new HashMap<>(); // attribute id -> value id
    Button addtocart;
    ImageButton wish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentView = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.product_page, contentView, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        product_id = getIntent().getStringExtra("product_id");
        addtocart = findViewById(R.id.product_page_addtocart);
        wish = findViewById(R.id.product_page_wish);
        addtocart.setOnClickListener(v -> addToCart());
        wish.setOnClickListener(v -> toggleWishlist());
        findViewById(R.id.product_page_reviews).setOnClickListener(v -> {
            Intent intent = new Intent(Product_Page.this, MageNative_ReviewListing.class);
            intent.putExtra("Product_id", product_id);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });

        HashMap<String, String> data = session();
        data.put("prodID", product_id);
        if (loginSession.getStoreId() != null) {
            data.put("store_id", loginSession.getStoreId());
        }
        new MageNative_ClientRequestResponse(output -> {
            JSONObject jsonObject = new JSONObject(output.toString());
            // A "header" of "false" sends the user to the unauthorized-request screen in a fresh
            // task. Any status other than "success" shows the server's message and closes this
            // page.
            if (jsonObject.has("header") && jsonObject.getString("header").equals("false")) {
                Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (jsonObject.getJSONObject("data").getString("status").equals("success")) {
                applydata(jsonObject.getJSONObject("data").getJSONObject("product"));
            } else {
                Toast.makeText(this, jsonObject.getJSONObject("data").getString("message"), Toast.LENGTH_LONG).show();
                finish();
            }
        }, this, "POST", data).execute(getResources().getString(R.string.base_url) + "mobiconnect/catalog/view");
    }

    void applydata(JSONObject product) throws JSONException {
        LinearLayout images = findViewById(R.id.product_page_images);
        JSONArray urls = product.getJSONArray("product_images");
        for (int i = 0; i < urls.length(); i++) {
            ImageView image = new ImageView(this);
            // Each image is given the full screen width, so one image fills the strip at a time.
            image.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(this).load(urls.getString(i)).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(image);
            images.addView(image);
        }
        ((TextView) findViewById(R.id.product_page_name)).setText(product.getString("product_name"));
        String regular = product.getString("regular_price"), special = product.getString("special_price");
        // Example: regular "SAR 100.00" and special "SAR 80.00" give "SAR 100.00  SAR 80.00" with
        // the first 10 characters struck through; "no_special" shows the regular price alone.
        SpannableString price = new SpannableString(special.equals("no_special") ? regular : regular + "  " + special);
        if (!special.equals("no_special")) {
            price.setSpan(new StrikethroughSpan(), 0, regular.length(), 0);
        }
        ((TextView) findViewById(R.id.product_page_price)).setText(price);
        boolean inStock = product.getBoolean("stock_status");
        ((TextView) findViewById(R.id.product_page_stock)).setText(inStock ? R.string.product_in_stock : R.string.out_of_stock);
        // An out-of-stock product can't be added to the cart.
        addtocart.setEnabled(inStock);

        // Each attribute carries id, label and values, and each value has an id and a label. One
        // option view is inflated per attribute and one clickable row per value.
        options = product.getJSONArray("options");
        LinearLayout optionsLayout = findViewById(R.id.product_page_options);
        for (int i = 0; i < options.length(); i++) {
            JSONObject attribute = options.getJSONObject(i);
            View option = getLayoutInflater().inflate(R.layout.product_option, optionsLayout, false);
            TextView label = option.findViewById(R.id.option_label);
            label.setText(attribute.getString("label"));
            LinearLayout values = option.findViewById(R.id.option_values);
            JSONArray list = attribute.getJSONArray("values");
            for (int j = 0; j < list.length(); j++) {
                RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.product_option_value, values, false);
                TextView valueLabel = layout.findViewById(R.id.option_value);
                valueLabel.setText(list.getJSONObject(j).getString("label"));
                layout.setOnClickListener(new ProductPageClickListener(this, attribute, list.getJSONObject(j).getString("id"), label, valueLabel, i, layout));
                values.addView(layout);
            }
            optionsLayout.addView(option);
        }

        // optString yields "" when the key is absent, which counts as not on the wishlist.
        wishlist_item_id = product.optString("wishlist-item-id");
        wish.setImageResource(wishlist_item_id.isEmpty() ? R.drawable.emptywish : R.drawable.wishred);
        MageNative_FunctionalityList functionalityList = new MageNative_FunctionalityList(this);
        // The wish button and the reviews link are hidden when their addon is off.
        wish.setVisibility(functionalityList.getWishlistAddon() ? View.VISIBLE : View.GONE);
        findViewById(R.id.product_page_reviews).setVisibility(functionalityList.getReviewAddon() ? View.VISIBLE : View.GONE);

        TabLayout tabs = findViewById(R.id.product_page_tabs);
        ViewPager pager = findViewById(R.id.product_page_pager);
        // The pager takes its page count from the layout's tabs. The two listeners below link tabs
        // and pages both ways, so swiping and tapping stay in step.
        pager.setAdapter(new ViewPagerAdapter(this, getSupportFragmentManager(), tabs.getTabCount(),
                product.getString("description"), product.getString("specification")));
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
    }

    // click on an option value (ProductPageClickListener): remember the value, show it by the attribute's label and mark its layout
    void onOptionValueClick(JSONObject jsonObject, String value, TextView firstView, TextView secondView, int index, RelativeLayout layout, View clicked) {
        selectedOptions.put(jsonObject.optString("id"), value);
        // The label is rebuilt from the attribute's own label, not from the view's text, so
        // repeated clicks give e.g. "Shade: Beige" instead of stacking prefixes.
        firstView.setText(jsonObject.optString("label") + ": " + secondView.getText());
        ViewGroup values = (ViewGroup) layout.getParent();
        // All sibling rows are unselected first, so only the clicked value of this attribute shows
        // as selected.
        for (int i = 0; i < values.getChildCount(); i++) {
            values.getChildAt(i).setSelected(false);
        }
        layout.setSelected(true);
    }

    private void addToCart() {
        // Attributes are checked in server order; the first one without a value is named in a
        // toast and nothing is sent.
        for (int i = 0; i < options.length(); i++) {
            if (!selectedOptions.containsKey(options.optJSONObject(i).optString("id"))) {
                Toast.makeText(this, getString(R.string.product_choose_option, options.optJSONObject(i).optString("label")), Toast.LENGTH_LONG).show();
                return;
            }
        }
        HashMap<String, String> data = session();
        data.put("product_id", product_id);
        // The quantity is sent exactly as typed in the field.
        data.put("qty", ((EditText) findViewById(R.id.product_page_qty)).getText().toString());
        if (!selectedOptions.isEmpty()) {
            // selectedOptions is sent as JSON, e.g. {"92":"12"} for attribute 92 with value 12,
            // and only for products that have options.
            data.put("super_attribute", new JSONObject(selectedOptions).toString());
        }
        // Sending the stored cart id adds the line to that cart. The reply's cart_id is saved, so
        // a cart the server creates on the first add is used by later calls.
        if (appSession.getCartId() != null) {
            data.put("cart_id", appSession.getCartId());
        }
        new MageNative_ClientRequestResponse(result -> {
            // The reply's fields sit inside its "cart_id" object. The count and cart id change
            // only when success is "true", but the message is shown either way.
            JSONObject reply = new JSONObject(result.toString()).getJSONObject("cart_id");
            if (reply.getString("success").equals("true")) {
                Global_Variables.cartItemcount = reply.getString("items_count");
                appSession.savecartid(reply.getString("cart_id"));
                // invalidateOptionsMenu has the menu rebuilt once the count has changed.
                invalidateOptionsMenu();
            }
            message(reply.getString("message"));
        }, this, "POST", data).execute(getResources().getString(R.string.base_url) + "mobiconnect/checkout/addtocart");
    }

    private void toggleWishlist() {
        if (!loginSession.isLoggedIn()) {
            Toast.makeText(this, R.string.loginfirsttoaddwish, Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> data = session();
        // add is fixed when the request is made, so the reply is read for that request. Adding
        // sends prodID to addToWishlist; removing sends item_id to removeItem.
        boolean add = wishlist_item_id.isEmpty();
        data.put(add ? "prodID" : "item_id", add ? product_id : wishlist_item_id);
        new MageNative_ClientRequestResponse(result -> {
            JSONObject reply = new JSONObject(result.toString());
            if (reply.getString("status").equals("true")) {
                wishlist_item_id = add ? reply.getString("wishlist-item-id") : "";
                wish.setImageResource(add ? R.drawable.wishred : R.drawable.emptywish);
            }
            message(reply.getString("message"));
        }, this, "POST", data).execute(getResources().getString(R.string.base_url)
                + (add ? "mobiconnectwishlist/customer_wishlist/addToWishlist" : "mobiconnectwishlist/customer_wishlist/removeItem"));
    }

    /** customer_id and hashkey when logged in. */
    private HashMap<String, String> session() {
        // Guests get an empty map, so their requests carry no customer fields.
        HashMap<String, String> data = new HashMap<>();
        if (loginSession.isLoggedIn()) {
            data.put("customer_id", loginSession.getCustomerid());
            data.put("hashkey", loginSession.getHahkey());
        }
        return data;
    }

    private void message(String text) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.AppTheme));
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // When the page was opened from a notification, back first starts the home screen in a new
        // task, so the user lands there instead of leaving the app; super then finishes this page.
        if (getIntent().hasExtra("fromnotification")) {
            Intent intent = new Intent(Product_Page.this, MageNative_Homepage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as back, including the notification case.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
