/*
 * Inflates the FAQ category screen and makes this fragment the click listener of each header in
 * HEADERS. A tap passes the tapped view's id on unchanged, so the callback can tell categories
 * apart by id alone. setHeaderCallback has to be called before the first tap.
 */
package questions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.soltavex.local03.R;

import app.faq.HeaderCallback;

/**
 * Shows the FAQ categories. A tap on one passes its header view id, the id QaListFragment switches
 * on, to the HeaderCallback.
 */
public class QaCategoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Each id must exist in fragment_faq_categories, or findViewById returns null and onCreateView
     * throws.
     */
    private static final int[] HEADERS = {
            R.id.general_headerTV,
            R.id.registration_headerTV,
            R.id.outgoing_calls_headerTV,
            R.id.incoming_calls_headerTV,
            R.id.billing_and_payments_headerTV,
            R.id.virtual_operator_headerTV,
            R.id.multi_ring_headerTV,
            R.id.sms_headerTV};

    private HeaderCallback headerCallback;

    public void setHeaderCallback(HeaderCallback headerCallback) {
        this.headerCallback = headerCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_faq_categories, container, false);
        for (int header : HEADERS) {
            v.findViewById(header).setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Nothing guards headerCallback here, so it must have been set before any click arrives.
        headerCallback.onHeaderSelected(v.getId());
    }
}
