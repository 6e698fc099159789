/*
 * Bridge for JavaScript in a WebView. Its ContinueShopping method can empty the stored cart and
 * send the user back to the homepage.
 */
package com.lanritor.beautymilano.other_activities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;

public class MageNative_WebAppInterface {
    Context mContext;

    MageNative_SessionManagement session;

    /**
     * Instantiate the interface and set the context
     */
    public MageNative_WebAppInterface(Context c) {
        mContext = c;
        session=new MageNative_SessionManagement(mContext);
    }
    @JavascriptInterface
    public void ContinueShopping(String clearCart) {

        Log.i("REpo","ContinueShopping_53: "+clearCart);
        // Only the exact string "true" clears anything; any other value is just logged and
        // ignored.
        if (clearCart.equals("true")){
            session.clearcartId();
            Global_Variables.cartItemcount="0";
            if(Global_Variables.enable_Log){
                Log.i("javaScript",session.getCartId()+"cleared");
            }
            Intent i = new Intent(mContext, MageNative_Homepage.class);
            // NEW_TASK is needed because the stored context may not be an activity. With
            // CLEAR_TASK, the homepage replaces the existing back stack.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }

    }



}
