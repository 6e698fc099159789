package com.lanritor.beautymilano.productview;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.other_activities.MageNative_ReviewListing;

import java.util.HashMap;

import org.json.JSONObject;

public class Product_Page extends MageNative_NavigationActivity {

    String product_id;
    HashMap<Integer, String> selectedOptions = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentView = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.product_page, contentView, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        product_id = getIntent().getStringExtra("product_id");
        // the product details are not loaded yet: the page shows the placeholder and the reviews
        ((ImageView) findViewById(R.id.product_page_image)).setImageResource(R.drawable.placeholder);
        ((TextView) findViewById(R.id.product_page_name)).setText(product_id);
        findViewById(R.id.product_page_reviews).setOnClickListener(v -> {
            Intent intent = new Intent(Product_Page.this, MageNative_ReviewListing.class);
            intent.putExtra("Product_id", product_id);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });
    }

    // click on an option value (ProductPageClickListener): remember the value and mark its layout
    void _lambda$applydata$12$Product_Page(JSONObject jsonObject, String value, TextView firstView, TextView secondView, int index, RelativeLayout layout, View clicked) {
        selectedOptions.put(index, value);
        ViewGroup values = (ViewGroup) layout.getParent();
        for (int i = 0; i < values.getChildCount(); i++) {
            values.getChildAt(i).setSelected(false);
        }
        layout.setSelected(true);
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
