package com.lanritor.beautymilano.homepage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.model_classes.Homepage_Product_Model;

import java.util.List;

public class MageNative_Homepage_Product_Adapter extends RecyclerView.Adapter<MageNative_Homepage_Product_ViewHolder> {
    private final Activity activity;
    private final int itemLayout;
    public List<Homepage_Product_Model> productListData;

    public MageNative_Homepage_Product_Adapter(Activity activity, List<Homepage_Product_Model> productListData) {
        this(activity, productListData, R.layout.magenative_homepage_product_item);
    }

    protected MageNative_Homepage_Product_Adapter(Activity activity, List<Homepage_Product_Model> productListData, int itemLayout) {
        this.activity = activity;
        this.productListData = productListData;
        this.itemLayout = itemLayout;
    }

    @NonNull
    @Override
    public MageNative_Homepage_Product_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(itemLayout, parent, false);
        return new MageNative_Homepage_Product_ViewHolder((ViewGroup) view, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull MageNative_Homepage_Product_ViewHolder holder, int position) {
        holder.createView(productListData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return productListData.size();
    }
}
