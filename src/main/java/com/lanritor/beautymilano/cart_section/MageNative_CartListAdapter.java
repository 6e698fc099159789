/*
 * Displays the shopping-cart rows in a list and sends two kinds of server request from them: a
 * quantity update and an item delete. Each row is built from one string map in Ced_data, and its
 * buttons capture that row's views and position. The plus and minus buttons change only the
 * quantity text on screen until the update button posts it to the updateqty endpoint; the delete
 * button asks for confirmation and then posts to the deletecart endpoint. A response either
 * reloads the cart screen one second later through refreshlistview, or opens MageNative_NoModule
 * when the addon check fails or the response header is "false". Both response callbacks write to
 * the shared Ced_Jstring, and a confirmed delete also updates Global_Variables.cartItemcount and
 * removes the row from Ced_data.
 */
package com.lanritor.beautymilano.cart_section;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FontSetting;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.MageNative_MainActivity;
import com.lanritor.beautymilano.other_activities.MageNative_NoModule;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MageNative_CartListAdapter extends BaseAdapter {
    HashMap<String, ArrayList<String>> Ced_value;
    private Context Ced_activity;
    /**
     * Cart rows, one map per item, stored as the caller's own list reference; getCount reads its
     * size, and a successful delete removes the entry at the row's position.
     */
    private ArrayList<HashMap<String, String>> Ced_data;
    private LayoutInflater Ced_inflater = null;
    /**
     * The updateqty endpoint, made by appending the path to R.string.base_url; the update button
     * posts here.
     */
    private String Ced_updateURL = "";
    /**
     * Text of the most recent server response, overwritten by both the update and the delete
     * callbacks.
     */
    private String Ced_Jstring = "";
    /**
     * The deletecart endpoint, posted to after the user confirms a delete.
     */
    private String Ced_URL = "";
    /**
     * Maps an item_id to that item's option pairs; getView looks up a configurable row's options
     * here by the row's item_id.
     */
    private HashMap<String, HashMap<String, String>> Ced_value_config;
    /**
     * Becomes true once any configurable option line has been added and is never reset, so every
     * later configurable row clears its option container before filling it.
     */
    private boolean Ced_config_flag = false;
    /**
     * Its getExtensionAddon result gates both response handlers; when it is false they go straight
     * to MageNative_NoModule.
     */
    MageNative_FunctionalityList Ced_FunctionalityList;


    /**
     * Stores the option map for configurable rows; Ced_value stays null with this constructor.
     */
    public MageNative_CartListAdapter(Activity cartListing, ArrayList<HashMap<String, String>> cartitemlist, HashMap<String, HashMap<String, String>> value_config) {
        Ced_value_config = value_config;

        Ced_activity = cartListing;
        Ced_data = cartitemlist;
        // The path is appended directly to base_url, so base_url must end with a slash to form a
        // valid endpoint; the same holds in every constructor.
        Ced_URL = Ced_activity.getResources().getString(R.string
                .base_url) + "mobiconnect/checkout/deletecart";
        Ced_updateURL = Ced_activity.getResources().getString(R.string
                .base_url) + "mobiconnect/checkout/updateqty";

        // Every row is inflated with this inflater, which is taken from the given context.
        Ced_inflater = (LayoutInflater) Ced_activity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        Ced_FunctionalityList = new MageNative_FunctionalityList(Ced_activity);

    }

    /**
     * Sets only Ced_value; Ced_value_config stays null with this constructor.
     */
    public MageNative_CartListAdapter(Activity cartListing, ArrayList<HashMap<String, String>> cartitemlist, HashMap<String, ArrayList<String>> value, String test) {
        Ced_value = value;

        Ced_activity = cartListing;
        Ced_data = cartitemlist;
        Ced_URL = Ced_activity.getResources().getString(R.string
                .base_url) + "mobiconnect/checkout/deletecart";
        Ced_updateURL = Ced_activity.getResources().getString(R.string
                .base_url) + "mobiconnect/checkout/updateqty";

        Ced_inflater = (LayoutInflater) Ced_activity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        Ced_FunctionalityList = new MageNative_FunctionalityList(Ced_activity);
    }

    /**
     * This contructor is for config products
     *
     * @param cartListing
     * @param cartitemlist
     * @param value
     */
    public MageNative_CartListAdapter(Activity cartListing, ArrayList<HashMap<String, String>> cartitemlist, HashMap<String, ArrayList<String>> value, HashMap<String, HashMap<String, String>> value_config) {
        // Sets both the list map and the per-item option map.
        Ced_value = value;
        Ced_value_config = value_config;

        Ced_activity = cartListing;
        Ced_data = cartitemlist;
        Ced_URL = Ced_activity.getResources().getString(R.string
                .base_url) + "mobiconnect/checkout/deletecart";
        Ced_updateURL = Ced_activity.getResources().getString(R.string
                .base_url) + "mobiconnect/checkout/updateqty";

        Ced_inflater = (LayoutInflater) Ced_activity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        Ced_FunctionalityList = new MageNative_FunctionalityList(Ced_activity);
    }

    /**
     * Takes a plain Context, and neither option map is set.
     */
    public MageNative_CartListAdapter(Context context, ArrayList<HashMap<String, String>> cartitemlist) {
        Ced_activity = context;
        Ced_data = cartitemlist;
        Ced_URL = Ced_activity.getResources().getString(R.string
                .base_url) + "mobiconnect/checkout/deletecart";
        Ced_updateURL = Ced_activity.getResources().getString(R.string
                .base_url) + "mobiconnect/checkout/updateqty";

        Ced_inflater = (LayoutInflater) Ced_activity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        Ced_FunctionalityList = new MageNative_FunctionalityList(Ced_activity);
    }

    @Override
    public int getCount() {
        // One row per entry; an empty list gives zero rows.
        return Ced_data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row map, so callers that need the row data must
        // index Ced_data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View currentView, ViewGroup parent) {

        try {
            currentView = Ced_inflater.inflate(
                    R.layout.magenative_cart_comp_list, null);

            // A final copy, so the delete callback can animate and hide this exact row later.
            final View currentView_final = currentView;

            final ImageView increase = currentView
                    .findViewById(R.id.increase);
            final ImageView decrease = currentView
                    .findViewById(R.id.decrese);
            final RelativeLayout updateitem = currentView
                    .findViewById(R.id.updateitem);
            final RelativeLayout deleteitem = currentView
                    .findViewById(R.id.deleteitem);
            final TextView MageNative_productName = currentView
                    .findViewById(R.id.MageNative_Magenative_productName);
            final TextView MageNative_quantitytag = currentView
                    .findViewById(R.id.MageNative_Magenative_quantitytag);
            final TextView MageNative_price = currentView
                    .findViewById(R.id.MageNative_Magenative_price);

            final TextView MageNative_productId = currentView
                    .findViewById(R.id.MageNative_Magenative_productId);
            final TextView MageNative_item_id = currentView
                    .findViewById(R.id.MageNative_Magenative_itemid);

            final TextView MageNative_productPrice = currentView
                    .findViewById(R.id.MageNative_Magenative_productPrice);

            final TextView MageNative_Quantity = currentView
                    .findViewById(R.id.MageNative_Magenative_Quantity);

            // Holds the editable quantity: the plus and minus buttons change it, and the update
            // request sends it as "qty".
            final TextView MageNative_Quantit = currentView
                    .findViewById(R.id.MageNative_Magenative_Quantit);

            final ImageView MageNative_productImage = currentView
                    .findViewById(R.id.MageNative_Magenative_productImage);
            final LinearLayout MageNative_confioption = currentView
                    .findViewById(R.id.MageNative_Magenative_confioption);

            final LinearLayout MageNative_budleoption = currentView
                    .findViewById(R.id.MageNative_Magenative_budleoption);

            final TextView unitprice = currentView
                    .findViewById(R.id.unitprice);

            // Shows the quantity followed by "x" as it was at bind time; the plus and minus
            // buttons do not change it.
            final TextView quantityinword = currentView
                    .findViewById(R.id.currentqty);

            final TextView item_producttotal = currentView
                    .findViewById(R.id.producttotal);




            // Shown only when the row map has a "hasItemError" key, whatever its value.
            final RelativeLayout errorLayout = currentView
                    .findViewById(R.id.errorLayout);

            MageNative_FontSetting MageNative_FontSetting = new MageNative_FontSetting();
            MageNative_FontSetting.setFontforTextviews(MageNative_productName, "Roboto-Medium.ttf", Ced_activity);
            MageNative_FontSetting.setFontforTextviews(MageNative_price, "Roboto-Regular.ttf", Ced_activity);
            MageNative_FontSetting.setFontforTextviews(MageNative_productPrice, "Roboto-Regular.ttf", Ced_activity);
            MageNative_FontSetting.setFontforTextviews(MageNative_quantitytag, "Roboto-Regular.ttf", Ced_activity);
            MageNative_FontSetting.setFontforTextviews(MageNative_Quantity, "Roboto-Regular.ttf", Ced_activity);

            // Builds the request from the session and from this row's text views, then posts it to
            // updateqty.
            updateitem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    HashMap<String, String> SendDelete_json = new HashMap<String, String>();

                    SessionManagement_login session = new SessionManagement_login(
                            Ced_activity);

                    // A logged-in user also sends hashkey and customer_id; cart_id and store_id
                    // are added only when they are not null.
                    if (session.isLoggedIn()) {

                        MageNative_SessionManagement session1 = new
                                MageNative_SessionManagement(Ced_activity);

                        SendDelete_json.put("hashkey", session.getHahkey());
                        SendDelete_json.put("customer_id", session.getCustomerid());

                        if (session1.getCartId() != null) {

                            SendDelete_json.put("cart_id", session1.getCartId());
                        }

                        SendDelete_json.put("item_id", MageNative_item_id.getText().toString());

                        if (session.getStoreId() != null) {
                            SendDelete_json.put("store_id",
                                    session.getStoreId());
                        }
                        // Read when the button is clicked, so it includes any plus or minus
                        // presses since the row was bound. For example, a stored 2 followed by two
                        // increase taps sends "4".
                        SendDelete_json.put("qty", MageNative_Quantit.getText().toString());
                    } else {

                        MageNative_SessionManagement session1 = new
                                MageNative_SessionManagement(Ced_activity);
                        // In the guest branch cart_id is put without a null check, so a missing
                        // cart id is stored as a null value in the map.
                        SendDelete_json.put("cart_id", session1.getCartId());
                        SendDelete_json.put("item_id", MageNative_item_id.getText().toString());
                        if (session.getStoreId() != null) {
                            SendDelete_json.put("store_id",
                                    session.getStoreId());
                        }
                        SendDelete_json.put("qty", MageNative_Quantit.getText().toString());
                    }

                    try {
                        // The callback first checks the addon; only then does it parse the
                        // response and check the header.
                        new MageNative_ClientRequestResponse(output -> {
                            Ced_Jstring = output.toString();
                            boolean status = Ced_FunctionalityList.getExtensionAddon();
                            if (status) {
                                JSONObject json_load = new JSONObject(Ced_Jstring);
                                // a "header" of "false" means the module is not available
                                boolean header_status = !(json_load.has("header")
                                        && json_load.getString("header").equals("false"));
                                if (header_status) {
                                    // A "true" success reloads the cart. Any other value shows the
                                    // server message as a toast and then reloads anyway, so both
                                    // outcomes rebuild the screen after the one-second delay.
                                    if ((json_load.getString("success")).equals("true")) {
                                        refreshlistview();
                                    } else {
                                        Toast.makeText(Ced_activity,
                                                json_load.getString("message"), Toast.LENGTH_LONG)
                                                .show();
                                        refreshlistview();
                                    }
                                } else {
                                    // CLEAR_TASK together with NEW_TASK starts the module screen
                                    // in a fresh task, so the cart and the screens beneath it are
                                    // removed.
                                    Intent to_network = new Intent(Ced_activity, MageNative_NoModule.class);
                                    to_network.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    to_network.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Ced_activity.startActivity(to_network);
                                }
                            } else {
                                Intent to_network = new Intent(Ced_activity, MageNative_NoModule.class);
                                to_network.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                to_network.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Ced_activity.startActivity(to_network);
                            }
                        }, Ced_activity, "POST", SendDelete_json).execute(Ced_updateURL);
                    } catch (Exception e) {
                        // Exceptions thrown while building or starting the request are only
                        // printed, so the click has no further effect.
                        e.printStackTrace();
                    }
                }

            });

            increase.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The quantity text must be an integer. It is raised by one on screen only,
                    // with no upper bound here, and the server learns of it only when update is
                    // pressed.
                    int count = Integer.parseInt(MageNative_Quantit.getText()
                            .toString());
                    count = count + 1;
                    MageNative_Quantit.setText(String.valueOf(count));
                }
            });
            decrease.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int count = Integer.parseInt(MageNative_Quantit.getText()
                            .toString());
                    // Keeps the quantity at least 1: for example, 3 becomes 2, while 1 stays 1.
                    if (count > 1) {
                        count = count - 1;
                        MageNative_Quantit.setText(String.valueOf(count));
                    }


                }
            });

            deleteitem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(
                        final View v) {
                    // Nothing is sent until the user confirms; the cancel button closes the dialog
                    // without doing anything else.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            Ced_activity);
                    alertDialog.setTitle(R.string.app_name);

                    alertDialog.setIcon(R.mipmap.ic_launcher);

                    // Setting Dialog Message
                    alertDialog.setMessage(R.string.confirm_first);

                    alertDialog.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                    alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog, int which) {
                            // Built like the update request, but without a "qty" entry.
                            HashMap<String, String> SendDelete_json = new HashMap<String, String>();

                            SessionManagement_login session = new SessionManagement_login(
                                    Ced_activity);

                            if (session.isLoggedIn()) {

                                MageNative_SessionManagement session1 = new
                                        MageNative_SessionManagement(Ced_activity);

                                SendDelete_json.put("hashkey", session.getHahkey());
                                SendDelete_json.put("customer_id", session.getCustomerid());

                                if (session1.getCartId() != null) {
                                    SendDelete_json.put("cart_id", session1.getCartId());
                                }
                                SendDelete_json.put("item_id", MageNative_item_id.getText().toString());
                                if (session.getStoreId() != null) {
                                    SendDelete_json.put("store_id",
                                            session.getStoreId());
                                }
                            } else {

                                MageNative_SessionManagement session1 = new
                                        MageNative_SessionManagement(Ced_activity);
                                SendDelete_json.put("cart_id", session1.getCartId());
                                SendDelete_json.put("item_id", MageNative_item_id.getText().toString());
                                if (session.getStoreId() != null) {
                                    SendDelete_json.put("store_id",
                                            session.getStoreId());
                                }
                            }

                            try {
                                MageNative_ClientRequestResponse clientrequest = new MageNative_ClientRequestResponse(output -> {
                                    Ced_Jstring = output.toString();

                                    boolean status = Ced_FunctionalityList.getExtensionAddon();
                                    if (status) {

                                        JSONObject json_load = new JSONObject(Ced_Jstring);
                                        // a "header" of "false" means the module is not available
                                        boolean header_status = !(json_load.has("header")
                                                && json_load.getString("header").equals("false"));
                                        if (header_status) {
                                            // Only the exact value "removed_successfully" changes
                                            // anything; any other success value leaves the row as
                                            // it is, without a message.
                                            if ((json_load.getString("success"))
                                                    .equals("removed_successfully")) {
                                                // Stores the server's new item count in the shared
                                                // global so that other screens can read it.
                                                Global_Variables.cartItemcount = json_load
                                                        .getString("items_count");
                                                currentView_final.startAnimation(outToLeftAnimation());
                                                currentView_final.setVisibility(View.GONE);
                                                // Uses the position captured when the row was bound,
                                                // and every later entry shifts down by one. The cart
                                                // screen is then relaunched after the delay.
                                                Ced_data.remove(position);
                                                refreshlistview();
                                            }
                                        } else {
                                            Intent to_network = new Intent(Ced_activity, MageNative_NoModule.class);
                                            to_network.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            to_network.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            Ced_activity.startActivity(to_network);
                                        }
                                    } else {
                                        Intent to_network = new Intent(Ced_activity, MageNative_NoModule.class);
                                        to_network.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        to_network.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        Ced_activity.startActivity(to_network);
                                    }

                                }, Ced_activity, "POST", SendDelete_json);

                                // Posts the confirmed delete to the deletecart endpoint; the
                                // callback above handles the reply.
                                clientrequest.execute(Ced_URL);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The dialog only shows here; the delete itself starts in the positive-button
                    // listener above.
                    alertDialog.show();

                }

            });

            // The keys read below must be present. A missing "unit_price", "sub-total" or
            // "Product_type" throws, and control goes to the catch block at the end.
            HashMap<String, String> list = Ced_data.get(position);


            MageNative_Quantit.setText(list.get("quantity"));

            MageNative_productName.setText(list.get("product-name"));

            MageNative_productId.setText(list.get("product_id"));
            MageNative_item_id.setText(list.get("item_id"));


            unitprice.setText(list.get("unit_price").trim());
            // For example, a quantity of "2" shows "2x", and a sub-total of "20.00 " shows "
            // =20.00" after trimming.
            quantityinword.setText(list.get("quantity") + "x");
            item_producttotal.setText(" =" + list.get("sub-total").trim());

            // Loads the image from the row's URL, and shows the placeholder while loading and if
            // the load fails.
            Glide.with(Ced_activity).load(list.get("product_image"))
                    .placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(MageNative_productImage);


            // For a configurable product the option box is shown and filled with one horizontal
            // line per entry in the item's option map.
            if (list.get("Product_type").equals("configurable")) {
                MageNative_confioption.setVisibility(View.VISIBLE);
                MageNative_budleoption.setVisibility(View.GONE);
                HashMap<String, String> value_hash = Ced_value_config.get(list.get("item_id"));

                // Clears the container only after the flag has been set by an earlier configurable
                // row.
                if (Ced_config_flag == true) {
                    MageNative_confioption.removeAllViewsInLayout();
                }


                // HashMap iteration order is not specified, so the option lines may appear in any
                // order.
                for (Map.Entry<String, String> entry : value_hash.entrySet()) {
                    String key = String.valueOf(entry.getKey());
                    String Value = entry.getValue();
                    LinearLayout ll = new LinearLayout(Ced_activity);
                    ll.setOrientation(LinearLayout.HORIZONTAL);

                    TextView tv = new TextView(Ced_activity);
                    MageNative_FontSetting.setFontforTextviews(tv, "Roboto-Regular.ttf", Ced_activity);
                    tv.setTextColor(Ced_activity.getResources().getColor(R.color.black));
                    // The map value goes at index 0 and the key at index 1, so the value shows to
                    // the left of its key.
                    tv.setText(Value);
                    // Padding is in pixels: 3 to the right of the value separates it from the key,
                    // and 8 below each line separates the lines.
                    tv.setPadding(0, 0, 3, 0);
                    ll.addView(tv, 0);
                    TextView tv1 = new TextView(Ced_activity);
                    tv1.setText(key);
                    MageNative_FontSetting.setFontforTextviews(tv1, "Roboto-Regular.ttf", Ced_activity);
                    ll.addView(tv1, 1);
                    ll.setPadding(0, 0, 0, 8);
                    MageNative_confioption.addView(ll);
                    Ced_config_flag = true;
                }
            }
            // Simple, downloadable and virtual products hide both option boxes. Any other type
            // except configurable leaves both boxes at their layout-defined visibility.
            if (list.get("Product_type").equals("simple") || list.get("Product_type").equals("downloadable")) {
                MageNative_confioption.setVisibility(View.GONE);
                MageNative_budleoption.setVisibility(View.GONE);

            }

            if(list.get("Product_type").equals("virtual")){
                MageNative_confioption.setVisibility(View.GONE);
                MageNative_budleoption.setVisibility(View.GONE);
            }

            if (list.containsKey("hasItemError")) {
                errorLayout.setVisibility(View.VISIBLE);

            } else {

                errorLayout.setVisibility(View.GONE);
                // The debug log is written only when the global logging switch is on.
                if (Global_Variables.enable_Log) {
                    Log.d("REpo", "getView_437: " + MageNative_productName.getText());
                }

            }
        } catch (Exception e) {
            // Any exception while building the row restarts MageNative_MainActivity in a cleared
            // task and returns an empty View, so the list still gets a view for this position.
            e.printStackTrace();
            Intent scan = new Intent(Ced_activity,
                    MageNative_MainActivity.class);
            scan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            scan.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Ced_activity.startActivity(scan);
            return new View(Ced_activity);
        }

        return currentView;
    }

    /**
     * Slides the view left by its own full width over 500 ms, speeding up as it goes, with no
     * vertical movement.
     */
    private Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }


    public void refreshlistview() {

        // The no-argument Handler uses the calling thread's Looper, so this method must be called
        // from a thread that has one.
        Handler handler = new Handler();

        // Define the code block to be executed
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Ced_activity, MageNative_CartListing.class);
                // With CLEAR_TOP, if a cart listing is already in the task, the activities above
                // it are closed when the listing is launched again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Ced_activity.startActivity(intent);

            }
        };
        // The relaunch waits 1000 ms, which gives the delete animation time to play before the
        // screen is rebuilt.
        handler.postDelayed(runnableCode, 1000);
    }
}
