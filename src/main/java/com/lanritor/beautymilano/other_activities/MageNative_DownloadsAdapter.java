/*
 * Binds a list of download maps to rows and starts a file download when a row's icon is tapped.
 * getView reuses or inflates a row, fills eight TextViews from the map at that position, and sets
 * a listener on the icon. The listener reads the file name, link title and URL back from the row's
 * TextViews and hands them to MageNative_DownloadFileFromURL.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.network_request_section.MageNative_DownloadFileFromURL;

import java.util.ArrayList;
import java.util.HashMap;

public class MageNative_DownloadsAdapter extends BaseAdapter {
    private Activity activity;
    String Jstring = "";
    int width = 0;
    private String URL = "";
    int height = 0;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so each new adapter replaces the inflater that all instances share.
     */
    private static LayoutInflater inflater = null;

    public MageNative_DownloadsAdapter(Activity main_downloaded, ArrayList<HashMap<String, String>> all_downloads) {
        activity = main_downloaded;
        data = all_downloads;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row's map; callers needing the data must use
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; every TextView is set again below, so no text from
        // an earlier position remains.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.magenative_downloads_items, null);
        TextView order_id, date, title, download_url,
                file_name, link_title, status, remaining_dowload;
        order_id = convertView.findViewById(R.id.MageNative_order_id);
        date = convertView.findViewById(R.id.MageNative_date);
        title = convertView.findViewById(R.id.MageNative_title);
        download_url = convertView.findViewById(R.id.MageNative_download_url);
        file_name = convertView.findViewById(R.id.MageNative_file_name);
        link_title = convertView.findViewById(R.id.MageNative_link_title);
        status = convertView.findViewById(R.id.MageNative_status);
        remaining_dowload = convertView.findViewById(R.id.MageNative_remaining_dowload);
        ImageView downloadlink = convertView.findViewById(R.id.MageNative_Downloadlink);
        HashMap<String, String> download = new HashMap<String, String>();
        // The map's keys must match the ones the caller filled, including the spelling
        // remaining_dowload.
        download = data.get(position);
        Log.i("data-cart-4", "" + download);
        order_id.setText(download.get("order_id"));// order_id
        date.setText(download.get("date"));// date
        title.setText(download.get("title"));// title
        download_url.setText(download.get("download_url"));// download_url
        file_name.setText(download.get("file_name"));// file_name
        link_title.setText(download.get("link_title"));// link_title
        status.setText(download.get("status"));// status
        remaining_dowload.setText(download.get("remaining_dowload"));// remaining_dowload

        // A new listener replaces the old one on each bind, so a recycled row downloads its
        // current position's file.
        downloadlink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Values are read from the TextViews at tap time; the name and link title go to
                // the constructor and the URL is passed to execute.
                new MageNative_DownloadFileFromURL(activity, file_name.getText().toString(), link_title.getText().
                        toString()).execute(download_url.getText().
                        toString());

            }
        });
        return convertView;
    }
}
