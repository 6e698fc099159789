/*
 * Binds a list of product rows, each a map of string fields, to product-card views and lets a
 * logged-in customer add a row's product to the wishlist. getView reuses recycled views through a
 * ViewHolder kept in the view's tag. It then sets the price label, stock banner, fonts, wishlist
 * icon, image, price layout and rating from the row map. A wishlist click posts to the server, and
 * on success it writes "Inwishlist" = "IN" back into that same row map, so later rebinds of the
 * row show the filled icon. Feature switches come from MageNative_FunctionalityList and login
 * state comes from SessionManagement_login.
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

public class MageNative_ListViewAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The caller's list is stored by reference, one map per product, so the wishlist callback's
     * writes into a row map are visible to whoever owns the list.
     */
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    int width = 0, height = 0;
    SessionManagement_login sessionManagement_login;
    /**
     * Jstring holds the text of the last wishlist response and is shared by the click callbacks of
     * all rows.
     */
    String Jstring, item_id;
    MageNative_FunctionalityList functionalityList;

    public MageNative_ListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionManagement_login = new SessionManagement_login(activity);
        functionalityList = new MageNative_FunctionalityList(activity);

    }

    /**
     * There is one list item per row map, so an empty list shows no rows.
     */
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the boxed position itself, not the row map, so code that needs the product data must
     * index the list it passed in.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Only a freshly inflated view gets a new ViewHolder. A recycled view already carries its
        // holder in its tag, so every widget below must be reset for the new row or it keeps the
        // previous row's state.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.magenative_comp_list, null);

            ViewHolder holder = new ViewHolder();

            holder.productname = vi.findViewById(R.id.MageNative_productName); // product  name
            holder.productid = vi.findViewById(R.id.MageNative_productId); // product id
            holder.productprice = vi.findViewById(R.id.MageNative_productPrice); // product price
            holder.productSpecialPrice = vi.findViewById(R.id.MageNative_productSpecialPrice); // special price
            holder.specialpricetagprice = vi.findViewById(R.id.MageNative_specialpricetagprice); // special price label tag
            holder.productimage = vi.findViewById(R.id.MageNative_productImage); // thumb image
            holder.productpriceTag = vi.findViewById(R.id.MageNative_price); // price
            holder.productreview = vi.findViewById(R.id.MageNative_productReview); // rating
            holder.wishlist = vi.findViewById(R.id.MageNative_wish); // wishlist
            holder.MageNative_stocksection = vi.findViewById(R.id.MageNative_stocksection);// out of stock


            vi.setTag(holder);
        }

        // Each row map must carry "type", "stock_status", "product_name", "product_id",
        // "product_image", "special_price" and "review", plus "price_view" for bundles and
        // "Inwishlist" when the wishlist add-on is on. The code calls methods on these values
        // directly, so each one must be present.
        HashMap<String, String> product = data.get(position);
        final ViewHolder holder = (ViewHolder) vi.getTag();

        // Picks the price label by product type: grouped gets the starting-from text, a bundle
        // with price_view "0" gets "from" (shown as a range), a bundle with "1" gets "as low as",
        // and every other type gets the plain price label.
        if (product.get("type").equals("grouped")) {
            holder.productpriceTag.setText(activity.getResources().getString(R.string.startingfrom));
        } else if (product.get("type").equals("bundle")){
                    if (product.get("price_view").equals("0")) {
                        holder.productpriceTag.setText(activity.getResources().getString(R.string.from));
                    } else if (product.get("price_view").equals("1")) {
                        holder.productpriceTag.setText(activity.getResources().getString(R.string.aslowas));
                    }
        } else {
            holder.productpriceTag.setText(activity.getResources().getString(R.string.price));
        }

        // Only the exact string "false" shows the out-of-stock banner. Any other value, such as
        // "true", hides it with GONE.
        if (product.get("stock_status").equals("false")) {
            holder.MageNative_stocksection.setVisibility(View.VISIBLE);
        } else {
            holder.MageNative_stocksection.setVisibility(View.GONE);
        }

        // Setting all values in listview
        MageNative_FontSetting FontSetting = new MageNative_FontSetting();
        FontSetting.setFontforTextviews(holder.productname, "Roboto-Medium.ttf", activity);
        FontSetting.setFontforTextviews(holder.productprice, "Roboto-Regular.ttf", activity);
        FontSetting.setFontforTextviews(holder.productpriceTag, "Roboto-Medium.ttf", activity);
        FontSetting.setFontforTextviews(holder.productSpecialPrice, "Roboto-Regular.ttf", activity);

        holder.productname.setText(product.get("product_name"));
        // The id is kept in a TextView so the click handler can read which product this possibly
        // recycled view currently shows.
        holder.productid.setText(product.get("product_id"));

        // When the add-on is off, the heart is hidden, but the click listener below is still
        // attached to it.
        if (functionalityList.getWishlistAddon()) {
            holder.wishlist.setVisibility(View.VISIBLE);

            // A product already in the wishlist shows the filled icon and cannot be clicked. Any
            // other value shows the empty icon and stays clickable.
            if (product.get("Inwishlist").equals("IN")) {
                holder.wishlist.setImageResource(R.drawable.wishred);
                holder.wishlist.setClickable(false);
            } else {

                holder.wishlist.setImageResource(R.drawable.emptywish);
                holder.wishlist.setClickable(true);
            }
        } else {
            holder.wishlist.setVisibility(View.GONE);
        }

        // Glide loads the image URL asynchronously into the reused ImageView, showing the
        // placeholder while loading and on failure.
        Glide.with(activity)
                .load(product.get("product_image"))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.productimage);

        final String specialPrice;
        specialPrice = product.get("special_price");
        if (Global_Variables.enable_Log) {
            Log.i("special-Price-products", "" + specialPrice);
        }
        // Clears the strike-through bit (flags AND NOT STRIKE_THRU) before any branch runs,
        // because a recycled view may still carry it from a row that had a special price.
        holder.productprice.setPaintFlags(holder.productprice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        // "no_special_price" is the marker for a row without a discount. For grouped and bundle
        // types, both branches below render the same way, and only simple products differ.
        if (specialPrice.equals("no_special_price")) {
            // Grouped rows show only the starting-from amount. The special-price widgets become
            // INVISIBLE, which keeps their layout space.
            if (product.get("type").equals("grouped")) {
                holder.productprice.setText(product.get("starting_from"));
                holder.productSpecialPrice.setVisibility(View.INVISIBLE);
                holder.specialpricetagprice.setVisibility(View.INVISIBLE);
            } else if (product.get("type").equals("bundle")){
                // With price_view "0", a bundle shows a range: from_price, then the "to" label,
                // then to_price. For example, from_price "$20" and to_price "$35" display as "$20
                // to $35".
                if (product.get("price_view").equals("0")) {
                    holder.productprice.setText(product.get("from_price"));
                    holder.productSpecialPrice.setVisibility(View.VISIBLE);
                    holder.specialpricetagprice.setVisibility(View.VISIBLE);
                    holder.specialpricetagprice.setText(activity.getResources().getString(R.string.to));
                    holder.productSpecialPrice.setText(product.get("to_price"));
                    holder.productprice.setPaintFlags(holder.productprice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                } else if (product.get("price_view").equals("1")) {
                    holder.productprice.setText(product.get("from_price"));
                    holder.productSpecialPrice.setVisibility(View.INVISIBLE);
                    holder.specialpricetagprice.setVisibility(View.INVISIBLE);

                }

            } else {
                // A plain product without a discount shows only regular_price. The special widgets
                // become GONE, so they take no space.
                holder.productprice.setText(product.get("regular_price"));
                holder.productSpecialPrice.setVisibility(View.GONE);
                holder.specialpricetagprice.setVisibility(View.GONE);
                holder.productprice.setPaintFlags(holder.productprice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

        } else {
            // Same grouped and bundle rendering as the no-discount branch; the special price value
            // is not shown for these types.
            if (product.get("type").equals("grouped")) {
                holder.productprice.setText(product.get("starting_from"));
                holder.productSpecialPrice.setVisibility(View.INVISIBLE);
                holder.specialpricetagprice.setVisibility(View.INVISIBLE);
            } else if (product.get("type").equals("bundle")){
                if (product.get("price_view").equals("0")) {
                    holder.productprice.setText(product.get("from_price"));
                    holder.productSpecialPrice.setVisibility(View.VISIBLE);
                    holder.specialpricetagprice.setVisibility(View.VISIBLE);
                    holder.specialpricetagprice.setText(activity.getResources().getString(R.string.to));
                    holder.productSpecialPrice.setText(product.get("to_price"));
                    holder.productprice.setPaintFlags(holder.productprice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                } else if (product.get("price_view").equals("1")) {
                    holder.productprice.setText(product.get("from_price"));
                    holder.productSpecialPrice.setVisibility(View.INVISIBLE);
                    holder.specialpricetagprice.setVisibility(View.INVISIBLE);
                }

            } else {
                // A discounted plain product shows both prices. For example, regular "$10" and
                // special "$8" display "$10" struck through and "$8" in red.
                holder.productSpecialPrice.setVisibility(View.VISIBLE);
                holder.specialpricetagprice.setVisibility(View.VISIBLE);
                holder.productSpecialPrice.setText(product.get("special_price"));
                holder.productSpecialPrice.setTextColor(activity.getResources().getColor(R.color.red));
                holder.productprice.setText(product.get("regular_price"));
                holder.productprice.setPaintFlags(holder.productprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }

        // An empty review hides the bar and frees its space (GONE). "0" keeps the space but hides
        // it (INVISIBLE). Any other value is parsed as a float rating out of 5, for example "3.5"
        // fills three and a half stars.
        if (product.get("review").isEmpty()) {
            holder.productreview.setVisibility(View.GONE);
        } else {
            if (product.get("review").equals("0")) {
                holder.productreview.setVisibility(View.INVISIBLE);
            } else {
                holder.productreview.setVisibility(View.VISIBLE);
                holder.productreview.setMax(5);
                holder.productreview.setRating(Float.parseFloat(product.get("review")));
                // Tints the whole progress drawable first, then retints layer 2 (the filled-star
                // layer of a standard rating-bar LayerDrawable) with SRC_IN, so filled stars stand
                // out from empty ones.
                holder.productreview.getProgressDrawable().setColorFilter(Color.parseColor("#EBEBEB"), PorterDuff.Mode.SRC_ATOP);
                LayerDrawable stars = (LayerDrawable) holder.productreview.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.parseColor("#FFD700"), PorterDuff.Mode.SRC_IN);
            }
        }


        // The listener is replaced on every bind, so it always captures the current row's position
        // and holder.
        holder.wishlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (sessionManagement_login.isLoggedIn()) {
                        HashMap<String, String> postparam = new HashMap<String, String>();
                        // The product id is read from the holder's TextView at click time, so it
                        // names the product the view shows now.
                        postparam.put("prodID", holder.productid.getText().toString());
                        postparam.put("customer_id", sessionManagement_login.getCustomerid());
                        postparam.put("hashkey", sessionManagement_login.getHahkey());
                        // store_id is sent only when the session has one; the other three
                        // parameters are always posted.
                        if (sessionManagement_login.getStoreId() != null)
                            postparam.put("store_id", sessionManagement_login.getStoreId());

                        new MageNative_ClientRequestResponse(
                                new AsyncResponse() {
                                    @Override
                                    public void processFinish(Object output) throws JSONException {

                                        // The callback runs when the request finishes, possibly
                                        // after this view has been recycled for another row.
                                        Jstring = output.toString();
                                        if (functionalityList.getExtensionAddon()) {

                                            JSONObject jobj = new JSONObject(Jstring);
                                            String status = jobj.getString("status");

                                            // On "true", the row map is marked "IN" first, so a
                                            // later rebind of this position shows the filled,
                                            // unclickable heart even if this view now shows a
                                            // different product.
                                            if (status.equals("true")) {
                                                data.get(position).put("Inwishlist", "IN");
                                                // The icon is changed only if the holder still shows
                                                // the posted product id; otherwise it would mark the
                                                // wrong row's heart in a recycled view.
                                                if (postparam.get("prodID").equals(holder.productid.getText().toString())) {
                                                    holder.wishlist.setImageResource(R.drawable.wishred);
                                                    holder.wishlist.setClickable(false);
                                                }
                                                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), jobj.getString("message"), Snackbar.LENGTH_LONG);
                                                snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.green));
                                                snackbar.show();
                                            } else if (status.equals("false")) {
                                                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), jobj.getString("message"), Snackbar.LENGTH_LONG);
                                                snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.green));
                                                snackbar.show();
                                            }
                                        } else {

                                            // When the extension add-on is off, it opens the
                                            // no-module screen as the root of a new task
                                            // (CLEAR_TASK with NEW_TASK), which removes the
                                            // existing activity stack.
                                            Intent intent = new Intent(activity, MageNative_NoModule.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            activity.startActivity(intent);
                                            activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                        }
                                    }
                                }
                                , activity, "POST", postparam).execute(activity.getResources().
                                getString(R.string.base_url) + "mobiconnectwishlist/customer_wishlist/addToWishlist");
                    } else {
                        // A guest gets a login prompt, and no request is sent.
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.loginfirsttoaddwish), Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.green));
                        snackbar.show();
                    }
                } catch (Exception e) {
                }

            }
        });
        // setOnClickListener makes a view clickable again, so this line re-applies the wishlist
        // state afterwards: only rows not already "IN" respond to taps.
        holder.wishlist.setClickable(!"IN".equals(product.get("Inwishlist")));
        return vi;
    }

    /**
     * ViewHolder caches the row's widget references so findViewById runs once per inflated view,
     * not on every bind.
     */
    static class ViewHolder {


        public RelativeLayout MageNative_stocksection;
        public TextView productSpecialPrice;
        public TextView productname;
        public TextView productid;
        public TextView productprice;
        public TextView productpriceTag;
        public TextView specialpricetagprice;
        public ImageView productimage;
        public ImageView wishlist;
        public RatingBar productreview;


    }
}
