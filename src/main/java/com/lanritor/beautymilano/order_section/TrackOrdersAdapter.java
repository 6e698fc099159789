package com.lanritor.beautymilano.order_section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanritor.beautymilano.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a JSONArray of tracking events. Every element must be a JSONObject, because the catch
 * below covers only JSONException.
 */
public class TrackOrdersAdapter extends RecyclerView.Adapter<TrackOrdersAdapter.ViewHolder> {
    private JSONArray array;
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView waybill_number,code,description,date,location,comment;
        private LinearLayout code_section;
        public ViewHolder(final View itemView) {
            super(itemView);
            waybill_number = itemView.findViewById(R.id.waybill_number);
            code = itemView.findViewById(R.id.code);
            code_section = itemView.findViewById(R.id.code_section);
            description = itemView.findViewById(R.id.description);
            date = itemView.findViewById(R.id.date);
            location = itemView.findViewById(R.id.location);
            comment = itemView.findViewById(R.id.comment);
        }
    }

    public TrackOrdersAdapter(Context context, JSONArray array) {
        this.array = array;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own type, so holders are never
        // reused between positions.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.track_order_items, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        try {
            JSONObject jsonObject = (JSONObject)array.get(i);
            // optString yields "" for absent keys, so a missing field shows as blank text.
            viewHolder.waybill_number.setText(jsonObject.optString("waybill"));

            // The code row is hidden when code is absent or empty. Both branches set visibility
            // explicitly so a bound holder never keeps the previous state.
            if(!jsonObject.optString("code").equals("")){
                viewHolder.code.setText(jsonObject.getString("code"));
                viewHolder.code_section.setVisibility(View.VISIBLE);
            }else {
                viewHolder.code_section.setVisibility(View.GONE);
            }
            viewHolder.description.setText(jsonObject.optString("description"));
            viewHolder.date.setText(jsonObject.optString("time"));
            viewHolder.location.setText(jsonObject.optString("location"));
            viewHolder.comment.setText(jsonObject.optString("comment"));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

}
