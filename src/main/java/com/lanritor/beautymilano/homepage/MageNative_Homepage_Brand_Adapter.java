package com.lanritor.beautymilano.homepage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.model_classes.Brand_Model;
import com.lanritor.beautymilano.product_listing.Manufacturer_Product_Listing;

import java.util.List;

public class MageNative_Homepage_Brand_Adapter extends RecyclerView.Adapter<MageNative_Homepage_Brand_Adapter.BrandViewHolder> {
    private final Activity activity;
    private final List<Brand_Model> brands;

    public MageNative_Homepage_Brand_Adapter(Activity activity, List<Brand_Model> brands) {
        this.activity = activity;
        this.brands = brands;
    }

    @NonNull
    @Override
    public BrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.magenative_brand_item, parent, false);
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BrandViewHolder holder, int position) {
        Brand_Model brand = brands.get(position);
        holder.name.setText(brand.getBrandName());
        Glide.with(activity)
                .load(brand.getBrandImage())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, Manufacturer_Product_Listing.class);
            intent.putExtra("ID", brand.getBrandId());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    static class BrandViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView name;

        BrandViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.brand_image);
            name = itemView.findViewById(R.id.brand_name);
        }
    }
}
