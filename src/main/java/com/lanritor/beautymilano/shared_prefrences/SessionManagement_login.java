/*
 * Keeps sign-in state and account settings in the "Login_Pref" preferences file. That covers the
 * login flag, email and password, session and customer ids, language, store id and locale, a run
 * flag and the full name. Setters write through a shared editor and commit at once, while
 * checkLogin and logoutUser also navigate by starting activities. Several getters fall back to
 * in-memory fields when a key is absent. The same file holds the cart and wishlist data written by
 * MageNative_SessionManagement.
 */
package com.lanritor.beautymilano.shared_prefrences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanritor.beautymilano.customer_section.MageNative_Login;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.other_activities.MageNative_MainActivity;

import java.util.HashMap;

public class SessionManagement_login {

    // Sharedpref file name
    private final String PREF_NAME = "Login_Pref";
    private final String Is_Login = "IS_Logged_In";
    private final String Key_Email = "Email";
    private final String Key_Password = "Password";
    private final String KEY_SESSIONID = "Sessionid";
    private final String KEY_CUSTOMER_ID = "CustomerId";
    private final String KEY_Language = "language";
    private final String KEY_STORE_ID = "storeid";
    private final String KEY_INSTANCE = "instance";
    /**
     * 0 is Context.MODE_PRIVATE.
     */
    int Private_Mode = 0;
    /**
     * These fields are fallback defaults for getters: counter mirrors the last session id saved
     * through this instance, language starts as "ar", and customer_id is never assigned here.
     */
    private String counter, language = "ar", customer_id;
    private Boolean instance = false;
    // Context
    private final Context con;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;
    // Shared Preferences reference
    private SharedPreferences pref;

    // Constructor
    public SessionManagement_login(Context con) {
        this.con = con;
        pref = con.getSharedPreferences(PREF_NAME, Private_Mode);
        editor = pref.edit();
    }

    //Create login session
    public void createLoginSession(String password, String email) {
        // Storing login value as TRUE
        editor.putBoolean(Is_Login, true);

        // Storing password and email in pref
        editor.putString(Key_Password, password);
        // The email, password and login flag go out in the single commit below, so they are saved
        // together.
        editor.putString(Key_Email, email);
        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {
        final HashMap<String, String> user = new HashMap<>();
        // Missing keys come back as "213" rather than null, so a null test cannot detect absent
        // credentials; isLoggedIn reports the login state.
        user.put(Key_Password, pref.getString(Key_Password, "213"));
        user.put(Key_Email, pref.getString(Key_Email, "213"));
        return user;

    }

    // Check for login
    public boolean checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {
            // When the flag is false, the login screen is started and false is returned so the
            // caller can stop its own flow.
            Intent i = new Intent(con, MageNative_Login.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Staring Login Activity
            con.startActivity(i);
            return false;
        }
        return true;
    }

    // Check for login
    public boolean isLoggedIn() {
        return pref.getBoolean(Is_Login, false);
    }

    public void logoutUser() {
        // clear() empties the whole shared file, not only login keys, so cart, wishlist, coupon
        // and other values from MageNative_SessionManagement go too. The main screen is then
        // opened in a fresh task.
        editor.clear();
        editor.commit();

        Intent i = new Intent(con, MageNative_MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(i);
    }


    public void saveSessionID(String id) {
        // getSessionID returns this in-memory copy when the key is absent, for example after
        // clearSessionID on the same instance.
        counter = id;
        editor.putString(KEY_SESSIONID, id);
        if (Global_Variables.enable_Log) {
            Log.i("sessionid", "session id saved");
        }
        editor.commit();
    }

    public String getSessionID() {

        return pref.getString(KEY_SESSIONID, counter);
    }

    public void clearSessionID() {

        // A separate editor is used, but the removal lands in the same file as the shared editor's
        // writes.
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_SESSIONID);
        editor.commit();
    }

    public void saveCustomerId(String id) {
        editor.putString(KEY_CUSTOMER_ID, id);
        editor.commit();
    }

    public String getCustomerid() {
        // With customer_id unassigned, a missing key gives null.
        return pref.getString(KEY_CUSTOMER_ID, customer_id);
    }

    public void ClearCustomerId() {
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_CUSTOMER_ID);
        editor.commit();
    }

    public String getHahkey() {
        // Returns the value createLoginSession stored under the password key.
        return pref.getString(Key_Password, null);
    }

    public void saveLanguageToLoad(final String language) {
        editor.putString(KEY_Language, language);
        editor.commit();
    }

    public String getLanguageToLoad() {

        // Gives "ar" when no language has been saved.
        return pref.getString(KEY_Language, language);
    }

    public void saveStoreId(String id) {
        editor.putString(KEY_STORE_ID, id);
        editor.commit();
    }

    public String getStoreId() {
        return pref.getString(KEY_STORE_ID, null);
    }

    public void saveStorelocale(String id) {
        editor.putString("storelocale", id);
        editor.commit();
    }

    public String getStoreLocale() {
        return pref.getString("storelocale", null);
    }

    public void saveUrlRun(Boolean check) {
        editor.putBoolean(KEY_INSTANCE, check);
        editor.commit();
    }

    public Boolean getUrlRun() {
        // Gives false until saveUrlRun stores a value.
        return pref.getBoolean(KEY_INSTANCE, instance);
    }

    public void saveName(String name) {
        editor.putString("fullname", name);
        editor.commit();
    }

    public String getFullName() {
        // Gives an empty string rather than null when no name has been saved.
        return pref.getString("fullname", "");
    }

}
