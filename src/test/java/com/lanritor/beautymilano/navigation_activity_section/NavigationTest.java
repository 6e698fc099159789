/*
 * Tests the navigation drawer, toolbar actions, search and the logo tap against the test store.
 * home starts the splash and opens whatever it starts next, so the drawer reflects the categories
 * and add-ons the splash saved; titles reads the drawer's adapter, and tap clicks an entry by
 * title and returns the intent it started. The logged-in test relies on session values such as the
 * cart id and Global_Variables.cartItemcount, which logout resets.
 */
package com.lanritor.beautymilano.navigation_activity_section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.cart_section.MageNative_CartListing;
import com.lanritor.beautymilano.customer_section.MageNative_Downloads;
import com.lanritor.beautymilano.customer_section.MageNative_Login;
import com.lanritor.beautymilano.customer_section.MageNative_User_Profile;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.notification_section.Notification_Listing;
import com.lanritor.beautymilano.order_section.MageNative_ShowOrder;
import com.lanritor.beautymilano.other_activities.MageNative_CategoryListing;
import com.lanritor.beautymilano.other_activities.MageNative_MainActivity;
import com.lanritor.beautymilano.other_activities.MageNative_MapsActivity;
import com.lanritor.beautymilano.other_activities.MageNative_Search;
import com.lanritor.beautymilano.other_activities.MageNative_Searchview;
import com.lanritor.beautymilano.product_listing.Category_Product_Listing;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private final StoreServer store = AppRun.store();

    /** The home page as the splash opens it (the splash saves the categories and the add-ons). */
    private Activity home() {
        return AppRun.open(AppRun.next(Robolectric.buildActivity(MageNative_MainActivity.class).setup().get()));
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item must be a MageNative_NavDrawerItem, else the cast throws.
            titles.add(((MageNative_NavDrawerItem) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static Intent tap(Activity activity, String title) {
        ListView list = activity.findViewById(R.id.ced_drawer_list);
        // indexOf gives -1 for a title not in the drawer, so callers pass only titles present,
        // leading spaces included.
        int position = titles(list).indexOf(title);
        // The row view is built from the adapter rather than taken from the laid-out children, so
        // entries below the visible rows can be tapped too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return AppRun.next(activity);
    }

    @Test
    public void drawerListsTheStoresCategoriesAndEntriesAndEachEntryOpensItsScreen() {
        Activity home = home();
        DrawerLayout drawer = home.findViewById(R.id.MageNative_drawer_layout);
        // The toolbar's home item is what opens the drawer.
        shadowOf(home).clickMenuItem(android.R.id.home);
        // frames: the drawer slides in as it is redrawn
        AppRun.waitFor(() -> {
            // Each computeScroll call advances the drawer's slide one step, as a redraw would.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });

        List<String> titles = titles(home.findViewById(R.id.ced_drawer_list));
        // Subcategories follow their parent indented by four spaces, so Face and Lips sit under
        // Makeup.
        assertEquals(Arrays.asList("Home", "Categories", "Makeup", "    Face", "    Lips", "Skincare"), titles.subList(0, 6));
        Map<String, Class<?>> entries = new LinkedHashMap<>();
        entries.put("Home", MageNative_Homepage.class);
        entries.put("Categories", MageNative_CategoryListing.class);
        entries.put("My account", MageNative_Login.class);
        entries.put("My orders", MageNative_ShowOrder.class);
        entries.put("My downloads", MageNative_Downloads.class);
        // Logged out, both My account and Notifications lead to the login screen.
        entries.put("Notifications", MageNative_Login.class);
        entries.put("Information", MageNative_CmsPages.class);
        entries.put("About us", MageNative_Aboutus_Page.class);
        entries.put("Refund policy", Refund_Policy.class);
        entries.put("Store locator", MageNative_MapsActivity.class);
        entries.put("Login", MageNative_Login.class);
        // Filtering the drawer titles to the map's keys and comparing with its insertion order
        // checks both that the entries are present and their order.
        assertEquals(new ArrayList<>(entries.keySet()), titles.stream().filter(entries::containsKey).collect(Collectors.toList()));
        for (Map.Entry<String, Class<?>> entry : entries.entrySet()) {
            // The entry title is the failure message, naming which tap went to the wrong screen.
            assertEquals(entry.getKey(), entry.getValue().getName(), tap(home, entry.getKey()).getComponent().getClassName());
        }

        Intent category = tap(home, "    Lips");
        assertEquals(Category_Product_Listing.class.getName(), category.getComponent().getClassName());
        // A category entry opens the product listing with the category id in the ID extra; for
        // Lips it is 10.
        assertEquals("10", category.getStringExtra("ID"));
        // A category tap closes the drawer, waited for frame by frame as the opening was.
        AppRun.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void entriesOfAddOnsTheStoreLacksAreNotShown() {
        // Only the deals and wishlist modules are reported, so entries tied to other add-ons drop
        // out while fixed entries such as About us remain.
        store.setModules(new HashSet<>(Arrays.asList("Ced_Mobiconnectdeals", "Ced_MobiconnectWishlist")));
        List<String> titles = titles(home().findViewById(R.id.ced_drawer_list));
        assertTrue(titles.contains("About us"));
        assertFalse(titles.contains("Notifications"));
        assertFalse(titles.contains("Information"));
        assertFalse(titles.contains("Store locator"));
    }

    @Test
    public void loggedInTheDrawerOpensTheProfileAndLogoutEndsTheSessionAndReturnsHome() {
        AppRun.logIn(store);
        Activity home = home();
        // A cart id and a count are planted first so that logout's reset of both can be seen.
        new MageNative_SessionManagement(home).savecartid("5");
        Global_Variables.cartItemcount = "2";
        List<String> titles = titles(home.findViewById(R.id.ced_drawer_list));
        // Logged in, Login is gone and My account and Notifications lead to the profile and the
        // notification list instead.
        assertFalse(titles.contains("Login"));
        assertEquals(MageNative_User_Profile.class.getName(), tap(home, "My account").getComponent().getClassName());
        assertEquals(Notification_Listing.class.getName(), tap(home, "Notifications").getComponent().getClassName());

        Intent next = tap(home, "Logout");
        assertFalse(new SessionManagement_login(home).isLoggedIn());
        assertNull(new MageNative_SessionManagement(home).getCartId());
        // Logout sets the count to no_count, not the "0" left after placing an order.
        assertEquals("no_count", Global_Variables.cartItemcount);
        assertEquals(MageNative_MainActivity.class.getName(), next.getComponent().getClassName());
        // Logout restarts the splash, and the splash must still go on to the home page.
        Activity splash = Robolectric.buildActivity(MageNative_MainActivity.class, next).setup().get();
        assertEquals(MageNative_Homepage.class.getName(), AppRun.next(splash).getComponent().getClassName());
    }

    @Test
    public void toolbarNotificationsAskALoggedOutUserToLogInAndTheCartActionOpensTheCart() {
        Activity home = home();
        ((View) home.findViewById(R.id.notification_count).getParent()).performClick();
        // Notifications need a login, so a logged-out tap lands on the login screen.
        assertEquals(MageNative_Login.class.getName(), AppRun.next(home).getComponent().getClassName());
        ((View) home.findViewById(R.id.cart_count).getParent()).performClick();
        assertEquals(MageNative_CartListing.class.getName(), AppRun.next(home).getComponent().getClassName());
    }

    @Test
    public void searchIconLeadsThroughAQueryToTheResultsAndAnEmptyQueryIsRefused() {
        Activity home = home();
        home.findViewById(R.id.searchicon).performClick();
        Intent next = AppRun.next(home);
        assertEquals(MageNative_Search.class.getName(), next.getComponent().getClassName());

        Activity search = AppRun.open(next);
        EditText query = search.findViewById(R.id.search_query);
        search.findViewById(R.id.search_submit).performClick();
        assertNotNull(query.getError());
        assertNull(shadowOf(search).getNextStartedActivity());

        query.setText("rose");
        search.findViewById(R.id.search_submit).performClick();
        Intent results = AppRun.next(search);
        assertEquals(MageNative_Searchview.class.getName(), results.getComponent().getClassName());
        // The query text travels in the ID extra.
        assertEquals("rose", results.getStringExtra("ID"));
    }

    @Test
    public void aTapOnTheToolbarLogosWordOpensTheHomePage() {
        Activity categories = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MageNative_CategoryListing.class));
        View logo = categories.findViewById(R.id.mage);
        int[] at = new int[2];
        logo.getLocationInWindow(at);
        // The tap point is the logo's centre in window coordinates, the space the decor view's
        // touch dispatch uses.
        float x = at[0] + logo.getWidth() / 2f, y = at[1] + logo.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = categories.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP 50 ms apart form a tap, well short of the long-press timeout, so whatever
        // handles touch at the logo sees a click.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(MageNative_Homepage.class.getName(), AppRun.next(categories).getComponent().getClassName());
    }
}
