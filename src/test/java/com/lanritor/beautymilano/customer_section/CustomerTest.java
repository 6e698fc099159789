/*
 * Drives the customer screens of the app under Robolectric against a local store server and checks
 * both what the screens show and what the store records. Each test opens a screen through AppRun,
 * types into its fields with type, clicks a button and calls AppRun.settle so the store's answers
 * are handled. It then reads toasts, field errors, the next started Intent or the login session.
 * The store is also queried directly with AppRun.ask, so a test can confirm that a change made on
 * screen really reached the server.
 */
package com.lanritor.beautymilano.customer_section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.native_checkout_section.MageNative_OneStepCheckout;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavDrawerItem;
import com.lanritor.beautymilano.other_activities.Ced_HandleCheckout;
import com.lanritor.beautymilano.other_activities.MageNative_MainActivity;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
    /**
     * Tests that need an existing customer add one through this field first, since signIn only
     * types the credentials it is given.
     */
    private final StoreServer store = AppRun.store();
    /**
     * Read after each flow to see what the screens stored; the assertions on isLoggedIn, names and
     * hashkeys rely on it seeing the preferences the login and profile screens write.
     */
    private final SessionManagement_login session = new SessionManagement_login(RuntimeEnvironment.getApplication());

    /**
     * Builds an explicit Intent for the given activity class on the test application, ready for
     * AppRun.open.
     */
    private static Intent screen(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not an EditText, so
     * pass only ids of text fields.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the login screen (with these extras), types the e-mail and password and signs in. */
    private static Activity signIn(Intent intent, String email, String password) {
        Activity login = AppRun.open(intent);
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_signin).performClick();
        // Settling before returning lets callers assert on toasts, field errors and the session
        // right away.
        AppRun.settle();
        return login;
    }


    /**
     * Signs in against the store directly, bypassing the screens, and reads
     * data.customer[0].status; a reply without that shape throws a JSONException instead of
     * returning false.
     */
    private static boolean storeAccepts(String email, String password) throws Exception {
        return AppRun.ask("mobiconnect/customer_account/login", "email", email, "password", password)
                .getJSONObject("data").getJSONArray("customer").getJSONObject(0).getString("status").equals("success");
    }

    @Test
    public void registerLogOutLogInAgainAndSeeTheProfile() throws Exception {
        Activity register = AppRun.open(screen(MageNative_Login.class));
        // The test relies on this switch turning the login form into the registration form, so it
        // must come before the name fields are filled.
        register.findViewById(R.id.login_switch).performClick();
        type(register, R.id.login_firstname, "Ann");
        type(register, R.id.login_lastname, "Lee");
        type(register, R.id.login_email, "ann@example.com");
        type(register, R.id.login_password, "secret12");
        register.findViewById(R.id.login_signin).performClick();
        AppRun.settle();
        // A finishing screen after a successful registration shows it closed itself rather than
        // staying open for another try.
        assertTrue(register.isFinishing());
        assertTrue(session.isLoggedIn());
        assertEquals("Ann Lee", session.getFullName());
        // Kept so the test can later prove that signing in again issues a different hashkey from
        // the one given at registration.
        String firstKey = session.getHahkey();

        Activity profile = AppRun.open(screen(MageNative_User_Profile.class));
        ListView drawer = profile.findViewById(R.id.ced_drawer_list);
        // Scans the drawer for the item titled with the logout string; there is no break, so every
        // item with that title would be clicked.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((MageNative_NavDrawerItem) drawer.getAdapter().getItem(i)).getTitle().equals(profile.getString(R.string.drawer_logout))) {
                // getView builds a fresh row for the click, and the position i is also passed as
                // the row id.
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        // Logging out is expected to start the main activity and leave the session logged out.
        assertEquals(MageNative_MainActivity.class.getName(), AppRun.next(profile).getComponent().getClassName());
        assertFalse(session.isLoggedIn());

        signIn(screen(MageNative_Login.class), "ann@example.com", "secret12");
        assertTrue(session.isLoggedIn());
        assertNotEquals(firstKey, session.getHahkey());
        // AppRun.texts gathers the profile screen's text so one check can look for first name,
        // last name and e-mail together; the same string is the failure message.
        String texts = AppRun.texts(AppRun.open(screen(MageNative_User_Profile.class)));
        assertTrue(texts, texts.contains("Ann") && texts.contains("Lee") && texts.contains("ann@example.com"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheStoresMessage() {
        store.addCustomer("Ann", "Lee", "ann@example.com", "secret12");
        Activity login = signIn(screen(MageNative_Login.class), "ann@example.com", "wrong-one");
        // The expected toast is the text the store sends back for a wrong password, and the screen
        // must stay open.
        assertEquals("Invalid login or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void emptyFieldsAndAMalformedEmailAreRefusedOnTheScreen() {
        // Empty e-mail and password must both get field errors, so the check does not stop at the
        // first empty field.
        Activity login = signIn(screen(MageNative_Login.class), "", "");
        assertNotNull(((EditText) login.findViewById(R.id.login_email)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.login_password)).getError());

        // A password is now present, so the only thing left to refuse is the malformed address.
        type(login, R.id.login_email, "ann@example");
        type(login, R.id.login_password, "secret12");
        login.findViewById(R.id.login_signin).performClick();
        AppRun.settle();
        assertEquals(login.getString(R.string.invalidemail), ((EditText) login.findViewById(R.id.login_email)).getError().toString());
        // No toast means the refusal happened on the screen, before any store answer could be
        // shown.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void forgottenPasswordAcceptsAKnownEmailAndRefusesAnUnknownOne() {
        store.addCustomer("Ann", "Lee", "ann@example.com", "secret12");
        Activity login = AppRun.open(screen(MageNative_Login.class));
        type(login, R.id.login_email, "ann@example.com");
        login.findViewById(R.id.login_forgot).performClick();
        AppRun.settle();
        // The store answers a known address with a message naming it, shown as a toast.
        assertEquals("We have sent a link to reset your password to ann@example.com.", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_email, "bob@example.com");
        login.findViewById(R.id.login_forgot).performClick();
        AppRun.settle();
        assertEquals("There is no account with the e-mail address bob@example.com.", ShadowToast.getTextOfLatestToast());
        // Asking for a password reset must not sign anyone in.
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void theGuestCartIsKeptAfterLogin() throws Exception {
        // c[0] is used as the customer id and c[1] as the hashkey of the new customer.
        String[] c = store.addCustomer("Ann", "Lee", "ann@example.com", "secret12");
        // The customer's own cart gets one unit of product 105, while a separate guest cart, sent
        // without customer fields, gets two units of product 103.
        AppRun.ask("mobiconnect/checkout/addtocart", "product_id", "105", "qty", "1", "customer_id", c[0], "hashkey", c[1]);
        String guestCart = AppRun.ask("mobiconnect/checkout/addtocart", "product_id", "103", "qty", "2")
                .getJSONObject("cart_id").getString("cart_id");
        MageNative_SessionManagement appSession = new MageNative_SessionManagement(RuntimeEnvironment.getApplication());
        // Saving the guest cart id is what lets the login flow find the guest items; after login
        // the expected count is 1 + 2 = 3.
        appSession.savecartid(guestCart);

        signIn(screen(MageNative_Login.class), "ann@example.com", "secret12");
        // Both the app's global cart count and the store's count for the logged-in customer must
        // read 3.
        assertEquals("3", Global_Variables.cartItemcount);
        assertEquals("3", AppRun.ask("mobiconnect/checkout/getcartcount/", "customer_id", session.getCustomerid(),
                "hashkey", session.getHahkey(), "cart_id", appSession.getCartId()).getString("items_count"));
    }

    @Test
    public void loginGoesToTheCheckoutItsExtrasName() {
        store.addCustomer("Ann", "Lee", "ann@example.com", "secret12");
        // The "Checkout" extra picks where login continues: "Native" opens the one-step checkout
        // with role "User", and "CheckoutModule" opens the checkout handler with a URL ending in
        // the customer id.
        Activity login = signIn(screen(MageNative_Login.class).putExtra("Checkout", "Native"), "ann@example.com", "secret12");
        Intent next = AppRun.next(login);
        assertEquals(MageNative_OneStepCheckout.class.getName(), next.getComponent().getClassName());
        assertEquals("User", next.getStringExtra("role"));

        login = signIn(screen(MageNative_Login.class).putExtra("Checkout", "CheckoutModule"), "ann@example.com", "secret12");
        next = AppRun.next(login);
        assertEquals(Ced_HandleCheckout.class.getName(), next.getComponent().getClassName());
        // The customer id in the expected URL is read from the session after this second sign-in.
        assertTrue(next.getStringExtra("checkouturl").endsWith("mobiconnectcheckout/onepage/index/customer_id/" + session.getCustomerid()));
    }

    @Test
    public void facebookSignInStartsFacebooksScreenAndShowsTheStoresAnswer() throws Exception {
        // Switched on before the screen is opened so the Facebook button is active when clicked.
        new MageNative_FunctionalityList(RuntimeEnvironment.getApplication()).SocialloginAddon(true);
        Activity login = AppRun.open(screen(MageNative_Login.class));
        login.findViewById(R.id.login_facebook).performClick();
        Intent facebook = AppRun.next(login);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());

        // Facebook's service answers with a token, as its login screen hands it back
        Parcelable request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token grants the email and public_profile permissions; the remaining arguments are
        // left null.
        AccessToken token = new AccessToken("fb-token", "1234567890", "42",
                Arrays.asList("email", "public_profile"), null, null, null, null, null, null);
        // createTokenResult is not public, so it is looked up by reflection, made accessible and
        // invoked statically with the original request, so the result matches what the login
        // screen asked for.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        // Delivers the built result to the login screen as if Facebook's activity had returned
        // RESULT_OK.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, data);
        AppRun.settle();
        // The store cannot confirm this token, so the screen must report the failure and leave the
        // customer signed out.
        assertEquals("We could not confirm your sign-in with Facebook. Please try again or sign in with your e-mail.", ShadowToast.getTextOfLatestToast());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void profileChangesTheName() throws Exception {
        // AppRun.logIn returns the customer id at c[0] and the hashkey at c[1], used below to read
        // the profile back from the store.
        String[] c = AppRun.logIn(store);
        Activity profile = AppRun.open(screen(MageNative_User_Profile.class));
        type(profile, R.id.MageNative_first_name, "Anna");
        profile.findViewById(R.id.MageNative_Update_Profile).performClick();
        AppRun.settle();
        // A successful update moves on to the home page; the new first name is then checked on the
        // store, not on screen.
        assertEquals(MageNative_Homepage.class.getName(), AppRun.next(profile).getComponent().getClassName());
        assertEquals("Anna", AppRun.ask("mobiconnect/customer_account/customerInfo", "customer_id", c[0], "hashkey", c[1])
                .getJSONObject("data").getJSONArray("customer").getJSONObject(0).getJSONObject("customer_info").getString("firstname"));
    }

    @Test
    public void profileChangesThePasswordOnlyWithTheRightOldOneAndAMatchingConfirmation() throws Exception {
        AppRun.logIn(store);
        Activity profile = AppRun.open(screen(MageNative_User_Profile.class));
        // The test relies on this click revealing the password fields filled below.
        profile.findViewById(R.id.MageNative_changepass).performClick();
        type(profile, R.id.MageNative_user_password, "secret12");
        type(profile, R.id.MageNative_user_newpassword, "newsecret1");
        // The confirmation differs from the new password, so the screen must flag the confirmation
        // field.
        type(profile, R.id.MageNative_user_cnfpassword, "newsecret2");
        profile.findViewById(R.id.MageNative_Update_Profile).performClick();
        AppRun.settle();
        assertNotNull(((EditText) profile.findViewById(R.id.MageNative_user_cnfpassword)).getError());

        // Now the confirmation matches but the current password is wrong, so the store refuses and
        // the customer stays signed in.
        type(profile, R.id.MageNative_user_password, "not-my-password");
        type(profile, R.id.MageNative_user_cnfpassword, "newsecret1");
        profile.findViewById(R.id.MageNative_Update_Profile).performClick();
        AppRun.settle();
        assertEquals("The current password you entered is not correct.", ShadowToast.getTextOfLatestToast());
        assertTrue(session.isLoggedIn());

        // Only the current password is retyped; the new password and its confirmation still hold
        // "newsecret1" from the earlier steps.
        type(profile, R.id.MageNative_user_password, "secret12");
        profile.findViewById(R.id.MageNative_Update_Profile).performClick();
        AppRun.settle();
        // A successful change logs the customer out and returns to the main activity, after which
        // the store accepts only the new password.
        assertEquals(MageNative_MainActivity.class.getName(), AppRun.next(profile).getComponent().getClassName());
        assertFalse(session.isLoggedIn());
        assertTrue(storeAccepts("ann@example.com", "newsecret1"));
        assertFalse(storeAccepts("ann@example.com", "secret12"));
    }

    @Test
    public void deletingTheAccountLogsOutAndReturnsToTheSplash() throws Exception {
        AppRun.logIn(store);
        // A saved cart id lets the test check that deleting the account clears it as well.
        new MageNative_SessionManagement(RuntimeEnvironment.getApplication()).savecartid("1001");
        Activity profile = AppRun.open(screen(MageNative_User_Profile.class));
        profile.findViewById(R.id.deleteCustomer).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the "yes" button
        AppRun.settle();
        assertEquals("Your account has been deleted.", ShadowToast.getTextOfLatestToast());
        // After deletion the app goes back to the main activity with the session and cart id
        // cleared, and the store refuses the old credentials.
        assertEquals(MageNative_MainActivity.class.getName(), AppRun.next(profile).getComponent().getClassName());
        assertFalse(session.isLoggedIn());
        assertNull(new MageNative_SessionManagement(RuntimeEnvironment.getApplication()).getCartId());
        assertFalse(storeAccepts("ann@example.com", "secret12"));
    }

    @Test
    public void downloadsListTheLinksOfOrderedDownloadableProductsAndDownloadThem() throws Exception {
        String[] c = AppRun.logIn(store);
        // Products 105 and 125 are ordered together, yet the downloads list is expected to hold a
        // single row for the downloadable item.
        AppRun.ask("mobiconnect/checkout/addtocart", "product_id", "105", "qty", "1", "customer_id", c[0], "hashkey", c[1]);
        String cart = AppRun.ask("mobiconnect/checkout/addtocart", "product_id", "125", "qty", "1", "customer_id", c[0], "hashkey", c[1])
                .getJSONObject("cart_id").getString("cart_id");
        String order = store.placeOrder(cart);

        Activity downloads = AppRun.open(screen(MageNative_Downloads.class));
        ListView list = downloads.findViewById(R.id.MageNative_downloads_list);
        assertEquals(1, list.getAdapter().getCount());
        // Forces the ListView to create its row views, which getChildAt(0) and AppRun.texts need.
        shadowOf(list).populateItems();
        String texts = AppRun.texts(downloads);
        assertTrue(texts, texts.contains("Nail Art Guide (e-Book)") && texts.contains(order) && texts.contains("available"));

        list.getChildAt(0).findViewById(R.id.MageNative_Downloadlink).performClick();
        AppRun.settle();
        assertEquals("Nail Art Guide downloaded", ShadowToast.getTextOfLatestToast());
        // The file is expected in the app's external Downloads directory under this file name.
        File file = new File(downloads.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "nail-art-guide.txt");
        assertEquals("Nail Art Guide: 20 designs, step by step.", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // After one download the store reports "2" in remaining_dowload, which shows the store
        // counted the download.
        assertEquals("2", AppRun.ask("mobiconnect/customer_account/downloads", "customer_id", c[0], "hashkey", c[1])
                .getJSONObject("data").getJSONArray("downloads").getJSONObject(0).getString("remaining_dowload"));
    }
}
