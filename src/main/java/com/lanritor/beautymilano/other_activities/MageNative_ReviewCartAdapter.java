/*
 * Shows cart items as list rows with the product name, product and item ids, price, a quantity
 * line and a product image loaded through Glide. The inflater is fetched once, in the constructor.
 * getView reuses a recycled row or inflates one, sets fonts on the text views, then fills every
 * view from the item map at that position.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FontSetting;

import java.util.ArrayList;
import java.util.HashMap;

public class MageNative_ReviewCartAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	/**
	 * Passed to Glide's override call as the target size of the loaded image.
	 */
	int width = 0;
	int height = 0;
	String Jstring = "";

	public MageNative_ReviewCartAdapter(Activity activity,
			ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
        this.data = data;
        // Stored in a static field, so all instances share the inflater from the most recently
        // constructed adapter's activity.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the item map.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		HashMap<String, String> song = new HashMap<String, String>();
		song = data.get(position);
		final View vi;
		if (convertView == null)
			vi = inflater.inflate(R.layout.magenative_review_cart_comp, null);
		else
			vi = convertView;

		TextView ProductName = vi
				.findViewById(R.id.MageNative_productName);
		TextView SubTotalText = vi
				.findViewById(R.id.MageNative_quantitytag);
		TextView PRice = vi.findViewById(R.id.MageNative_price);
		TextView ProductId = vi
				.findViewById(R.id.MageNative_productId);
		TextView ItemId = vi.findViewById(R.id.MageNative_ITEMID);
		TextView ProductPrice = vi
				.findViewById(R.id.MageNative_productPrice);
		TextView SubTotal = vi
				.findViewById(R.id.MageNative_Quantity);
		ImageView Image = vi
				.findViewById(R.id.MageNative_productImage);

		// A new font helper is created on every row bind; each listed text view gets the typeface
		// named by its font file.
		MageNative_FontSetting mageNative_fontSetting = new MageNative_FontSetting();
		mageNative_fontSetting.setFontforTextviews(ProductName, "Roboto-Medium.ttf", activity);
		mageNative_fontSetting.setFontforTextviews(PRice, "Roboto-Regular.ttf", activity);
		mageNative_fontSetting.setFontforTextviews(ProductPrice, "Roboto-Regular.ttf", activity);
		mageNative_fontSetting.setFontforTextviews(SubTotalText, "Roboto-Regular.ttf", activity);
		mageNative_fontSetting.setFontforTextviews(SubTotal, "Roboto-Regular.ttf", activity);

		ProductName.setText(song.get("product-name"));
		ProductId.setText(song.get("product_id"));
		ItemId.setText(song.get("item_id"));
		ProductPrice.setText(song.get("sub-total"));
		// For quantity "2" this reads "1x2=2"; a missing quantity key prints "null".
		SubTotal.setText("1x" + song.get("quantity") + "="
				+ song.get("quantity"));

		// The placeholder shows while the image loads and again if the load fails.
		Glide.with(activity).load(song.get("product_image"))
				.placeholder(R.drawable.placeholder)
				.error(R.drawable.placeholder).override(width, height)
				.into(Image);

		return vi;
	}

}
