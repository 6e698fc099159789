package com.lanritor.beautymilano.customer_section;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.MageNative_DownloadsAdapter;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** My downloads: the customer's downloadable links, each downloaded through MageNative_DownloadsAdapter. */
public class MageNative_Downloads extends MageNative_NavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!loginSession.isLoggedIn()) {
            startActivity(new Intent(this, MageNative_Login.class));
            finish();
            return;
        }
        ViewGroup content = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_downloads, content, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", loginSession.getCustomerid());
        params.put("hashkey", loginSession.getHahkey());
        new MageNative_ClientRequestResponse(output -> {
            JSONObject reply = new JSONObject(output.toString());
            if (reply.has("header") && reply.getString("header").equals("false")) {
                Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
            JSONArray list = reply.getJSONObject("data").getJSONArray("downloads");
            ArrayList<HashMap<String, String>> downloads = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject link = list.getJSONObject(i);
                HashMap<String, String> row = new HashMap<>();
                for (Iterator<String> keys = link.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(key, link.getString(key));
                }
                downloads.add(row);
            }
            ((ListView) findViewById(R.id.MageNative_downloads_list)).setAdapter(new MageNative_DownloadsAdapter(this, downloads));
            findViewById(R.id.MageNative_no_downloads).setVisibility(downloads.isEmpty() ? View.VISIBLE : View.GONE);
        }, this, "POST", params).execute(getResources().getString(R.string.base_url) + "mobiconnect/customer_account/downloads");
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
