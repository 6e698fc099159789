/*
 * Robolectric tests of Product_Page, opened by a product_id extra against the test store. They
 * cover the shown name, prices, stock and description; the description surviving recreation;
 * choosing an option and adding to cart, checked against the store's cart; refusal when no option
 * is chosen; going home when opened from a notification; and the wishlist heart. Store state is
 * read back through AppRun.ask calls, and AppRun.settle is called after each action whose effect
 * is checked.
 */
package com.lanritor.beautymilano.productview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {
    private final StoreServer store = AppRun.store();
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity open(String productId) {
        return AppRun.open(new Intent(app, Product_Page.class).putExtra("product_id", productId));
    }

    /** The value (swatch) of the page's first option that shows this label. */
    private static View value(Activity page, String label) {
        ViewGroup values = page.findViewById(R.id.option_values);
        for (int i = 0; i < values.getChildCount(); i++) {
            if (label.contentEquals(((TextView) values.getChildAt(i).findViewById(R.id.option_value)).getText())) {
                return values.getChildAt(i);
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void openingAProductShowsItsDataFromTheStore() {
        Activity page = open("102");
        String texts = AppRun.texts(page);
        // The page shows the name, the price before and after reduction, and then the stock, one
        // per line; for product 102 that is SAR 95.00, then SAR 76.00.
        assertTrue(texts, texts.contains("Glow Highlighter\nSAR 95.00  SAR 76.00\nIn stock\n"));
        assertTrue(texts, texts.contains("Description\nSpecification\n"));
        assertEquals("<p>Finely milled pearls for a luminous, never glittery glow.</p>", description(page));

        texts = AppRun.texts(open("106"));
        assertTrue(texts, texts.contains("Micellar Water\nSAR 55.00  SAR 44.00\nOut of stock\n"));
    }

    /** The description tab's HTML as its WebView reads it. */
    private static String description(Activity page) {
        ShadowWebView.LoadData data = shadowOf((WebView) page.findViewById(R.id.text)).getLastLoadData();
        assertEquals("base64", data.encoding);   // else the WebView reads the data as URL-encoded ASCII
        // LoadData holds the HTML base64-encoded, and decoding it as UTF-8 gives back the markup
        // the tests compare.
        return new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void theDescriptionStaysWhenThePageIsRecreated() {
        ActivityController<Product_Page> page = Robolectric.buildActivity(Product_Page.class,
                new Intent(app, Product_Page.class).putExtra("product_id", "102")).setup();
        // Settling before recreate lets the first load finish, and settling after it lets the new
        // activity finish its own, so the checked description belongs to the recreated page.
        AppRun.settle();
        page.recreate();
        AppRun.settle();
        assertEquals("<p>Finely milled pearls for a luminous, never glittery glow.</p>", description(page.get()));
    }

    @Test
    public void choosingOptionsAndAddingToCartPutsThatProductWithThoseOptionsInTheStoresCart() throws Exception {
        Activity page = open("101");
        value(page, "Beige").performClick();
        ((EditText) page.findViewById(R.id.product_page_qty)).setText("2");
        page.findViewById(R.id.product_page_addtocart).performClick();
        AppRun.settle();

        // The add-to-cart click must have created a cart and saved its id in the session; viewcart
        // on that id returns the store's own lines.
        String cartId = new MageNative_SessionManagement(page).getCartId();
        JSONObject line = AppRun.ask("mobiconnect/checkout/viewcart", "cart_id", cartId)
                .getJSONObject("data").getJSONArray("products").getJSONObject(0);
        assertEquals("101", line.getString("product_id"));
        assertEquals("2", line.getString("quantity"));
        // The chosen swatch label reaches the store as the first selected option's value, and the
        // page then lists it as "Shade: Beige".
        assertEquals("Beige", line.getJSONArray("options_selected").getJSONObject(0).getString("value"));
        assertTrue(AppRun.texts(page).contains("Shade: Beige\n"));
    }

    @Test
    public void aMissingOptionIsRefusedOnTheScreen() {
        Activity page = open("101");
        page.findViewById(R.id.product_page_addtocart).performClick();
        AppRun.settle();

        assertEquals("Please choose the Shade.", ShadowToast.getTextOfLatestToast());
        // A null cart id shows that no cart was created for the refused request.
        assertNull(new MageNative_SessionManagement(page).getCartId());
    }

    @Test
    public void backFromANotificationGoesHome() {
        Intent intent = new Intent(app, Product_Page.class)
                .putExtra("product_id", "103").putExtra("fromnotification", "true");
        Activity page = AppRun.open(intent);
        page.onBackPressed();
        assertEquals(MageNative_Homepage.class.getName(), AppRun.next(page).getComponent().getClassName());
    }

    @Test
    public void theHeartAddsTheProductToTheWishlistAndTakesItOut() throws Exception {
        String[] c = AppRun.logIn(store);
        // Switched on before any page opens, so each page built below sees the wishlist addon
        // enabled.
        new MageNative_FunctionalityList(app).WishlistAddon(true);

        // A fresh page is opened for each click, so the second page starts from what the store
        // reports after the first click, with the product in the wishlist, and its click removes
        // it.
        open("103").findViewById(R.id.product_page_wish).performClick();
        AppRun.settle();
        assertTrue(detail(c).has("wishlist-item-id"));

        open("103").findViewById(R.id.product_page_wish).performClick();
        AppRun.settle();
        assertFalse(detail(c).has("wishlist-item-id"));
    }

    /**
     * The product's detail as the store gives it to this customer; its wishlist-item-id key marks
     * product 103 as being in the customer's wishlist.
     */
    private static JSONObject detail(String[] customer) throws Exception {
        return AppRun.ask("mobiconnect/catalog/view", "prodID", "103", "customer_id", customer[0], "hashkey", customer[1])
                .getJSONObject("data").getJSONObject("product");
    }
}
