/*
 * Lets a shopper choose guest or registered checkout and routes to the matching screen. When the
 * guest_checkout_status extra is "0" it shows a toast, goes straight to login with the
 * CheckoutModule flag and finishes. Otherwise two radio buttons set currentRoleforcheckout and
 * uncheck each other through the showguest and showuser flags. The continue button then sends a
 * guest to the web checkout when the checkout add-on is on, else to native one-step checkout, and
 * sends a user to login with the Checkout extra set to match.
 */
package com.lanritor.beautymilano.other_activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.customer_section.MageNative_Login;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.native_checkout_section.MageNative_OneStepCheckout;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

public class MageNative_CheckoutProcessStepOne extends MageNative_NavigationActivity {
    /**
     * Record which radio button was tapped last; the click listeners clear the other button by
     * hand using these flags.
     */
    private boolean showguest = false;
    private boolean showuser = false;
    /**
     * Empty until a radio button is tapped; while empty, the continue button matches neither role
     * and does nothing.
     */
    String currentRoleforcheckout = "";
    boolean checkoutmodule = false;
    MageNative_FunctionalityList functionalityList;
    CardView guestview;
    String guest_checkout_status;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup viewGroup = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_checkoutprocessstepone, viewGroup, true);
        functionalityList = new MageNative_FunctionalityList(this);
        // The caller must supply this extra: getStringExtra yields null when it is absent, and
        // equals below would then throw a NullPointerException.
        guest_checkout_status = getIntent().getStringExtra("guest_checkout_status");
        guestview = findViewById(R.id.MageNative_view);
        RadioButton guest = findViewById(R.id.MageNative_guest);
        RadioButton user = findViewById(R.id.MageNative_user);


        // Only the exact string "0" disables guest checkout; any other value shows the chooser.
        if (guest_checkout_status.equals("0")) {
            Toast.makeText(MageNative_CheckoutProcessStepOne.this, R.string.GuestCheckoutDisabled, Toast.LENGTH_SHORT).show();
            Intent checkout = new Intent(MageNative_CheckoutProcessStepOne.this, MageNative_Login.class);
            checkout.putExtra("Checkout", "CheckoutModule");
            startActivity(checkout);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            // Finishing here keeps Back from landing on a chooser that was never shown.
            finish();
        } else {
            Button button = findViewById(R.id.MageNative_continuetocheckout);

            guest.setOnClickListener(v -> {

                // Example: tap user, then guest; showuser is true, so user is unchecked, showuser
                // turns false, showguest turns true and the role becomes Guest.
                if (showuser) {
                    user.setChecked(false);
                    showuser = false;
                    currentRoleforcheckout = "Guest";
                    showguest = true;
                } else {
                    showguest = true;
                    currentRoleforcheckout = "Guest";
                }
            });

            user.setOnClickListener(v -> {
                if (showguest) {
                    guest.setChecked(false);
                    showguest = false;
                    currentRoleforcheckout = "User";
                    showuser = true;
                } else {
                    showuser = true;
                    currentRoleforcheckout = "User";
                }


            });
            // Gives the continue button the pressed and normal backgrounds built by getDraw.
            button.setBackgroundDrawable(getDraw());
            button.setOnClickListener(v -> {
                if (currentRoleforcheckout.equals("Guest")) {
                    // With the checkout add-on on, a guest goes to Ced_HandleCheckout with a web
                    // checkout URL; without it, the native one-step checkout is opened with role
                    // Guest.
                    if (functionalityList.getCheckoutAddon()) {
                        {
                            Intent checkout = new Intent(MageNative_CheckoutProcessStepOne.this, Ced_HandleCheckout.class);
                            MageNative_SessionManagement sessionManagement = new MageNative_SessionManagement(MageNative_CheckoutProcessStepOne.this);
                            SessionManagement_login sessionManagement_login = new SessionManagement_login(getApplicationContext());
                            Integer.toHexString(getResources().getColor(R.color.AppTheme));

                            // The URL is base_url plus the guest onepage path and the session's
                            // cart id, with /store_id/ and the id appended only when a store id is
                            // set.
                            if (sessionManagement_login.getStoreId() != null) {
                                checkout.putExtra("checkouturl", getResources().getString(R.string.base_url) + "mobiconnectcheckout/onepage/index/method/guest/cart_id/" + sessionManagement.getCartId() + "/store_id/" + sessionManagement_login.getStoreId());
                            } else {
                                checkout.putExtra("checkouturl", getResources().getString(R.string.base_url) + "mobiconnectcheckout/onepage/index/method/guest/cart_id/" + sessionManagement.getCartId());
                            }

                            startActivity(checkout);
                            overridePendingTransition(R.anim.magenative_slide_in, R
                                    .anim.magenative_slide_out);

                        }
                    } else {
                        {
                            Intent checkout = new Intent(MageNative_CheckoutProcessStepOne.this, MageNative_OneStepCheckout.class);
                            checkout.putExtra("role", "Guest");
                            startActivity(checkout);
                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        }
                    }
                }
                // A separate if rather than else-if, which still runs at most one branch because
                // the role holds one value.
                if (currentRoleforcheckout.equals("User")) {
                    {
                        // Both branches open login and finish this screen; they differ only in the
                        // Checkout extra, CheckoutModule with the add-on and Native without it.
                        if (functionalityList.getCheckoutAddon()) {
                            Intent checkout = new Intent(MageNative_CheckoutProcessStepOne.this, MageNative_Login.class);
                            checkout.putExtra("Checkout", "CheckoutModule");
                            startActivity(checkout);
                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                            finish();
                        } else {
                            Intent checkout = new Intent(MageNative_CheckoutProcessStepOne.this, MageNative_Login.class);
                            checkout.putExtra("Checkout", "Native");
                            startActivity(checkout);
                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                            finish();
                        }


                    }
                }
            });
        }
    }


    @Override
    protected void onResume() {
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Rebuilds the options menu before handing Back to the default handling.
        invalidateOptionsMenu();
        super.onBackPressed();
    }


    /**
     * A StateListDrawable uses the first state set that matches, so the pressed entry goes first
     * and the empty set, which matches any state, must come last.
     */
    public Drawable getDraw() {
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.butoonbackdrawable2));
        res.addState(new int[]{}, getResources().getDrawable(R.drawable.buttonbackdrawable));
        return res;
    }

}
