package com.lanritor.beautymilano.cart_section;

import android.app.Dialog;
import android.view.View;

import java.util.HashMap;

class MageNativeCartListingClosure4 implements View.OnClickListener {
    final String appycouponurl;
    final MageNative_CartListing cartListing;
    final HashMap coupon;
    final Dialog listDialog;

    MageNativeCartListingClosure4(MageNative_CartListing MageNative_cartListing, Dialog dialog, String appycouponurl, HashMap coupon) {
        this.cartListing = MageNative_cartListing;
        this.listDialog = dialog;
        this.appycouponurl = appycouponurl;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View v) {
        this.listDialog.dismiss();
        this.cartListing.removecoupon(this.appycouponurl, this.coupon);
    }
}
