package com.lanritor.beautymilano.customer_section;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.native_checkout_section.MageNative_OneStepCheckout;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.Ced_HandleCheckout;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

public class MageNative_Login extends MageNative_NavigationActivity {
    EditText first_name, last_name, email, password;
    boolean registering = false;
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentView = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_login_form, contentView, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        first_name = findViewById(R.id.login_firstname);
        last_name = findViewById(R.id.login_lastname);
        email = findViewById(R.id.login_email);
        password = findViewById(R.id.login_password);

        findViewById(R.id.login_switch).setOnClickListener(v -> {
            registering = !registering;
            first_name.setVisibility(registering ? View.VISIBLE : View.GONE);
            last_name.setVisibility(registering ? View.VISIBLE : View.GONE);
            ((TextView) findViewById(R.id.login_title)).setText(registering ? R.string.login_register : R.string.login_signin);
            ((Button) findViewById(R.id.login_signin)).setText(registering ? R.string.login_register : R.string.login_signin);
            ((TextView) v).setText(registering ? R.string.login_to_signin : R.string.login_to_register);
        });
        findViewById(R.id.login_signin).setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            boolean filled = filled(email, "email", params) & filled(password, "password", params);
            if (registering) {
                filled &= filled(first_name, "firstname", params) & filled(last_name, "lastname", params);
            }
            if (filled && validEmail()) {
                params.put("cart_id", appSession.getCartId());
                send(registering ? "register" : "login", params);
            }
        });
        findViewById(R.id.login_forgot).setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            if (filled(email, "email", params) && validEmail()) {
                send("forgotPassword", params);
            }
        });

        if (new MageNative_FunctionalityList(this).getSocialloginAddon()) {
            findViewById(R.id.login_facebook).setVisibility(View.VISIBLE);
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", result.getAccessToken().getToken());
                    params.put("cart_id", appSession.getCartId());
                    send("socialLogin", params);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    Toast.makeText(MageNative_Login.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            findViewById(R.id.login_facebook).setOnClickListener(v -> {
                try {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
                } catch (FacebookException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /** Puts the field's text under key; an empty field shows an error. */
    private boolean filled(EditText field, String key, HashMap<String, String> params) {
        String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            field.setError(getResources().getString(R.string.empty));
        }
        params.put(key, text);
        return !text.isEmpty();
    }

    private boolean validEmail() {
        if (isValidateEmail(email.getText().toString().trim())) {
            return true;
        }
        email.setError(getResources().getString(R.string.invalidemail));
        return false;
    }

    /** POSTs to mobiconnect/customer_account/<action>; shows the store's message, and signs in when it sends a hash key. */
    private void send(String action, HashMap<String, String> params) {
        new MageNative_ClientRequestResponse(output -> {
            JSONObject reply = new JSONObject(output.toString());
            if (reply.has("header") && reply.getString("header").equals("false")) {
                Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
            JSONObject c = reply.getJSONObject("data").getJSONArray("customer").getJSONObject(0);
            Toast.makeText(this, c.getString("message"), Toast.LENGTH_LONG).show();
            if (c.has("hash")) {
                signedIn(c);
            }
        }, this, "POST", params).execute(getResources().getString(R.string.base_url) + "mobiconnect/customer_account/" + action);
    }

    /** Keeps the session and the customer's cart, then goes where the extras say: a checkout, or back. */
    private void signedIn(JSONObject c) throws JSONException {
        loginSession.createLoginSession(c.getString("hash"), c.getString("email"));
        loginSession.saveCustomerId(c.getString("customer_id"));
        loginSession.saveName(c.getString("name"));
        if (c.has("cart_id")) {
            appSession.savecartid(c.getString("cart_id"));
        }
        Global_Variables.cartItemcount = c.getString("items_count");
        String checkout = String.valueOf(getIntent().getStringExtra("Checkout"));
        if (checkout.equals("CheckoutModule")) {
            String url = getResources().getString(R.string.base_url) + "mobiconnectcheckout/onepage/index/customer_id/" + loginSession.getCustomerid();
            if (loginSession.getStoreId() != null) {
                url = url + "/store_id/" + loginSession.getStoreId();
            }
            startActivity(new Intent(this, Ced_HandleCheckout.class).putExtra("checkouturl", url));
        } else if (checkout.equals("Native")) {
            startActivity(new Intent(this, MageNative_OneStepCheckout.class).putExtra("role", "User"));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
