/*
 * Drives the native checkout end to end under Robolectric against the test store. Items go into a
 * cart through the add-to-cart endpoint, the screens are clicked from the cart through address,
 * shipping, payment and review, and the placed order is then read back from the store and compared
 * field by field. The helpers share the session's stored cart id, which add reads and rewrites and
 * which a placed order clears. Every screen hop goes through next, which checks the started
 * intent's target before the test opens it, so a wrong turn fails at the hop where it happens.
 */
package com.lanritor.beautymilano.native_checkout_section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.cart_section.MageNative_CartListing;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.other_activities.Ced_HandleCheckout;
import com.lanritor.beautymilano.other_activities.MageNative_CheckoutAddressListing;
import com.lanritor.beautymilano.other_activities.MageNative_CheckoutProcessStepOne;
import com.lanritor.beautymilano.other_activities.MageNative_ViewOrder;
import com.lanritor.beautymilano.other_activities.MageNative_WebAppInterface;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import store.Checkout;
import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for the review's lines and totals to be laid out
public class CheckoutTest {
    /**
     * JUnit creates a fresh instance for each test, so these fields are rebuilt per test; session
     * is how the assertions see the cart id the screens store and clear.
     */
    private final StoreServer store = AppRun.store();
    private final Context app = RuntimeEnvironment.getApplication();
    private final MageNative_SessionManagement session = new MageNative_SessionManagement(app);

    /** Adds to the guest's stored cart, or to the customer's cart (customer_id, hashkey). */
    private void add(String productId, String qty, String... customer) throws Exception {
        // Customer adds send customer_id and hashkey and no cart id; a guest's first add sends no
        // cart_id and later adds send the stored one, so add("102") then add("103") put both lines
        // into one cart. customer must hold the id first and the hashkey second.
        String[] kv = customer.length > 0 ? new String[]{"product_id", productId, "qty", qty, "customer_id", customer[0], "hashkey", customer[1]}
                : session.getCartId() == null ? new String[]{"product_id", productId, "qty", qty}
                : new String[]{"product_id", productId, "qty", qty, "cart_id", session.getCartId()};
        // The reply nests the id as cart_id.cart_id; saving it after every add keeps the session
        // pointed at the cart the store actually used.
        session.savecartid(AppRun.ask("mobiconnect/checkout/addtocart", kv).getJSONObject("cart_id").getString("cart_id"));
    }


    /**
     * Fails on the first hop that goes somewhere else; the intent must name an explicit component,
     * as getComponent is read without a null check.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent next = AppRun.next(a);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppRun.settle();
    }

    /** The cart screen, its checkout button pressed. */
    private Activity clickCheckout() {
        // Returns the cart screen itself; callers pass it to next to see where checkout led, which
        // differs for a guest, a logged-in customer and the web checkout add-on.
        Activity cart = AppRun.open(new Intent(app, MageNative_CartListing.class));
        click(cart, R.id.MageNative_checkout);
        return cart;
    }

    /** Fills the address form: full name, e-mail (guests), city (spinner position), street, mobile. */
    private static void fill(Activity a, String name, String email, int city, String street, String phone) {
        ((EditText) a.findViewById(R.id.checkout_fullname)).setText(name);
        if (email != null) ((EditText) a.findViewById(R.id.checkout_email)).setText(email);
        ((Spinner) a.findViewById(R.id.checkout_city)).setSelection(city);
        ((EditText) a.findViewById(R.id.checkout_street)).setText(street);
        ((EditText) a.findViewById(R.id.checkout_phone)).setText(phone);
        AppRun.settle();
    }

