/*
 * Shows a list of CMS pages as ListView rows, one row per string map, putting its "page-title",
 * "page-id" and "page-url" values into three text views of the row layout. A recycled row is
 * reused when the list supplies one; otherwise a new row is inflated through the static inflater.
 */
package com.lanritor.beautymilano.navigation_activity_section;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanritor.beautymilano.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MageNative_CMSAdapter  extends BaseAdapter {

    private Activity act;
    private ArrayList<HashMap<String, String>> data;

    private static LayoutInflater inflater=null;
    /**
     * The constructor accepts only the CMS pages screen, but the adapter uses it just as an
     * Activity, for the inflater service and the font assets.
     */
    public MageNative_CMSAdapter(MageNative_CmsPages a, ArrayList<HashMap<String, String>> d) {
        act = a;
        data = d;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the map, so a click handler has to
        // read page data from the row's views.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            // The inflater is fetched only when a new row is needed and is kept in a static field
            // shared by all instances.
            inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.magenative_cms_list_item, null);
        }
        TextView title = vi.findViewById(R.id.MageNative_value); // title
        final TextView cms_id=vi.findViewById(R.id.MageNative_cms_id);
        final TextView cms_link = vi.findViewById(R.id.MageNative_cms_link);
        // The font is loaded from assets on every call, for new and recycled rows alike.
        title.setTypeface(Typeface.createFromAsset(act.getAssets(),"fonts/Roboto-Medium.ttf"));
        HashMap<String, String> CMS_info = new HashMap<String, String>();
        // This replaces the empty map created just above, so each row shows exactly the map stored
        // at its position; a missing key gives null from get.
        CMS_info = data.get(position);
        title.setText(CMS_info.get("page-title"));
        cms_id.setText(CMS_info.get("page-id"));
        cms_link.setText(CMS_info.get("page-url"));
        return vi;
    }
}
