/*
 * Binds a list of review maps to list rows, one row per map. Each row shows the reviewer, date,
 * title, description and three read-only star bars for price, value and quality. getView reuses
 * the recycled row when one is given, else inflates a new one. It then looks up every child view
 * and refills it from the map at that position, so values left in a recycled row are always
 * overwritten.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanritor.beautymilano.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MageNative_ReviewAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;

    /**
     * Holds the list by reference; getCount and getView read it live on each call, so it must not
     * be null.
     */
    public MageNative_ReviewAdapter(MageNative_ReviewListing activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row map; code that needs the data must index
        // the list.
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
            // Inflating with a null parent drops the layout attributes on the row's root element.
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.magenative_review_list_item, null);
        }


        TextView reviewname = vi.findViewById(R.id.MageNative_review_by);
        TextView review_date = vi.findViewById(R.id.MageNative_posted_on);
        TextView review_title = vi.findViewById(R.id.MageNative_review_title);
        TextView review_head = vi.findViewById(R.id.MageNative_review_headtitle);
        TextView review_desc = vi.findViewById(R.id.MageNative_review_description);
        RatingBar price = vi.findViewById(R.id.MageNative_price_rating);
        RatingBar value = vi.findViewById(R.id.MageNative_value_rating);
        RatingBar quality = vi.findViewById(R.id.MageNative_qunatity_rating);

        // Disabled so the bars only display ratings and cannot be changed by touch.
        price.setEnabled(false);
        value.setEnabled(false);
        quality.setEnabled(false);

        HashMap<String, String> reviewinfo =  new HashMap<String,String>();

        // The freshly built map is replaced at once; the row's fields come from the list entry.
        reviewinfo = data.get(position);

        // Tints each whole progress drawable first, then below the layer at index 2 (the filled
        // stars of a rating bar's layered drawable) in the same colour; the casts need a
        // LayerDrawable with at least three layers.
        Drawable progress = price.getProgressDrawable();
        Drawable progress1 = value.getProgressDrawable();
        Drawable progress2 = quality.getProgressDrawable();
        progress1.setColorFilter(Color.parseColor("#FFF237"), PorterDuff.Mode.SRC_ATOP);
        progress.setColorFilter(Color.parseColor("#FFF237"), PorterDuff.Mode.SRC_ATOP);
        progress2.setColorFilter(Color.parseColor("#FFF237"), PorterDuff.Mode.SRC_ATOP);

        ((LayerDrawable) price.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor("#FFF237"), PorterDuff.Mode.SRC_IN);
        ((LayerDrawable) value.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor("#FFF237"), PorterDuff.Mode.SRC_IN);
        ((LayerDrawable) quality.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor("#FFF237"), PorterDuff.Mode.SRC_IN);


        // Float.parseFloat throws on a missing key (null) or non-numeric text, so each map must
        // carry all three rating-value entries.
        price.setRating(Float.parseFloat(reviewinfo.get("rating-value-price")));
        value.setRating(Float.parseFloat(reviewinfo.get("rating-value-value")));
        quality.setRating(Float.parseFloat(reviewinfo.get("rating-value-quality")));
        reviewname.setText(reviewinfo.get("review-by"));
        review_date.setText(reviewinfo.get("posted_on"));
        review_title.setText(reviewinfo.get("review-title"));
        // The review title fills both the heading and the title view.
        review_head.setText(reviewinfo.get("review-title"));
        review_desc.setText(reviewinfo.get("review-description"));
        return vi;
    }
}
