/*
 * Has no screen of its own. It reads the ID list and position passed in, opens the product page
 * for the ID at that position with a slide animation, and finishes at once so nothing is left
 * behind.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.productview.Product_Page;

import java.util.ArrayList;

public class MageNative_ProductViewFagment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> IDS = getIntent().getStringArrayListExtra("IDS");
        int CURRENT = getIntent().getIntExtra("CURRENT", 0);

        Intent intent = new Intent(MageNative_ProductViewFagment.this, Product_Page.class);
        intent.putExtra("product_id", IDS.get(CURRENT));
        startActivity(intent);
        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        finish();
    }
}
