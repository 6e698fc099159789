/*
 * Exercises the cart screen under Robolectric against the store replacement. Each test fills a
 * cart through the store's addtocart endpoint or the home page, opens MageNative_CartListing, and
 * acts on its lines, coupon field or checkout button. It then checks either the cart the screen
 * restarts into or the screen it opens next. The cart id stored in MageNative_SessionManagement
 * links the direct store calls to the app's screens. nextCart picks up the state after each
 * change, and AppRun.settle waits for the app's requests before toasts and counters are read.
 */
package com.lanritor.beautymilano.cart_section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.customer_section.MageNative_Login;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.native_checkout_section.MageNative_OneStepCheckout;
import com.lanritor.beautymilano.other_activities.MageNative_CheckoutProcessStepOne;
import com.lanritor.beautymilano.productview.Product_Page;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for every cart line and the totals to be laid out
public class CartTest {
    /**
     * JUnit builds a new instance per test, so each test starts with a running, freshly reset
     * store.
     */
    private final StoreServer store = AppRun.store();
    private final Context app = RuntimeEnvironment.getApplication();

    /** Adds to the stored cart as a home card or the product page does (extra: options, customer). */
    private void add(String productId, String qty, String... extra) throws Exception {
        // Each add sends the stored cart id when there is one and saves the id the store returns.
        // Consecutive adds therefore fill one cart, and the cart screen later reads that same
        // cart.
        MageNative_SessionManagement session = new MageNative_SessionManagement(app);
        List<String> kv = new ArrayList<>(Arrays.asList("product_id", productId, "qty", qty));
        if (session.getCartId() != null) kv.addAll(Arrays.asList("cart_id", session.getCartId()));
        kv.addAll(Arrays.asList(extra));
        session.savecartid(AppRun.ask("mobiconnect/checkout/addtocart", kv.toArray(new String[0]))
                .getJSONObject("cart_id").getString("cart_id"));
    }

    private Activity cart() {
        // AppRun.open also waits for the screen's requests, so its lines and totals are loaded by
        // the time this returns.
        return AppRun.open(new Intent(app, MageNative_CartListing.class));
    }

    /** The cart screen the activity starts next (the cart restarts itself after a change), opened. */
    private static Activity nextCart(Activity cart) {
        Intent next = AppRun.next(cart);
        assertEquals(MageNative_CartListing.class.getName(), next.getComponent().getClassName());
        return AppRun.open(next);
    }

    private static View line(Activity cart, int n) {
        // ListView keeps child views only for rows that are laid out, so this reaches line n only
        // while that line is on screen.
        return ((ListView) cart.findViewById(R.id.MageNative_cartlist)).getChildAt(n + 1); // after the header
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String badge(Activity a) {
        // The badge is looked up in the whole window, not in a cart line.
        return text(a.getWindow().getDecorView(), R.id.cart_count);
    }


    @Test
    public void cartListsWhatWasAddedFromAHomeCardAndTheProductPage() throws Exception {
        Activity home = Robolectric.buildActivity(MageNative_Homepage.class).setup().get();
        AppRun.settle();
        View button = null;
        // Every add-to-cart button on the home page is examined. Climbing the parents from a
        // button to the first view that holds a title finds its card, and only the Glow
        // Highlighter card's button is kept.
        for (View v : home.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.addtocart) {
                View card = (View) v.getParent();
                while (card.findViewById(R.id.MageNative_title) == null) card = (View) card.getParent();
                if (text(card, R.id.MageNative_title).equals("Glow Highlighter")) button = v;
            }
        }
        button.performClick();
        AppRun.settle();
        add("101", "2", "super_attribute", "{\"92\":\"12\"}"); // Silk Foundation, shade Beige
        ((View) home.findViewById(R.id.cart_count).getParent()).performClick();

        Activity cart = nextCart(home);
        String texts = AppRun.texts(cart);
        // One highlighter plus two foundations make 3 items.
        assertTrue(texts, texts.contains("3   items"));
        assertEquals("Glow Highlighter", text(line(cart, 0), R.id.MageNative_Magenative_productName));
        assertEquals("1x", text(line(cart, 0), R.id.currentqty));
        assertEquals("SAR 76.00", text(line(cart, 0), R.id.unitprice));
        assertEquals(" =SAR 76.00", text(line(cart, 0), R.id.producttotal));
        String foundation = texts.substring(texts.indexOf("Silk Foundation"));
        assertTrue(foundation, foundation.startsWith("Silk Foundation\nShade\nBeige\n"));
        // substring(2) drops the leading " =" seen in the line total above.
        assertEquals("SAR 290.00", text(line(cart, 1), R.id.producttotal).substring(2)); // 2 x 145
        assertEquals("3", badge(cart));
    }

