package app.phoneverify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltavex.local03.R;
import com.soltavex.local03.freetrial.FreeTrialActivity;

/**
 * Fragment that shows the user's access number and leads on to the free trial screen.
 */

public class AccessNumberFragment extends Fragment {
    /**
     * Show access number on the screen
     *
     * @param activity          - activity that holds the access number view; nothing is shown if null.
     * @param a_strAccessNumber - app-user's access number.
     *                 It will be shown on the screen
     */
    public void showAccessNumber(Activity activity, String a_strAccessNumber) {

        if (activity != null) {
            // The view is looked up in the activity's layout, not this fragment's own view, so it
            // must already be attached when this is called.
            TextView accessNumberTV = activity.findViewById(R.id.access_numberTV);
            accessNumberTV.setText(a_strAccessNumber);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_access_number_confirmation,
                container, false);

        // Captured once when the view is created; the click handler below builds its intent from
        // this activity.
        Activity activity = this.getActivity();
        Button continueButton = rootView.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startingIntent = new Intent(activity, FreeTrialActivity.class);
                // Clearing the task means the free trial screen starts a fresh task, so Back does
                // not return to the verification screens.
                startingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startingIntent);
            }
        });

        return rootView;
    }
}
