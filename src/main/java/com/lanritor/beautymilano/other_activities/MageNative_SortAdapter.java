/*
 * Backs a list of sort options, each a map of sort code to direction, and shades the row that
 * matches the current selection. getView reads the first entry of each map and shows it as label
 * and direction. It picks the background by comparing that entry with the selected order and
 * direction given to the constructor.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanritor.beautymilano.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MageNative_SortAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private String selectedorder, selecteddir;

    // each map holds one {sort code -> direction}; the label reads "code: direction" and the
    // screens take the order code from the label text before ':'
    public MageNative_SortAdapter(Activity a, ArrayList<HashMap<String, String>> d, String selectedorder, String selecteddir) {
        activity = a;
        data = d;
        this.selectedorder = selectedorder;
        this.selecteddir = selecteddir;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = LayoutInflater.from(activity).inflate(R.layout.magenative_sort_row, null);
        }
        TextView label = vi.findViewById(R.id.MageNative_SortLabel);
        TextView direction = vi.findViewById(R.id.MageNative_sortDirection);
        // Only the first entry is read. An empty map makes next() throw NoSuchElementException.
        Map.Entry<String, String> sort = data.get(position).entrySet().iterator().next();
        label.setText(sort.getKey() + ": " + sort.getValue());
        direction.setText(sort.getValue());
        // The whole label is compared. So {price -> ASC} is shaded only when selectedorder is
        // "price: ASC" and selecteddir is "ASC".
        if (label.getText().toString().equals(selectedorder) && sort.getValue().equals(selecteddir)) {
            // Both branches set a colour because a recycled row would otherwise keep its old
            // background.
            vi.setBackgroundColor(activity.getResources().getColor(R.color.seletedcolor));
        } else {
            vi.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        return vi;
    }
}