    @Test
    public void plusAndUpdateChangeTheQuantityAndTheTotalsFollow() throws Exception {
        add("102", "1");
        Activity cart = cart();
        // 76.00 + 15% tax of 11.40 + 25.00 shipping = 112.40.
        assertEquals("SAR 25.00", text(cart.getWindow().getDecorView(), R.id.MageNative_ship)); // below SAR 200
        assertEquals("SAR 112.40", text(cart.getWindow().getDecorView(), R.id.MageNative_Grand_Total));
        // Plus, plus, minus, plus takes the field from 1 to 2, 3, 2 and 3; nothing is sent until
        // update is clicked.
        line(cart, 0).findViewById(R.id.increase).performClick();
        line(cart, 0).findViewById(R.id.increase).performClick();
        line(cart, 0).findViewById(R.id.decrese).performClick();
        line(cart, 0).findViewById(R.id.increase).performClick();
        assertEquals("3", text(line(cart, 0), R.id.MageNative_Magenative_Quantit));
        line(cart, 0).findViewById(R.id.updateitem).performClick();

        cart = nextCart(cart);
        View totals = cart.getWindow().getDecorView();
        assertEquals("3x", text(line(cart, 0), R.id.currentqty));
        assertEquals("SAR 228.00", text(totals, R.id.MageNative_amounttopay));
        // At 3 x 76 = 228 the subtotal passes 200, so shipping drops to 0 and tax is 15% of 228 =
        // 34.20.
        assertEquals("SAR 0.00", text(totals, R.id.MageNative_ship));
        assertEquals("SAR 34.20", text(totals, R.id.MageNative_tax));
        assertEquals("SAR 262.20", text(totals, R.id.MageNative_Grand_Total));
        assertEquals("3", badge(cart));
    }

    @Test
    public void aLineIsRemoved() throws Exception {
        add("102", "1");
        add("105", "2");
        Activity cart = cart();
        line(cart, 0).findViewById(R.id.deleteitem).performClick();
        // The delete confirmation is a platform AlertDialog, hence ShadowAlertDialog; the
        // clear-cart dialog below is an androidx one, read through ShadowDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        // The shared count already shows the remaining 2 cleansers before the cart restarts.
        assertEquals("2", Global_Variables.cartItemcount);

        cart = nextCart(cart);
        String texts = AppRun.texts(cart);
        assertFalse(texts, texts.contains("Glow Highlighter"));
        assertTrue(texts, texts.contains("Gentle Foaming Cleanser"));
        assertEquals("2", badge(cart));
    }

    @Test
    public void emptyingTheCartShowsTheEmptyViewAndClearsTheBadge() throws Exception {
        add("102", "1");
        Activity cart = cart();
        assertEquals("1", badge(cart));
        cart.findViewById(R.id.clearcartlist).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();

        cart = nextCart(cart);
        assertTrue(AppRun.texts(cart).contains("Your shopping cart is empty."));
        assertEquals("0", badge(cart));
        // Emptying the cart also drops the stored cart id.
        assertNull(new MageNative_SessionManagement(app).getCartId());
    }

    @Test
    public void aCouponIsAppliedAndRemoved() throws Exception {
        add("102", "3");
        Activity cart = cart();
        ((EditText) cart.findViewById(R.id.cuponCodeInput)).setText("milano10");
        cart.findViewById(R.id.MageNative_applycoupan).performClick();
        AppRun.settle();
        assertEquals("The coupon code \"MILANO10\" was applied.", ShadowToast.getTextOfLatestToast());

        cart = nextCart(cart);
        View v = cart.getWindow().getDecorView();
        // 3 x 76 = 228, and 10% of that is 22.80.
        assertEquals("MILANO10: 10% off your order, you save SAR 22.80.", text(v, R.id.coupon_message));
        assertEquals("MILANO10", text(v, R.id.cuponCodeInput));
        assertEquals("SAR 22.80", text(v, R.id.MageNative_discount));
        assertEquals("SAR 235.98", text(v, R.id.MageNative_Grand_Total)); // 205.20 + 15% tax, free shipping
        // The same button now removes the coupon.
        cart.findViewById(R.id.MageNative_applycoupan).performClick(); // now "Remove"
        AppRun.settle();
        assertEquals("The coupon code was removed.", ShadowToast.getTextOfLatestToast());

        cart = nextCart(cart);
        assertEquals("SAR 0.00", text(cart.getWindow().getDecorView(), R.id.MageNative_discount));
        assertEquals("Apply", text(cart.getWindow().getDecorView(), R.id.MageNative_applycoupan));
    }

    @Test
    public void anEmptyOrUnknownCouponIsRefused() throws Exception {
        add("102", "1");
        Activity cart = cart();
        EditText code = cart.findViewById(R.id.cuponCodeInput);
        // With the field blank, the click only sets an error and sends nothing, so no settle is
        // needed.
        cart.findViewById(R.id.MageNative_applycoupan).performClick();
        assertNotNull(code.getError());

        code.setText("FREE50");
        cart.findViewById(R.id.MageNative_applycoupan).performClick();
        AppRun.settle();
        assertEquals("The coupon code \"FREE50\" is not valid.", ShadowToast.getTextOfLatestToast());
        cart = nextCart(cart);
        // A refused code isn't kept: the restarted cart shows an empty field and no discount.
        assertEquals("", text(cart.getWindow().getDecorView(), R.id.cuponCodeInput));
        assertEquals("SAR 0.00", text(cart.getWindow().getDecorView(), R.id.MageNative_discount));
    }

