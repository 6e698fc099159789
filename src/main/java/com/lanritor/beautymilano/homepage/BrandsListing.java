package com.lanritor.beautymilano.homepage;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.model_classes.Brand_Model;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandsListing extends MageNative_NavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_grid_listing, contentFrameLayout, true);
        RecyclerView brands = findViewById(R.id.listing_grid);
        brands.setLayoutManager(new GridLayoutManager(BrandsListing.this, 3));

        String dataURl = getResources().getString(R.string.base_url) + "mobihome/index/getHomePage";
        HashMap<String, String> hashMap = new HashMap<>();
        if (loginSession.getStoreId() != null) {
            hashMap.put("store_id", loginSession.getStoreId());
        }
        new MageNative_ClientRequestResponse(result -> {
            JSONObject jsonObject = new JSONObject(result.toString()).getJSONObject("data");
            if (jsonObject.getString("status").equals("success")) {
                JSONArray jsonArray = jsonObject.getJSONArray("homepage_info");
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).getString("type").equals("brands")) {
                        Type type = new TypeToken<List<Brand_Model>>() {
                        }.getType();
                        List<Brand_Model> list = new Gson().fromJson(jsonArray.getJSONObject(i).getJSONArray("brands").toString(), type);
                        brands.setAdapter(new MageNative_Homepage_Brand_Adapter(BrandsListing.this, list));
                    }
                }
            }
        }, BrandsListing.this, "POST", hashMap).execute(dataURl);
    }
}
