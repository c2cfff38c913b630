/*
 * Shows Country objects as name rows and narrows them with a case-insensitive substring search.
 * The adapter displays a copy of the given countries, while allCountries keeps the full list, so
 * each search runs over every country and never over the previous result. performFiltering builds
 * the match list on the filter's worker thread, and publishResults swaps it into the displayed
 * list on the main thread.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.soltavex.local03.R;

import java.util.ArrayList;
import java.util.List;

import model.Country;

/**
 * Rows of country names (R.id.country_nameTV); the filter keeps the countries whose name holds the
 * searched text, in any case.
 */
public class CountryAdapter extends ArrayAdapter<Country> {

    /**
     * The source for every search: the adapter's own list is cleared and refilled by
     * publishResults, so it cannot serve as the source.
     */
    private final List<Country> allCountries;

    private final Filter nameFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence text) {
            // Both sides are lower-cased, so "ger" matches "Germany" and "Niger". An empty search
            // matches every country, because every name contains the empty string.
            String searched = text.toString().toLowerCase();
            List<Country> matches = new ArrayList<>();
            for (Country country : allCountries) {
                if (country.name.toLowerCase().contains(searched)) matches.add(country);
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence text, FilterResults results) {
            clear();
            addAll((List<Country>) results.values);
        }
    };

    public CountryAdapter(Context context, int resource, List<Country> countries) {
        // The superclass gets a copy because clear and addAll change the adapter's list, while
        // allCountries stays the list the caller passed.
        super(context, resource, new ArrayList<>(countries));
        allCountries = countries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one, so only new rows are inflated.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.country_list_item, parent, false);
        ((TextView) row.findViewById(R.id.country_nameTV)).setText(getItem(position).name);
        return row;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
