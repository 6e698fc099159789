/*
 * Persists cart, wishlist, coupon, cart id, category and access values in the "Login_Pref"
 * preferences file so they outlast the app process. Every setter and clear method writes through
 * one editor and commits synchronously, and every getter reads straight from the preferences. The
 * cart is a single '$'-separated string; removefromcart filters its entries and hands the result
 * to addtocart. SessionManagement_login uses the same file, and its logoutUser clears all of these
 * keys.
 */
package com.lanritor.beautymilano.shared_prefrences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanritor.beautymilano.extras.Global_Variables;

import java.util.Set;

public class MageNative_SessionManagement {

    private static final String BUY_KEY_CART_ID = "BUYNOWCARTID";
    // Sharedpref file name
    private static final String PREF_NAME = "Login_Pref";
    private static final String KEY_CART_ID = "CARTID";
    private static final String KEY_ATC = "ADDTOCART";
    private static final String KEY_WISHLIST = "WISHLISTCOUNT";
    private Set<String> prodids;
    /**
     * 0 is Context.MODE_PRIVATE, so only this app can read the file.
     */
    private int Private_Mode = 0;
    private String[] array;
    private String addtostring = "";
    private Context con;
    private SharedPreferences.Editor editor;
    private SharedPreferences pref;

    // Constructor
    public MageNative_SessionManagement(Context con) {
        this.con = con;
        pref = con.getSharedPreferences(PREF_NAME, Private_Mode);
        editor = pref.edit();
    }

    /**
     * Both branches end with the new set stored; when one exists, it is first removed in its own
     * commit.
     */
    public void addtowishlist(Set<String> temp) {
        if (getwishlist() != null) {
            clearwishlist();
            editor.putStringSet(KEY_WISHLIST,temp);
            editor.commit();
        } else {
            editor.putStringSet(KEY_WISHLIST, temp);
            editor.commit();
        }
    }

    public Set<String> getwishlist() {
        // prodids is never assigned in this class, so a missing key yields null.
        return pref.getStringSet(KEY_WISHLIST, prodids);
    }

    public boolean clearwishlist() {
        return editor.remove(KEY_WISHLIST).commit();
    }

    /**
     * Replaces rather than appends: any previous cart string is removed and committed before the
     * new one is written.
     */
    public void addtocart(String temp) {
        if (totalcart() != null) {
            clearcart();
            editor.putString(KEY_ATC, temp);
            editor.commit();
        } else {
            editor.putString(KEY_ATC, temp);
            editor.commit();
        }
    }

    public String getvalidity() {
        return pref.getString("valid", null);
    }

    public void savevalidity(String temp) {
        editor.putString("valid", temp);
        editor.commit();
    }

    // stored add-to-cart string, entries separated by '$'
    public String totalcart() {
        return pref.getString(KEY_ATC, null);
    }

    public boolean clearcart() {
        return editor.remove(KEY_ATC).commit();
    }

    // removes every cart entry whose second '_' field equals the given id
    public void removefromcart(String compare) {
        // The field is reused across calls, so without this reset the previous result would be
        // prepended.
        addtostring = "";
        // Limit -1 keeps trailing empty strings, so a value ending in '$' gives a final empty
        // entry.
        array = totalcart().split("\\$", -1);
        for (int i = 0; i < array.length; i++) {
            String[] temp2 = array[i].split("\\_", -1);

            // Empty entries are skipped before reading temp2[1], since an empty string splits into
            // a single element.
            if (array[i].length() != 0) {
                // Example: cart "a_5_x$b_7_y$" with compare "5" splits into ["a_5_x","b_7_y",""].
                // The first entry's second field is "5", so that entry is blanked.
                if (compare.equals(temp2[1])) {
                    array[i] = "";
                }
            }
        }
        // Joins the surviving entries, each followed by '$'. The example ends as "b_7_y$", and
        // removing every entry stores an empty string, not null.
        for (int j = 0; j < array.length; j++) {
            if (array[j].length() != 0) {
                addtostring += array[j] + "$";
            }
        }
        if (Global_Variables.enable_Log)
            Log.i("Saif-String-1", addtostring);
        // addtocart overwrites the old value, so the filtered list becomes the whole cart.
        addtocart(addtostring);
    }

    public void savecartid(String temp) {
        editor.putString(KEY_CART_ID, temp);
        editor.commit();
    }

    public void savecouponcode(String temp) {
        editor.putString("coupon", temp);
        editor.commit();
    }

    public String getcouponcode() {
        return pref.getString("coupon", null);
    }

    public boolean clearcartId() {
        return editor.remove(KEY_CART_ID).commit();
    }

    public String getCartId() {
        return pref.getString(KEY_CART_ID, null);
    }

    public void drawer(String temp) {
        editor.putString("status", temp);
        editor.commit();
    }

    public String getdrawer() {
        return pref.getString("status", null);
    }

    public void saveCategories(String categories){
        editor.putString("categories_data", categories);
        editor.commit();
    }

    public String getCategories(){
        return pref.getString("categories_data", null);
    }

    public void savePayfortAccess(String temp){
        editor.putString("payfort_access", temp);
        editor.commit();
    }
    public void savePayfortIdentifier(String temp){
        editor.putString("payfort_identifier", temp);
        editor.commit();
    }

    public String getPayfortAccess() {
        return pref.getString("payfort_access", null);
    }
    public String getPayfortIdentifier() {
        return pref.getString("payfort_identifier", null);
    }

}