    /** From the address step's continue: shipping method (spinner position), payment method (label), review, order. */
    private String shipPayAndPlace(Activity addressStep, int shipping, String payment, String... reviewTexts) {
        // Each hop below is checked by next before its screen is opened, so the order is fixed:
        // two-step shipping, payment method, review, placement, then the order view.
        click(addressStep, R.id.checkout_continue);
        // shipping is a spinner position: the tests use 0 for the standard rate and 1 for the
        // express rate that the order later stores as express_express.
        Activity twoStep = AppRun.open(next(addressStep, MageNative_TwoStepCheckout.class));
        ((Spinner) twoStep.findViewById(R.id.MageNative_shippingmethod)).setSelection(shipping);
        AppRun.settle();
        click(twoStep, R.id.MageNative_submit);
        Activity pay = AppRun.open(next(twoStep, Select_Payment_Method.class));
        RadioGroup methods = pay.findViewById(R.id.checkout_payment_methods);
        // Clicks every radio whose label equals payment exactly; a label that matches none leaves
        // the selection as the screen set it.
        for (int i = 0; i < methods.getChildCount(); i++)
            if (((RadioButton) methods.getChildAt(i)).getText().toString().equals(payment)) methods.getChildAt(i).performClick();
        click(pay, R.id.checkout_payment_submit);
        Activity review = AppRun.open(next(pay, MageNative_ReviewOrder.class));
        String texts = AppRun.texts(review);
        // The whole review text is the failure message, so a missing total shows what was
        // displayed instead.
        for (String t : reviewTexts) assertTrue(texts, texts.contains(t));
        click(review, R.id.MageNative_Continuewithdefault);
        Activity placing = AppRun.open(next(review, PlacedOrderRazorPayAndCOD.class));
        Activity done = AppRun.open(next(placing, MageNative_ViewOrder.class));
        String shown = ((TextView) done.findViewById(R.id.MageNative_order_id)).getText().toString();
        // A placed order clears the stored cart id and sets the count to "0"; logout in
        // NavigationTest sets "no_count" instead.
        assertNull(session.getCartId());
        assertEquals("0", Global_Variables.cartItemcount);
        // The order number is taken as the last space-separated word of the shown order id text.
        return shown.substring(shown.lastIndexOf(' ') + 1);
    }

    @Test
    public void aGuestEntersAnAddressAndPlacesAnOrderWithCashOnDelivery() throws Exception {
        add("102", "1"); // Glow Highlighter, SAR 76
        add("103", "2"); // Velvet Lip Gloss, 2 x SAR 45
        Activity stepOne = AppRun.open(next(clickCheckout(), MageNative_CheckoutProcessStepOne.class));
        ((RadioButton) stepOne.findViewById(R.id.MageNative_guest)).performClick();
        // Continuing as guest leads to the one-step form carrying role Guest, the same extra the
        // customer test finds set to User.
        click(stepOne, R.id.MageNative_continuetocheckout);
        Intent form = next(stepOne, MageNative_OneStepCheckout.class);
        assertEquals("Guest", form.getStringExtra("role"));
        // Built through a controller with the received intent, so the form goes through its full
        // setup with the role the previous screen set.
        ActivityController<MageNative_OneStepCheckout> step = Robolectric.buildActivity(MageNative_OneStepCheckout.class, form).setup();
        fill(step.get(), "Sara Al Harbi", "sara@example.com", 1, "King Fahd Rd 12", "0501234567");
        click(step.get(), R.id.checkout_save);
        // the saved address goes on to the saved-address step
        assertEquals("Sara Al Harbi\nKing Fahd Rd 12, Riyadh, \nSA\n0501234567", text(step.get(), R.id.checkout_shipping_text));

        // 166 + SMSA 25 + tax 24.90 + cash on delivery 10
        String number = shipPayAndPlace(step.get(), 0, "Cash On Delivery", "SAR 10.00", "SAR 225.90");
        // Checkout.order reads the placed order back from the store by its number, so the
        // assertions check what the store recorded, not what the screens showed.
        JsonObject order = Checkout.order(store, number);
        assertEquals("[{\"product_id\":\"102\",\"qty\":1},{\"product_id\":\"103\",\"qty\":2}]", order.get("lines").toString());
        // 166 is 76 + 2 x 45 from the two adds, and the 24.90 tax is 15% of that 166.
        assertEquals("SAR 225.90", order.get("grandtotal").getAsString());
        assertEquals("sara@example.com", order.get("email").getAsString());
        assertEquals("cashondelivery", order.get("payment_method").getAsString());
        assertEquals("Riyadh", order.getAsJsonObject("shipping").get("city").getAsString());
        assertTrue(order.get("email_sent").getAsBoolean());
    }

