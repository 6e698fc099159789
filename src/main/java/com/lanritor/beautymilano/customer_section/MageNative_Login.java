package com.lanritor.beautymilano.customer_section;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;

public class MageNative_Login extends MageNative_NavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentView = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_login_form, contentView, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        // R.id.login_email, R.id.login_password, R.id.login_signin: the sign-in call is not wired yet
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
