/*
 * Base activity for screens that share a toolbar, a navigation drawer, and cart and notification
 * action items; a subclass such as Refund_Policy calls its onCreate and then inflates its own
 * content into the shared layout's frame container. onCreate wires up the toolbar, the logo and
 * search shortcuts, and the drawer fragment. onResume and onRestart rerun onConfigurationChanged,
 * so the Arabic default locale and the matching layout direction are reapplied each time the
 * screen returns. The drawer's open/closed state is kept in the app session store, not in this
 * activity. The phone and email checks are helpers for subclasses.
 */
package com.lanritor.beautymilano.navigation_activity_section;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.cart_section.MageNative_CartListing;
import com.lanritor.beautymilano.customer_section.MageNative_Login;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.notification_section.Notification_Listing;
import com.lanritor.beautymilano.other_activities.MageNative_Search;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.Locale;
import java.util.regex.Pattern;

public class MageNative_NavigationActivity extends AppCompatActivity implements Ced_FragmentDrawer.FragmentDrawerListener {
    private ImageView headerLogo;
    private Ced_FragmentDrawer drawerFragment;
    private Toolbar mToolbar;
    private View cart_menu, notificationItem;
    private ImageView searchicon;
    /**
     * Passed to onConfigurationChanged from onResume and onRestart; onCreate replaces it with the
     * resources' current configuration.
     */
    private Configuration newConfig = new Configuration();

    protected MageNative_SessionManagement appSession;
    protected SessionManagement_login loginSession;
    /**
     * Set as the JVM-wide default locale each time onConfigurationChanged runs.
     */
    public Locale arLocale = new Locale("ar");
    public String TAG = "REpo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magenative_nav_main);
        newConfig.locale = arLocale;
        newConfig = getResources().getConfiguration();

        // Layout direction follows the default locale's language: RTL for "ar", LTR for anything
        // else. The version check is needed because setLayoutDirection exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            View rootView = getWindow().getDecorView();
            rootView.setLayoutDirection(Locale.getDefault().getLanguage().equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());

        mToolbar = findViewById(R.id.MageNative_toolbar);

        Window window = getWindow();
// set and then clear FLAG_TRANSLUCENT_STATUS flag:
        window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        headerLogo = findViewById(R.id.mage);
        searchicon = findViewById(R.id.searchicon);
        // The logo returns to the homepage. finishAffinity closes this activity and those below it
        // in the task with the same affinity, so Back from the homepage does not come back here.
        headerLogo.setOnClickListener(v -> {
            Intent intentInfo = new Intent(getApplicationContext(), MageNative_Homepage.class);
            startActivity(intentInfo);
            finishAffinity();
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });
        searchicon.setOnClickListener(v -> {
            Intent intentInfo = new Intent(getApplicationContext(), MageNative_Search.class);
            // SINGLE_TOP reuses the search screen if it is already on top, instead of stacking a
            // second copy.
            intentInfo.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intentInfo);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });


        appSession = new MageNative_SessionManagement(MageNative_NavigationActivity.this);
        loginSession = new SessionManagement_login(MageNative_NavigationActivity.this);

        // The drawer fragment is declared in the layout, so it exists only after setContentView.
        // setUp ties it to the DrawerLayout and the toolbar, and registering this activity routes
        // item selections to onDrawerItemSelected.
        drawerFragment = (Ced_FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.MageNative_fragment_navigation_drawer);
        drawerFragment.setUp(R.id.MageNative_fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.MageNative_drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(MageNative_NavigationActivity.this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forcing the default locale to Arabic makes the direction check below pick RTL whatever
        // the device language is.
        Locale.setDefault(arLocale);
        Context context = getApplicationContext();
        Resources resources = context.getResources();
        newConfig.locale = arLocale;
        Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            View rootView = getWindow().getDecorView();
            String localeName = Locale.getDefault().getLanguage();
            rootView.setLayoutDirection(
                    localeName.equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the Arabic default locale and layout direction each time the screen comes to
        // the foreground, using the configuration captured in onCreate.
        onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.magenative_menu_main, menu);

        MenuItem notificationCenterItem = menu.findItem(R.id.notification_centre);
        // Custom action views replace the plain icons so the counts can be drawn as badges.
        // Because these views handle their own clicks, explicit listeners are set on them below.
        MenuItemCompat.setActionView(notificationCenterItem, R.layout.notificationlayout);
        notificationItem = MenuItemCompat.getActionView(notificationCenterItem);
        MenuItem cartItem = menu.findItem(R.id.MageNative_action_cart);
        MenuItemCompat.setActionView(cartItem, R.layout.cart_layout);
        cart_menu = MenuItemCompat.getActionView(cartItem);
        TextView cartCount = cart_menu.findViewById(R.id.cart_count);
        // "no_count" marks an unknown cart count and is shown as 0; any other string, such as "3",
        // is displayed as it is.
        if (Global_Variables.cartItemcount.equals("no_count")) {
            cartCount.setText("0");
        } else {
            cartCount.setText(Global_Variables.cartItemcount);
        }

        cart_menu.setOnClickListener(v -> {
            Intent intentInfo = new Intent(getApplicationContext(), MageNative_CartListing.class);
            intentInfo.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intentInfo);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

        });
        TextView notificationCount = notificationItem.findViewById(R.id.notification_count);
        notificationCount.setText(Global_Variables.notificationCount);
        notificationItem.setOnClickListener(view -> openNotificationCenter());
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; Home toggles the drawer.

        int id = item.getItemId();
        // Home toggles the drawer from the state saved in the session store. A saved "open" closes
        // the drawer and saves "close"; "close" opens it and saves "open"; no saved value counts
        // as closed. Any other stored string leaves the drawer as it is, but the click is still
        // consumed.
        if (id == android.R.id.home) {
            if (appSession.getdrawer() != null) {
                if (appSession.getdrawer().equals("open")) {
                    closedrawer();
                    appSession.drawer("close");
                } else if (appSession.getdrawer().equals("close")) {
                    openDrawer();
                    appSession.drawer("open");
                }
            } else {
                openDrawer();
                appSession.drawer("open");
            }

            return true;
        } else if (id == R.id.MageNative_action_cart) {
            Intent intentInfo = new Intent(getApplicationContext(), MageNative_CartListing.class);
            intentInfo.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intentInfo);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            return true;
        } else if (id == R.id.notification_centre) {
            openNotificationCenter();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Notifications need a signed-in user; otherwise the login screen opens. CLEAR_TOP finishes
     * any activities above an existing login instance, and SINGLE_TOP reuses that instance.
     */
    private void openNotificationCenter() {
        if (loginSession.isLoggedIn()) {
            Intent intent = new Intent(MageNative_NavigationActivity.this, Notification_Listing.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        } else {
            Intent intent = new Intent(MageNative_NavigationActivity.this, MageNative_Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {

    }

    public void openDrawer() {
        drawerFragment.open();
    }

    public void closedrawer() {
        drawerFragment.close();
    }

    /**
     * Accepts a 9-character number starting with "5" or a 10-character one starting with "05":
     * "512345678" and "0512345678" pass, and "0512345" fails. Only the length and the leading
     * characters are checked, not whether the rest are digits.
     */
    public boolean checkValidPhone(EditText mobileNumber) {
        if (mobileNumber.length() == 9 && mobileNumber.getText().toString().startsWith("5")) {
            return true;
        } else {
            return mobileNumber.length() == 10 && mobileNumber.getText().toString().startsWith("05");
        }
    }

    public boolean isValidateEmail(final String email) {

        return Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(email).matches();
    }


}
