/*
 * Holds the views of one notification row. They are looked up once when the row is inflated, so
 * the list adapter can bind each reuse of the row without searching its layout again.
 */
package com.lanritor.beautymilano.notification_section;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanritor.beautymilano.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private, so the adapter in this package reads and sets them directly.
     */
    TextView date_value, message_value, title_value;
    View title_container, content_section, delete_notification;
    ImageView notification_image;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        date_value = itemView.findViewById(R.id.date_value);
        message_value = itemView.findViewById(R.id.message_value);
        title_value = itemView.findViewById(R.id.title_value);
        title_container = itemView.findViewById(R.id.title_container);
        content_section = itemView.findViewById(R.id.content_section);
        delete_notification = itemView.findViewById(R.id.delete_notification);
        notification_image = itemView.findViewById(R.id.notification_image);
    }
}
