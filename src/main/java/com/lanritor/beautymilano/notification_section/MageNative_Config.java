/*
 * Wraps the private SharedPreferences file ah_firebase, saving and reading the messaging
 * registration token under the key regId. It also holds shared constants, such as the local
 * broadcast action and the topic name the messaging service uses.
 */
package com.lanritor.beautymilano.notification_section;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MageNative_Config {

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Context context;

	int Private_Mode = 0;

	public static final String TOPIC_GLOBAL = "com.beautymil.Firebaseapp.android";

	public static final String REGISTRATION_COMPLETE = "registrationComplete";
	public static final String PUSH_NOTIFICATION = "pushNotification";

	public static final int NOTIFICATION_ID = 100;
	public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

	public static final String SHARED_PREF = "ah_firebase";

	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	public MageNative_Config(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		// One editor is created per instance and reused by every save_token call.
		editor = pref.edit();
	}
	public void save_token(String fcmregid)
	{
		editor.putString("regId", fcmregid);
		// commit writes synchronously, so a get_token call right after it sees the new token.
		editor.commit();
		Log.i("REpo", "fcmtoken_reg idb saved " + fcmregid);
	}
	public String get_token() {
		Log.i("fcmtoken", "id returned" + pref.getString("regId", null));
		return pref.getString("regId", null);
	}

}
