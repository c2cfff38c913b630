/*
 * Looks up a country ISO code off the main thread and hands it to the listener once the task posts
 * back. The lookup tries geocoding the last known fix from an enabled provider, then the network
 * country, then the SIM country. start() clears the stop flag and launches a task. stop() only
 * suppresses delivery; it does not cancel the lookup.
 */
package verification;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Finds the user's country: from the last known location when location is permitted, else from
 * the network or the SIM. Its ISO code goes to the listener on the main thread, unless stop()
 * came first.
 */
public class NumberVerifier {
    private final Activity activity;
    private final CountrySelectionListener listener;
    /**
     * Written by start() and stop(), and read in onPostExecute, all on the main thread.
     */
    private boolean stopped;

    public NumberVerifier(Activity activity, CountrySelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void start() {
        stopped = false;
        // A Geocoder lookup blocks, so the whole search runs in doInBackground.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return findCountryIso();
            }

            @Override
            protected void onPostExecute(String isoCode) {
                // A stop() between start and completion drops the result, even a valid one.
                if (!stopped) {
                    listener.onCountrySelected(isoCode);
                }
            }
        }.execute();
    }

    public void stop() {
        stopped = true;
    }

    private String findCountryIso() {
        String isoCode = null;
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && Geocoder.isPresent()) {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are listed. The first one with a stored fix decides, and the
            // break below fires whether or not geocoding found a country.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    try {
                        List<Address> addresses = new Geocoder(activity).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            isoCode = addresses.get(0).getCountryCode();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        // An empty country from the geocoder counts as none.
        if (isoCode == null || isoCode.isEmpty()) {
            TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // The network country comes first, then the SIM's country.
            isoCode = telephony.getNetworkCountryIso();
            if (isoCode == null || isoCode.isEmpty()) {
                isoCode = telephony.getSimCountryIso();
            }
        }
        // For example, "de" becomes "DE". When every source fails, the listener receives null.
        return isoCode == null ? null : isoCode.toUpperCase();
    }
}
