/*
 * Screen that fetches the store's name, address and contact number from the server, shows them,
 * and displays a static map of the address. onCreate starts the request. Its callback checks the
 * extension switch, the auth header and the status, then fills the store fields and calls
 * applymap. Other outcomes route to the no-module, unauthorized or home screen. applymap geocodes
 * the address on a background thread and loads a map image centred on the first match. onResume
 * sends the user to a no-connection screen whenever the device is offline.
 */
package com.lanritor.beautymilano.other_activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ConnectionDetector;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_MapsActivity extends MageNative_NavigationActivity {
    TextView Shopname, contact;
    ImageView MageNative_map;
    /**
     * Coordinates of the first geocoding match, set only after a successful lookup.
     */
    Double lat, lng;
    TextView address;
    String URL = "";
    MageNative_FunctionalityList functionalityList;
    /**
     * These fields are filled by the request callback and must be set before applymap runs,
     * because it reads them.
     */
    String storeaddress = "", store_contact = "", store_name = "", status = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity layout is inflated into the view with id MageNative_frame_container, which
        // is looked up after super.onCreate.
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_activity_maps, contentFrameLayout, true);
        contact = findViewById(R.id.MageNative_Shopnumber);
        Shopname = findViewById(R.id.MageNative_Shopname);
        address = findViewById(R.id.MageNative_address);
        MageNative_map = findViewById(R.id.MageNative_map);
        functionalityList = new MageNative_FunctionalityList(MageNative_MapsActivity.this.getApplicationContext());
        // Endpoint for the store address, built from the base_url string resource.
        URL = getResources().getString(R.string.base_url) + "mobiconnectadvcart/index/storeAddress";

        try {
            new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    // When the extension add-on is off, the response is not parsed, and the
                    // no-module screen replaces the task.
                    if (functionalityList.getExtensionAddon()) {
                        JSONObject jobj = new JSONObject(output.toString());
                        // A "header" of "false" means the request was refused; the unauthorized
                        // screen opens as the root of a new task.
                        if (jobj.has("header") && jobj.getString("header").equals("false")) {
                            Intent i = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            overridePendingTransition(R.anim.magenative_slide_in,
                                    R.anim.magenative_slide_out);
                        } else {
                            // The expected shape is
                            // {"data":{"status":"success","address":{"store_address":…,"store_contact":…,"store_name":…}}}.
                            // A missing key throws JSONException out of processFinish.
                            status = jobj.getJSONObject("data").getString("status");
                            if (status.equals("success")) {
                                storeaddress = jobj.getJSONObject("data").getJSONObject("address").getString("store_address");
                                store_contact = jobj.getJSONObject("data").getJSONObject("address").getString("store_contact");
                                store_name = jobj.getJSONObject("data").getJSONObject("address").getString("store_name");
                                applymap();

                            } else {
                                // Any status other than "success" returns to the home page in a
                                // new task.
                                Intent intent = new Intent(getApplicationContext(), MageNative_Homepage.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                overridePendingTransition(R.anim.magenative_slide_in,
                                        R.anim.magenative_slide_out);
                            }
                        }
                    } else {
                        Intent intent = new Intent(getApplicationContext(), MageNative_NoModule.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in,
                                R.anim.magenative_slide_out);
                    }
                }
            }, this).execute(URL);
        } catch (Exception e) {

            // If starting the request throws, the main activity opens in a new task.
            Intent intent = new Intent(MageNative_MapsActivity.this, MageNative_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in,
                    R.anim.magenative_slide_out);
        }

    }

    /**
     * Starts geocoding in the background, then fills the text views and the dial action right
     * away; only the map image waits for the lookup to finish.
     */
    public void applymap() {
        new AsyncTask<Void, Void, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Void... params) {
                try {
                    Geocoder geocoder = new Geocoder(getApplicationContext());
                    // Geocoder can block on the network, so it runs in doInBackground. It returns
                    // at most 5 matches, and any exception yields null.
                    return geocoder.getFromLocationName(storeaddress, 5);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Address> addresses) {
                try {
                    // With null or no matches, the map image view is left unchanged.
                    if (addresses != null && addresses.size() > 0) {
                        Address position = addresses.get(0);
                        lat = position.getLatitude();
                        lng = position.getLongitude();
                        // Builds a static map URL centred on lat,lng at zoom 18, size 800x600,
                        // scale 2, in hybrid map type; Glide loads it into the image view.
                        String url = "http://maps.google.com/maps/api/staticmap?center=" + lat + "," + lng + "&zoom=18&size=800x600&sensor=true&scale=2&maptype=hybrid";
                        Glide.with(MageNative_MapsActivity.this)
                                .load(url)
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.placeholder)
                                .into(MageNative_map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
        // These values come from the fields the response callback set before calling applymap.
        Shopname.setText(store_name);
        address.setText(storeaddress);
        contact.setText(store_contact);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text becomes a tel: URI, and ACTION_DIAL only opens the dialer
                // with the number filled in; it does not place the call.
                Uri uri = Uri.parse("tel:" + contact.getText().toString());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in,
                        R.anim.magenative_slide_out);
            }
        });

    }

    @Override
    protected void onResume() {
        // The connection is checked on every resume, not only at creation.
        MageNative_ConnectionDetector cd = new MageNative_ConnectionDetector(MageNative_MapsActivity.this.getApplicationContext());
        if (cd.isConnectingToInternet()) {
            invalidateOptionsMenu();
            super.onResume();
        } else {
            // When offline, the no-connection screen becomes the root of a new task, clearing this
            // activity's stack.
            Intent in = new Intent(getApplicationContext(), MageNative_NoInternetconnection.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            // super.onResume is called in both branches, because Android requires every onResume
            // to call through to it.
            super.onResume();
        }
    }
}
