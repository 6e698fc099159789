package com.lanritor.beautymilano.native_checkout_section;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.MageNative_NoModule;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;

import org.json.JSONException;
import org.json.JSONObject;

class MageNativeOneStepCheckoutClosure11 implements View.OnClickListener {
    final MageNative_OneStepCheckout activity;
    final Animation shake;

    MageNativeOneStepCheckoutClosure11(MageNative_OneStepCheckout activity, Animation shake) {
        this.activity = activity;
        this.shake = shake;
    }

    @Override
    public void onClick(View view) {
        String[] splittedString;
        String firstName;
        String lastName;
        if (this.activity.User_firstname.getText().toString().isEmpty()) {
            activity.User_firstname.requestFocus();
            activity.User_firstname.startAnimation(shake);
            activity.User_firstname.setError(activity.getResources().getString(R.string.empty));
        } else if (!activity.User_firstname.getText().toString().trim().contains(" ")) {
            activity.User_firstname.requestFocus();
            activity.User_firstname.setError(activity.getResources().getString(R.string.pleaseenterfullname));
        } else if (this.activity.guest_email.getText().toString().isEmpty()) {
            activity.guest_email.requestFocus();
            activity.guest_email.startAnimation(shake);
            activity.guest_email.setError(activity.getResources().getString(R.string.empty));
        } else if (!activity.isValidateEmail(this.activity.guest_email.getText().toString().trim())) {
            activity.guest_email.requestFocus();
            activity.guest_email.startAnimation(shake);
            activity.guest_email.setError(activity.getResources().getString(R.string.invalidemail));
        } else if (this.activity.post_city.equals("no city")) {
            activity.cityDropdown.requestFocus();
            Toast.makeText(activity, activity.getString(R.string.selectcity), Toast.LENGTH_SHORT).show();
        } else if (this.activity.address.getText().toString().isEmpty()) {
            activity.address.requestFocus();
            activity.address.startAnimation(shake);
            activity.address.setError(activity.getResources().getString(R.string.empty));
        } else if (!activity.checkValidPhone(this.activity.Phone)) {
            activity.Phone.requestFocus();
            activity.Phone.startAnimation(shake);
            activity.Phone.setError(activity.getResources().getString(R.string.empty));
        } else {
            if (!activity.User_firstname.getText().toString().trim().contains(" ")) {
                firstName = activity.User_firstname.getText().toString();
                lastName = activity.User_firstname.getText().toString();
            } else {
                String stUserName = activity.User_firstname.getText().toString().trim();
                splittedString = stUserName.split(" ");
                firstName = stUserName.substring(0, stUserName.length() - splittedString[splittedString.length - 1].length());
                lastName = splittedString[splittedString.length - 1];
                if (firstName.trim().equals("")) {
                    firstName = lastName;
                }
            }
            String billingaddress = firstName + "_" + lastName + "_" + activity.address.getText().toString() + "_" + activity.post_city + "_" + activity.state.getText().toString() + "__" + activity.country.getText().toString() + "_" + activity.Phone.getText().toString();
            String shippingaddress;
            // A failed shipping check leaves the billing address as shipping address
            if (activity.shipping_checkbox.isChecked()) {
                if (activity.shipping_firstname.getText().toString().isEmpty()) {
                    activity.shipping_firstname.requestFocus();
                    activity.shipping_firstname.startAnimation(shake);
                    activity.shipping_firstname.setError(activity.getResources().getString(R.string.empty));
                    shippingaddress = billingaddress;
                } else if (!activity.shipping_firstname.getText().toString().trim().contains(" ")) {
                    activity.shipping_firstname.requestFocus();
                    activity.shipping_firstname.setError(activity.getResources().getString(R.string.pleaseenterfullname));
                    shippingaddress = billingaddress;
                } else if (activity.shipping_address.getText().toString().isEmpty()) {
                    activity.shipping_address.requestFocus();
                    activity.shipping_address.startAnimation(shake);
                    activity.shipping_address.setError(activity.getResources().getString(R.string.empty));
                    shippingaddress = billingaddress;
                } else if (activity.post_shipping_city.equals("no city")) {
                    activity.shippingCityDropdown.requestFocus();
                    Toast.makeText(activity, activity.getString(R.string.selectcity), Toast.LENGTH_SHORT).show();
                    shippingaddress = billingaddress;
                } else if (!activity.checkValidPhone(activity.shipping_Phone)) {
                    activity.shipping_Phone.requestFocus();
                    activity.shipping_Phone.startAnimation(shake);
                    activity.shipping_Phone.setError(activity.getResources().getString(R.string.pleasecheckthenumber));
                    shippingaddress = billingaddress;
                } else {
                    String shippingFirstname;
                    String shippingLastname;
                    if (!activity.shipping_firstname.getText().toString().trim().contains(" ")) {
                        shippingFirstname = activity.shipping_firstname.getText().toString();
                        shippingLastname = activity.shipping_firstname.getText().toString();
                    } else {
                        String stUserName = activity.shipping_firstname.getText().toString().trim();
                        String[] shippingSplittedString = stUserName.split(" ");
                        shippingFirstname = stUserName.substring(0, stUserName.length() - shippingSplittedString[shippingSplittedString.length - 1].length());
                        shippingLastname = shippingSplittedString[shippingSplittedString.length - 1];
                        if (shippingFirstname.trim().equals("")) {
                            shippingFirstname = shippingLastname;
                        }
                    }
                    shippingaddress = shippingFirstname + "_" + shippingLastname + "_" + activity.shipping_address.getText().toString() + "_" + activity.post_shipping_city + "_" + activity.shipping_state.getText().toString() + "__" + activity.shipping_country.getText().toString() + "_" + activity.shipping_Phone.getText().toString();
                }
            } else {
                shippingaddress = billingaddress;
            }
            activity.billship.put("BILLINGADDRESS", billingaddress);
            activity.billship.put("SHIPPINGADDRESS", shippingaddress);
            activity.billship.put("email", activity.EMAILUSER);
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
                            String first;
                            String last;
                            JSONObject json = new JSONObject(output.toString());
                            if (json.has("header") && json.getString("header").equals("false")) {
                                Intent i = new Intent(activity.getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                                i.addFlags(32768);
                                i.addFlags(268435456);
                                activity.startActivity(i);
                                activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                            } else if (json.getString("success").equals("true")) {
                                String address_id = json.getString("address_id");
                                if (!activity.User_firstname.getText().toString().trim().contains(" ")) {
                                    first = activity.User_firstname.getText().toString();
                                    last = activity.User_firstname.getText().toString();
                                } else {
                                    String stUserName = activity.User_firstname.getText().toString().trim();
                                    String[] nameParts = stUserName.split(" ");
                                    first = stUserName.substring(0, stUserName.length() - nameParts[nameParts.length - 1].length());
                                    last = nameParts[nameParts.length - 1];
                                    if (first.trim().equals("")) {
                                        first = last;
                                        last = first;
                                    }
                                }

                                activity.addDataBaseAdapter.insertEntry(address_id, first, last, activity.address.getText().toString(), activity.cityDropdown.getSelectedItem().toString(), activity.state.getText().toString(), "", activity.country.getText().toString(), activity.Phone.getText().toString(), activity.EMAILUSER);

                            } else if (json.getString("success").equals("false")) {
                                Toast.makeText(activity, json.getString("message"), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.url_not_found), Toast.LENGTH_LONG).show();
                            Intent i = new Intent(activity.getApplicationContext(), MageNative_NoModule.class);
                            i.addFlags(32768);
                            i.addFlags(268435456);
                            activity.startActivity(i);
                            activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                        }

                    }
                };
                new MageNative_ClientRequestResponse(asyncResponse, activity, "POST", activity.billship).execute(activity.addressUrl);
            } catch (Exception e) {

            }


        }

    }
}
