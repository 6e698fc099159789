/*
 * Screen listing the customer's notifications inside the navigation activity's frame. onCreate
 * inflates the layout, binds an adapter to a shared list, and posts the store, customer id and
 * hash key to the notification endpoint. The reply fills the list, updates the global notification
 * count and refreshes the options menu. An adapter observer shows the empty text whenever the list
 * is empty, both after loading and after rows are removed.
 */
package com.lanritor.beautymilano.notification_section;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Notification_Listing extends MageNative_NavigationActivity {

    private NotificationListAdapter adapter;
    /**
     * The adapter holds this same list object, so changes made here or in the adapter are seen by
     * both. Server results are appended to it, not swapped in.
     */
    private List<Notification_Model> notificationList = new ArrayList<>();
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentView = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.notification_listing, contentView, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        emptyView = findViewById(R.id.notification_empty);
        RecyclerView notificationListView = findViewById(R.id.notification_list);
        notificationListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationListAdapter(Notification_Listing.this, notificationList);
        notificationListView.setAdapter(adapter);
        // the adapter removes deleted rows itself: the empty text follows the list
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                emptyView.setVisibility(notificationList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // RecyclerView's default onItemRangeRemoved does nothing, so removals are routed
                // to onChanged to update the empty text.
                onChanged();
            }
        });
        getNotifications();
    }

    private void getNotifications() {
        HashMap<String, String> params = new HashMap<>();
        // store_id is sent only when a store has been chosen.
        if (loginSession.getStoreId() != null) {
            params.put("store_id", loginSession.getStoreId());
        }
        params.put("customer_id", loginSession.getCustomerid());
        params.put("hashkey", loginSession.getHahkey());
        new MageNative_ClientRequestResponse(output -> {
            JSONObject object = new JSONObject(output.toString());
            if (object.getString("status").equals("success")) {
                notificationList.addAll(new Gson().fromJson(object.getJSONArray("notifications").toString(),
                        new TypeToken<List<Notification_Model>>() {
                        }.getType()));
                // The count becomes the number of notifications now in the list.
                Global_Variables.notificationCount = String.valueOf(notificationList.size());
                invalidateOptionsMenu();
            } else {
                // On failure, the server's message replaces the empty text. The notify below then
                // shows it, because the list is still empty.
                emptyView.setText(object.getString("message"));
            }
            // Runs in both branches, so the observer's onChanged always sets the empty text's
            // visibility.
            adapter.notifyDataSetChanged();
        }, Notification_Listing.this, "POST", params).execute(getResources().getString(R.string.base_url) + "mobinotification/notification/getNotificationList");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow closes this screen instead of acting as the drawer button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
