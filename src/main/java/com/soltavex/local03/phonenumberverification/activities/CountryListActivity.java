/*
 * Lets the user pick a country from a name-sorted list and returns it to the caller. The search
 * field's text watcher swaps the search and clear icons and passes each change to the adapter's
 * filter. The clear icon empties the field, which runs the same watcher. A tap looks the country
 * up again by the name shown in its row and finishes with that country as a result extra.
 */
package com.soltavex.local03.phonenumberverification.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.adapter.CountryAdapter;
import model.Country;
import app.phone.CountryList;

import com.soltavex.local03.R;

import java.util.List;

/***
 * List of all countries, search filter is available.
 */
public class CountryListActivity extends AppCompatActivity implements TextWatcher, AdapterView.OnItemClickListener {

    private CountryAdapter countryAdapter;
    /**
     * Kept beyond onCreate because onItemClick resolves tapped names through it.
     */
    private CountryList countryProvider;

    /**
     * onTextChanged keeps just one of these two icons visible, chosen by whether the search text
     * is empty.
     */
    private ImageView clearImage;
    private ImageView searchImage;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        // Set before setContentView so that the inflated views take this theme.
        setTheme( R.style.AppTheme_BlueIndicators_ActionModeOverlay );
        setContentView( R.layout.activity_country_list );

        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled( true );
            actionBar.setTitle( R.string.country_picker_screen_title );
        }

        countryProvider = new CountryList();

        List<Country> countries = countryProvider.getAllSortedByName();

        countryAdapter = new CountryAdapter( this, android.R.layout.simple_list_item_1, countries );
        ListView listView = (ListView) findViewById( R.id.country_list );
        listView.setAdapter( countryAdapter );
        listView.setOnItemClickListener( this );

        final EditText searchEditText = (EditText) findViewById( R.id.searchET );
        searchEditText.addTextChangedListener( this );

        if( searchEditText.hasFocus() ) searchEditText.clearFocus();

        clearImage = findViewById( R.id.clearIV );
        searchImage = findViewById( R.id.searchIV );

        clearImage.setOnClickListener( new View.OnClickListener() {

           @Override
           public void onClick( View view ) {
               // Emptying the text runs onTextChanged with an empty string, which brings back the
               // search icon and clears the filter.
               searchEditText.setText( "" );

           }
       });
    }

    //Text watcher for filter actions.
    @Override
    public void beforeTextChanged( CharSequence charSequence, int start, int count, int after ) { }

    //Text watcher for filter actions.
    @Override
    public void onTextChanged( CharSequence text, int start, int before, int count ) {

        if( !text.toString().isEmpty() ) {
            clearImage.setVisibility( View.VISIBLE );
            searchImage.setVisibility(View.GONE );
        } else {
            clearImage.setVisibility( View.GONE );
            searchImage.setVisibility(View.VISIBLE );
        }

        // Every change, including a return to empty, reaches the filter, so the list follows the
        // current text.
        countryAdapter.getFilter().filter( text.toString());
    }

    //Text watcher for filter actions.
    @Override
    public void afterTextChanged( Editable editable ) {

    }

    //Returns the selected country to the calling activity.
    @Override
    public void onItemClick( AdapterView<?> adapterView, View view, int position, long id ) {

        // The name comes from the tapped row, not from the position, so the lookup matches what
        // the row shows even while the filter has narrowed the list.
        TextView countryName = (TextView) view.findViewById( R.id.country_nameTV);

        Intent intent = new Intent();

        intent.putExtra( CountryListActivity.class.getName(),
                countryProvider.findByName( countryName.getText().toString() ) );
        // The result code is RESULT_FIRST_USER, not RESULT_OK. The caller must test for it and
        // read the extra keyed by this class's name.
        setResult( RESULT_FIRST_USER, intent );

        finish();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        switch ( item.getItemId()) {

            case android.R.id.home:
                // Up finishes without setResult, so the caller gets RESULT_CANCELED and no extra.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected( item );
        }
    }

}
