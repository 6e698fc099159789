/*
 * Pages banner images in a ViewPager and, when a banner is tapped, opens a category listing,
 * product page, brand listing or web page. instantiateItem inflates one page per banner record,
 * loads its image with Glide and writes the record's link_to and product_id into text views. The
 * click handler reads those values back to choose where to go. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged rebuilds every page. The pager passed to the second
 * constructor is only stored.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.homepage.CustomAutoscrollViewPager;
import com.lanritor.beautymilano.product_listing.Category_Product_Listing;
import com.lanritor.beautymilano.product_listing.Manufacturer_Product_Listing;
import com.lanritor.beautymilano.productview.Product_Page;

import java.util.ArrayList;
import java.util.HashMap;

public class MageNative_CategoryBannerAdapter extends PagerAdapter {
    private Activity context;
    /**
     * Public so callers can change the banner list; call notifyDataSetChanged afterwards so the
     * pager recreates its pages.
     */
    public ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;
    private CustomAutoscrollViewPager pager;


    public MageNative_CategoryBannerAdapter(Activity context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    public MageNative_CategoryBannerAdapter(Activity context, ArrayList<HashMap<String, String>> data, CustomAutoscrollViewPager pager) {
        this.context = context;
        this.data = data;
        this.pager=pager;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page root must be a RelativeLayout, because this check and destroyItem both cast
        // the page object to one.
        return view == ((RelativeLayout) object);
    }

    /**
     * Uses the View-container overload, so the container must be a ViewPager for the addView cast
     * below.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.magenative_banner_item_at_cat, (ViewGroup) container, false);
        try {

            HashMap<String, String> resultp = data.get(position);
            ImageView imageView = itemView.findViewById(R.id.MageNative_banner_imageView);

            final TextView link_to = itemView.findViewById(R.id.MageNative_banner_link_to);
            final TextView product_id = itemView.findViewById(R.id.MageNative_banner_product_id);
            // Glide refuses to start a load for a destroyed activity, so the image load is skipped
            // if the activity was already torn down.
            if (!context.isDestroyed()) {
                Glide.with(context).load(resultp.get("banner_image"))
                        .placeholder(R.drawable.banner_placeholder)
                        .error(R.drawable.banner_placeholder)
                        .into(imageView);
            }
            link_to.setText(resultp.get("link_to"));
            product_id.setText(resultp.get("product_id"));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // product_id holds a category id, product id, brand id or web address
                    // depending on link_to; any other link_to value makes the tap do nothing.
                    if (link_to.getText().toString().equals("category")) {
                        Intent myintent = new Intent(context, Category_Product_Listing.class);
                        myintent.putExtra("ID", product_id.getText().toString());
                        context.startActivity(myintent);
                        context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    }
                    if (link_to.getText().toString().equals("product")) {
                        Intent myintent = new Intent(context, Product_Page.class);
                        myintent.putExtra("product_id", product_id.getText().toString());
                        context.startActivity(myintent);
                        context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    }
                    if (link_to.getText().toString().equals("brand")) {
                        Intent myintent = new Intent(context, Manufacturer_Product_Listing.class);
                        myintent.putExtra("ID", product_id.getText().toString());
                        context.startActivity(myintent);
                        context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    }
                    if (link_to.getText().toString().equals("website")) {
                        if (!product_id.getText().toString().startsWith("http://") && !product_id.getText().toString().startsWith("https://")) {
                            String url = "http://" + product_id.getText().toString();
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(i);
                            context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        } else {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(product_id.getText().toString()));
                            context.startActivity(i);
                            context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        }
                    }
                }


            });

        } catch (Exception e) {
            // A failure while binding is only printed, and the page is still added, possibly
            // without its image or click handler.
            e.printStackTrace();
        }
        ((ViewPager) container).addView(itemView);
        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed so the pager discards and recreates all pages whenever the
        // data set changes.
        return POSITION_NONE;
    }

}
