package com.lanritor.beautymilano.extras;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store add-ons the app may use, as the splash screen found them.
 */
public class MageNative_FunctionalityList {
    private static final String PREF_NAME = "Functionality_Pref";
    private static final String KEY_EXTENSION = "extension";
    private static final String KEY_CHECKOUT = "checkout";
    private static final String KEY_DEALS = "deals";
    private static final String KEY_CMS = "cms";
    private static final String KEY_STORE = "store";
    private static final String KEY_REVIEW = "review";
    private static final String KEY_SOCIALLOGIN = "sociallogin";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_WISHLIST = "wishlist";
    int Private_Mode = Context.MODE_PRIVATE;
    SharedPreferences.Editor editor;
    SharedPreferences pref;

    public MageNative_FunctionalityList(Context con) {
        pref = con.getSharedPreferences(PREF_NAME, Private_Mode);
        editor = pref.edit();
    }

    public void ExtensionAddon(boolean enabled) {
        editor.putBoolean(KEY_EXTENSION, enabled).commit();
    }

    public boolean getExtensionAddon() {
        return pref.getBoolean(KEY_EXTENSION, true);
    }

    public void CheckoutAddon(boolean enabled) {
        editor.putBoolean(KEY_CHECKOUT, enabled).commit();
    }

    public boolean getCheckoutAddon() {
        return pref.getBoolean(KEY_CHECKOUT, false);
    }

    public void DealsAddon(boolean enabled) {
        editor.putBoolean(KEY_DEALS, enabled).commit();
    }

    public void CmsAddon(boolean enabled) {
        editor.putBoolean(KEY_CMS, enabled).commit();
    }

    public boolean getCmsAddon() {
        return pref.getBoolean(KEY_CMS, false);
    }

    public void StoreAddon(boolean enabled) {
        editor.putBoolean(KEY_STORE, enabled).commit();
    }

    public boolean getStoreAddon() {
        return pref.getBoolean(KEY_STORE, false);
    }

    public void ReviewAddon(boolean enabled) {
        editor.putBoolean(KEY_REVIEW, enabled).commit();
    }

    public boolean getReviewAddon() {
        return pref.getBoolean(KEY_REVIEW, false);
    }

    public void SocialloginAddon(boolean enabled) {
        editor.putBoolean(KEY_SOCIALLOGIN, enabled).commit();
    }

    public boolean getSocialloginAddon() {
        return pref.getBoolean(KEY_SOCIALLOGIN, false);
    }

    public void NotificatioAddon(boolean enabled) {
        editor.putBoolean(KEY_NOTIFICATION, enabled).commit();
    }

    public boolean getNotificatioAddon() {
        return pref.getBoolean(KEY_NOTIFICATION, false);
    }

    public void WishlistAddon(boolean enabled) {
        editor.putBoolean(KEY_WISHLIST, enabled).commit();
    }

    public boolean getWishlistAddon() {
        return pref.getBoolean(KEY_WISHLIST, false);
    }
}
