/*
 * Navigation drawer fragment. It rebuilds its entry list on every resume from the login state, the
 * saved category tree and the enabled add-ons, and each entry carries the Intent it opens. The
 * host activity calls setDrawerListener, and calls setUp to attach an ActionBarDrawerToggle that
 * records the open or closed state in the session. open and close act on the container view that
 * setUp stores, so setUp must run before them. A tap notifies the listener, closes the drawer,
 * then starts the entry's Intent, or logs out when the entry has none.
 */
package com.lanritor.beautymilano.navigation_activity_section;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.customer_section.MageNative_Downloads;
import com.lanritor.beautymilano.customer_section.MageNative_Login;
import com.lanritor.beautymilano.customer_section.MageNative_User_Profile;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.notification_section.Notification_Listing;
import com.lanritor.beautymilano.order_section.MageNative_ShowOrder;
import com.lanritor.beautymilano.other_activities.MageNative_CategoryListing;
import com.lanritor.beautymilano.other_activities.MageNative_MapsActivity;
import com.lanritor.beautymilano.product_listing.Category_Product_Listing;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Ced_FragmentDrawer extends Fragment {

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    /**
     * Set by setDrawerListener. The click handler calls it without a null check, so it must be set
     * before the list can be tapped.
     */
    private FragmentDrawerListener drawerListener;
    private ListView drawerList;

    /**
     * Told of each tap before the drawer closes and the entry's screen starts. position is the
     * index in the list built by onResume.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.ced_fragment_drawer, container, false);
        drawerList = layout.findViewById(R.id.ced_drawer_list);
        // Order per tap: the listener is told first, then the drawer closes, then the target runs.
        // The item comes from the adapter, so it is the MageNative_NavDrawerItem built in
        // onResume.
        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            drawerListener.onDrawerItemSelected(view, position);
            close();
            Intent intent = ((MageNative_NavDrawerItem) parent.getItemAtPosition(position)).getTarget();
            // Only the logout entry, which is added while logged in, has a null target.
            if (intent == null) {
                // logout: the splash it starts leads home
                new SessionManagement_login(getActivity()).logoutUser();
                // The shared cart count is set to the "no_count" value rather than to a number.
                Global_Variables.cartItemcount = "no_count";
                return;
            }
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // built on each resume, so that it follows the login state
        boolean loggedIn = new SessionManagement_login(getActivity()).isLoggedIn();
        MageNative_FunctionalityList addons = new MageNative_FunctionalityList(getActivity());
        ArrayList<MageNative_NavDrawerItem> items = new ArrayList<>();
        // Entry order: Home, Categories, each saved category followed by its subcategories, then
        // account, orders, downloads, the optional add-on entries, about and refund, and login or
        // logout last.
        add(items, R.string.drawer_home, android.R.drawable.ic_menu_compass, MageNative_Homepage.class);
        add(items, R.string.drawer_categories, android.R.drawable.ic_menu_sort_by_size, MageNative_CategoryListing.class);
        // The saved JSON is read as
        // {"categories":[{"category_id","category_name","sub_category":[...]}]}. When it is null,
        // no category entries are added.
        String saved = new MageNative_SessionManagement(getActivity()).getCategories();
        if (saved != null) {
            try {
                JSONArray categories = new JSONObject(saved).getJSONArray("categories");
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    addCategory(items, category, "", android.R.drawable.ic_menu_agenda);
                    JSONArray subs = category.optJSONArray("sub_category");
                    // A category without "sub_category" is listed alone. Subcategories get a
                    // four-space indent and icon 0.
                    for (int j = 0; subs != null && j < subs.length(); j++) {
                        addCategory(items, subs.getJSONObject(j), "    ", 0);
                    }
                }
            } catch (JSONException e) {
                // A parse error stops the category part where it failed. Entries already added
                // stay, and the rest of the menu is still built.
                e.printStackTrace();
            }
        }
        // Logged in, this opens the profile; otherwise the login screen. The Notifications entry
        // below follows the same rule.
        add(items, R.string.drawer_my_account, android.R.drawable.ic_menu_myplaces, loggedIn ? MageNative_User_Profile.class : MageNative_Login.class);
        add(items, R.string.drawer_orders, android.R.drawable.ic_menu_recent_history, MageNative_ShowOrder.class);
        add(items, R.string.drawer_downloads, android.R.drawable.ic_menu_save, MageNative_Downloads.class);
        // Add-on flags decide whether the notification, CMS and store locator entries appear at
        // all.
        if (addons.getNotificatioAddon()) {
            add(items, R.string.drawer_notifications, android.R.drawable.ic_popup_reminder, loggedIn ? Notification_Listing.class : MageNative_Login.class);
        }
        if (addons.getCmsAddon()) {
            add(items, R.string.drawer_cms, android.R.drawable.ic_menu_info_details, MageNative_CmsPages.class);
        }
        add(items, R.string.drawer_about, android.R.drawable.ic_menu_help, MageNative_Aboutus_Page.class);
        add(items, R.string.drawer_refund, android.R.drawable.ic_menu_revert, Refund_Policy.class);
        if (addons.getStoreAddon()) {
            add(items, R.string.drawer_store_locator, android.R.drawable.ic_menu_mapmode, MageNative_MapsActivity.class);
        }
        // While logged in, this entry reads logout and has no target, which the click handler
        // treats as logout. While logged out, it opens the login screen.
        add(items, loggedIn ? R.string.drawer_logout : R.string.drawer_login, android.R.drawable.ic_lock_power_off, loggedIn ? null : MageNative_Login.class);
        // A new adapter on each resume replaces the previous list.
        drawerList.setAdapter(new MageNative_NavDrawerListAdapter(getActivity(), items));
    }

    private void add(ArrayList<MageNative_NavDrawerItem> items, int title, int icon, Class<?> screen) {
        // The title is resolved from its string resource here. A null screen gives a null Intent.
        items.add(new MageNative_NavDrawerItem(getString(title), icon, screen == null ? null : new Intent(getActivity(), screen)));
    }

    /**
     * Opens Category_Product_Listing with the category id in the "ID" extra. A missing category_id
     * or category_name throws JSONException, which onResume catches.
     */
    private void addCategory(ArrayList<MageNative_NavDrawerItem> items, JSONObject category, String indent, int icon) throws JSONException {
        Intent intent = new Intent(getActivity(), Category_Product_Listing.class);
        intent.putExtra("ID", category.getString("category_id"));
        items.add(new MageNative_NavDrawerItem(indent + category.getString("category_name"), icon, intent));
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        // fragmentId is the id of the view holding this drawer in the activity layout. open and
        // close move that view.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        final MageNative_SessionManagement appSession = new MageNative_SessionManagement(getActivity());
        // the toolbar is not handed to the toggle: the home button must reach onOptionsItemSelected,
        // where the navigation activity toggles the drawer and the content screens go back
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Records "open" or "close" in the session on each settled open and close.
                appSession.drawer("open");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                appSession.drawer("close");
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Aligns the toggle's indicator with the layout's current open or closed state.
        mDrawerToggle.syncState();
    }

    /**
     * Needs setUp first, since mDrawerLayout and containerView are only set there.
     */
    public void open() {
        mDrawerLayout.openDrawer(containerView);
    }

    public void close() {
        mDrawerLayout.closeDrawer(containerView);
    }
}
