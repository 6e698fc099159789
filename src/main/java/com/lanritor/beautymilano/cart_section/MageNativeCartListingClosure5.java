package com.lanritor.beautymilano.cart_section;

import android.app.Dialog;
import android.view.View;

import java.util.HashMap;

class MageNativeCartListingClosure5 implements View.OnClickListener {
    final String appycouponurl;
    final String couponcode;
    final MageNative_CartListing cartListing;
    final HashMap coupon;
    final Dialog listDialog;

    MageNativeCartListingClosure5(MageNative_CartListing MageNative_cartListing, Dialog dialog, String appycouponurl, HashMap coupon, String couponcode) {
        this.cartListing = MageNative_cartListing;
        this.listDialog = dialog;
        this.appycouponurl = appycouponurl;
        this.coupon = coupon;
        this.couponcode = couponcode;
    }

    @Override
    public void onClick(View v) {
        this.listDialog.dismiss();
        this.cartListing.appycoupon(this.appycouponurl, this.coupon, this.couponcode);
    }
}
