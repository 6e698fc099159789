/*
 * Shows tracking events for one order. onCreate inflates the layout into the navigation frame,
 * adds order_id and is_api "1" to the POST parameters when the launching intent carries an
 * order_id, and sends the request at once. setData binds a TrackOrdersAdapter when the reply's
 * status is "success" and its data is a JSON array. Any other status shows the server's message,
 * if any, and closes the screen, and so does a reply that cannot be parsed.
 */
package com.lanritor.beautymilano.order_section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Magenative_TrackOrderDetails extends MageNative_NavigationActivity {

    private RecyclerView track_orderRecycler;
    private String url;
    /**
     * POST parameters; they stay empty when the intent has no order_id.
     */
    private HashMap<String, String> hashMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup ll = findViewById(R.id.MageNative_frame_container);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.magenative__track_order_details, ll, true);

        track_orderRecycler = findViewById(R.id.track_orderRecycler);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        hashMap = new HashMap<>();
        url = getResources().getString(R.string.base_url)+"smsashipping/smsa/tracking";
        // Without an order_id extra, the request is still sent, but with no parameters.
        if(getIntent().hasExtra("order_id")){
            hashMap.put("order_id",getIntent().getStringExtra("order_id"));
            hashMap.put("is_api","1");
        }

        request();

    }

    private void request() {

        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                setData(output);
            }
        },Magenative_TrackOrderDetails.this,"POST",hashMap).execute(url);

    }

    private void setData(Object output) {
        try{
            // Any parse failure lands in the catch below, which closes the screen.
            JSONObject jsonObject = new JSONObject(output.toString());

            if(jsonObject.has("status")&&jsonObject.getString("status").equals("success")) {
                // A "success" reply whose data is not an array leaves the list empty but keeps the
                // screen open.
                if (jsonObject.get("data") instanceof JSONArray){
                    track_orderRecycler.setLayoutManager(new LinearLayoutManager(Magenative_TrackOrderDetails.this));
                    track_orderRecycler.setAdapter(new TrackOrdersAdapter(Magenative_TrackOrderDetails.this,jsonObject.getJSONArray("data")));
                }
            }else{
                if(jsonObject.has("message")){
                    Toast.makeText(this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
                finish();
            }

        }catch (JSONException e){
            e.printStackTrace();
            finish();
        }
    }
}
