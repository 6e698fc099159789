package com.lanritor.beautymilano.cart_section;

import android.app.Dialog;
import android.view.View;

import java.util.HashMap;

class MageNativeCartListingClosure3 implements View.OnClickListener {
    final MageNative_CartListing cartListing;
    final HashMap cartlist;
    final Dialog listDialog;

    MageNativeCartListingClosure3(MageNative_CartListing MageNative_cartListing, Dialog dialog, HashMap cartlist) {
        this.cartListing = MageNative_cartListing;
        this.listDialog = dialog;
        this.cartlist = cartlist;
    }

    @Override
    public void onClick(View v) {
        this.listDialog.dismiss();
        this.cartListing.request(this.cartlist);
    }
}
