/*
 * Full-screen notice with one button that restarts the app. It starts MageNative_MainActivity as a
 * new task and clears the current task, so no earlier screen stays behind it.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanritor.beautymilano.R;

public class MageNative_ExpireActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.magenative_expire_screen);

        final TextView tryagain = findViewById(R.id.conti);

        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MageNative_ExpireActivity.this, MageNative_MainActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK, which is why both flags are
                // set.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });
    }
}
