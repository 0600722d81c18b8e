/*
 * Sets its own content layout, binds the result list and wires the search box so that every edit
 * sends the trimmed text to the subclass. The cancel view closes the screen.
 */
package com.dallavan.baselib.activity.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dallavan.baselib.R;

/**
 * Search screen with its own layout: a search box whose every change calls onSearchQuery, a
 * cancel button and a result list.
 */
public abstract class BaseSearchActivity extends BaseActivity {
    protected RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_search);
        recyclerView = findViewById(R.id.recyclerview);
        EditText searchEdit = findViewById(R.id.search_et);
        // getSearchHint is called inside the base onCreate, before the subclass's own onCreate
        // code runs, so it must not depend on fields the subclass sets up there.
        searchEdit.setHint(getSearchHint());
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so typing a space after "abc" sends "abc" again, and
                // clearing the box sends an empty string. The subclass decides what an empty query
                // shows.
                onSearchQuery(s.toString().trim());
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(v -> finish());
    }

    protected abstract void onSearchQuery(String query);

    protected abstract String getSearchHint();
}
