/*
 * Binds one homepage deal product card inside a RecyclerView and wires its buttons to the shop's
 * server. The constructor looks up the card's views, loads a font and makes a tap on the card or
 * its out-of-stock overlay open Product_Page. Each call to createView fills the card from a
 * Homepage_Product_Model, restarts the deal countdown, and attaches add-to-cart and wishlist
 * handlers. Those handlers POST through MageNative_ClientRequestResponse and report the reply in a
 * Snackbar. The fields inwishlist, item_id and counter outlive a single bind, so createView resets
 * or replaces them before using them.
 */
package com.lanritor.beautymilano.homepage;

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
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.model_classes.Homepage_Product_Model;
import com.lanritor.beautymilano.model_classes.TagSetting;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.productview.Product_Page;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recycled holder is rebound to different products over its life, so every view property and
 * listener set in createView must be set on both branches, or an earlier product's state would
 * show through.
 */
public class MageNative_Homepage_TimerDeal_Product_ViewHolder extends RecyclerView.ViewHolder {
    /**
     * The Activity is used for resources, sessions, starting Product_Page, refreshing the options
     * menu and finding the content view for Snackbars.
     */
    private final Activity context;
    private final ImageView imageview;
    private final TextView title, price, id, customText, timerDeal;
    private final TextView offerText;
    private final Button addtocart;
    private final AppCompatImageButton wish, wished;
    private SessionManagement_login cedSessionManagement_login;
    private MageNative_SessionManagement cedSessionManagement;
    /**
     * Set to true only after the server confirms an add. The wished button uses it to decide
     * whether a remove request may be sent.
     */
    private boolean inwishlist = false;
    /**
     * Holds the wishlist item id returned by addToWishlist, which removeItem needs to identify the
     * entry. It stays empty until an add succeeds on this bind.
     */
    private String item_id = "";
    private final AppCompatTextView stock_status;
    private final RelativeLayout rlifOutofStock;
    /**
     * The countdown from the latest bind is kept here so the next bind can cancel it before
     * starting a new one for the same timerDeal view.
     */
    private CounterClassForDeal counter;

    /**
     * The item view is passed to the RecyclerView.ViewHolder super constructor, and every child
     * view is found once here rather than on each bind.
     */
    public MageNative_Homepage_TimerDeal_Product_ViewHolder(ViewGroup itemView, Activity context) {
        super(itemView);
        this.context = context;
        // Reads the font from the app assets each time a holder is built, then applies it to the
        // title and price only.
        Typeface medium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        customText = itemView.findViewById(R.id.customText);
        offerText = itemView.findViewById(R.id.offertext);
        title = itemView.findViewById(R.id.MageNative_title);
        id = itemView.findViewById(R.id.MageNative_id);
        imageview = itemView.findViewById(R.id.MageNative_image);
        price = itemView.findViewById(R.id.MageNative_price);
        addtocart = itemView.findViewById(R.id.addtocart);
        wish = itemView.findViewById(R.id.wish);
        wished = itemView.findViewById(R.id.wished);
        stock_status = itemView.findViewById(R.id.stock_status);
        rlifOutofStock = itemView.findViewById(R.id.rlifOutofStock);
        timerDeal = itemView.findViewById(R.id.timerdeal);
        title.setTypeface(medium);
        price.setTypeface(medium);
        cedSessionManagement_login = new SessionManagement_login(this.context);
        cedSessionManagement = new MageNative_SessionManagement(this.context);

        // The product id is read from the id TextView at click time, so the tap opens whichever
        // product the latest createView wrote there. It also passes the adapter position as
        // CURRENT.
        itemView.setOnClickListener((v) -> {
                    Intent intent = new Intent(this.context, Product_Page.class);
                    intent.putExtra("product_id", id.getText().toString());
                    intent.putExtra("CURRENT", getPosition());
                    this.context.startActivity(intent);
                    this.context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                }
        );
        // The out-of-stock overlay gets the same handler, so an unavailable product can still be
        // opened in Product_Page.
        rlifOutofStock.setOnClickListener((v) -> {
                    Intent intent = new Intent(this.context, Product_Page.class);
                    intent.putExtra("product_id", id.getText().toString());
                    intent.putExtra("CURRENT", getPosition());
                    this.context.startActivity(intent);
                    this.context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                }
        );


    }


