/*
 * Runs the home page under Robolectric against the local store server and checks newsletter
 * validation, adding a product to the cart, startup when the Play Store update check fails,
 * wishlist clicks on a recycled product card, and destroying the page before its data arrives.
 * Most tests build the page through home, wait with AppRun.settle, then find a product card by its
 * title with cardOf and click inside it. Results are checked on toasts, field errors, view
 * visibility and by asking the store directly.
 */
package com.lanritor.beautymilano.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class HomepageTest {
    /**
     * The returned store is not used here; the call comes before the activity is built. setup()
     * takes the activity through create, start and resume, and settle lets the loading requests
     * finish.
     */
    private Activity home() {
        AppRun.store();
        Activity home = Robolectric.buildActivity(MageNative_Homepage.class).setup().get();
        AppRun.settle();
        return home;
    }

    @Test
    public void newsletterRefusesAnInvalidEmailAndSubscribesAValidOne() {
        Activity home = home();
        EditText email = home.findViewById(R.id.news_letter_subscribe_text);

        email.setText("not-an-email");
        home.findViewById(R.id.subscribe_button).performClick();
        AppRun.settle();
        // The invalid address gets a field error and no toast, so no subscription answer was
        // shown.
        assertNotNull(email.getError());
        assertNull(ShadowToast.getLatestToast());

        email.setText("reader@example.com");
        home.findViewById(R.id.subscribe_button).performClick();
        AppRun.settle();
        assertEquals("Thank you for your subscription.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingAHomeProductToTheCartRaisesTheStoresCartCount() throws Exception {
        Activity home = home();
        View card = cardOf(home.getWindow().getDecorView(), "Glow Highlighter");
        card.findViewById(R.id.addtocart).performClick();
        AppRun.settle();

        // The app must have saved a cart id for the added product, and both the store and the
        // global cart count must report 1 item in it.
        String cartId = new MageNative_SessionManagement(home).getCartId();
        assertNotNull(cartId);
        assertEquals("1", AppRun.ask("mobiconnect/checkout/getcartcount/", "cart_id", cartId).getString("items_count"));
        assertEquals("1", Global_Variables.cartItemcount);
    }

    @Test
    public void homePageLoadsWhenThePlayStoreCannotBeAsked() {
        // The failure is set before the page is built, and the finally block sets it back to null
        // so later tests get a normal factory even when the assertion fails.
        AppUpdateManagerFactory.setFailure(new RuntimeException("Play Store not installed"));
        try {
            assertNotNull(cardOf(home().getWindow().getDecorView(), "Glow Highlighter"));
        } finally {
            AppUpdateManagerFactory.setFailure(null);
        }
    }

    @Test
    public void aWishlistedCardReboundToAnotherProductShowsAndAddsThatProduct() throws Exception {
        StoreServer store = AppRun.store();
        String[] c = AppRun.logIn(store);
        Activity home = Robolectric.buildActivity(MageNative_Homepage.class).setup().get();
        AppRun.settle();
        View item = cardOf(home.getWindow().getDecorView(), "Glow Highlighter");
        // getChildViewHolder needs a direct child of the RecyclerView, so the walk climbs from the
        // card until its parent is the slider.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        RecyclerView slider = (RecyclerView) item.getParent();
        RecyclerView.ViewHolder holder = slider.getChildViewHolder(item);
        // Wishlists the product currently bound to this holder.
        item.findViewById(R.id.wish).performClick();
        AppRun.settle();

        // Rebinding the same holder to another position (1 when it held 0, otherwise 0) imitates
        // recycling: the view must drop the wished state of the old product, and a second wish
        // click must add the product now shown, whose id is read back from MageNative_id.
        slider.getAdapter().bindViewHolder(holder, holder.getAdapterPosition() == 0 ? 1 : 0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.wish).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.wished).getVisibility());
        item.findViewById(R.id.wish).performClick();
        AppRun.settle();
        String other = ((TextView) item.findViewById(R.id.MageNative_id)).getText().toString();
        assertTrue(AppRun.ask("mobiconnect/catalog/view", "prodID", other, "customer_id", c[0], "hashkey", c[1])
                .getJSONObject("data").getJSONObject("product").has("wishlist-item-id"));
    }

    @Test
    public void leavingTheHomePageBeforeItsDataArrivesIsQuiet() {
        StoreServer store = AppRun.store();
        synchronized (store) {   // the store answers only once the screen is gone
            Robolectric.buildActivity(MageNative_Homepage.class).setup().pause().stop().destroy();
        }
        // There are no assertions; the test passes when handling the late answers after the screen
        // is destroyed throws nothing.
        AppRun.settle();
    }

    /** The product card (the view holding the addtocart button) that shows this product name. */
    private static View cardOf(View view, String name) {
        // findViewById also matches the view itself and searches all descendants, so an outer
        // group can pass the name test; its children are searched first so the innermost matching
        // group is returned. Higher up, the first MageNative_title found may belong to another
        // card, so a failed match still descends into children, depth-first, returning null when
        // no card shows the name.
        if (view.findViewById(R.id.addtocart) != null && view instanceof ViewGroup
                && view.findViewById(R.id.MageNative_title) instanceof TextView
                && name.contentEquals(((TextView) view.findViewById(R.id.MageNative_title)).getText())) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View inner = cardOf(group.getChildAt(i), name);
                if (inner != null) {
                    return inner;
                }
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = cardOf(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
