/*
 * Runs the address step of checkout in one of two layouts, chosen in onCreate from the static
 * MageNative_CartListing.havingaddress flag and whether the local address store holds an entry. In
 * the form layout the input is checked, packed into underscore-joined billing and shipping strings
 * in the shared billship map and posted to the saveaddress endpoint. On success the overridden
 * insertEntry keeps the returned address as the only stored one, sets the flag and calls
 * recreate(). The next onCreate then shows the saved layout, filling the static
 * Global_Variables.billingentries and shippingentries arrays that ContinueListener posts as ids
 * before opening MageNative_TwoStepCheckout. The change buttons hand off to the address listing,
 * marking which side to replace.
 */
package com.lanritor.beautymilano.native_checkout_section;

import android.content.Intent;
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
import android.widget.Toast;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.address_db.MageNative_AddressDataBaseAdapter;
import com.lanritor.beautymilano.cart_section.MageNative_CartListing;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.MageNative_CheckoutAddressListing;
import com.lanritor.beautymilano.other_activities.MageNative_NoModule;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

// Address step of the native checkout: the stored address (ContinueListener, ChangeBillingListener, ChangeShippingListener) or the address form (SaveAddressListener)
public class MageNative_OneStepCheckout extends MageNative_NavigationActivity {
    /**
     * Form widgets; they stay null when onCreate shows the saved-address layout, so only
     * SaveAddressListener, which is created only with the form, reads them.
     */
    EditText User_firstname, guest_email, address, state, Phone;
    EditText shipping_firstname, shipping_address, shipping_state, shipping_Phone;
    TextView country, shipping_country;
    Spinner cityDropdown, shippingCityDropdown;
    CheckBox shipping_checkbox;
    /**
     * no city marks an unchosen city: fields start with it and setCities writes it back for
     * position 0. SaveAddressListener rejects the billing city while it holds and drops the
     * shipping block.
     */
    String post_city = "no city";
    String post_shipping_city = "no city";
    /**
     * Request parameters shared by both listeners and posted whole: cart_id from onCreate, the
     * address strings from SaveAddressListener or the ids from ContinueListener, plus email, hash
     * key, customer id and store id. The overridden insertEntry reads the address strings back
     * from it.
     */
    HashMap<String, String> billship = new HashMap<>();
    /**
     * E-mail sent with a save and passed on to the two-step checkout; taken from the stored entry
     * or the session in the saved layout, and from the e-mail field just before each save in the
     * form.
     */
    String EMAILUSER = "";
    String addressUrl;
    SessionManagement_login sessionManagement_login;
    MageNative_FunctionalityList functionalityList;
    MageNative_AddressDataBaseAdapter addDataBaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        // Only the exact role extra Guest marks a guest; a missing extra counts as a customer.
        boolean guest = "Guest".equals(getIntent().getStringExtra("role"));
        sessionManagement_login = new SessionManagement_login(this);
        functionalityList = new MageNative_FunctionalityList(this);
        addressUrl = getResources().getString(R.string.base_url) + "mobiconnect/checkout/saveaddress";
        String cartId = new MageNative_SessionManagement(this).getCartId();
        // cart_id rides along in every request this screen posts, but only when the session holds
        // one.
        if (cartId != null) {
            billship.put("cart_id", cartId);
        }
        addDataBaseAdapter = new MageNative_AddressDataBaseAdapter(this) {
            // SaveAddressListener stores the address it saved here: keep only that one and go on with it
            @Override
            public void insertEntry(String addressId, String firstname, String lastname, String street, String city,
                                    String state, String postcode, String country, String phone, String email) {
                // Clearing first leaves the new address as the only stored entry, the one
                // getSingleEntry returns after recreate.
                deleteEntry();
                super.insertEntry(addressId, firstname, lastname, street, city, state, postcode, country, phone, email);
                // Read from billship, where SaveAddressListener put both strings before sending;
                // without them this line would fail on null.
                String shipping = billship.get("SHIPPINGADDRESS");
                if (!shipping.equals(billship.get("BILLINGADDRESS"))) {
                    // the separate shipping address the store saved with it (first_last_street_city_state_zip_country_phone)
                    String[] v = shipping.split("_", -1);
                    // Limit -1 keeps the empty postcode slot, so v holds eight fields and this
                    // array takes the ten-slot entry layout: id, first, last, street, city, state,
                    // postcode, country, phone, email. The id is the one returned for the billing
                    // save.
                    Global_Variables.shippingentries = new String[]{addressId, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], email};
                    // Marks the next pass through onCreate as a billing change, so it puts the
                    // stored entry into billingentries and keeps the shippingentries just built.
                    getIntent().putExtra("addresstype", "billing");
                }
                MageNative_CartListing.havingaddress = true;
                // recreate() reruns onCreate, which now finds the flag set and the entry stored
                // and shows the saved-address layout.
                recreate();
            }
        }.open();
        // Only on a fresh start: after recreate() savedInstanceState is non-null, so a guest who
        // just saved keeps havingaddress true.
        if (guest && savedInstanceState == null) {
            // a guest's checkout starts with the form
            MageNative_CartListing.havingaddress = false;
        }

        // Both a set static flag and a stored entry are needed; otherwise the form shows.
        if (MageNative_CartListing.havingaddress && addDataBaseAdapter.CheckEntry().equals("Exists")) {
            getLayoutInflater().inflate(R.layout.checkout_saved_address, contentFrameLayout, true);
            String[] entry = addDataBaseAdapter.getSingleEntry();
            // With addresstype shipping the current billingentries survive, with billing the
            // current shippingentries survive, each only when already set; any other value, or
            // none, puts the stored entry on both sides.
            String addresstype = getIntent().getStringExtra("addresstype");
            if (!"shipping".equals(addresstype) || Global_Variables.billingentries == null) {
                Global_Variables.billingentries = entry;
            }
            if (!"billing".equals(addresstype) || Global_Variables.shippingentries == null) {
                Global_Variables.shippingentries = entry;
            }
            // A guest's e-mail was stored with the entry at index 9; a customer's comes from the
            // session.
            EMAILUSER = guest ? entry[9] : sessionManagement_login.getUserDetails().get(Global_Variables.Key_Email);
            ((TextView) findViewById(R.id.checkout_billing_text)).setText(describe(Global_Variables.billingentries));
            ((TextView) findViewById(R.id.checkout_shipping_text)).setText(describe(Global_Variables.shippingentries));
            findViewById(R.id.checkout_continue).setOnClickListener(new ContinueListener(this));
            findViewById(R.id.checkout_change_billing).setOnClickListener(new ChangeBillingListener(this));
            findViewById(R.id.checkout_change_shipping).setOnClickListener(new ChangeShippingListener(this));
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
            // Each dropdown writes its own field, post_city or post_shipping_city.
            setCities(cityDropdown, false);
            setCities(shippingCityDropdown, true);
            // The second address block shows only while the box is ticked; SaveAddressListener
            // reads the box, not the visibility.
            shipping_checkbox.setOnCheckedChangeListener((button, checked) ->
                    findViewById(R.id.checkout_shipping_section).setVisibility(checked ? View.VISIBLE : View.GONE));
            if (!guest) {
                // SaveAddressListener checks this field: a customer's own e-mail fills it
                guest_email.setText(sessionManagement_login.getUserDetails().get(Global_Variables.Key_Email));
                guest_email.setVisibility(View.GONE);
            }
            // Shakes a field 10 pixels sideways in three back-and-forth cycles over 300 ms to
            // point at an error.
            Animation shake = new TranslateAnimation(0, 10, 0, 0);
            shake.setDuration(300);
            shake.setInterpolator(new CycleInterpolator(3));
            SaveAddressListener save = new SaveAddressListener(this, shake);
            findViewById(R.id.checkout_save).setOnClickListener(v -> {
                // EMAILUSER is refreshed from the field on every tap, before the listener copies
                // it into billship.
                EMAILUSER = guest_email.getText().toString().trim();
                save.onClick(v);
            });
        }
    }

    /**
     * Fills a dropdown with the checkout_cities array and mirrors each choice into post_city or
     * post_shipping_city; position 0 becomes no city, the value those fields start with.
     */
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

    /**
     * Formats an entry in its ten-slot layout, skipping id, postcode and e-mail. First names built
     * by SaveAddressListener keep a trailing space, hence the trim: {12, Ana Maria , Rossi, Via
     * Roma 1, Milano, MI, , Italy, 5551234} gives Ana Maria Rossi, then Via Roma 1, Milano, MI,
     * then Italy, then 5551234 on separate lines.
     */
    private String describe(String[] entry) {
        return entry[1].trim() + " " + entry[2] + "\n" + entry[3] + ", " + entry[4] + ", " + entry[5]
                + "\n" + entry[7] + "\n" + entry[8];
    }

    @Override
    protected void onResume() {
        // Rebuilds the options menu each time the screen comes back to the front.
        invalidateOptionsMenu();
        super.onResume();
    }

    /**
     * Posts the chosen billing and shipping ids to the save-address endpoint and, on success,
     * opens the two-step checkout. It reads the static entry arrays, so it is attached only in the
     * saved-address layout, after onCreate has set them.
     */
    static class ContinueListener implements View.OnClickListener {
        final MageNative_OneStepCheckout activity;

        ContinueListener(MageNative_OneStepCheckout activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> user = activity.sessionManagement_login.getUserDetails();
            String   email = user.get(Global_Variables.Key_Email);
            // Index 0 of each entry is the server's address id.
            activity.billship.put("address_id", Global_Variables.billingentries[0]);
            activity.billship.put("shipping_address_id", Global_Variables.shippingentries[0]);
            // The e-mail posted here comes from the session, while the next screen receives
            // EMAILUSER, which for a guest comes from the stored entry.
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
                        // When getExtensionAddon() is false the reply is not parsed and the
                        // no-module screen replaces the task.
                        if (activity.functionalityList.getExtensionAddon()) {
                            JSONObject json = new JSONObject(output.toString());
                            // A header equal to false wins over success; a success value other
                            // than true or false leaves the screen as it is, and a reply lacking
                            // success makes getString throw JSONException.
                            if (json.has("header") && json.getString("header").equals("false")) {
                                Intent i = new Intent(activity.getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(i);
                                activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                            } else if (json.getString("success").equals("true")) {
                                Intent twostepIntent = new Intent(activity, MageNative_TwoStepCheckout.class);
                                twostepIntent.putExtra("email", activity.EMAILUSER);
                                // This screen stays on the back stack, so Back returns to the
                                // chosen addresses.
                                activity.startActivity(twostepIntent);
                                activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                            } else if (json.getString("success").equals("false")) {
                                Toast.makeText(activity, json.getString("message"), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Intent i = new Intent(activity.getApplicationContext(), MageNative_NoModule.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(i);
                            activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        }
                    }
                };
                // Uses the same endpoint as a save, but this time billship carries address ids
                // instead of address strings.
                new MageNative_ClientRequestResponse(asyncResponse, activity, "POST", activity.billship).execute(activity.addressUrl);
            } catch (Exception E) {

            }
        }
    }

    /**
     * Opens the address listing marked billing; onCreate keys on the same addresstype values to
     * replace only one side.
     */
    static class ChangeBillingListener implements View.OnClickListener {
        final MageNative_OneStepCheckout activity;

        ChangeBillingListener(MageNative_OneStepCheckout activity) {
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

    /**
     * Same as ChangeBillingListener, with addresstype shipping.
     */
    static class ChangeShippingListener implements View.OnClickListener {
        final MageNative_OneStepCheckout activity;

        ChangeShippingListener(MageNative_OneStepCheckout activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Intent i = new Intent(this.activity, MageNative_CheckoutAddressListing.class);
            i.putExtra("addresstype", "shipping");
            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }
    }

    /**
     * Validates the form, stopping at the first failure, then builds the billing and shipping
     * strings, stores them in billship and posts it. Its reply handler stores the returned address
     * through the overridden insertEntry.
     */
    static class SaveAddressListener implements View.OnClickListener {
        final MageNative_OneStepCheckout activity;
        final Animation shake;

        SaveAddressListener(MageNative_OneStepCheckout activity, Animation shake) {
            this.activity = activity;
            this.shake = shake;
        }

        @Override
        public void onClick(View view) {
            String[] splittedString;
            String firstName;
            String lastName;
            // Checks run in order: name present, name with a space, e-mail present, e-mail valid,
            // city chosen, street present, phone valid; state and country are never checked. For
            // customers the hidden e-mail field already holds the session address.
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
                    // Splits off the last space-separated word: Ana Maria Rossi gives lastName
                    // Rossi and firstName Ana Maria with its trailing space kept, which describe
                    // trims later.
                    String stUserName = activity.User_firstname.getText().toString().trim();
                    splittedString = stUserName.split(" ");
                    firstName = stUserName.substring(0, stUserName.length() - splittedString[splittedString.length - 1].length());
                    lastName = splittedString[splittedString.length - 1];
                    if (firstName.trim().equals("")) {
                        firstName = lastName;
                    }
                }
                // Fields are joined with underscores as first, last, street, city, state,
                // postcode, country, phone; the double underscore is an empty postcode. Ana Maria
                // Rossi in Milano gives Ana Maria _Rossi_Via Roma 1_Milano_MI__Italy_5551234,
                // which insertEntry splits back into eight parts.
                String billingaddress = firstName + "_" + lastName + "_" + activity.address.getText().toString() + "_" + activity.post_city + "_" + activity.state.getText().toString() + "__" + activity.country.getText().toString() + "_" + activity.Phone.getText().toString();
                String shippingaddress;
                // A failed shipping check leaves the billing address as shipping address
                if (activity.shipping_checkbox.isChecked()) {
                    // A failing shipping check shows its error but does not stop the save below;
                    // the request goes out with the billing string in both slots.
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
                        // The shipping phone error uses the pleasecheckthenumber text.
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
                        // Same layout as the billing string, built from the second block and
                        // post_shipping_city.
                        shippingaddress = shippingFirstname + "_" + shippingLastname + "_" + activity.shipping_address.getText().toString() + "_" + activity.post_shipping_city + "_" + activity.shipping_state.getText().toString() + "__" + activity.shipping_country.getText().toString() + "_" + activity.shipping_Phone.getText().toString();
                    }
                } else {
                    shippingaddress = billingaddress;
                }
                // insertEntry compares these two strings after the reply: equal means one address,
                // different means the shipping one is kept apart.
                activity.billship.put("BILLINGADDRESS", billingaddress);
                activity.billship.put("SHIPPINGADDRESS", shippingaddress);
                // EMAILUSER was set from the e-mail field by the save button's handler just before
                // this click.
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
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(i);
                                    activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                } else if (json.getString("success").equals("true")) {
                                    // address_id is the server's id for the saved billing address
                                    // and becomes index 0 of the stored entry.
                                    String address_id = json.getString("address_id");
                                    // The name is split again from the field as it reads now, the
                                    // same way as before sending.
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

                                    // The city is the dropdown's shown text and the postcode is
                                    // empty, matching the sent string; the overridden insertEntry
                                    // then clears older entries, records any separate shipping
                                    // address and recreates the screen.
                                    activity.addDataBaseAdapter.insertEntry(address_id, first, last, activity.address.getText().toString(), activity.cityDropdown.getSelectedItem().toString(), activity.state.getText().toString(), "", activity.country.getText().toString(), activity.Phone.getText().toString(), activity.EMAILUSER);

                                } else if (json.getString("success").equals("false")) {
                                    Toast.makeText(activity, json.getString("message"), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // Without the extension the user sees url_not_found and the
                                // no-module screen replaces the task.
                                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.url_not_found), Toast.LENGTH_LONG).show();
                                Intent i = new Intent(activity.getApplicationContext(), MageNative_NoModule.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(i);
                                activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                            }

                        }
                    };
                    // billship is posted whole, so keys put there by earlier taps on this instance
                    // are sent again too.
                    new MageNative_ClientRequestResponse(asyncResponse, activity, "POST", activity.billship).execute(activity.addressUrl);
                } catch (Exception e) {

                }


            }

        }
    }
}
