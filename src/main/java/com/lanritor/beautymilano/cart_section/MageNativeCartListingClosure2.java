package com.lanritor.beautymilano.cart_section;

import android.view.View;

class MageNativeCartListingClosure2 implements View.OnClickListener {
    final MageNative_CartListing cartListing;

    MageNativeCartListingClosure2(MageNative_CartListing MageNative_cartListing) {
        this.cartListing = MageNative_cartListing;
    }

    @Override
    public void onClick(View v) {
        this.cartListing.finish();
    }
}
