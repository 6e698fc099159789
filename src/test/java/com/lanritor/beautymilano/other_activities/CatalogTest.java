/*
 * Robolectric tests of catalog browsing against the test store: the category tree, product
 * listings with view modes, paging, sorting and filtering, the category grid, brand listings,
 * price strike-through in recycled rows, search, and the wishlist heart. The helpers find a
 * visible view by its exact text and tap it. To tap, they walk up from the text to the row or card
 * that belongs to an AdapterView or RecyclerView, click it, and return the Intent the tap started,
 * taken with AppRun.next.
 */
package com.lanritor.beautymilano.other_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.homepage.BrandsListing;
import com.lanritor.beautymilano.product_listing.Category_Product_Listing;
import com.lanritor.beautymilano.product_listing.Manufacturer_Product_Listing;
import com.lanritor.beautymilano.productview.Product_Page;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    private final StoreServer store = AppRun.store();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Puts the id in the "ID" extra. The listing screens here use it as a category id and the
     * search screen uses it as its query, so one helper serves both.
     */
    private static Intent screen(Class<?> type, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("ID", id);
    }

    @Test
    public void aCategoryOpensItsSubcategoriesAndALeafItsProducts() {
        Activity categories = AppRun.open(new Intent(context, MageNative_CategoryListing.class));
        assertTrue(AppRun.texts(categories).contains("Hair Care"));
        // A category with children opens the subcategory screen, carrying the tapped category's id
        // in "ID".
        Intent sub = tap(categories, "Makeup");
        assertEquals(MageNative_SubCategoryListingBasic.class.getName(), sub.getComponent().getClassName());
        assertEquals("3", sub.getStringExtra("ID"));

        Activity makeup = AppRun.open(sub);
        assertTrue(AppRun.texts(makeup).contains("Face"));
        // A category without children opens the product listing instead.
        Intent products = tap(makeup, "Lips");
        assertEquals(MageNative_ProductListing.class.getName(), products.getComponent().getClassName());
        assertEquals("10", products.getStringExtra("ID"));
    }

    @Test
    public void aListingShowsGridBigGridAndListAndAProductTapOpensItsPage() {
        Activity listing = AppRun.open(screen(MageNative_ProductListing.class, "3"));
        AdapterView<?> grid = listing.findViewById(R.id.MageNative_grid);
        // The grid is the mode shown when the listing opens.
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(AppRun.texts(listing).contains("Velvet Lip Gloss"));

        // Each tap of the change-view button moves to the next mode: grid to big grid, then big
        // grid to list. The checks wait for the visibility change with AppRun.waitFor instead of
        // asserting right after the tap.
        listing.findViewById(R.id.MageNative_changeview).performClick();
        AppRun.waitFor(() -> listing.findViewById(R.id.MageNative_biggrid).getVisibility() == View.VISIBLE && grid.getVisibility() == View.GONE);
        listing.findViewById(R.id.MageNative_changeview).performClick();
        ListView list = listing.findViewById(R.id.MageNative_list);
        AppRun.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        // Category 3 holds four products, and the list shows all four.
        assertEquals(4, list.getAdapter().getCount());

        Intent product = tap(listing, "Glow Highlighter");
        assertEquals(MageNative_ProductViewFagment.class.getName(), product.getComponent().getClassName());
        // The product screen gets the full list of ids in "IDS" and the tapped product's index in
        // "CURRENT"; the id at that index must be the tapped product's id.
        assertEquals("102", product.getStringArrayListExtra("IDS").get(product.getIntExtra("CURRENT", -1)));
    }

    @Test
    public void theGridLoadsTheNextPageOnScrollAndStopsAfterTheLast() {
        Activity nails = AppRun.open(screen(MageNative_ProductListing.class, "7"));
        AbsListView grid = nails.findViewById(R.id.MageNative_grid);
        // Three long scrolls, each followed by settle, go past the last page; the count must stay
        // at six once every page is loaded.
        for (int page = 0; page < 3; page++) {
            grid.scrollListBy(5000);
            AppRun.settle();
        }
        assertEquals(6, grid.getAdapter().getCount());
    }

    @Test
    public void sortingAndAFilterChangeWhatTheListingShows() {
        Activity listing = AppRun.open(screen(MageNative_ProductListing.class, "3"));
        listing.findViewById(R.id.MageNative_sortproduct).performClick();
        // The sort choices live in the dialog that the sort button opens.
        ListView sorts = ShadowDialog.getLatestDialog().findViewById(R.id.MageNative_sortlistview);
        // Choosing a sort starts a new listing Intent with "order" set to the sort field.
        Intent sorted = tapItem(listing, sorts, "price: asc");
        assertEquals("price", sorted.getStringExtra("order"));
        String texts = AppRun.texts(AppRun.open(sorted));
        assertTrue(texts, texts.indexOf("Velvet Lip Gloss") < texts.indexOf("Glow Highlighter")
                && texts.indexOf("Matte Lipstick") < texts.indexOf("Silk Foundation"));

        // Opens the filter panel, picks the Brand tag so its values are listed, checks one brand
        // and applies the filter.
        listing.findViewById(R.id.MageNative_filterproduct).performClick();
        find(listing.findViewById(R.id.MageNative_filtertags), "Brand").performClick();
        ((CheckBox) find(listing.findViewById(R.id.MageNative_filtervalues), "Velluto")).setChecked(true);
        listing.findViewById(R.id.MageNative_applyfilter).performClick();
        // Built with a controller rather than AppRun.open, so the test can pause and resume this
        // screen later.
        ActivityController<MageNative_ProductListing> filtered = Robolectric.buildActivity(MageNative_ProductListing.class, AppRun.next(listing)).setup();
        AppRun.settle();
        texts = AppRun.texts(filtered.get());
        assertTrue(texts, texts.contains("Glow Highlighter") && texts.contains("Matte Lipstick"));
        assertFalse(texts, texts.contains("Silk Foundation") || texts.contains("Velvet Lip Gloss"));

        // a product opened from the filtered listing and back: sorting keeps the filter
        tap(filtered.get(), "Glow Highlighter");
        // Pausing and resuming is how the return from the product page is played out here.
        filtered.pause().resume();
        filtered.get().findViewById(R.id.MageNative_sortproduct).performClick();
        sorted = tapItem(filtered.get(), ShadowDialog.getLatestDialog().findViewById(R.id.MageNative_sortlistview), "price: asc");
        // String.valueOf turns a missing extra into "null", so the check fails as an assertion
        // rather than with a NullPointerException.
        assertTrue(String.valueOf(sorted.getStringExtra("multifilter")).contains("Velluto"));
    }

    @Test
    public void aFilterWithoutProductsShowsTheNoProductView() {
        // This manufacturer filter matches none of category 3's products, so the screen must show
        // its no-product view, found by the conti id.
        Activity listing = AppRun.open(screen(MageNative_ProductListing.class, "3")
                .putExtra("MULTIURL", "FILTER").putExtra("multifilter", "{\"manufacturer\":{\"4\":\"Costa Verde\"}}"));
        assertNotNull(listing.findViewById(R.id.conti));
    }

    @Test
    public void aCategoryGridShowsItsSubcategoriesAndAProductTapOpensTheProductPage() {
        Activity listing = AppRun.open(screen(Category_Product_Listing.class, "3"));
        // A subcategory tile reopens the same screen for the child id.
        Intent face = tap(listing, "Face");
        assertEquals(Category_Product_Listing.class.getName(), face.getComponent().getClassName());
        assertEquals("9", face.getStringExtra("ID"));
        Intent product = tap(listing, "Glow Highlighter");
        assertEquals(Product_Page.class.getName(), product.getComponent().getClassName());
        assertEquals("102", product.getStringExtra("product_id"));
    }

    @Test
    public void aBrandOpensItsProductsPageByPageAndKeepsThemWhenSorted() {
        Activity brands = AppRun.open(new Intent(context, BrandsListing.class));
        Intent brand = tap(brands, "Velluto");
        assertEquals(Manufacturer_Product_Listing.class.getName(), brand.getComponent().getClassName());

        // The controller is kept so the screen can be recreated at the end.
        ActivityController<Manufacturer_Product_Listing> controller = Robolectric.buildActivity(Manufacturer_Product_Listing.class, brand).setup();
        AppRun.settle();
        Activity velluto = controller.get();
        RecyclerView grid = velluto.findViewById(R.id.productlisting);
        // The first page shows four items and one scroll loads two more. A further scroll adds
        // none and shows the no-product toast.
        assertEquals(4, grid.getAdapter().getItemCount());
        grid.scrollBy(0, 20000);
        AppRun.settle();
        assertEquals(6, grid.getAdapter().getItemCount());
        grid.scrollBy(0, 20000);
        AppRun.settle();
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.noproduct), ShadowToast.getTextOfLatestToast());

        velluto.findViewById(R.id.mainlinear_sorting).performClick();
        // The "Price: high to low" entry starts a new brand listing, which must keep only the
        // brand's products and order them by price.
        find(ShadowDialog.getLatestDialog().findViewById(R.id._sortlistview), "Price: high to low").performClick();
        String texts = AppRun.texts(AppRun.open(AppRun.next(velluto)));
        assertTrue(texts, texts.indexOf("Amber Nights") < texts.indexOf("Cedar Homme"));
        assertFalse(texts, texts.contains("Silk Foundation"));

        // Recreating rebuilds the screen, and it must again show only the first four items.
        controller.recreate();
        AppRun.settle();
        assertEquals(4, ((RecyclerView) controller.get().findViewById(R.id.productlisting)).getAdapter().getItemCount());
    }

    @Test
    public void aRecycledRowShowsAGroupedOrBundlePriceUncrossed() {
        Activity activity = AppRun.open(screen(MageNative_ProductListing.class, "3"));
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // Three rows that are identical except for type, each with a special price and a regular
        // price.
        for (String type : new String[]{"simple", "grouped", "bundle"}) {
            HashMap<String, String> row = new HashMap<>();
            // Keys not under test get empty values.
            for (String key : new String[]{"product_name", "product_id", "product_image", "review", "Inwishlist"}) {
                row.put(key, "");
            }
            row.put("type", type);
            row.put("price_view", "1");
            row.put("stock_status", "true");
            row.put("special_price", "SAR 76.00");
            row.put("regular_price", "SAR 95.00");
            row.put("starting_from", "SAR 40.00");
            row.put("from_price", "SAR 40.00");
            rows.add(row);
        }
        // Both adapters are checked the same way.
        for (BaseAdapter adapter : new BaseAdapter[]{new MageNative_ListViewAdapter(activity, rows), new MageNative_BigGridViewAdapter(activity, rows)}) {
            TextView simple = adapter.getView(0, null, null).findViewById(R.id.MageNative_productPrice);
            // A simple row with a special price shows its price text struck through.
            assertTrue((simple.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
            for (int i = 1; i < rows.size(); i++) {
                // Each grouped or bundle row is built into a simple row's view, passed as
                // convertView, so the adapter must clear the strike flag that view carries; the
                // type serves as the failure message.
                View row = adapter.getView(i, adapter.getView(0, null, null), null);
                TextView price = row.findViewById(R.id.MageNative_productPrice);
                assertEquals(rows.get(i).get("type"), 0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    @Test
    public void searchShowsTheMatchesAndANoMatchTheNoProductMessage() {
        // The search query goes in "ID"; only products matching it may be shown.
        String texts = AppRun.texts(AppRun.open(screen(MageNative_Searchview.class, "shampoo")));
        assertTrue(texts, texts.contains("Argan Shampoo") && texts.contains("Volume Shampoo"));
        assertFalse(texts, texts.contains("Pure Argan Oil"));

        // A query with no match must show the no-product toast.
        AppRun.open(screen(MageNative_Searchview.class, "mascara"));
        assertEquals(context.getString(R.string.noproduct), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHeartAddsAndRemovesForACustomerAndAsksAGuestToLogIn() throws Exception {
        Activity guest = AppRun.open(screen(Category_Product_Listing.class, "9"));
        // A guest's tap on the heart is refused with the log-in toast.
        card(guest, "Glow Highlighter").findViewById(R.id.wish).performClick();
        assertEquals(context.getString(R.string.loginfirsttoaddwish), ShadowToast.getTextOfLatestToast());

        String[] c = AppRun.logIn(store);
        Activity listing = AppRun.open(screen(Category_Product_Listing.class, "9"));
        View card = card(listing, "Glow Highlighter");
        // The wish button adds the product and the wished button removes it; each result is read
        // back from the store rather than from the screen.
        card.findViewById(R.id.wish).performClick();
        AppRun.settle();
        assertEquals("IN", inWishlist(c, "102"));
        card.findViewById(R.id.wished).performClick();
        AppRun.settle();
        assertEquals("OUT", inWishlist(c, "102"));
    }

    private static String inWishlist(String[] c, String productId) throws Exception {
        // Requests page 1 of category 9 as this customer, so each product carries its Inwishlist
        // value.
        JSONArray products = AppRun.ask("mobiconnect/category/categoryProducts/page/1", "id", "9", "customer_id", c[0], "hashkey", c[1])
                .getJSONObject("data").getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("product_id").equals(productId)) {
                return products.getJSONObject(i).getString("Inwishlist");
            }
        }
        // Fails the test when the product is not on that page.
        throw new AssertionError(productId);
    }

    /** Taps the list row, grid cell or card showing this text, and returns the screen it starts. */
    private static Intent tap(Activity activity, String text) {
        // find returns null when no visible view shows the text, and the loop below then throws a
        // NullPointerException.
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the text view to the view that is a direct child of a list, grid or
        // RecyclerView, which is the row or card itself.
        while (!(view.getParent() instanceof AdapterView) && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        // Adapter rows are clicked through performItemClick with their adapter position, which
        // reaches the list's item click listener. RecyclerView cards are clicked as plain views.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        return AppRun.next(activity);
    }

    private static Intent tapItem(Activity activity, ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter, so this also reaches rows the dialog's
            // ListView has not laid out. The first row showing the text is clicked.
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, 0);
                return AppRun.next(activity);
            }
        }
        // No row showed the text.
        throw new AssertionError(text);
    }

    private static View card(Activity activity, String name) {
        // Climbs to the RecyclerView's direct child, the card holding the named product, so its
        // buttons can be found inside it.
        View view = find(activity.getWindow().getDecorView(), name);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE is skipped along with all its children, so hidden views
        // showing the same text never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches only the whole text, through contentEquals; a text that merely contains the
        // target does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
