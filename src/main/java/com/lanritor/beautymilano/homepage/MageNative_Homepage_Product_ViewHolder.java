/*
 * Fills one homepage product row in a RecyclerView and handles its taps. The constructor looks up
 * the row's views and makes row taps open Product_Page with the product id read back from the id
 * text view. createView must run on every bind. It sets the name, price, offer, tag, image and
 * stock state, then attaches add-to-cart and wishlist handlers that POST form data through
 * MageNative_ClientRequestResponse. The fields inwishlist and item_id belong to each holder and
 * are shared by the wish and wished handlers and their response callbacks.
 */
package com.lanritor.beautymilano.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.model_classes.Homepage_Product_Model;
import com.lanritor.beautymilano.model_classes.TagSetting;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.productview.Product_Page;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_Homepage_Product_ViewHolder extends RecyclerView.ViewHolder {
    /**
     * id is a text view that holds the bound product id; every navigation to Product_Page reads
     * the id back from its text.
     */
    private TextView title, id, price;
    private ImageView imageview;
    private AppCompatTextView stock_status;
    private Button addtocart;
    private AppCompatImageButton wish, wished;
    private TextView customText;
    private RelativeLayout rlifOutofStock;
    /**
     * Set only by a successful addToWishlist response in the current bind, and checked by both
     * wishlist buttons to decide whether a tap does anything.
     */
    private boolean inwishlist = false;
    /**
     * Wishlist item id returned by addToWishlist; removeItem sends it, so removal only works after
     * an add in the same bind.
     */
    private String item_id = "";
    private SessionManagement_login cedSessionManagement_login;
    private Activity context;
    private MageNative_SessionManagement cedSessionManagement;
    private TextView offerText;

    /**
     * The font asset is loaded once per holder, and both click listeners are attached here rather
     * than per bind, because they read the current id text instead of capturing a model.
     */
    public MageNative_Homepage_Product_ViewHolder(ViewGroup itemView, Activity context) {
        super(itemView);
        this.context = context;
        final Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        customText = itemView.findViewById(R.id.customText);
        this.offerText = itemView.findViewById(R.id.offertext);
        title = itemView.findViewById(R.id.MageNative_title);
        id = itemView.findViewById(R.id.MageNative_id);
        imageview = itemView.findViewById(R.id.MageNative_image);
        price = itemView.findViewById(R.id.MageNative_price);
        addtocart = itemView.findViewById(R.id.addtocart);
        wish = itemView.findViewById(R.id.wish);
        wished = itemView.findViewById(R.id.wished);
        stock_status = itemView.findViewById(R.id.stock_status);
        rlifOutofStock = itemView.findViewById(R.id.rlifOutofStock);
        title.setTypeface(font);
        price.setTypeface(font);
        cedSessionManagement_login = new SessionManagement_login(this.context);
        cedSessionManagement = new MageNative_SessionManagement(this.context);
        // CURRENT carries the holder's position alongside the product id read from the id view at
        // tap time, so it always points at the latest bound product.
        itemView.setOnClickListener(view -> {
            Intent product_page = new Intent(this.context, Product_Page.class);
            product_page.putExtra("product_id", id.getText().toString());
            product_page.putExtra("CURRENT", getPosition());
            this.context.startActivity(product_page);
            this.context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

        });
        // The out-of-stock overlay takes its own clicks, so it repeats the row's navigation to
        // keep the product page reachable for unavailable items.
        rlifOutofStock.setOnClickListener(view -> {
            Intent product_page = new Intent(this.context, Product_Page.class);
            product_page.putExtra("product_id", id.getText().toString());
            product_page.putExtra("CURRENT", getPosition());
            this.context.startActivity(product_page);
            this.context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

        });

    }

    /**
     * Shows the tag text and pins it to the start edge, at the top or bottom. Colour, font and
     * location are only logged apart from location; background and text colours are fixed values.
     */
    private void setcustomtext(TagSetting tagSetting) throws JSONException {
        Log.i("REpo", "setcustomtext: " + tagSetting.getCustomTag());
        Log.i("REpo", "setcustomtext: " + tagSetting.getCustomTagColor());
        Log.i("REpo", "setcustomtext: " + tagSetting.getCustomTagFont());
        Log.i("REpo", "setcustomtext: " + tagSetting.getCustomTagLocation());
        customText.setVisibility(View.VISIBLE);
        customText.setText(tagSetting.getCustomTag());
        // The cast requires customText to sit directly inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customText.getLayoutParams();
        // The match is exact and case-sensitive, so any location other than "Top" places the tag
        // at the bottom.
        if (tagSetting.getCustomTagLocation().equals("Top")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The opposite vertical rule is removed because a recycled holder keeps the layout
            // params from its previous product; both rules together would stretch the tag.
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        customText.setBackgroundColor(Color.parseColor("#ec008c"));
        customText.setTextColor(Color.parseColor("#ffffff"));
        customText.setLayoutParams(params);
    }


    /**
     * Binds one product into the row and replaces the button listeners so they act on this model;
     * the current argument is not read in the method.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void createView(final Homepage_Product_Model homepage_product_model, final int current) {
        // Holders are recycled, so the wishlist state and icons are reset on every bind. Otherwise
        // a wished state from the previous product would show on this one. A product already in
        // the server-side wishlist still starts as not wished.
        inwishlist = false;
        item_id = "";
        wish.setVisibility(View.VISIBLE);
        wished.setVisibility(View.GONE);
        // Content binding is skipped once the activity is destroyed, but the listeners below are
        // still attached.
        if (!context.isDestroyed()) {
            title.setText(homepage_product_model.getProductName());
            id.setText(homepage_product_model.getProductId());
            // "no_special" marks that no special price exists, and then only the regular price is
            // shown.
            if (homepage_product_model.getSpecialPrice().equals("no_special")) {
                price.setText(homepage_product_model.getRegularPrice());
            } else {
                // The regular price is struck through and the special price goes on a new line in
                // red at 1.3x size. For example, "$20.00" and "$15.00" build "$20.00\n$15.00"
                // (length 13). The strike covers 0 to 6, and the colour and size spans cover
                // 13-6=7 to 13, so the newline gets no span.
                SpannableStringBuilder priceBuilder = new SpannableStringBuilder(homepage_product_model.getRegularPrice());
                priceBuilder.append("\n");
                priceBuilder.append(homepage_product_model.getSpecialPrice());
                priceBuilder.setSpan(
                        new StrikethroughSpan(), 0,
                        homepage_product_model.getRegularPrice().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                priceBuilder.setSpan(
                        new ForegroundColorSpan(Color.RED),
                        priceBuilder.length() - homepage_product_model.getSpecialPrice().length(),
                        priceBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                priceBuilder.setSpan(
                        new RelativeSizeSpan(1.3f),
                        priceBuilder.length() - homepage_product_model.getSpecialPrice().length(),
                        priceBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                price.setText(priceBuilder);
            }//offertext
            // A null offer hides the offer view, so a recycled row does not show the previous
            // product's offer.
            if (homepage_product_model.getOffer() != null) {
                offerText.setText(homepage_product_model.getOffer());
                offerText.setVisibility(View.VISIBLE);
            } else {
                offerText.setVisibility(View.GONE);
            }
            // A failure to set the tag is only printed and the bind goes on; with no tag setting
            // the tag view is hidden.
            if (homepage_product_model.getTagSetting() != null) {
                Log.i("REpo", "homepage_product_model.getTagSetting() : " + homepage_product_model.getTagSetting());
                try {
                    setcustomtext(homepage_product_model.getTagSetting());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                customText.setVisibility(View.GONE);
            }
            Boolean stock = homepage_product_model.getStockStatus();
            // Glide shows the placeholder while loading and also when the load fails.
            Glide.with(itemView.getContext())
                    .load(homepage_product_model.getProductImage())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imageview);

            // Both branches set every view's state explicitly, since a recycled row may carry the
            // opposite stock state. Out of stock shows the overlay and disables add-to-cart, both
            // wishlist buttons and the image.
            if (stock) {
                stock_status.setVisibility(View.GONE);
                rlifOutofStock.setVisibility(View.GONE);
                addtocart.setEnabled(true);
                wish.setEnabled(true);
                wished.setEnabled(true);
                imageview.setEnabled(true);
                addtocart.setText(context.getString(R.string.add_to_cart));


            } else {
                stock_status.setVisibility(View.VISIBLE);
                rlifOutofStock.setVisibility(View.VISIBLE);
                addtocart.setText(context.getString(R.string.out_of_stock));
                addtocart.setEnabled(false);
                wish.setEnabled(false);
                wished.setEnabled(false);
                imageview.setEnabled(false);


            }

        }
        addtocart.setOnClickListener(arg0 -> {

            // Disabled at once so repeated taps cannot send duplicate requests; each response
            // branch re-enables it.
            addtocart.setEnabled(false);

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("product_id", homepage_product_model.getProductId());
            // Only "simple" products are added straight from the homepage with quantity 1; any
            // other type opens the product page instead.
            if (homepage_product_model.getType().equals("simple")) {
                data.put("qty", "1");
                // Guests send no customer credentials; a stored cart id is sent when present so
                // the item lands in the existing cart.
                if (cedSessionManagement_login.isLoggedIn()) {
                    data.put("customer_id", cedSessionManagement_login.getCustomerid());
                    data.put("hashkey", cedSessionManagement_login.getHahkey());
                }
                if (cedSessionManagement.getCartId() != null) {
                    data.put("cart_id", cedSessionManagement.getCartId());
                }
                new MageNative_ClientRequestResponse(result -> {

                    // The response must hold a nested "cart_id" object with a string "success"
                    // flag, a message, and on success items_count and cart_id; a parse error is
                    // left to the callback's declared exception handling.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    JSONObject cartidjsonObject = jsonObject.getJSONObject("cart_id");
                    String success = cartidjsonObject.getString("success");
                    if (success.equals("true")) {
                        addtocart.setEnabled(true);
                        // Updates the shared cart count and invalidates the options menu so it is
                        // rebuilt with the new count.
                        Global_Variables.cartItemcount = cartidjsonObject.getString("items_count");
                        context.invalidateOptionsMenu();
                        String cart_id = cartidjsonObject.getString("cart_id");
                        MageNative_SessionManagement cedSessionManagement;
                        cedSessionManagement = new MageNative_SessionManagement(context);
                        // Saves the returned cart id so the next add-to-cart request sends it and
                        // targets the same cart.
                        cedSessionManagement.savecartid(cart_id);
                        Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), cartidjsonObject.getString("message"), Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.AppTheme));
                        snackbar.show();
                    } else if (success.equals("false")) {
                        addtocart.setEnabled(true);
                        Snackbar snackbar = Snackbar.make((context.findViewById(android.R.id.content)), cartidjsonObject.getString("message"), Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.AppTheme));
                        snackbar.show();
                    }

                }, context, "POST", data)
                        .execute(context.getResources().
                                getString(R.string.base_url) + "mobiconnect/checkout/addtocart");
            } else {
                // No request is sent on this path, so the button is re-enabled before navigating.
                addtocart.setEnabled(true);
                Intent product_page = new Intent(context, Product_Page.class);
                product_page.putExtra("product_id", id.getText().toString());
                product_page.putExtra("CURRENT", getPosition());
                context.startActivity(product_page);
                context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);


            }

        });
        // Adds to the wishlist only for logged-in users and only when not already added in this
        // bind. The icons swap before the request, and a "false" status swaps them back.
        wish.setOnClickListener(arg0 -> {
            if (cedSessionManagement_login.isLoggedIn()) {
                if (!inwishlist) {
                    wish.setVisibility(View.GONE);
                    wished.setVisibility(View.VISIBLE);

                    HashMap<String, String> data = new HashMap<>();
                    // The add endpoint takes the product id under prodID, unlike the cart
                    // request's product_id.
                    data.put("prodID", homepage_product_model.getProductId());
                    data.put("customer_id", cedSessionManagement_login.getCustomerid());
                    data.put("hashkey", cedSessionManagement_login.getHahkey());
                    new MageNative_ClientRequestResponse(result -> {

                        String responseString = result.toString();
                        JSONObject object = new JSONObject(responseString);
                        String status = object.getString("status");
                        if (status.equals("true")) {
                            inwishlist = true;
                            Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), object.getString("message"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.AppTheme));
                            snackbar.show();
                            // This id is what the wished handler later sends to removeItem.
                            item_id = object.getString("wishlist-item-id");
                        } else if (status.equals("false")) {
                            inwishlist = false;
                            wish.setVisibility(View.VISIBLE);
                            wished.setVisibility(View.GONE);
                            Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), object.getString("message"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.AppTheme));
                            snackbar.show();
                        }


                    }, context, "POST", data, "Splash").execute(context.getResources().getString(R.string.base_url) + "mobiconnectwishlist/customer_wishlist/addToWishlist");

                }
            } else {
                // Guests get a toast and no request; the icons stay unchanged.
                Toast.makeText(context, context.getResources().getString(R.string.loginfirsttoaddwish), Toast.LENGTH_LONG).show();
            }
        });
        // Removal runs only after a successful add in this bind, because inwishlist is false after
        // every bind until then. The icons swap first and are restored if the server reports
        // "false".
        wished.setOnClickListener(arg0 -> {
            if (cedSessionManagement_login.isLoggedIn()) {
                if (inwishlist) {
                    wish.setVisibility(View.VISIBLE);
                    wished.setVisibility(View.GONE);


                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("item_id", item_id);
                    data.put("customer_id", cedSessionManagement_login.getCustomerid());
                    data.put("hashkey", cedSessionManagement_login.getHahkey());
                    new MageNative_ClientRequestResponse(result -> {

                        JSONObject object = new JSONObject(result.toString());
                        String status = object.getString("status");
                        if (status.equals("true")) {

                            Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), object.getString("message"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.AppTheme));
                            snackbar.show();
                            // inwishlist is cleared only on success, so a failed removal keeps the
                            // item counted as wished and allows a retry.
                            inwishlist = false;
                        } else if (status.equals("false")) {

                            // Restores the wished icon so the row still matches the server state
                            // after a failed removal.
                            wish.setVisibility(View.GONE);
                            wished.setVisibility(View.VISIBLE);
                            Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), object.getString("message"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.AppTheme));
                            snackbar.show();

                        }
                    }, context, "POST", data, "Splash").execute(context.getResources().getString(R.string.base_url) + "mobiconnectwishlist/customer_wishlist/removeItem");
                }
            } else {
                // Same login prompt as the add path; without a login no removal is tried.
                Toast.makeText(context, context.getResources().getString(R.string.loginfirsttoaddwish), Toast.LENGTH_LONG).show();
            }
        });
    }
}
