/*
 * Shows the shared checkout address form without its e-mail and second-address parts and checks
 * the entries in a fixed order. Once all checks pass, it posts them with the session's hash key
 * and customer id to the saveAddress endpoint. The reply then picks the next screen: the
 * unauthorized screen, the address list, or a message shown on the form.
 */
package com.lanritor.beautymilano.native_checkout_section;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.MageNative_CheckoutAddressListing;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.HashMap;

import org.json.JSONObject;

// Adds an address to the customer's address book, then goes back to the address list
public class Add_New_CheckoutAddress extends MageNative_NavigationActivity {
    private EditText fullname, street, state, phone;
    private TextView country;
    private Spinner city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.checkout_address_form, contentFrameLayout, true);
        // The form layout is also used by the checkout screen; an address book entry needs neither
        // the e-mail field nor the second shipping block.
        findViewById(R.id.checkout_email).setVisibility(View.GONE);
        findViewById(R.id.checkout_shipping_checkbox).setVisibility(View.GONE);
        fullname = findViewById(R.id.checkout_fullname);
        city = findViewById(R.id.checkout_city);
        street = findViewById(R.id.checkout_street);
        state = findViewById(R.id.checkout_state);
        country = findViewById(R.id.checkout_country);
        phone = findViewById(R.id.checkout_phone);
        // Position 0 of this city list counts as no choice in saveAddress.
        city.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.checkout_cities)));
        findViewById(R.id.checkout_save).setOnClickListener(v -> saveAddress());
    }

    /**
     * Stops at the first failing check, focusing that field and showing its error, so each tap
     * shows at most one error; state and country are sent unchecked.
     */
    private void saveAddress() {
        String name = fullname.getText().toString().trim();
        // The trimmed name must hold a space, so both halves split below are non-empty; a one-word
        // name such as Ana is rejected.
        if (!name.contains(" ")) {
            fullname.requestFocus();
            fullname.setError(getString(R.string.pleaseenterfullname));
        } else if (city.getSelectedItemPosition() == 0) {
            city.requestFocus();
            Toast.makeText(this, getString(R.string.selectcity), Toast.LENGTH_SHORT).show();
        } else if (street.getText().toString().isEmpty()) {
            street.requestFocus();
            street.setError(getString(R.string.empty));
        } else if (!checkValidPhone(phone)) {
            phone.requestFocus();
            phone.setError(getString(R.string.pleasecheckthenumber));
        } else {
            SessionManagement_login sessionManagement_login = new SessionManagement_login(this);
            HashMap<String, String> params = new HashMap<>();
            // Splits at the last space: Ana Maria Rossi gives firstname Ana Maria and lastname
            // Rossi.
            params.put("firstname", name.substring(0, name.lastIndexOf(' ')).trim());
            params.put("lastname", name.substring(name.lastIndexOf(' ') + 1));
            params.put("street", street.getText().toString());
            // Sends the shown city text, not its position.
            params.put("city", city.getSelectedItem().toString());
            params.put("region", state.getText().toString());
            params.put("country", country.getText().toString());
            params.put("phone", phone.getText().toString());
            // The session's hash key and customer id name the account the address is added to;
            // store_id is sent only when the session holds one.
            params.put("hashkey", sessionManagement_login.getHahkey());
            params.put("customer_id", sessionManagement_login.getCustomerid());
            if (sessionManagement_login.getStoreId() != null) {
                params.put("store_id", sessionManagement_login.getStoreId());
            }
            new MageNative_ClientRequestResponse(output -> {
                // A header equal to false outranks success and opens the unauthorized screen in a
                // fresh task that clears the back stack; a reply lacking success makes getString
                // throw JSONException out of this callback.
                JSONObject json = new JSONObject(output.toString());
                if (json.has("header") && json.getString("header").equals("false")) {
                    Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (json.getString("success").equals("true")) {
                    // finish() removes the form, so Back from the list does not reopen it.
                    startActivity(new Intent(this, MageNative_CheckoutAddressListing.class));
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    finish();
                } else {
                    // Any other success value keeps the form open and shows the server's message.
                    Toast.makeText(this, json.getString("message"), Toast.LENGTH_LONG).show();
                }
            }, this, "POST", params).execute(getResources().getString(R.string.base_url) + "mobiconnect/customer_account/saveAddress");
        }
    }
}
