package com.lanritor.beautymilano.notification_section;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;

import java.util.ArrayList;
import java.util.List;

public class Notification_Listing extends MageNative_NavigationActivity {

    private NotificationListAdapter adapter;
    private List<Notification_Model> notificationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentView = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.notification_listing, contentView, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        RecyclerView notificationListView = findViewById(R.id.notification_list);
        notificationListView.setLayoutManager(new LinearLayoutManager(this));
        // the list endpoint is not wired yet: the screen shows the empty text of its layout
        notificationList = new ArrayList<>();
        adapter = new NotificationListAdapter(Notification_Listing.this, notificationList);
        notificationListView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
