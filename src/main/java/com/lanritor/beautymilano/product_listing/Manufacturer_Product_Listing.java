package com.lanritor.beautymilano.product_listing;

import android.os.Bundle;

// a brand's products: Category_Product_Listing's paged grid with its sort and filter, on the brand's
// listing ("brand/<id>"), which its sort and filter restarts carry on in the ID
public class Manufacturer_Product_Listing extends Category_Product_Listing {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds the prefix only once, so 7 becomes brand/7 and a restart whose ID already reads
        // brand/7 keeps it.
        if (!getIntent().getStringExtra("ID").startsWith("brand/")) {
            getIntent().putExtra("ID", "brand/" + getIntent().getStringExtra("ID"));
        }
        // Runs after the ID is rewritten, so the parent reads the brand listing.
        super.onCreate(savedInstanceState);
    }
}
