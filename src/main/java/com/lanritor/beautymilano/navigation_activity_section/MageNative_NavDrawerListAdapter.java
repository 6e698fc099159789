/*
 * Adapter for the navigation drawer that renders each MageNative_NavDrawerItem as a row with an
 * icon and a title. getCount reads the size of the stored list on each call, so rows follow the
 * list passed in. A new row layout is inflated only when the ListView supplies no recycled view.
 */
package com.lanritor.beautymilano.navigation_activity_section;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;

import java.util.ArrayList;

public class MageNative_NavDrawerListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MageNative_NavDrawerItem> navDrawerItems;
    Float height;
    MageNative_FunctionalityList functionalityList;
    /**
     * Keeps the given list, not a copy, and builds a MageNative_FunctionalityList from the same
     * context.
     */
    public MageNative_NavDrawerListAdapter(Context context, ArrayList<MageNative_NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        functionalityList=new MageNative_FunctionalityList(this.context);
    }
    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the CMS adapter, this returns the drawer item itself, so callers can cast it
        // back.
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is filled again below, so every field is reset and no values
                // from the row's previous position remain.
                if (convertView == null) {
                    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.magenative_drawer_list_item, null);
                }
            // The font is loaded from assets on each call, including for recycled rows.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");

            ImageView imgIcon = convertView.findViewById(R.id.MageNative_icon);
            TextView txtTitle = convertView.findViewById(R.id.MageNative_title);

            txtTitle.setTypeface(font);
            // getIcon must return a drawable resource id, because it goes straight to
            // setImageResource.
            imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
            txtTitle.setText(navDrawerItems.get(position).getTitle());

            return convertView;
        }

    }
