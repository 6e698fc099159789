/*
 * Screen that fetches the store's CMS page list, shows it in a ListView and opens the tapped
 * page's URL in the web link screen. onCreate logs an analytics screen view and event, puts its
 * layout into the navigation frame, then starts an async request. Its callback stores the raw
 * response in result and calls fetchdata, which parses the JSON, fills CMS_info and only then
 * attaches the adapter and click listener. onResume sends the user to a no-connection screen
 * whenever the device is offline.
 */
package com.lanritor.beautymilano.navigation_activity_section;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ConnectionDetector;
import com.lanritor.beautymilano.other_activities.AnalyticsApplication;
import com.lanritor.beautymilano.other_activities.MageNative_NoInternetconnection;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;
import com.lanritor.beautymilano.other_activities.MageNative_Weblink;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_CmsPages extends MageNative_NavigationActivity{
    /**
     * Rows shared with the adapter; filled once by fetchdata and never cleared.
     */
    ArrayList<HashMap<String, String>> CMS_info;
    MageNative_CMSAdapter cmsAdapter;
    HashMap<String, ArrayList> cms_collection;
    ListView cms_content;
    JSONObject jsonObj=null;
    String status,url="";
    JSONArray content;
    TextView empty_text;
    String page_id;
    String page_title;
    String page_url;
    /**
     * Keys of the expected response shape: {"data":{"status":...,
     * "cmsblocks":[{"page-id","page-title","page-url"}, ...], "message":...}}.
     */
    static final String KEY_ITEM = "data";
    static final String KEY_CMSBLOCK = "cmsblocks";
    static final String KEY_STATUS="status";
    static final String KEY_PAGE_ID = "page-id";
    static final String KEY_PAGE_TITLE = "page-title";
    static final String KEY_PAGE_URL = "page-url";
    String result;
    private Tracker mTracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CMS Blocks");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction(getClass().getSimpleName())
                .build());

        ViewGroup contentView = findViewById(R.id.MageNative_frame_container);
        // attachToRoot is true, so the inflated views join the frame at once and the findViewById
        // calls below can find the list and the empty text.
        getLayoutInflater().inflate(R.layout.magenative_cmscontent,
                contentView, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        // The path is appended with no separator, so base_url must supply the trailing slash.
        url = getResources().getString(R.string.base_url)+"mobiconnectcms/cms/getCmsPages";
        cms_content=findViewById(R.id.MageNative_cms_content);
        empty_text=findViewById(R.id.MageNative_empty_text);

        CMS_info = new ArrayList<HashMap<String, String>>();
        MageNative_ClientRequestResponse cmsrequest= new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                // The response is turned into a string and handed to fetchdata, which catches its
                // own JSON errors.
                result = output.toString();
                fetchdata();
            }
        },MageNative_CmsPages.this);
        cmsrequest.execute(url);
    }
    private void fetchdata(){
        try {
            // A response that is not a JSON object throws here, is caught below, and leaves the
            // list empty and empty_text untouched.
            jsonObj = new JSONObject(result);


            // A "header" of "false" sends the user to the unauthorized screen; the CLEAR_TASK and
            // NEW_TASK flags clear the task, so Back cannot return here.
            if (jsonObj.has("header") && jsonObj.getString("header").equals("false")) {
                Intent intent=new Intent(getApplicationContext(),MageNative_UnAuthourizedRequestError.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);


            }
            else {
                status=jsonObj.getJSONObject(KEY_ITEM).getString(KEY_STATUS);
                if (status.equals("success")) {
                    content = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(KEY_CMSBLOCK);
                    // Every block must hold all three keys; if block 3 of 5 lacks "page-url",
                    // getString throws, the loop stops, and the adapter is never set, so even
                    // blocks 1 and 2 stay hidden.
                    for(int i=0;i<content.length();i++) {
                        JSONObject cmsblock = content.getJSONObject(i);
                        page_id=cmsblock.getString(KEY_PAGE_ID);
                        page_title=cmsblock.getString(KEY_PAGE_TITLE);
                        page_url=cmsblock.getString(KEY_PAGE_URL);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(KEY_PAGE_ID, page_id);
                        map.put(KEY_PAGE_TITLE, page_title);
                        map.put(KEY_PAGE_URL, page_url);
                        CMS_info.add(map);
                    }

                    // The adapter is created only after every block has parsed, so the list gets
                    // all rows in one step.
                    cmsAdapter = new MageNative_CMSAdapter(MageNative_CmsPages.this, CMS_info);
                    cms_content.setAdapter(cmsAdapter);
                    cms_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The link is read back from the row's view because the adapter's
                            // getItem returns only the position.
                            final TextView cms_link=view.findViewById(R.id.MageNative_cms_link);
                            String link=cms_link.getText().toString();
                            Intent intent=new Intent(MageNative_CmsPages.this,MageNative_Weblink.class);
                            intent.putExtra("link",link);
                            startActivity(intent);
                            overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
                        }
                    });
                }
                else {
                    // Any status other than "success" shows the server's message; if "message" is
                    // absent, getString throws and empty_text stays as it was.
                    empty_text.setText(jsonObj.getJSONObject(KEY_ITEM).getString("message"));
                    empty_text.setVisibility(TextView.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        // This also runs on the first resume after onCreate, when the page request has already
        // been started.
        MageNative_ConnectionDetector connectionDetector=new MageNative_ConnectionDetector(getApplicationContext());
        if(!connectionDetector.isConnectingToInternet())
        {
            Intent noint=new Intent(getApplicationContext(),MageNative_NoInternetconnection.class);
            noint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            noint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(noint);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            // Both branches call super.onResume, which Android requires of every override.
            super.onResume();

        }
        else {
            // Forces the options menu to be rebuilt each time the screen resumes while online.
            invalidateOptionsMenu();
            super.onResume();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            default:
                return super.onOptionsItemSelected(item);

            // The up arrow set in onCreate just finishes this screen, returning to whatever lies
            // beneath it.
            case android.R.id.home:
                finish();
                return true;
        }


    }
}