    @Test
    public void aGuestsSeparateShippingAddressIsWhereTheOrderShips() throws Exception {
        add("102", "1");
        ActivityController<MageNative_OneStepCheckout> step = Robolectric.buildActivity(MageNative_OneStepCheckout.class,
                new Intent(app, MageNative_OneStepCheckout.class).putExtra("role", "Guest")).setup();
        fill(step.get(), "Paolo Verdi", "paolo@example.com", 1, "Olaya St 3", "0501112222");
        ((CheckBox) step.get().findViewById(R.id.checkout_shipping_checkbox)).setChecked(true);
        ((EditText) step.get().findViewById(R.id.checkout_shipping_fullname)).setText("Chiara Verdi");
        ((Spinner) step.get().findViewById(R.id.checkout_shipping_city)).setSelection(5);
        ((EditText) step.get().findViewById(R.id.checkout_shipping_street)).setText("Corniche 9");
        ((EditText) step.get().findViewById(R.id.checkout_shipping_phone)).setText("0553334444");
        AppRun.settle();
        // With the checkbox ticked, save must keep two addresses apart: the main fields become
        // billing and the extra fields shipping.
        click(step.get(), R.id.checkout_save);
        assertTrue(text(step.get(), R.id.checkout_billing_text).startsWith("Paolo Verdi\nOlaya St 3, Riyadh"));
        assertTrue(text(step.get(), R.id.checkout_shipping_text).startsWith("Chiara Verdi\nCorniche 9, Dammam"));

        JsonObject order = Checkout.order(store, shipPayAndPlace(step.get(), 0, "Cash On Delivery"));
        // firstname holds only the first word of the typed full name, for billing and shipping
        // alike.
        assertEquals("Paolo", order.getAsJsonObject("billing").get("firstname").getAsString());
        assertEquals("Riyadh", order.getAsJsonObject("billing").get("city").getAsString());
        assertEquals("Chiara", order.getAsJsonObject("shipping").get("firstname").getAsString());
        assertEquals("Corniche 9", order.getAsJsonObject("shipping").get("street").getAsString());
        assertEquals("Dammam", order.getAsJsonObject("shipping").get("city").getAsString());
        assertEquals("0553334444", order.getAsJsonObject("shipping").get("phone").getAsString());
    }

    @Test
    public void aCustomerShipsToANewAddressOfTheBookByExpress() throws Exception {
        // c holds the customer id then the hashkey, the order add expects.
        String[] c = AppRun.logIn(store);
        add("107", "1", c); // Hydra Day Cream, SAR 160
        Intent form = next(clickCheckout(), MageNative_OneStepCheckout.class);
        // A logged-in customer goes straight from the cart to the form with role User, with no
        // step-one screen.
        assertEquals("User", form.getStringExtra("role"));
        ActivityController<MageNative_OneStepCheckout> step = Robolectric.buildActivity(MageNative_OneStepCheckout.class, form).setup();
        fill(step.get(), "Ann Lee", null, 2, "Tahlia St 5", "0551112222");
        click(step.get(), R.id.checkout_save);

        click(step.get(), R.id.checkout_change_shipping);
        Activity list = AppRun.open(next(step.get(), MageNative_CheckoutAddressListing.class));
        click(list, R.id.MageNative_addAddress);
        Activity add = AppRun.open(next(list, Add_New_CheckoutAddress.class));
        fill(add, "Omar Lee", null, 5, "Corniche 9", "0559998888");
        click(add, R.id.checkout_save);
        list = AppRun.open(next(add, MageNative_CheckoutAddressListing.class));
        ListView addresses = list.findViewById(R.id.MageNative_Addresslist);
        assertEquals(2, addresses.getAdapter().getCount());
        // Item 1 is the address just added; picking it returns to the form with it on both sides,
        // and billing is then changed back to item 0.
        addresses.performItemClick(addresses.getChildAt(1), 1, 1);
        Activity saved = AppRun.open(next(list, MageNative_OneStepCheckout.class)); // the new address for both
        click(saved, R.id.checkout_change_billing);
        list = AppRun.open(next(saved, MageNative_CheckoutAddressListing.class));
        addresses = list.findViewById(R.id.MageNative_Addresslist);
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        Intent chosen = next(list, MageNative_OneStepCheckout.class);
        // The listing tags the pick with addresstype billing, so only the billing side changes and
        // shipping stays on the new address.
        assertEquals("billing", chosen.getStringExtra("addresstype"));
        saved = AppRun.open(chosen);
        assertTrue(text(saved, R.id.checkout_billing_text).startsWith("Ann Lee\nTahlia St 5, Jeddah"));
        assertTrue(text(saved, R.id.checkout_shipping_text).startsWith("Omar Lee\nCorniche 9, Dammam"));

        // 160 + express 45 + tax 24 + cash on delivery 10
        String number = shipPayAndPlace(saved, 1, "Cash On Delivery", "SAR 239.00");
        // The tax is 15% of the goods here as in the guest test: 24 of 160.
        JsonObject order = Checkout.order(store, number);
        assertEquals(c[0], order.get("customer_id").getAsString());
        assertEquals("[{\"product_id\":\"107\",\"qty\":1}]", order.get("lines").toString());
        assertEquals("SAR 239.00", order.get("grandtotal").getAsString());
        assertEquals("express_express", order.get("shipping_method").getAsString());
        assertEquals("Jeddah", order.getAsJsonObject("billing").get("city").getAsString());
        assertEquals("Dammam", order.getAsJsonObject("shipping").get("city").getAsString());
    }

