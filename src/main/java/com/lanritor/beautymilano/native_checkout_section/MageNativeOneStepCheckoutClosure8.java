package com.lanritor.beautymilano.native_checkout_section;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.MageNative_NoModule;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

class MageNativeOneStepCheckoutClosure8 implements View.OnClickListener {
    final MageNative_OneStepCheckout activity;

    MageNativeOneStepCheckoutClosure8(MageNative_OneStepCheckout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> user = activity.sessionManagement_login.getUserDetails();
        String   email = user.get(Global_Variables.Key_Email);
        activity.billship.put("address_id", Global_Variables.billingentries[0]);
        activity.billship.put("shipping_address_id", Global_Variables.shippingentries[0]);
        activity.billship.put("email", email);
        activity.billship.put("hashkey", activity.sessionManagement_login.getHahkey());
        activity.billship.put("customer_id", activity.sessionManagement_login.getCustomerid());
        if (activity.sessionManagement_login.getStoreId() != null) {
            activity.billship.put("store_id", activity.sessionManagement_login.getStoreId());
        }
        try {


            AsyncResponse asyncResponse = new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    if (activity.functionalityList.getExtensionAddon()) {
                        JSONObject json = new JSONObject(output.toString());
                        if (json.has("header") && json.getString("header").equals("false")) {
                            Intent i = new Intent(activity.getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                            i.addFlags(32768);
                            i.addFlags(268435456);
                            activity.startActivity(i);
                            activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        } else if (json.getString("success").equals("true")) {
                            Intent twostepIntent = new Intent(activity, MageNative_TwoStepCheckout.class);
                            twostepIntent.putExtra("email", activity.EMAILUSER);
                            activity.startActivity(twostepIntent);
                            activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                        } else if (json.getString("success").equals("false")) {
                            Toast.makeText(activity, json.getString("message"), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Intent i = new Intent(activity.getApplicationContext(), MageNative_NoModule.class);
                        i.addFlags(32768);
                        i.addFlags(268435456);
                        activity.startActivity(i);
                        activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    }
                }
            };
            new MageNative_ClientRequestResponse(asyncResponse, activity, "POST", activity.billship).execute(activity.addressUrl);
        } catch (Exception E) {

        }
    }
}
