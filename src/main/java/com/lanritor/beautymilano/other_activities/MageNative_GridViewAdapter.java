/*
 * Inflates the smaller grid cell when no view is being reused, then passes it to the parent
 * adapter to fill. The big and small grids therefore share one binding.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanritor.beautymilano.R;

import java.util.ArrayList;
import java.util.HashMap;

// the small product grid: MageNative_BigGridViewAdapter's rows, drawn in a smaller cell
public class MageNative_GridViewAdapter extends MageNative_BigGridViewAdapter {
    /**
     * Kept here for the inflater, which needs a context before the parent's getView runs.
     */
    private Activity activity;

    public MageNative_GridViewAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        super(a, d);
        activity = a;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.magenative_component_grid, null);
        }
        return super.getView(position, convertView, parent);
    }
}
