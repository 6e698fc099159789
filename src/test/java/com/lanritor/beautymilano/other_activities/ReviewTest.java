/*
 * Robolectric tests of product reviews: posting one through the form reached from a product page,
 * listing a review whose title holds a hash, and refusing incomplete forms on the screen. fill()
 * types the three texts, sets star ratings in row order, submits and lets the request settle.
 */
package com.lanritor.beautymilano.other_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.productview.Product_Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity form() {
        // AppRun.store() runs before the form opens, as it does at the start of every test here.
        AppRun.store();
        return AppRun.open(new Intent(app, MageNative_AddReview.class).putExtra("productname", "Velvet Lip Gloss").putExtra("prod_id", "103"));
    }

    private static void fill(Activity form, String nickname, String title, String detail, float... ratings) {
        ((EditText) form.findViewById(R.id.addreview_nickname)).setText(nickname);
        ((EditText) form.findViewById(R.id.addreview_title)).setText(title);
        ((EditText) form.findViewById(R.id.addreview_detail)).setText(detail);
        ViewGroup rows = form.findViewById(R.id.addreview_ratings);
        // Sets only as many rating rows as ratings are given; with none given, every row keeps its
        // default.
        for (int i = 0; i < ratings.length; i++) {
            ((RatingBar) rows.getChildAt(i).findViewById(R.id.ratings)).setRating(ratings[i]);
        }
        form.findViewById(R.id.addreview_submit).performClick();
        AppRun.settle();
    }

    @Test
    public void aPostedReviewAppearsInTheReviewList() throws Exception {
        AppRun.store();
        // Turns the review addon on before the product page opens, so the page offers its reviews
        // entry.
        new MageNative_FunctionalityList(app).ReviewAddon(true);
        Activity page = AppRun.open(new Intent(app, Product_Page.class).putExtra("product_id", "103"));
        page.findViewById(R.id.product_page_reviews).performClick();
        Activity list = AppRun.open(AppRun.next(page));
        list.findViewById(R.id.addreview).performClick();
        Activity form = AppRun.open(AppRun.next(list));
        // The form must show the product name passed from the listing.
        assertTrue(AppRun.texts(form).contains("Velvet Lip Gloss\n"));

        fill(form, "Ann", "Lovely shine", "Not sticky at all.", 5, 4, 3);
        // Submitting starts the product's review list.
        Activity reviews = AppRun.open(AppRun.next(form));
        String texts = AppRun.texts(reviews);
        // Each expected text ends in a newline, which ties each check to the end of a shown text;
        // "Quality" is one of the rating names.
        for (String seen : new String[]{"Velvet Lip Gloss\n", "Lovely shine\n", "Not sticky at all.\n", "Ann\n", "Quality\n"}) {
            assertTrue(texts, texts.contains(seen));
        }
        // The ratings 5, 4 and 3 average to (5 + 4 + 3) / 3 = 4.0, the product rating the list
        // must show.
        assertEquals(4.0f, ((RatingBar) reviews.findViewById(R.id.review_product_rating)).getRating(), 0.01f);
    }

    @Test
    public void aReviewWithAHashInItsTitleIsShownWhole() throws Exception {
        AppRun.store();
        // Posts the review straight to the store's API, bypassing the form, with a hash in the
        // title.
        AppRun.ask("mobiconnectreview/index/addReview", "prodID", "103", "nickname", "Ann", "title", "Shade #2 is lovely",
                "detail", "Not sticky at all.", "ratings", "{\"Quality\":\"5\",\"Value\":\"4\",\"Price\":\"3\"}");
        String texts = AppRun.texts(AppRun.open(new Intent(app, MageNative_ReviewListing.class).putExtra("Product_id", "103")));
        // The title must appear in full, up to its trailing newline, not cut off at the hash.
        assertTrue(texts, texts.contains("Shade #2 is lovely\n") && texts.contains("Not sticky at all.\n"));
    }

    @Test
    public void anEmptyReviewIsRefusedOnTheScreen() throws Exception {
        Activity form = form();
        // With every field empty, the nickname field must get an error and no toast may appear.
        fill(form, "", "", "");
        assertNotNull(((EditText) form.findViewById(R.id.addreview_nickname)).getError());
        assertNull(ShadowToast.getLatestToast());

        // The texts are filled but no rating is set, and the quality rating is still required.
        fill(form, "Ann", "Lovely shine", "Not sticky at all.");
        assertEquals("Please rate the product's quality.", ShadowToast.getTextOfLatestToast());
        // The store must report no review for the product, so neither refused submit reached it.
        assertEquals("no_review", AppRun.ask("mobiconnectreview/index/getProductReview", "prodID", "103")
                .getJSONObject("data").getString("status"));
    }
}
