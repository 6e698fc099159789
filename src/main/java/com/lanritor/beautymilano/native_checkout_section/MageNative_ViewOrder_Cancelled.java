/*
 * Shows the screen for an order that failed. onCreate records an analytics screen view and
 * inflates the layout into the navigation frame. If an order_id extra is present, it shows the
 * failure text followed by that id. Both the continue button and the back key start the homepage
 * as a fresh task, so the user cannot return into checkout. Each time the screen resumes it checks
 * for a connection and moves to the no-internet screen when there is none.
 */
package com.lanritor.beautymilano.native_checkout_section;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FontSetting;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ConnectionDetector;
import com.lanritor.beautymilano.other_activities.AnalyticsApplication;
import com.lanritor.beautymilano.other_activities.MageNative_NoInternetconnection;

public class MageNative_ViewOrder_Cancelled extends MageNative_NavigationActivity {
    private Tracker mTracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("View order");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action")
                .setAction(this.getClass().getSimpleName()).build());
        ViewGroup content = findViewById(com.lanritor.beautymilano.R.id.MageNative_frame_container);
        getLayoutInflater().inflate(com.lanritor.beautymilano.R.layout.magenative_activity_view_order_cancelled, content, true);
        MageNative_FontSetting fontSetting=new MageNative_FontSetting();
        TextView orderid = findViewById(R.id.MageNative_order_id);
        fontSetting.setFontforTextviews(orderid,"Roboto-Regular.ttf",MageNative_ViewOrder_Cancelled.this);
        // Without the extra, the text view keeps whatever text the layout gives it.
        if(getIntent().hasExtra("order_id")){
            String order_id = getResources().getString(R.string.orderfailed);
            // For example, order id "100000123" is shown as the failure text followed by " :
            // 100000123".
            order_id=order_id+" : "+getIntent().getStringExtra("order_id");
            orderid.setText(order_id);
        }
        Button continuedefault = findViewById(R.id.MageNative_Continuewithdefault);
        fontSetting.setfontforButtons(continuedefault,"Roboto-Medium.ttf",MageNative_ViewOrder_Cancelled.this);
        continuedefault.setBackgroundDrawable(getDraw());
        continuedefault.setOnClickListener(v -> {
            Intent b = new Intent(MageNative_ViewOrder_Cancelled.this, MageNative_Homepage.class);
            // CLEAR_TASK together with NEW_TASK drops the whole back stack, so back from the
            // homepage leaves the app instead of reopening checkout.
            b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            b.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(b);
        });


    }

    /**
     * super is not called, so back does not just finish this screen; it replaces the task with the
     * homepage.
     */
    public void onBackPressed() {
        Intent b = new Intent(MageNative_ViewOrder_Cancelled.this, MageNative_Homepage.class);
        b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        b.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(b);
        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
    }  @Override
    protected void onResume() {
        // The check runs on every resume, so losing the connection while away is caught on return.
        if(new MageNative_ConnectionDetector(MageNative_ViewOrder_Cancelled.this.getApplicationContext()).isConnectingToInternet()){
            invalidateOptionsMenu();
            super.onResume();
        }else{
            Intent intent = new Intent(MageNative_ViewOrder_Cancelled.this.
                    getApplicationContext(),MageNative_NoInternetconnection.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in,
                    R.anim.magenative_slide_out);
            // super.onResume is called in both branches because Android throws if an activity's
            // onResume skips it.
            super.onResume();

        }
    }


    /**
     * The pressed state is added before the empty catch-all set, because the first matching state
     * wins.
     */
    public  Drawable getDraw(){
        StateListDrawable draw=new StateListDrawable();
        draw.addState(new int[]{android.R.attr.state_pressed},getResources().getDrawable(R.drawable.butoonbackdrawable2));
        draw.addState(new int[]{},getResources().getDrawable(R.drawable.buttonbackdrawable));
        return draw;
    }

}
