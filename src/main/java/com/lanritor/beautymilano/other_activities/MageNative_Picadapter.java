/*
 * Feeds a list or grid with product cells built from three parallel arrays of image URLs, names
 * and prices. Each position shows the entries at that same index, and Glide loads the picture.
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

public class MageNative_Picadapter extends BaseAdapter {
    private Activity activity;
    private String[] images, names, prices;

    public MageNative_Picadapter(Activity a, String[] images, String[] names, String[] prices) {
        activity = a;
        this.images = images;
        this.names = names;
        this.prices = prices;
    }

    @Override
    public int getCount() {
        // The count comes from images alone. names and prices need at least as many entries, or
        // getView throws ArrayIndexOutOfBoundsException.
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            // A new cell is inflated only when convertView is null. A recycled cell is reused, and
            // all three views are rebound below, so no earlier text or picture stays.
            vi = LayoutInflater.from(activity).inflate(R.layout.magenative_gallery_cell, null);
        }
        ImageView image = vi.findViewById(R.id.pic_image);
        TextView name = vi.findViewById(R.id.pic_name);
        TextView price = vi.findViewById(R.id.pic_price);
        name.setText(names[position]);
        price.setText(prices[position]);
        Glide.with(activity).load(images[position])
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(image);
        return vi;
    }
}
