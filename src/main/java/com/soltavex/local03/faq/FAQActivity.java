/*
 * Shows the FAQ as two levels of fragments in one container. The category list is added at
 * creation, and the activity registers itself as that fragment's HeaderCallback. On a header
 * selection, a question list replaces the category list and goes on the back stack. Up pops that
 * stack first and finishes the screen only when nothing was popped.
 */
package com.soltavex.local03.faq;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.soltavex.local03.R;

import app.faq.HeaderCallback;
import app.faq.QaListFragment;
import questions.QaCategoryFragment;

public class FAQActivity extends AppCompatActivity implements HeaderCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.about_faq);
        }

        QaCategoryFragment fragment = new QaCategoryFragment();
        fragment.setHeaderCallback(this);

        // Add the fragment to the layout programmatically
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up finishes the activity only when popBackStackImmediate() returns false; the item
                // is consumed either way.
                if (!getSupportFragmentManager().popBackStackImmediate()) {
                    finish();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // HeaderCallback
    @Override
    public void onHeaderSelected(int headerIdx) {
        // Each selection creates a new list fragment. Because the transaction goes on the back
        // stack, Up or Back returns to the category list.
        Fragment questionFragment = new QaListFragment();
        Bundle args = new Bundle();
        // The list fragment receives the selected header index only through this argument key.
        args.putInt("com.soltavex.local03.faq.FAQActivity.Header", headerIdx);
        questionFragment.setArguments(args);

        // Replace the fragment and add it to the back stack
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, questionFragment).addToBackStack(null).commit();
    }
}