    @Test
    public void aWrongEmailOrPhoneOrAnEmptyFieldIsRefusedOnTheScreen() throws Exception {
        add("102", "1");
        Activity step = AppRun.open(new Intent(app, MageNative_OneStepCheckout.class).putExtra("role", "Guest"));
        // Three bad forms are saved in turn on the same screen; this address lacks a dot after the
        // @, so the e-mail field gets the invalidemail error.
        fill(step, "Sara Al Harbi", "sara@example", 1, "King Fahd Rd 12", "0501234567");
        click(step, R.id.checkout_save);
        assertEquals(app.getString(R.string.invalidemail), ((EditText) step.findViewById(R.id.checkout_email)).getError().toString());
        fill(step, "Sara Al Harbi", "sara@example.com", 1, "", "0501234567");
        click(step, R.id.checkout_save);
        assertEquals(app.getString(R.string.empty), ((EditText) step.findViewById(R.id.checkout_street)).getError().toString());
        // A five-digit phone is refused by moving focus to the phone field rather than by an error
        // text.
        fill(step, "Sara Al Harbi", "sara@example.com", 1, "King Fahd Rd 12", "12345");
        click(step, R.id.checkout_save);
        assertTrue(step.findViewById(R.id.checkout_phone).hasFocus());
        // getNextStartedActivity returns the oldest start not yet taken, so null means none of the
        // three saves opened a screen.
        assertNull(shadowOf(step).getNextStartedActivity());
        assertEquals(View.VISIBLE, step.findViewById(R.id.checkout_save).getVisibility()); // still the form
    }

    @Test
    public void aLineOutOfStockAtTheOrderEndsOnTheCancelledScreen() throws Exception {
        add("110", "2"); // Volume Shampoo: 3 in stock
        String cart = session.getCartId();
        // Address, shipping and payment are set through the endpoints directly, so the placing
        // screen can be opened without the earlier screens.
        AppRun.ask("mobiconnect/checkout/saveaddress", "cart_id", cart, "email", "sara@example.com",
                "BILLINGADDRESS", "Sara_Harbi_King Fahd Rd 12_Riyadh___SA_0501234567");
        AppRun.ask("mobiconnect/checkout/saveshippingpayament", "cart_id", cart, "shipping_method", "smsa_smsa", "payment_method", "cashondelivery");
        // No cart_id is sent, so a second cart comes back; placing its 2 units leaves 1, fewer
        // than the 2 in the first cart.
        String other = AppRun.ask("mobiconnect/checkout/addtocart", "product_id", "110", "qty", "2").getJSONObject("cart_id").getString("cart_id");
        store.placeOrder(other); // one left

        Activity placing = AppRun.open(new Intent(app, PlacedOrderRazorPayAndCOD.class)
                .putExtra("email", "sara@example.com").putExtra("paymentcode", "cashondelivery"));
        next(placing, MageNative_ViewOrder_Cancelled.class);
        assertEquals(app.getString(R.string.saveOrderProductOutofstock), ShadowToast.getTextOfLatestToast());
        // Unlike a placed order, the refused one leaves the stored cart id in place.
        assertEquals(cart, session.getCartId());
    }

    @Test
    public void theWebCheckoutLoadsItsPageAndTheBridgeClearsTheCartAndGoesHome() throws Exception {
        String[] c = AppRun.logIn(store);
        add("102", "1", c);
        // With the checkout add-on switched on, the cart's checkout button leads to the web screen
        // instead of the native form.
        new MageNative_FunctionalityList(app).CheckoutAddon(true);
        Intent web = next(clickCheckout(), Ced_HandleCheckout.class);
        assertEquals(store.baseUrl() + "mobiconnectcheckout/onepage/index/customer_id/" + c[0], web.getStringExtra("checkouturl"));
        Activity page = AppRun.open(web);
        WebView view = page.findViewById(R.id.weblink_webview);
        assertEquals(web.getStringExtra("checkouturl"), shadowOf(view).getLastLoadedUrl());
        // Robolectric's WebView records the URL but renders nothing, so the page is fetched
        // directly to check that it lists the cart's line and a post form.
        String html = new String(new java.net.URL(web.getStringExtra("checkouturl")).openStream().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("1 x Glow Highlighter") && html.contains("<form method=\"post\">"));

        ((MageNative_WebAppInterface) shadowOf(view).getJavascriptInterface("Android")).ContinueShopping("true");
        // The page's JavaScript bridge is registered under the name Android; calling
        // ContinueShopping as the page would must end the checkout on the home page.
        Intent home = next(page, MageNative_Homepage.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        assertNull(session.getCartId());
        assertEquals("0", Global_Variables.cartItemcount);
    }
}
