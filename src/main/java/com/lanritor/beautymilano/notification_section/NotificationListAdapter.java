/*
 * Shows a RecyclerView list of Notification_Model entries, binding title, message, date and image
 * and hiding each view whose value is null or empty. Data needed later is kept in view tags: the
 * date view's tag holds the notification id, the title view's tag the link type and the message
 * view's tag the link id, with not_present used when a value is absent. Tapping the content or the
 * image reads those tags to open a product, category, web link or order screen. The delete button
 * asks for confirmation and posts a delete request; on success it removes the row and lowers the
 * global notification count.
 */
package com.lanritor.beautymilano.notification_section;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.order_section.MageNative_Orderview;
import com.lanritor.beautymilano.other_activities.MageNative_Weblink;
import com.lanritor.beautymilano.product_listing.Category_Product_Listing;
import com.lanritor.beautymilano.productview.Product_Page;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationListAdapter extends RecyclerView.Adapter<NotificationViewHolder> {
    /**
     * Held as passed in; removeAt deletes from this same list object.
     */
    public List<Notification_Model> notificationListData;
    private Context context;
    private String delete_url;
    private SessionManagement_login sessionManagement_login;
    public NotificationListAdapter(Context context, List<Notification_Model> notificationListData) {
        this.notificationListData = notificationListData;
        this.context=context;
        // Delete endpoint: the base_url string resource with
        // mobinotification/notification/deleteNotification appended.
        this.delete_url=context.getResources().getString(R.string.base_url)+"mobinotification/notification/deleteNotification";
        sessionManagement_login=new SessionManagement_login(context);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View singleNotificationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_notification_layout, parent, false);
        return new NotificationViewHolder(singleNotificationView);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        // The whole bind sits in one try block: if any step throws, the exception is printed and
        // the later steps for this row, click listeners included, are skipped.
        final Notification_Model selectedNotification = notificationListData.get(position);
        try {
            // Tags are rewritten on every bind, so a reused holder does not keep the previous
            // row's notification id, link type or link id.
            if (selectedNotification.getNotification_id() == null || selectedNotification.getNotification_id().isEmpty()) {
                holder.date_value.setTag("not_present");

            } else {
                holder.date_value.setTag(selectedNotification.getNotification_id());
            }
            if (selectedNotification.getMessage_text() == null || selectedNotification.getMessage_text().isEmpty()) {
                holder.message_value.setVisibility(View.GONE);
            } else {
                holder.message_value.setText(selectedNotification.getMessage_text());
                holder.message_value.setVisibility(View.VISIBLE);
            }
            if (selectedNotification.getTitle() == null || selectedNotification.getTitle().isEmpty()) {
                holder.title_container.setVisibility(View.GONE);
            } else {
                holder.title_value.setText(selectedNotification.getTitle());
                holder.title_container.setVisibility(View.VISIBLE);
            }
            if (selectedNotification.getCreated_at() == null || selectedNotification.getCreated_at().isEmpty()) {
                holder.date_value.setVisibility(View.GONE);
            } else {

                holder.date_value.setText(selectedNotification.getCreated_at());
                holder.date_value.setVisibility(View.VISIBLE);
            }
            if (selectedNotification.getLink_type() == null || selectedNotification.getLink_type().isEmpty()) {
                holder.title_value.setTag("not_present");
            } else {

                holder.title_value.setTag(selectedNotification.getLink_type());
            }
            // The image shows for any non-null link type without order in it, an empty one
            // included; a null or order type hides it. Glide shows banner_placeholder while
            // loading and on error.
            if(selectedNotification.getLink_type()!=null && !selectedNotification.getLink_type().contains("order")) {
                holder.notification_image.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(selectedNotification.getImage())
                        .placeholder(R.drawable.banner_placeholder)
                        .error(R.drawable.banner_placeholder)
                        .into(holder.notification_image);
            }else{
                holder.notification_image.setVisibility(View.GONE);
            }
            if (selectedNotification.getLink_id() == null || selectedNotification.getLink_id().isEmpty()) {
                holder.message_value.setTag("not_present");
            } else {

                holder.message_value.setTag(selectedNotification.getLink_id());

            }

// Only link types 1, 2 and 3, or one containing order, start a screen; not_present and other
// values such as 5 do nothing. The order branch sends orderid without the fromnotification extra.
holder.content_section.setOnClickListener(v->{
    // Tags are read at click time rather than from selectedNotification, so the click uses
    // whatever was last bound to this holder.
    if (!holder.title_value.getTag().equals("not_present")) {
        if(holder.title_value.getTag().equals("1")){
            Intent resultIntent = new Intent(context, Product_Page.class);
            resultIntent.putExtra("product_id", holder.message_value.getTag().toString());
            resultIntent.putExtra("fromnotification", "true");
            context.startActivity(resultIntent);
        }
        if(holder.title_value.getTag().equals("2")){
            Intent resultIntent = new Intent(context, Category_Product_Listing.class);
            resultIntent.putExtra("ID", holder.message_value.getTag().toString());
            resultIntent.putExtra("fromnotification", "true");
            context.startActivity(resultIntent);
        }
        if(holder.title_value.getTag().equals("3")){
            Intent resultIntent = new Intent(context, MageNative_Weblink.class);
            resultIntent.putExtra("link", holder.message_value.getTag().toString());
            resultIntent.putExtra("fromnotification", "true");
            context.startActivity(resultIntent);
        }
        if(String.valueOf(holder.title_value.getTag()).contains("order")){
            Intent resultIntent = new Intent(context, MageNative_Orderview.class);
            resultIntent.putExtra("orderid", holder.message_value.getTag().toString());
            context.startActivity(resultIntent);
        }

    }
});
            // Same routing as the content tap, so tapping the image opens the same linked screen.
            holder.notification_image.setOnClickListener(v->{
                if (!holder.title_value.getTag().equals("not_present")) {
                    if(holder.title_value.getTag().equals("1")){
                        Intent resultIntent = new Intent(context, Product_Page.class);
                        resultIntent.putExtra("product_id", holder.message_value.getTag().toString());
                        resultIntent.putExtra("fromnotification", "true");
                        context.startActivity(resultIntent);
                    }
                    if(holder.title_value.getTag().equals("2")){
                        Intent resultIntent = new Intent(context, Category_Product_Listing.class);
                        resultIntent.putExtra("ID", holder.message_value.getTag().toString());
                        resultIntent.putExtra("fromnotification", "true");
                        context.startActivity(resultIntent);
                    }
                    if(holder.title_value.getTag().equals("3")){
                        Intent resultIntent = new Intent(context, MageNative_Weblink.class);
                        resultIntent.putExtra("link", holder.message_value.getTag().toString());
                        resultIntent.putExtra("fromnotification", "true");
                        context.startActivity(resultIntent);
                    }
                    if(String.valueOf(holder.title_value.getTag()).contains("order")){
                        Intent resultIntent = new Intent(context, MageNative_Orderview.class);
                        resultIntent.putExtra("orderid", holder.message_value.getTag().toString());
                        context.startActivity(resultIntent);
                    }

                }
            });
            // The request goes out only after the positive button is pressed. It sends type one
            // with the id from the date view's tag, which is the text not_present when the row had
            // no notification id.
            holder.delete_notification.setOnClickListener(v->{
            new AlertDialog.Builder(context)
                    .setTitle(context.getResources().getString(R.string.delete))
                    .setMessage(context.getResources().getString(R.string.wanttodelete))
                    .setIcon(R.drawable.delete)
                    .setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            delete_notification(holder.date_value.getTag().toString(),"one",position);
                    dialog.dismiss();
                }

            }).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).create().show();
            });
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Each row's id is its current position, so ids shift when removeAt deletes an earlier row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type gives every row its own type, so RecyclerView reuses
     * a holder only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return notificationListData.size();
    }
   /**
    * Removes the row and reports a range change from position onward, so later rows rebind with
    * their new positions. It then lowers Global_Variables.notificationCount by one and asks the
    * activity to rebuild its options menu. Integer.valueOf throws NumberFormatException if the
    * count is not a numeric string, and the cast requires the context to be an Activity.
    */
   public void removeAt(int position) {

        notificationListData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, notificationListData.size());
    Global_Variables.notificationCount=String.valueOf(Integer.valueOf(Global_Variables.notificationCount)-1);
        ((Activity) context).invalidateOptionsMenu();
    }

/**
 * Builds the request from the session's store id, customer id and hashkey plus the notification id
 * and type. When getStoreId is null the map stays empty and the POST is still sent.
 */
public  void delete_notification(String delete_NotificationId, String all, int position){
    HashMap<String, String> params = new HashMap<>();
    if (sessionManagement_login.getStoreId() != null) {
        params.put("store_id", sessionManagement_login.getStoreId());
        params.put("customer_id", sessionManagement_login.getCustomerid());
        params.put("hashkey", sessionManagement_login.getHahkey());
        params.put("notification_id", delete_NotificationId);
        params.put("type", all);
    }

    new MageNative_ClientRequestResponse(new AsyncResponse() {

    @Override
    public void processFinish(Object output) throws JSONException {
        Log.i("Respo", "requestCall-output: " + output.toString());

            // Only a reply whose status equals success removes the row. getString throws
            // JSONException when status is missing, and any other status leaves the list
            // unchanged.
            if (new JSONObject(output.toString()).getString("status").equals("success")) {
                removeAt(position);
            }

    }
}, context, "POST", params).execute(delete_url);
}
}
