/*
 * Feeds a ListView from a list of RowItem objects. Each new row inflates listview_row_element once
 * and caches its seven child views in a ViewHolder stored as the row's tag. On every bind the
 * item's id, title, text, link fields and category name are copied into those views, and its image
 * is loaded with Glide. Title, text and category views get the Rounded_Elegance.ttf font through
 * MageNative_FontSetting.
 */
package com.lanritor.beautymilano.notification_section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FontSetting;

import java.util.List;

public class CustomBaseAdapter extends BaseAdapter {
    Context context;
    /**
     * Stored as passed in and not copied, so getCount, getItem and getItemId read the caller's own
     * list.
     */
    List<RowItem> rowItems;
    MageNative_FontSetting fontSetting;

    public CustomBaseAdapter(Context context, List<RowItem> items) {
        this.context = context;
        this.rowItems = items;
        fontSetting = new MageNative_FontSetting();

    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is kept in
     * the row view's tag.
     */
    private class ViewHolder {
        TextView id;
        TextView title;
        TextView text;
        ImageView img;
        TextView linkto;
        TextView linktodata;
        TextView cat_name_text;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses indexOf on the item at this position, so the id is the first index holding an equal
        // item: with equal items at 0 and 3, position 3 reports id 0.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a fresh row is inflated and looked up; a recycled convertView already carries its
        // ViewHolder in the tag set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_row_element, null);
            holder = new ViewHolder();
            holder.id = convertView.findViewById(R.id.Listview_element_id);
            holder.title = convertView.findViewById(R.id.Listview_element_title);
            holder.text = convertView.findViewById(R.id.Listview_element_text);
            holder.img = convertView.findViewById(R.id.listview_item_image);
            holder.linkto = convertView.findViewById((R.id.Listview_element_linkto));
            holder.linktodata = convertView.findViewById((R.id.Listview_element_linktodata));
            holder.cat_name_text=convertView.findViewById(R.id.Listview_cat_name);
            convertView.setTag(holder);
            // Fonts are applied here when the row is built, and again further down on every bind.
            fontSetting.setFontforTextviews(holder.title, "Rounded_Elegance.ttf", context);
            fontSetting.setFontforTextviews(holder.text, "Rounded_Elegance.ttf", context);
            fontSetting.setFontforTextviews(holder.cat_name_text, "Rounded_Elegance.ttf", context);

        } else
            holder = (ViewHolder) convertView.getTag();

        RowItem row_pos = (RowItem) getItem(position);

        holder.id.setText(row_pos.getid());
        holder.title.setText(row_pos.gettitle());
        holder.text.setText(row_pos.gettext());
        holder.linkto.setText(row_pos.getLinkto());
        holder.linktodata.setText(row_pos.getLinktodata());
        holder.cat_name_text.setText(row_pos.catname());
        fontSetting.setFontforTextviews(holder.title, "Rounded_Elegance.ttf", context);
        fontSetting.setFontforTextviews(holder.text, "Rounded_Elegance.ttf", context);
        fontSetting.setFontforTextviews(holder.cat_name_text, "Rounded_Elegance.ttf", context);
       // Glide loads the item's image asynchronously into this row's ImageView, so a recycled row
       // gets the current item's picture.
       Glide.with(context)
                .load(row_pos.getimage())
                .into(holder.img);

        return convertView;
    }
}
