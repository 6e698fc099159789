package com.lanritor.beautymilano.product_listing;

import android.app.Activity;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.homepage.MageNative_Homepage_Product_Adapter;
import com.lanritor.beautymilano.model_classes.Homepage_Product_Model;

import java.util.List;

// the home page product card, laid out for a grid; productListData is inherited
public class MageNative_Product_Listing_Adapter extends MageNative_Homepage_Product_Adapter {

    public MageNative_Product_Listing_Adapter(Activity activity, List<Homepage_Product_Model> productListData) {
        super(activity, productListData, R.layout.magenative_product_listing_item);
    }
}
