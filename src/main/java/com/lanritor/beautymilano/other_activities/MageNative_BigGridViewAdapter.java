/*
 * Binds a list of product records, each a map of string fields, into grid cells and lets a
 * logged-in user add a product to the wishlist from its cell. getView reuses or inflates a cell
 * and picks a price label and price layout from the type, special_price and price_view fields. It
 * also loads the image with Glide, draws a star rating and sets the wish icon from the Inwishlist
 * flag. Tapping the wish icon posts the product id and session credentials to the wishlist
 * endpoint, and marks the icon as added when the response status is "true". The activity, session,
 * font helper and feature list are created once and shared by every cell.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FontSetting;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_BigGridViewAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Product records bound by position; getView calls equals, isEmpty or parseFloat directly on
     * values such as type, stock_status, special_price, review and Inwishlist, so each map must
     * hold those keys.
     */
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    SessionManagement_login sessionManagement_login;
/**
 * Feature switches read on each bind and each tap: the wishlist addon decides whether the heart
 * icon shows, and the extension addon decides whether the wishlist response is parsed or the
 * no-module screen opens.
 */
MageNative_FunctionalityList functionalityList;
    int width = 0, height = 0;
    MageNative_FontSetting fontSetting;

    /**
     * The inflater, session and helpers are built once here from the activity and reused for every
     * cell, so the activity must outlive the adapter's use.
     */
    public MageNative_BigGridViewAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionManagement_login = new SessionManagement_login(activity);
        functionalityList =new MageNative_FunctionalityList(activity);
        fontSetting = new MageNative_FontSetting();
    }

    @Override
    public int getCount() {
        // One grid cell per product record.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the record, so callers that need the product map
        // must index data with it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps whatever text, flags and visibility the previous product left,
        // which is why the branches below reset strike-through and visibility explicitly.
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.magenative_component_biggrid, null);
        }
        final TextView productName = vi.findViewById(R.id.MageNative_productName);
        // The product id is written into this view during binding, and the wish click listener
        // reads it back from here to build the request.
        final TextView productId = vi.findViewById(R.id.MageNative_productId);
        final TextView productPrice = vi.findViewById(R.id.MageNative_productPrice);
        TextView starting_from = vi.findViewById(R.id.MageNative_price);
        final TextView specialPrice = vi.findViewById(R.id.MageNative_productSpecialPrice);
        final RatingBar reviewBar = vi.findViewById(R.id.MageNative_productReview);
        final ImageView mediaImage = vi.findViewById(R.id.MageNative_productImage);
        final ImageView wish = vi.findViewById(R.id.MageNative_wish);
        final RelativeLayout stockLayout = vi.findViewById(R.id.MageNative_stocksection);

        // Fonts are applied on every bind, including recycled cells.
        fontSetting.setFontforTextviews(productName,"Roboto-Medium.ttf",activity);
        fontSetting.setFontforTextviews(starting_from,"Roboto-Medium.ttf",activity);
        fontSetting.setFontforTextviews(specialPrice,"Roboto-Regular.ttf",activity);
        fontSetting.setFontforTextviews(productPrice,"Roboto-Regular.ttf",activity);


        HashMap<String, String> product = data.get(position);
        // Label choice: "grouped" shows the starting-from text; "bundle" shows the from text when
        // price_view is "0" and the as-low-as text when it is "1"; any other type shows the plain
        // price label. A bundle with another price_view value leaves the label from the recycled
        // cell unchanged.
        if (product.get("type").equals("grouped")) {
            starting_from.setText(activity.getResources().getString(R.string.startingfrom));
        } else if (product.get("type").equals("bundle")) {
            if (product.get("price_view").equals("0"))
                starting_from.setText(activity.getResources().getString(R.string.from));
            else if (product.get("price_view").equals("1"))
                starting_from.setText(activity.getResources().getString(R.string.aslowas));

        } else {
            starting_from.setText(activity.getResources().getString(R.string.price));
        }
        // stock_status is the string "false" for out-of-stock items, which reveals the stock
        // section; any other value hides it.
        if (product.get("stock_status").equals("false")) {
            stockLayout.setVisibility(View.VISIBLE);
        } else {
            stockLayout.setVisibility(View.GONE);
        }
        String special = product.get("special_price");
        if (Global_Variables.enable_Log) {
            Log.i("no_special_price", "" + special);
        }

        // Clears strike-through up front, because a recycled cell may still carry it from a
        // product that was on special.
        productPrice.setPaintFlags(productPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // "no_special_price" is the value that marks a product without a special price.
        if (special.equals("no_special_price")) {
            if (product.get("type").equals("grouped")) {
                productPrice.setText(product.get("starting_from"));
                specialPrice.setVisibility(View.INVISIBLE);
            } else if (product.get("type").equals("bundle")) {
                if (product.get("price_view").equals("0")) {
                    productPrice.setText(product.get("from_price"));
                    specialPrice.setVisibility(View.VISIBLE);
                    specialPrice.setText(activity.getResources().getString(R.string.to) + product.get("to_price"));
                    productPrice.setPaintFlags(productPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                } else if (product.get("price_view").equals("1")) {
                    productPrice.setText(product.get("from_price"));
                    specialPrice.setVisibility(View.INVISIBLE);
                }
            } else {
                productPrice.setText(product.get("regular_price"));
                specialPrice.setVisibility(View.GONE);
                productPrice.setPaintFlags(productPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            // With a special price, grouped and bundle products are shown exactly as without one;
            // only other types show both prices.
            if (product.get("type").equals("grouped")) {
                productPrice.setText(product.get("starting_from"));
                specialPrice.setVisibility(View.INVISIBLE);
            } else if (product.get("type").equals("bundle")) {
                if (product.get("price_view").equals("0")) {
                    productPrice.setText(product.get("from_price"));
                    specialPrice.setVisibility(View.VISIBLE);
                    specialPrice.setText(activity.getResources().getString(R.string.to) + product.get("to_price"));
                    productPrice.setPaintFlags(productPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                } else if (product.get("price_view").equals("1")) {
                    productPrice.setText(product.get("from_price"));
                    specialPrice.setVisibility(View.INVISIBLE);
                }
            } else {
                // Example: regular_price "100" with special_price "80" shows 80 in red and 100
                // struck through.
                specialPrice.setVisibility(View.VISIBLE);
                specialPrice.setText(product.get("special_price"));
                specialPrice.setTextColor(activity.getResources().getColor(R.color.red));
                productPrice.setText(product.get("regular_price"));
                productPrice.setPaintFlags(productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
        productName.setText(product.get("product_name"));
        final CharSequence id = product.get("product_id");
        productId.setText(id);
        Glide.with(activity).load(product.get("product_image"))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(mediaImage);
        // Review handling: an empty value removes the bar from the layout, "0" hides it but keeps
        // its space, and any other value is parsed as a float on a 5-star scale, so "3.5" fills
        // three and a half stars.
        if (product.get("review").isEmpty()) {
            reviewBar.setVisibility(View.GONE);
        } else {
            if (product.get("review").equals("0")) {
                reviewBar.setVisibility(View.INVISIBLE);
            } else {
                reviewBar.setVisibility(View.VISIBLE);
                reviewBar.setMax(5);
                reviewBar.setRating(Float.parseFloat(product.get("review")));
                // The whole progress drawable is tinted grey first, then layer 2 of the RatingBar
                // layer list, the filled-star layer, is tinted gold on top of it.
                reviewBar.getProgressDrawable().setColorFilter(Color.parseColor("#EBEBEB"), PorterDuff.Mode.SRC_ATOP);
                LayerDrawable stars = (LayerDrawable) reviewBar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.parseColor("#FFD700"), PorterDuff.Mode.SRC_IN);
            }
        }


        if (functionalityList.getWishlistAddon()) {
            wish.setVisibility(View.VISIBLE);
            // "IN" marks a product already in the wishlist: it shows the filled heart and turns
            // off clicks so it cannot be added twice from this cell.
            if (product.get("Inwishlist").equals("IN")) {
                wish.setImageResource(R.drawable.wishred);
                wish.setClickable(false);
            } else {
                wish.setImageResource(R.drawable.emptywish);
                wish.setClickable(true);
            }
        } else{
            wish.setVisibility(View.GONE);
        }
        // The slide-in animation runs on every bind, so recycled cells animate again while
        // scrolling.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom);
        vi.startAnimation(animation);
        final ImageView finalWish = wish;
        wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Only logged-in users send a request; others see a snackbar asking them to
                    // log in.
                    if(sessionManagement_login.isLoggedIn()) {
                        HashMap<String, String> params=new HashMap<>();
                        // The id comes from the productId view bound above, not from the record,
                        // so it reflects whatever product this cell currently shows.
                        params.put("prodID",productId.getText().toString());
                        params.put("customer_id",sessionManagement_login.getCustomerid());
                        params.put("hashkey",sessionManagement_login.getHahkey());
                        // store_id is sent only when the session holds one.
                        if(sessionManagement_login.getStoreId()!=null){
                            params.put("store_id",sessionManagement_login.getStoreId());
                        }
                        new MageNative_ClientRequestResponse(new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) throws JSONException {
                                // The response body is JSON text despite the variable name, with
                                // "status" and "message" fields.
                                String url=output.toString();
                                if(functionalityList.getExtensionAddon()) {
                                    JSONObject jsonObject = new JSONObject(url);
                                    String status=jsonObject.getString("status");
                                    // On success the icon switches to the filled heart and clicks
                                    // are disabled; a "false" status only shows the server's
                                    // message and leaves the icon as it was.
                                    if (status.equals("true")){
                                        finalWish.setImageResource(R.drawable.wishred);
                                        finalWish.setClickable(false);
                                        Snackbar snackbar=Snackbar.make(activity.findViewById(android.R.id.content), jsonObject.getString("message"), Snackbar.LENGTH_LONG);
                                        snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.green));
                                        snackbar.show();
                                    }
                                    else if (status.equals("false")){
                                        Snackbar snackbar=Snackbar.make(activity.findViewById(android.R.id.content), jsonObject.getString("message"), Snackbar.LENGTH_LONG);
                                        snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.green));
                                        snackbar.show();
                                    }
                                } else {
                                    // Without the extension addon the no-module screen opens, and
                                    // the clear-task plus new-task flags make it replace the
                                    // current task's back stack.
                                    Intent intent=new Intent(activity,MageNative_NoModule.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            }
                        },activity,"POST",params,"noloader").execute(activity.getResources().getString(R.string.base_url)+"mobiconnectwishlist/customer_wishlist/addToWishlist");
                    }else{
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.loginfirsttoaddwish), Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.green));
                        snackbar.show();
                    }

                } catch (Exception e) {

                }
            }
        });
        // setOnClickListener marks the view clickable again, so clickability is set once more here
        // so that products already in the wishlist stay unclickable.
        wish.setClickable(!"IN".equals(product.get("Inwishlist")));
        return vi;
    }


}
