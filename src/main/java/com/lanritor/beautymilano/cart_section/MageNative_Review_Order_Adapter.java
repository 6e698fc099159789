/*
 * Builds one row view per cart item for an order-review list. Each row is inflated fresh from a
 * layout and filled from one string map of the data list: name, ids, unit price, quantity,
 * subtotal and image. Configurable items also get one line per option entry, taken from a config
 * map keyed by item id. Product type decides whether the option and bundle layouts show. Any
 * exception while building a row sends the user to the main activity with a cleared task and
 * returns a blank view.
 */
package com.lanritor.beautymilano.cart_section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FontSetting;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.other_activities.MageNative_MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MageNative_Review_Order_Adapter extends BaseAdapter {

	/**
	 * Held as a plain Context so the Context-only constructor fits; used for inflation, fonts,
	 * Glide, colours and the fallback intent.
	 */
	private Context Ced_activity;
	MageNative_FunctionalityList Ced_FunctionalityList;
	HashMap<String, ArrayList<String>> Ced_value;
	/**
	 * Option maps keyed by item id, each mapping an entry key to the text shown first on its line;
	 * only the first and third constructors set it, and configurable rows need it.
	 */
	HashMap<String, HashMap<String, String>> Ced_value_config;
	/**
	 * Set true once any option line has been added and never reset, so every later configurable
	 * row clears its option layout before filling it.
	 */
	boolean Ced_config_flag=false;
	int Ced_count_config=1;
	private ArrayList<HashMap<String, String>> Ced_data;
	private LayoutInflater Ced_inflater = null;

	/**
	 * Use this or the grp-plus-config constructor when the data holds configurable items, since
	 * only these two fill the option map.
	 */
	public MageNative_Review_Order_Adapter(Activity a,ArrayList<HashMap<String, String>> data,HashMap<String, HashMap<String, String>> config) {
		
		this.Ced_value_config= config;
		
		this.Ced_activity = a;
		this.Ced_data = data;
		Ced_inflater = (LayoutInflater) Ced_activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Ced_FunctionalityList = new MageNative_FunctionalityList(Ced_activity);

	}
	public MageNative_Review_Order_Adapter(Activity a,ArrayList<HashMap<String, String>> data,HashMap<String, ArrayList<String>> grp,String bundle) {
		
		this.Ced_value= grp;
		this.Ced_activity = a;
		this.Ced_data = data;
		Ced_inflater = (LayoutInflater) Ced_activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Ced_FunctionalityList = new MageNative_FunctionalityList(Ced_activity);

	}
	
	public MageNative_Review_Order_Adapter(Activity a,ArrayList<HashMap<String, String>> data,HashMap<String, ArrayList<String>> grp,HashMap<String, HashMap<String, String>> config) {
		
		this.Ced_value= grp;
		this.Ced_value_config= config;
		this.Ced_activity = a;
		this.Ced_data = data;
		Ced_inflater = (LayoutInflater) Ced_activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Ced_FunctionalityList = new MageNative_FunctionalityList(Ced_activity);

	}

	public MageNative_Review_Order_Adapter(Context a,ArrayList<HashMap<String, String>> data) {
		this.Ced_activity = a;
		this.Ced_data = data;
		Ced_inflater = (LayoutInflater) Ced_activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Ced_FunctionalityList = new MageNative_FunctionalityList(Ced_activity);

	}

	public int getCount() {
		return Ced_data.size();

	}

	/**
	 * Returns the position itself rather than the row map, so callers needing the data must read
	 * it from the list they passed in.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		try {

			// Inflated on every call without reusing convertView, so each row starts from the
			// layout's own state.
			View vi = Ced_inflater.inflate(R.layout.order_review_item, null);

			HashMap<String, String> products = new HashMap<String, String>();

			TextView product_name = vi
					.findViewById(R.id.MageNative_Magenative_productName);
			TextView product_quantity_tag = vi
					.findViewById(R.id.MageNative_Magenative_quantitytag);
			TextView product_price = vi
					.findViewById(R.id.MageNative_Magenative_price);
			TextView product_id = vi
					.findViewById(R.id.MageNative_Magenative_productId);
			TextView product_itemid = vi
					.findViewById(R.id.MageNative_Magenative_itemid);
			TextView product_price_value = vi
					.findViewById(R.id.MageNative_Magenative_productPrice);
			TextView product_quntity_value = vi
					.findViewById(R.id.MageNative_Magenative_Quantity);
			ImageView product_image_value = vi
					.findViewById(R.id.MageNative_Magenative_productImage);
			LinearLayout product_option_value = vi
					.findViewById(R.id.MageNative_Magenative_confioption);
			LinearLayout product_bundle_option_layout = vi
					.findViewById(R.id.MageNative_Magenative_budleoption);
			
			
			TextView unitprice = vi.findViewById(R.id.unitprice);
			TextView quantity = vi.findViewById(R.id.currentqty);
			TextView producttotal = vi.findViewById(R.id.producttotal);
			
			
			
			
			MageNative_FontSetting overalll=new MageNative_FontSetting();
			overalll.setFontforTextviews(product_name, "Roboto-Medium.ttf", Ced_activity);
			overalll.setFontforTextviews(product_price, "Roboto-Regular.ttf", Ced_activity);
			overalll.setFontforTextviews(product_price_value, "Roboto-Regular.ttf", Ced_activity);
			overalll.setFontforTextviews(product_quantity_tag, "Roboto-Regular.ttf", Ced_activity);
			overalll.setFontforTextviews(product_quntity_value, "Roboto-Regular.ttf", Ced_activity);
		
			
			products = Ced_data.get(position);
	        product_name.setText(products.get("product-name"));
			product_id.setText(products.get("product_id"));
			product_itemid.setText(products.get("item_id"));
			// unit_price and sub-total are trimmed, so a missing key throws and lands in the catch
			// below; e.g. quantity "2" and sub-total " 40.00" show as "2x" and " =40.00".
			unitprice.setText(products.get("unit_price").trim());
			quantity.setText(products.get("quantity")+"x");
			producttotal.setText(" =" + products.get("sub-total").trim());
			Glide
					.with(Ced_activity)
					.load(products.get("product_image"))
					.placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
					.into(product_image_value);
			
			// Product_type must be present because equals is called on it, so a missing type also
			// ends in the catch; types other than the four checked keep the layout's default
			// visibility.
			if (products.get("Product_type").equals("configurable"))
			{
				
				product_option_value.setVisibility(View.VISIBLE);
				product_bundle_option_layout.setVisibility(View.GONE);
				
				// Looked up by item_id; a null option map, or an item with no entry in it, throws
				// on entrySet.
				HashMap<String, String> value=Ced_value_config.get(products.get("item_id"));
				if(Ced_config_flag)
				{
					product_option_value.removeAllViewsInLayout();
				}
				
				for (Map.Entry<String, String> entry : value.entrySet()) {
		            
					    String key = String.valueOf(entry.getKey());
					    String val = entry.getValue();
					
						// Each option entry becomes a horizontal line with the entry value first
						// and its key second, e.g. key "Size" with value "M" shows "M Size".
						LinearLayout l=new LinearLayout(Ced_activity);
						l.setOrientation(LinearLayout.HORIZONTAL);
					
						TextView tex=new TextView(Ced_activity);
						overalll.setFontforTextviews(tex, "Roboto-Regular.ttf", Ced_activity);
						tex.setTextColor(Ced_activity.getResources().getColor(R.color.black));
						tex.setText(val);
						tex.setPadding(0,0,3,0);
						l.addView(tex,0);
						
						TextView tex1=new TextView(Ced_activity);
						tex1.setText(key);
						overalll.setFontforTextviews(tex1, "Roboto-Regular.ttf", Ced_activity);
						l.addView(tex1,1);
						
						l.setPadding(0,0,0,8);
						
						
						product_option_value.addView(l);
						Ced_config_flag=true;
					
		        }
				
			
						
						Ced_count_config++;
			
			}
			
			if (products.get("Product_type").equals("simple")||products.get("Product_type").equals("downloadable")) {

				product_option_value.setVisibility(View.GONE);
				product_bundle_option_layout.setVisibility(View.GONE);
			}

			if (products.get("Product_type").equals("virtual")) {

				product_option_value.setVisibility(View.GONE);
				product_bundle_option_layout.setVisibility(View.GONE);
			}

			
			
			return vi;

		} catch (Exception e) {
			e.printStackTrace();

			// CLEAR_TASK with NEW_TASK starts the main activity as the only activity of a new
			// task, and NEW_TASK also lets a non-activity context start it.
			Intent intent = new Intent(Ced_activity, MageNative_MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Ced_activity.startActivity(intent);
		}
		return new View(Ced_activity);

	}

}