    /**
     * Shows the tag text and pins it to the top-start corner when the location is exactly "Top",
     * and to the bottom-start corner for any other value. Background and text colours are fixed
     * here, whatever the tag's colour and font fields hold.
     */
    private void setcustomtext(TagSetting tagSetting) {
        Log.i("REpo", "setcustomtext: " + tagSetting.getCustomTag());
        Log.i("REpo", "setcustomtext: " + tagSetting.getCustomTagColor());
        Log.i("REpo", "setcustomtext: " + tagSetting.getCustomTagFont());
        Log.i("REpo", "setcustomtext: " + tagSetting.getCustomTagLocation());

        customText.setVisibility(View.VISIBLE);
        customText.setText(tagSetting.getCustomTag());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) customText.getLayoutParams();
        // The opposite vertical rule is removed in each branch because these layout params persist
        // on a recycled view. Keeping both top and bottom alignment would stretch the label.
        if (tagSetting.getCustomTagLocation().equals("Top")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        customText.setBackgroundColor(Color.parseColor("#" + "ec008c"));
        customText.setTextColor(Color.parseColor("#" + "ffffff"));
        // The modified params must be set back on the view so the new rules take effect in the
        // next layout pass.
        customText.setLayoutParams(layoutParams);
    }

    /**
     * Call once per bind. The position argument is not read. Listeners are attached after the
     * isDestroyed check, so they are replaced on every bind and use this call's model.
     */
    public void createView(Homepage_Product_Model homepage_product_model, int position) {
        // Wishlist state is reset to "not in wishlist" with the empty heart shown, because nothing
        // from the model says whether the product is already saved.
        inwishlist = false;
        item_id = "";
        wish.setVisibility(View.VISIBLE);
        wished.setVisibility(View.GONE);
        // Skips filling the views when the Activity is already destroyed, for example when a late
        // bind arrives after the screen closed.
        if (!this.context.isDestroyed()) {
            title.setText(homepage_product_model.getProductName());
            id.setText(homepage_product_model.getProductId());
            // The model uses the literal "no_special" when there is no sale price, and then only
            // the regular price is shown.
            if (homepage_product_model.getSpecialPrice().equals("no_special")) {
                price.setText(homepage_product_model.getRegularPrice());
            } else {
                // Builds "regular\nspecial" and styles it by length. Example: regular "10.00" (5
                // chars) and special "8.00" (4 chars) give length 10. The strike covers 0–5, and
                // red at 1.3× size covers 6–10, so the newline stays unstyled.
                SpannableStringBuilder builder = new SpannableStringBuilder((homepage_product_model.getRegularPrice()));
                builder.append("\n" + homepage_product_model.getSpecialPrice());

                Log.d("REpo", "createView_deal_179: " + builder);


                // Strike through price
                builder.setSpan(new StrikethroughSpan(), 0, homepage_product_model.getRegularPrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.RED), builder.length() - homepage_product_model.getSpecialPrice().length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new RelativeSizeSpan(1.3f), builder.length() - homepage_product_model.getSpecialPrice().length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                price.setText(builder);

            }
            // A null offer hides the label. Otherwise the label is shown, so a recycled card never
            // keeps an earlier product's offer.
            if (homepage_product_model.getOffer() != null) {
                offerText.setText(homepage_product_model.getOffer());
                offerText.setVisibility(View.VISIBLE);
            } else {
                offerText.setVisibility(View.GONE);
            }

            // Cancels the counter from the previous bind before a new one is created for this
            // product, since both would be given the same timerDeal view.
            if (counter != null) {
                counter.cancel();
            }
            // A product with a timer gets a new counter started on timerDeal. Without one, a fixed
            // zeroed days/hours text is shown instead of hiding the view.
            if (homepage_product_model.getDealTimer() != null) {
                Log.i("REpo", "createView_dealtimer: " + homepage_product_model.getDealTimer());
                counter = new CounterClassForDeal(homepage_product_model.getDealTimer(), timerDeal);
                counter.start();
                timerDeal.setVisibility(View.VISIBLE);
            } else {
                timerDeal.setVisibility(View.VISIBLE);
                timerDeal.setText("00 أيام :00 ساعات");
            }

            // Exceptions from setcustomtext are caught and printed so a bad tag setting cannot
            // stop the rest of the bind. Without a tag the label is hidden.
            if (homepage_product_model.getTagSetting() != null) {
                Log.i("REpo", "homepage_product_model.getTagSetting() : " + homepage_product_model.getTagSetting());
                try {
                    setcustomtext(homepage_product_model.getTagSetting());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                customText.setVisibility(View.GONE);
            }


            // Read before the image load and used after it to switch the card between its in-stock
            // and out-of-stock states.
            final Boolean stockStatus = homepage_product_model.getStockStatus();


            // Glide loads with the item view's context and shows the placeholder both while
            // loading and on error, so a failed URL never leaves an empty image.
            Glide.with(this.itemView.getContext())
                    .load(homepage_product_model.getProductImage())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imageview);

            // In stock hides the overlay and enables the cart, wishlist and image views. Out of
            // stock does the reverse and relabels the cart button.
            if (stockStatus) {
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

        // Attached on every bind so the request uses this bind's product model.
        addtocart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Disabled at once to block repeat taps while a request is in flight. Every branch
                // below that finishes turns it back on.
                addtocart.setEnabled(false);
                HashMap<String, String> parmas = new HashMap<>();
                parmas.put("product_id", homepage_product_model.getProductId());
                // Only "simple" products are added directly, with quantity 1. Any other type needs
                // options chosen first, so it opens Product_Page instead.
                if (homepage_product_model.getType().equals("simple")) {
                    parmas.put("qty", "1");
                    // Customer credentials are sent only for a logged-in user. Guests rely on the
                    // stored cart id alone.
                    if (cedSessionManagement_login.isLoggedIn()) {
                        parmas.put("customer_id", cedSessionManagement_login.getCustomerid());
                        parmas.put("hashkey", cedSessionManagement_login.getHahkey());
                    }

                    // Reuses the cart id saved by an earlier successful add, so repeated adds go
                    // to the same cart.
                    if (cedSessionManagement.getCartId() != null) {
                        parmas.put("cart_id", cedSessionManagement.getCartId());
                    }

                    new MageNative_ClientRequestResponse(new AsyncResponse() {
                        @Override
                        public void processFinish(Object response) throws JSONException {
                            JSONObject reponse_object = new JSONObject(response.toString());
                            // The reply's "cart_id" member is itself an object carrying success,
                            // items_count, cart_id and message.
                            JSONObject status = reponse_object.getJSONObject("cart_id");
                            if (status.getString("success").equals("true")) {
                                addtocart.setEnabled(true);
                                // Stores the new item count globally, then invalidateOptionsMenu
                                // makes the Activity rebuild its menu, where that count can be
                                // shown.
                                Global_Variables.cartItemcount = status.getString("items_count");
                                context.invalidateOptionsMenu();
                                String guestcartid = status.getString("cart_id");
                                // Saves the returned cart id so later add-to-cart calls send it
                                // back.
                                MageNative_SessionManagement cedSessionManagement = new MageNative_SessionManagement(context);
                                cedSessionManagement.savecartid(guestcartid);
                                Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), status.getString("message"), Snackbar.LENGTH_LONG);
                                View snackbarView = snackbar.getView();
                                snackbarView.setBackgroundColor(context.getResources().getColor(R.color.AppTheme));
                                snackbar.show();
                            } else if (status.getString("success").equals("false")) {
                                addtocart.setEnabled(true);
                                Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), status.getString("message"), Snackbar.LENGTH_LONG);
                                View snackbarView = snackbar.getView();
                                snackbarView.setBackgroundColor(context.getResources().getColor(R.color.AppTheme));
                                snackbar.show();
                            }

                        }
                    }, context, "POST", parmas).execute(context.getResources().getString(R.string.base_url) + "mobiconnect/checkout/addtocart");

                } else {
                    // Non-simple products are not posted, so the button is re-enabled right away
                    // before navigating.
                    addtocart.setEnabled(true);
                    Intent intent = new Intent(context, Product_Page.class);
                    intent.putExtra("product_id", id.getText().toString());
                    intent.putExtra("CURRENT", getPosition());
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                }
            }
        });
        // Adding to the wishlist needs a login, and guests get a toast instead. A tap while
        // inwishlist is already true does nothing.
        wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cedSessionManagement_login.isLoggedIn()) {
                    if (!inwishlist) {
                        // The icons switch before the request returns, so the change shows at
                        // once. A "false" reply switches them back.
                        wish.setVisibility(View.GONE);
                        wished.setVisibility(View.VISIBLE);
                        HashMap<String, String> parmas = new HashMap<>();
                        // The add endpoint takes the product id under "prodID", unlike
                        // "product_id" in the cart request.
                        parmas.put("prodID", homepage_product_model.getProductId());
                        parmas.put("customer_id", cedSessionManagement_login.getCustomerid());
                        parmas.put("hashkey", cedSessionManagement_login.getHahkey());
                        new MageNative_ClientRequestResponse(new AsyncResponse() {
                            @Override
                            public void processFinish(Object response) throws JSONException {
                                String data = response.toString();
                                JSONObject object = new JSONObject(data);
                                String status = object.getString("status");
                                if (status.equals("true")) {
                                    inwishlist = true;
                                    Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), object.getString("message"), Snackbar.LENGTH_LONG);
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setBackgroundColor(context.getResources().getColor(R.color.AppTheme));
                                    snackbar.show();
                                    // The returned item id is kept for a later removal by the
                                    // wished button. inwishlist becomes true only here, on a
                                    // "true" status.
                                    item_id = object.getString("wishlist-item-id");
                                } else if (status.equals("false")) {
                                    inwishlist = false;
                                    wish.setVisibility(View.VISIBLE);
                                    wished.setVisibility(View.GONE);
                                    Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), object.getString("message"), Snackbar.LENGTH_LONG);
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setBackgroundColor(context.getResources().getColor(R.color.AppTheme));
                                    snackbar.show();
                                }
                            }
                        }, context, "POST", parmas, "Splash").execute(context.getResources().getString(R.string.base_url) + "mobiconnectwishlist/customer_wishlist/addToWishlist");
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.loginfirsttoaddwish), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Removal is sent only when inwishlist is true. In practice this means an add has
        // succeeded on this bind and item_id is filled in.
        wished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cedSessionManagement_login.isLoggedIn()) {
                    if (inwishlist) {
                        // The switch back to the empty icon is optimistic. A "false" reply shows
                        // the filled icon again and leaves inwishlist true.
                        wish.setVisibility(View.VISIBLE);
                        wished.setVisibility(View.GONE);
                        HashMap<String, String> parmas = new HashMap<>();
                        // The remove endpoint identifies the entry by the item id captured on add,
                        // not by product id.
                        parmas.put("item_id", item_id);
                        parmas.put("customer_id", cedSessionManagement_login.getCustomerid());
                        parmas.put("hashkey", cedSessionManagement_login.getHahkey());
                        new MageNative_ClientRequestResponse(new AsyncResponse() {
                            @Override
                            public void processFinish(Object response) throws JSONException {
                                String data = response.toString();
                                JSONObject object = new JSONObject(data);
                                String status = object.getString("status");
                                if (status.equals("true")) {
                                    Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), object.getString("message"), Snackbar.LENGTH_LONG);
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setBackgroundColor(context.getResources().getColor(R.color.AppTheme));
                                    snackbar.show();
                                    // Cleared only on confirmed removal, so the wish button can
                                    // send a new add request.
                                    inwishlist = false;
                                } else if (status.equals("false")) {
                                    wish.setVisibility(View.GONE);
                                    wished.setVisibility(View.VISIBLE);
                                    Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), object.getString("message"), Snackbar.LENGTH_LONG);
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setBackgroundColor(context.getResources().getColor(R.color.AppTheme));
                                    snackbar.show();
                                }
                            }
                        }, context, "POST", parmas, "Splash").execute(context.getResources().getString(R.string.base_url) + "mobiconnectwishlist/customer_wishlist/removeItem");
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.loginfirsttoaddwish), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
