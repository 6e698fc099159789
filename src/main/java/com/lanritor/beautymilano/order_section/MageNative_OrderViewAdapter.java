/*
 * Adapts the ordered items of one order into list rows showing name, price, quantity, row subtotal
 * and a 120-pixel product image. MageNative_Orderview builds the item maps plus a second map of
 * option pairs for configurable, bundle and downloadable items, keyed by the item's row index as a
 * string. getView looks that map up by position and adds one label row per option. Tapping a
 * product name opens Product_Page for the id shown in that row.
 */
package com.lanritor.beautymilano.order_section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.productview.Product_Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MageNative_OrderViewAdapter extends BaseAdapter {
 private Context act;
 private ArrayList<HashMap<String, String>> data;
 private static LayoutInflater inflater = null;
 /**
  * Option pairs per row, keyed by String.valueOf(row index); within each inner map the value is
  * shown first and the key second. Only the three-argument constructor sets it, and the option
  * branch in getView reads it.
  */
 HashMap<String, HashMap<String, String>> value_config;
 /**
  * Starts false and turns true once the first option row has been built; from then on every option
  * bind clears the option layout before adding rows.
  */
 boolean config_flag = false;
 int count_config = 1;
 public MageNative_OrderViewAdapter(Activity a, ArrayList<HashMap<String, String>> d, HashMap<String, HashMap<String, String>> value) {
     act = a;
     data = d;
     value_config = value;
 }

 /**
  * Leaves value_config null, so it suits only lists with no configurable, bundle or downloadable
  * items.
  */
 public MageNative_OrderViewAdapter(Context a, ArrayList<HashMap<String, String>> d) {
     act = a;
     data = d;
 }

 @Override
 public int getCount() {
     return data.size();
 }
 @Override
 public Object getItem(int position) {
     return position;
 }
 @Override
 public long getItemId(int position) {
     return position;
 }
 public View getView(int position, View convertView, ViewGroup parent) {
     View vi = convertView;
     final HashMap<String, String> item_config = new HashMap<String, String>();
     if(convertView == null) {
         inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
         vi = inflater.inflate(R.layout.magenative_orderplaced_list, null);
     }
     final TextView prod_name = vi.findViewById(R.id.MageNative_prod_name);
     TextView qty_txt = vi.findViewById(R.id.MageNative_qty_text);
     LinearLayout configOptionLayout = vi.findViewById(R.id.MageNative_confioption);
     TextView prod_price = vi.findViewById(R.id.MageNative_prod_price);
     TextView prod_qty = vi.findViewById(R.id.MageNative_prod_quantity);
     TextView prod_subtotal = vi.findViewById(R.id.MageNative_prod_row_subtotal);
     TextView prod_id = vi.findViewById(R.id.MageNative_prod_id);
     TextView sub_amount = vi.findViewById(R.id.MageNative_amount_txt);
     final TextView prod_type = vi.findViewById(R.id.MageNative_prod_type);
     ImageView prod_img = vi.findViewById(R.id.MageNative_prod_img);
     // Reads prod_id at click time, so on a recycled view it opens the product bound last, which
     // is the one on screen.
     prod_name.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
         Intent details = new Intent(act, Product_Page.class);
         details.putExtra("product_id", prod_id.getText().toString());
         act.startActivity(details);
       }
     });
     android.graphics.Typeface font = android.graphics.Typeface.createFromAsset(act.getAssets(), "fonts/Roboto-Black.ttf");
     android.graphics.Typeface font_regular = android.graphics.Typeface.createFromAsset(act.getAssets(), "fonts/Roboto-Medium.ttf");
     android.graphics.Typeface font_light = android.graphics.Typeface.createFromAsset(act.getAssets(), "fonts/Roboto-Light.ttf");
     prod_name.setTypeface(font_regular);
     prod_price.setTypeface(font_regular);
     prod_qty.setTypeface(font_regular);
     prod_subtotal.setTypeface(font_regular);
     qty_txt.setTypeface(font_regular);
     prod_id.setTypeface(font_regular);
     sub_amount.setTypeface(font_regular);
     HashMap<String, String> config_val =new HashMap<>();
     item_config.clear();
     item_config.putAll(data.get(position));
     prod_name.setText(item_config.get("product_name"));
     prod_type.setText(item_config.get("product_type"));
     prod_price.setText(item_config.get("product_price"));
     prod_qty.setText(item_config.get("product_qty"));
     prod_subtotal.setText(item_config.get("rowsubtotal"));
     prod_id.setText(item_config.get("product_id"));
     // The placeholder shows both while loading and when the load fails, and override asks Glide
     // for a 120 by 120 image.
     Glide.with(act)
       .load(item_config.get("product_image"))
       .placeholder(R.drawable.placeholder)
       .error(R.drawable.placeholder)
       .override(120,120)
       .into(prod_img);

     // The type comes from the text just set from product_type, so it matches the item map
     // exactly; any other type hides the option area.
     if(prod_type.getText().toString().equals("configurable") || prod_type.getText().toString().equals("bundle") || prod_type.getText().toString().equals("downloadable")) {
         configOptionLayout.setVisibility(View.VISIBLE);
         config_val = value_config.get(String.valueOf(position));
         // The first option row this adapter builds appends to the layout as inflated. Every later
         // one removes earlier option rows first, so a recycled view does not show another item's
         // options.
         if (config_flag) {
             configOptionLayout.removeAllViewsInLayout();
         }
         // HashMap iteration, so options may appear in any order. An entry mapping option_value
         // Red to option_title Color reads Color then Red, and a downloadable link stored
         // title-to-title shows its title twice.
         for (Map.Entry<String, String> entry : config_val.entrySet()) {
             String key = String.valueOf(entry.getKey());
             String value = entry.getValue();
             LinearLayout config_layout = new LinearLayout(act);
             config_layout.setOrientation(LinearLayout.HORIZONTAL);
             TextView val = new TextView(act);
             val.setTextColor(act.getResources().getColor(R.color.black));
             val.setText(value);
             val.setPadding(0, 0, 3, 0);
             config_layout.addView(val, 0);
             TextView text1 = new TextView(act);
             text1.setText(key);
             config_layout.addView(text1, 1);
             config_layout.setPadding(0, 0, 0, 8);
             configOptionLayout.addView(config_layout);
             config_flag = true;
         }
         count_config = count_config + 1;
     } else {
         // GONE rather than emptied, so a view recycled from an option row hides its old option
         // rows.
         configOptionLayout.setVisibility(View.GONE);
     }
     return vi;
 }
}
