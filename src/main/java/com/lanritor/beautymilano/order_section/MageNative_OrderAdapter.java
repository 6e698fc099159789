/*
 * Adapts a list of order-summary maps into the rows of an order history list. Each row's views are
 * filled from the map at its position. Its view-order button starts MageNative_Orderview with the
 * order's "order_id" as "orderid", its "number" as "orderNum" and its "show_shipment" value, which
 * are the three extras that activity reads in onCreate. Rows are recycled through convertView, so
 * every field and the button listener are set again on each bind.
 */
package com.lanritor.beautymilano.order_section;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanritor.beautymilano.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MageNative_OrderAdapter extends BaseAdapter {
 private Activity act;
 /**
  * One map per order row. The keys read here are date, ship_to, number, order_status,
  * total_amount, order_id and show_shipment, and a missing key gives null text.
  */
 private ArrayList<HashMap<String, String>> data;
 private static LayoutInflater inflater = null;
 public MageNative_OrderAdapter(MageNative_ShowOrder a, ArrayList<HashMap<String, String>> d) {
     act = a;
     data = d;
 }
 @Override
 public int getCount() {
     return data.size();
 }
 @Override
 public Object getItem(int position) {
     // Returns the position itself rather than the row map, so callers wanting the data must index
     // into data.
     return position;
 }
 @Override
 public long getItemId(int position) {
     return position;
 }
 public View getView(int position, View convertView, ViewGroup parent) {
     // A fresh copy on every bind, so the click listener below keeps this row's values even after
     // the view is recycled for another position.
     final HashMap<String, String> item = new HashMap<String, String>();
     View vi = convertView;
     if(convertView == null) {
         inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
         vi = inflater.inflate(R.layout.magenative_order_list_item, null);
     }
     TextView ship_to = vi.findViewById(R.id.MageNative_ship_to);
     TextView order_date = vi.findViewById(R.id.MageNative_order_date);
     TextView ship_to_name = vi.findViewById(R.id.MageNative_prodname);
     TextView order_id = vi.findViewById(R.id.MageNative_order_id);
     TextView price_txt = vi.findViewById(R.id.MageNative_price_txt);
     Button vieworder = vi.findViewById(R.id.view_order);
     TextView order_status = vi.findViewById(R.id.MageNative_order_status);
     TextView amount = vi.findViewById(R.id.MageNative_order_amount);
     // Carries the order_id as its text and the order number as its tag, and the listener reads
     // both back at click time.
     final TextView order_pid = vi.findViewById(R.id.MageNative_order_primaryid);
     TextView orderid_txt = vi.findViewById(R.id.MageNative_orderid_txt);
     // Both typefaces are loaded from assets again on every bind.
     android.graphics.Typeface font = android.graphics.Typeface.createFromAsset(act.getAssets(), "fonts/Roboto-Medium.ttf");
     android.graphics.Typeface font_regular = android.graphics.Typeface.createFromAsset(act.getAssets(), "fonts/Roboto-Regular.ttf");
     orderid_txt.setTypeface(font);
     ship_to.setTypeface(font);
     order_date.setTypeface(font);
     ship_to_name.setTypeface(font_regular);
     order_id.setTypeface(font_regular);
     price_txt.setTypeface(font);
     order_status.setTypeface(font);
     amount.setTypeface(font_regular);
     item.clear();
     item.putAll(data.get(position));
     order_date.setText(item.get("date"));
     ship_to_name.setText(item.get("ship_to"));
     order_id.setText(item.get("number"));
     order_status.setText(item.get("order_status"));
     amount.setText(item.get("total_amount"));
     order_pid.setText(item.get("order_id"));
     order_pid.setTag(item.get("number"));
     // Set on every bind, so a recycled row's button opens the order now shown rather than the one
     // the view was first built for.
     vieworder.setOnClickListener((v)->{
       Intent intent = new Intent(act, MageNative_Orderview.class);
       intent.putExtra("orderid", order_pid.getText().toString());
       intent.putExtra("orderNum", order_pid.getTag().toString());
         intent.putExtra("show_shipment",item.get("show_shipment"));
       act.startActivity(intent);
     });
     return vi;
 }
}
