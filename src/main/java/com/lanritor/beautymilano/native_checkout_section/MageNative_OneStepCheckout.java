package com.lanritor.beautymilano.native_checkout_section;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.address_db.MageNative_AddressDataBaseAdapter;
import com.lanritor.beautymilano.cart_section.MageNative_CartListing;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.HashMap;

// Address step of the native checkout: the stored address (Closure8/9/10) or the address form (Closure11)
public class MageNative_OneStepCheckout extends MageNative_NavigationActivity {
    EditText User_firstname, guest_email, address, state, Phone;
    EditText shipping_firstname, shipping_address, shipping_state, shipping_Phone;
    TextView country, shipping_country;
    Spinner cityDropdown, shippingCityDropdown;
    CheckBox shipping_checkbox;
    String post_city = "no city";
    String post_shipping_city = "no city";
    HashMap<String, String> billship = new HashMap<>();
    String EMAILUSER = "";
    String addressUrl;
    SessionManagement_login sessionManagement_login;
    MageNative_FunctionalityList functionalityList;
    MageNative_AddressDataBaseAdapter addDataBaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        boolean guest = "Guest".equals(getIntent().getStringExtra("role"));
        sessionManagement_login = new SessionManagement_login(this);
        functionalityList = new MageNative_FunctionalityList(this);
        addressUrl = getResources().getString(R.string.base_url) + "mobiconnect/checkout/saveaddress";
        String cartId = new MageNative_SessionManagement(this).getCartId();
        if (cartId != null) {
            billship.put("cart_id", cartId);
        }
        addDataBaseAdapter = new MageNative_AddressDataBaseAdapter(this) {
            // Closure11 stores the address it saved here: keep only that one and go on with it
            @Override
            public void insertEntry(String addressId, String firstname, String lastname, String street, String city,
                                    String state, String postcode, String country, String phone, String email) {
                deleteEntry();
                super.insertEntry(addressId, firstname, lastname, street, city, state, postcode, country, phone, email);
                String shipping = billship.get("SHIPPINGADDRESS");
                if (!shipping.equals(billship.get("BILLINGADDRESS"))) {
                    // the separate shipping address the store saved with it (first_last_street_city_state_zip_country_phone)
                    String[] v = shipping.split("_", -1);
                    Global_Variables.shippingentries = new String[]{addressId, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], email};
                    getIntent().putExtra("addresstype", "billing");
                }
                MageNative_CartListing.havingaddress = true;
                recreate();
            }
        }.open();
        if (guest && savedInstanceState == null) {
            // a guest's checkout starts with the form
            MageNative_CartListing.havingaddress = false;
        }

        if (MageNative_CartListing.havingaddress && addDataBaseAdapter.CheckEntry().equals("Exists")) {
            getLayoutInflater().inflate(R.layout.checkout_saved_address, contentFrameLayout, true);
            String[] entry = addDataBaseAdapter.getSingleEntry();
            String addresstype = getIntent().getStringExtra("addresstype");
            if (!"shipping".equals(addresstype) || Global_Variables.billingentries == null) {
                Global_Variables.billingentries = entry;
            }
            if (!"billing".equals(addresstype) || Global_Variables.shippingentries == null) {
                Global_Variables.shippingentries = entry;
            }
            EMAILUSER = guest ? entry[9] : sessionManagement_login.getUserDetails().get(Global_Variables.Key_Email);
            ((TextView) findViewById(R.id.checkout_billing_text)).setText(describe(Global_Variables.billingentries));
            ((TextView) findViewById(R.id.checkout_shipping_text)).setText(describe(Global_Variables.shippingentries));
            findViewById(R.id.checkout_continue).setOnClickListener(new MageNativeOneStepCheckoutClosure8(this));
            findViewById(R.id.checkout_change_billing).setOnClickListener(new MageNativeOneStepCheckoutClosure9(this));
            findViewById(R.id.checkout_change_shipping).setOnClickListener(new MageNativeOneStepCheckoutClosure10(this));
            if (guest) {
                // the address book belongs to a customer account
                findViewById(R.id.checkout_change_billing).setVisibility(View.GONE);
                findViewById(R.id.checkout_change_shipping).setVisibility(View.GONE);
            }
        } else {
            getLayoutInflater().inflate(R.layout.checkout_address_form, contentFrameLayout, true);
            User_firstname = findViewById(R.id.checkout_fullname);
            guest_email = findViewById(R.id.checkout_email);
            cityDropdown = findViewById(R.id.checkout_city);
            address = findViewById(R.id.checkout_street);
            state = findViewById(R.id.checkout_state);
            country = findViewById(R.id.checkout_country);
            Phone = findViewById(R.id.checkout_phone);
            shipping_checkbox = findViewById(R.id.checkout_shipping_checkbox);
            shipping_firstname = findViewById(R.id.checkout_shipping_fullname);
            shippingCityDropdown = findViewById(R.id.checkout_shipping_city);
            shipping_address = findViewById(R.id.checkout_shipping_street);
            shipping_state = findViewById(R.id.checkout_shipping_state);
            shipping_country = findViewById(R.id.checkout_shipping_country);
            shipping_Phone = findViewById(R.id.checkout_shipping_phone);
            setCities(cityDropdown, false);
            setCities(shippingCityDropdown, true);
            shipping_checkbox.setOnCheckedChangeListener((button, checked) ->
                    findViewById(R.id.checkout_shipping_section).setVisibility(checked ? View.VISIBLE : View.GONE));
            if (!guest) {
                // Closure11 checks this field: a customer's own e-mail fills it
                guest_email.setText(sessionManagement_login.getUserDetails().get(Global_Variables.Key_Email));
                guest_email.setVisibility(View.GONE);
            }
            Animation shake = new TranslateAnimation(0, 10, 0, 0);
            shake.setDuration(300);
            shake.setInterpolator(new CycleInterpolator(3));
            MageNativeOneStepCheckoutClosure11 save = new MageNativeOneStepCheckoutClosure11(this, shake);
            findViewById(R.id.checkout_save).setOnClickListener(v -> {
                EMAILUSER = guest_email.getText().toString().trim();
                save.onClick(v);
            });
        }
    }

    private void setCities(Spinner spinner, boolean shipping) {
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.checkout_cities)));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String city = position == 0 ? "no city" : parent.getItemAtPosition(position).toString();
                if (shipping) {
                    post_shipping_city = city;
                } else {
                    post_city = city;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private String describe(String[] entry) {
        return entry[1].trim() + " " + entry[2] + "\n" + entry[3] + ", " + entry[4] + ", " + entry[5]
                + "\n" + entry[7] + "\n" + entry[8];
    }

    @Override
    protected void onResume() {
        invalidateOptionsMenu();
        super.onResume();
    }
}
