/*
 * Order confirmation screen. It shows the placed order ID and logs a purchase event with that ID
 * as the transaction ID, then shows a payment reference if one was passed. It resets the global
 * cart count to "0". Both the continue button and the back key start the homepage in a fresh task.
 * On resume, a lost connection sends the user to the no-connection screen instead.
 */
package com.lanritor.beautymilano.other_activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FontSetting;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ConnectionDetector;

public class MageNative_ViewOrder extends MageNative_NavigationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_activity_view_order, contentFrameLayout, true);


        MageNative_FontSetting fontSetting = new MageNative_FontSetting();
        TextView order = findViewById(R.id.MageNative_order_id);
        TextView pay_ref= findViewById(R.id.payref_text);
        fontSetting.setFontforTextviews(order,"Roboto-Regular.ttf",MageNative_ViewOrder.this);
        fontSetting.setFontforTextviews(pay_ref,"Roboto-Regular.ttf",MageNative_ViewOrder.this);

        if (getIntent().hasExtra("order_id")) {
            // The success label and the order ID are joined with " : ", for example "<label> :
            // 100000123".
            order.setText(getResources().getString(R.string.orderplacesuccess)+" : "+getIntent().getStringExtra("order_id"));

            // The analytics event is logged only when an order ID extra is present, with the same
            // ID under the transaction key and under a second "android" key.
            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);

            Bundle b = new Bundle();
            b.putString(FirebaseAnalytics
                    .Param.TRANSACTION_ID, getIntent()
                    .getStringExtra("order_id"));
            b.putString("android", getIntent()
                    .getStringExtra("order_id"));
            fa.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, b);

        }

        if (getIntent().hasExtra("payfort_ref")) {
            // The reference line stays hidden unless this extra is present.
            pay_ref.setText(getResources().getString(R.string.payfortref)+" : "+getIntent().getStringExtra("payfort_ref"));
            pay_ref.setVisibility(View.VISIBLE);

        }

        Button button = findViewById(R.id.MageNative_Continuewithdefault);
        fontSetting.setfontforButtons(button,"Roboto-Medium.ttf",MageNative_ViewOrder.this);
        // Uses the state list from getDraw, so the button swaps its background while pressed.
        button.setBackgroundDrawable(getDraw());
        button.setOnClickListener(v -> {
            Intent i=new Intent(MageNative_ViewOrder.this, MageNative_Homepage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        });
        // Clears the shared cart count after the order, so views that read it show an empty cart.
        Global_Variables.cartItemcount="0";
    }
    @Override
    public void onBackPressed() {

        // Back does not return to checkout. It starts the homepage with CLEAR_TASK and NEW_TASK,
        // which removes the checkout screens from the stack.
        Intent i=new Intent(MageNative_ViewOrder.this, MageNative_Homepage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
    }
    @Override
    protected void onResume() {
        MageNative_ConnectionDetector cd = new MageNative_ConnectionDetector(getApplicationContext());

        // Connectivity is checked on every resume, not only on first display.
        if (cd.isConnectingToInternet()) {
            invalidateOptionsMenu();
            super.onResume();
        } else {

            Intent i = new Intent(getApplicationContext(), MageNative_NoInternetconnection.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            // super.onResume runs on both branches, because Android requires it on every resume.
            super.onResume();
        }
    }
    public Drawable getDraw() {
        StateListDrawable states = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first matching
        // entry. The empty state set below matches everything, so placed first it would hide the
        // pressed look.
        states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.butoonbackdrawable2));
        states.addState(new int[]{}, getResources().getDrawable(R.drawable.buttonbackdrawable));
        return states;
    }
}
