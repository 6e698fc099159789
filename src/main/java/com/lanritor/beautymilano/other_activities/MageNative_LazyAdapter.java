/*
 * Category list adapter over one map per category, keyed has_child, category_name, category_id,
 * product_count and category_image. Each row shows the four texts and loads the image with Glide,
 * showing the placeholder while loading and on failure.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanritor.beautymilano.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MageNative_LazyAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    public MageNative_LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the map. A caller wanting the category reads it from the list
        // it passed in or from the row's text views.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A row is inflated only when none is being reused. Every view is set again below, so a
        // reused row keeps no old values.
        if (convertView == null) {
            vi = LayoutInflater.from(activity).inflate(R.layout.magenative_category_row, null);
        }
        TextView hasChild = vi.findViewById(R.id.MageNative_category_has_child);
        TextView categoryName = vi.findViewById(R.id.MageNative_categoryName);
        TextView categoryId = vi.findViewById(R.id.MageNative_category_id);
        TextView productCount = vi.findViewById(R.id.lazy_category_count);
        ImageView categoryImage = vi.findViewById(R.id.lazy_category_image);

        HashMap<String, String> category = data.get(position);
        // A missing key yields null, which a TextView shows as empty text.
        hasChild.setText(category.get("has_child"));
        categoryName.setText(category.get("category_name"));
        categoryId.setText(category.get("category_id"));
        productCount.setText(category.get("product_count"));
        // Glide replaces any earlier load aimed at a reused ImageView. A null URL also ends on the
        // placeholder.
        Glide.with(activity).load(category.get("category_image"))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(categoryImage);
        return vi;
    }
}
