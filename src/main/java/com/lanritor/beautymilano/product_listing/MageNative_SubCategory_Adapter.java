/*
 * Shows subcategories as chips in a RecyclerView. Tapping a chip opens the product listing for
 * that subcategory's id with a slide animation. The holder uses the inflated chip itself as its
 * label, and the list passed in is stored as is, so its size and order decide what is shown.
 */
package com.lanritor.beautymilano.product_listing;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.model_classes.SubCategory_Model;

import java.util.List;

public class MageNative_SubCategory_Adapter extends RecyclerView.Adapter<MageNative_SubCategory_Adapter.SubCategoryViewHolder> {

    private Activity activity;
    private List<SubCategory_Model> subCategoryList;

    public MageNative_SubCategory_Adapter(Activity activity, List<SubCategory_Model> subCategoryList) {
        this.activity = activity;
        this.subCategoryList = subCategoryList;
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The chip layout's root must be a TextView, because the holder casts itemView to one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcategory_chip, parent, false);
        return new SubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, int position) {
        final SubCategory_Model subCategory = subCategoryList.get(position);
        holder.name.setText(subCategory.getCategoryName());
        // The listener captures this position's model. Rebinding a recycled holder replaces the
        // listener, so a tap always opens the subcategory now shown.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, Category_Product_Listing.class);
            intent.putExtra("ID", subCategory.getCategoryId());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });
    }

    @Override
    public int getItemCount() {
        return subCategoryList.size();
    }

    static class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        SubCategoryViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView;
        }
    }
}
