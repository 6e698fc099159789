/*
 * Shows deal products in a two-column grid, loading them page by page from the store's
 * getDealSilder endpoint and appending each page to one list that the adapter also holds.
 * requestCall clears loadData before each request and sets it again only when a page arrives with
 * products. As a result the scroll listener asks for the next page at most once per reply, and it
 * stops after an empty page or after a reply whose status isn't "enabled".
 */
package com.lanritor.beautymilano.product_listing;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.homepage.MageNative_Homepage_Deal_Product_Adapter;
import com.lanritor.beautymilano.model_classes.Homepage_Product_Model;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Deals_Product_Listing extends MageNative_NavigationActivity {
    private final Type type = new TypeToken<List<Homepage_Product_Model>>() {
    }.getType();
    /**
     * The adapter holds this same list, so addAll followed by notifyDataSetChanged is enough to
     * show a new page.
     */
    private final List<Homepage_Product_Model> productListData = new ArrayList<>();
    private MageNative_Homepage_Deal_Product_Adapter adapter;
    private int current = 1;
    private boolean loadData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_grid_listing, contentFrameLayout, true);
        RecyclerView productlisting = findViewById(R.id.listing_grid);
        productlisting.setLayoutManager(new GridLayoutManager(Deals_Product_Listing.this, 2));
        adapter = new MageNative_Homepage_Deal_Product_Adapter(Deals_Product_Listing.this, productListData);
        productlisting.setAdapter(adapter);
        requestCall(current);

        productlisting.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means scrolling down, and canScrollVertically(dy) being false
                // means the bottom is reached. current is raised before the request, so the first
                // load is page 1 and the next is 2.
                if (dy > 0 && !recyclerView.canScrollVertically(dy) && loadData) {
                    ++current;
                    requestCall(current);
                }
            }
        });
    }

    private void requestCall(int page) {
        loadData = false;
        // With store id "1", the second page's URL ends in "getDealSilder/page/2/store_id/1".
        String dataUrl = getResources().getString(R.string.base_url) + "mobiconnect/index/getDealSilder/page/" + page;
        if (loginSession.getStoreId() != null) {
            dataUrl += "/store_id/" + loginSession.getStoreId();
        }
        new MageNative_ClientRequestResponse(result -> {
            JSONObject jsonObject = new JSONObject(result.toString()).getJSONObject("data");
            if (jsonObject.getString("status").equals("enabled")) {
                List<Homepage_Product_Model> list = new Gson().fromJson(jsonObject.getJSONArray("products").toString(), type);
                productListData.addAll(list);
                adapter.notifyDataSetChanged();
                loadData = !list.isEmpty();
            }
        }, Deals_Product_Listing.this).execute(dataUrl);
    }
}