    @Test
    public void tappingALineOpensItsProductPage() throws Exception {
        add("105", "1");
        Activity cart = cart();
        ListView list = cart.findViewById(R.id.MageNative_cartlist);
        View count = list.getChildAt(0).findViewById(R.id.MageNative_count); // a tap on the header's item count opens nothing
        float x = count.getLeft() + count.getWidth() / 2f, y = count.getTop() + count.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A real tap, down then up, on the header row. Idling for a second lets the touch be
        // handled before checking that nothing was started.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(cart).getNextStartedActivity());
        // Position 1 is the first product line; position 0 is the header.
        list.performItemClick(line(cart, 0), 1, 1);
        Intent next = AppRun.next(cart);
        assertEquals(Product_Page.class.getName(), next.getComponent().getClassName());
        assertEquals("105", next.getStringExtra("product_id"));
    }

    @Test
    public void checkoutOfACustomerWithoutTheWebCheckoutOpensTheNativeCheckout() throws Exception {
        String[] c = AppRun.logIn(store);
        // Passing customer_id and hashkey puts the line in the logged-in customer's cart.
        add("102", "1", "customer_id", c[0], "hashkey", c[1]);
        Activity cart = cart();
        assertEquals("Glow Highlighter", text(line(cart, 0), R.id.MageNative_Magenative_productName));
        cart.findViewById(R.id.MageNative_checkout).performClick();
        Intent next = AppRun.next(cart);
        assertEquals(MageNative_OneStepCheckout.class.getName(), next.getComponent().getClassName());
        assertEquals("User", next.getStringExtra("role"));
    }

    @Test
    public void checkoutOfAGuestOffersGuestCheckoutOrLoginWhenTheStoreForbidsIt() throws Exception {
        add("102", "1");
        Activity cart = cart();
        cart.findViewById(R.id.MageNative_checkout).performClick();
        Intent next = AppRun.next(cart);
        assertEquals(MageNative_CheckoutProcessStepOne.class.getName(), next.getComponent().getClassName());
        // Guest checkout is allowed by default, so the cart passes "1". After
        // setGuestCheckout(false) it passes "0", and that screen sends the user on to login.
        assertEquals("1", next.getStringExtra("guest_checkout_status"));

        store.setGuestCheckout(false);
        cart = cart();
        cart.findViewById(R.id.MageNative_checkout).performClick();
        next = AppRun.next(cart);
        assertEquals("0", next.getStringExtra("guest_checkout_status"));
        next = AppRun.next(AppRun.open(next));
        assertEquals(MageNative_Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void checkoutOfAGuestWithADownloadableLineLeadsToLogin() throws Exception {
        add("102", "1");
        add("125", "1"); // Nail Art Guide (e-Book)
        Activity cart = cart();
        cart.findViewById(R.id.MageNative_checkout).performClick();
        Intent next = AppRun.next(cart);
        assertEquals(MageNative_Login.class.getName(), next.getComponent().getClassName());
        // A downloadable line sends a guest straight to login, flagged for the native checkout.
        assertTrue(next.getBooleanExtra("isHavingdownloadable", false));
        assertEquals("Native", next.getStringExtra("Checkout"));
    }

    @Test
    public void aLineBeyondTheStockCarriesItsErrorAndCheckoutAsksToRemoveIt() throws Exception {
        add("110", "2"); // Volume Shampoo: 3 in stock
        Activity cart = cart();
        assertEquals(View.GONE, line(cart, 0).findViewById(R.id.errorLayout).getVisibility());
        // Two more make 4, above the 3 in stock, so the store refuses the update with the stock
        // message.
        line(cart, 0).findViewById(R.id.increase).performClick();
        line(cart, 0).findViewById(R.id.increase).performClick();
        line(cart, 0).findViewById(R.id.updateitem).performClick();
        AppRun.settle();
        assertEquals("The requested quantity for \"Volume Shampoo\" is not available. Only 3 left in stock.",
                ShadowToast.getTextOfLatestToast());

        cart = nextCart(cart);
        // The restarted cart shows the line's stock error.
        assertEquals(View.VISIBLE, line(cart, 0).findViewById(R.id.errorLayout).getVisibility());
        cart.findViewById(R.id.MageNative_checkout).performClick();
        // Checkout with a line in error restarts the cart and shows the remove-items message
        // instead of moving on.
        nextCart(cart);
        assertEquals(app.getString(R.string.RemoveItemsNotAvailableinYourCart), ShadowToast.getTextOfLatestToast());
    }
}
