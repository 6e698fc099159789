/*
 * Search screen. It inflates its form into the navigation activity's frame and starts the results
 * screen with the trimmed query when the keyboard's search action fires or the submit button is
 * tapped. An empty query shows an error on the field instead, and the action bar's back arrow
 * closes the screen.
 */
package com.lanritor.beautymilano.other_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;

public class MageNative_Search extends MageNative_NavigationActivity {

    private EditText searchQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentView = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_search_form, contentView, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        searchQuery = findViewById(R.id.search_query);
        // Returning true only for IME_ACTION_SEARCH consumes that action. Any other editor action
        // falls through to the default handling.
        searchQuery.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.search_submit).setOnClickListener(v -> search());
    }

    private void search() {
        String query = searchQuery.getText().toString().trim();
        // Input of only spaces trims to empty, so it is rejected just like an empty field. The
        // query is sent under the extra key ID.
        if (query.length() > 0) {
            Intent intent = new Intent(MageNative_Search.this, MageNative_Searchview.class);
            intent.putExtra("ID", query);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        } else {
            searchQuery.setError(getString(R.string.search_empty));
        }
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
