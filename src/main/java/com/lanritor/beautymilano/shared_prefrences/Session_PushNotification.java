/*
 * Stores one boolean run flag in its own "Pushnoti_Pref" file. It stays apart from the same-keyed
 * flag in SessionManagement_login and survives that class's logout clear. The getter returns false
 * until a value is saved.
 */
package com.lanritor.beautymilano.shared_prefrences;

import android.content.Context;
import android.content.SharedPreferences;

public class Session_PushNotification {
    private static final String PREF_NAME = "Pushnoti_Pref";
    public static final String KEY_INSTANCE = "instance";
    Boolean instance = false;
    int Private_Mode = 0;
    Context con;
    SharedPreferences.Editor editor;
    SharedPreferences pref;

    public Session_PushNotification(Context con) {
        this.con = con;
        pref = con.getSharedPreferences(PREF_NAME, Private_Mode);
        editor = pref.edit();
    }

    public void saveUrlRun(Boolean check) {
        editor.putBoolean(KEY_INSTANCE, check);
        editor.commit();
    }

    public Boolean getUrlRun() {
        return pref.getBoolean(KEY_INSTANCE, instance);
    }
}
