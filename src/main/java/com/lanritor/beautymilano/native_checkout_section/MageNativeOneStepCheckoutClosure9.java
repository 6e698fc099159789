package com.lanritor.beautymilano.native_checkout_section;

import android.content.Intent;
import android.view.View;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.other_activities.MageNative_CheckoutAddressListing;

class MageNativeOneStepCheckoutClosure9 implements View.OnClickListener {
    final MageNative_OneStepCheckout activity;

    MageNativeOneStepCheckoutClosure9(MageNative_OneStepCheckout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(this.activity, MageNative_CheckoutAddressListing.class);
        i.putExtra("addresstype", "billing");
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
    }
}
