package com.calletro.customerservice.ui.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's country as an Address off the main thread. The country code comes from the
 * SIM, or from the default locale when the SIM gives none, and is geocoded by name. The caller's
 * Callback runs on the main thread, and only when an address was found.
 */
public class CountryLocator extends AsyncTask<Void, Void, Address> {

    public interface Callback {
        void countryLocatorFoundCountry(Address address);
    }

    @SuppressLint("StaticFieldLeak")
    private final Context   context;
    private final Callback  callback;

    public CountryLocator (Context context, Callback callback) {
        // Only the application context is held, so a running task keeps no Activity alive.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Address doInBackground(Void... voids) {

        Geocoder geocoder = new Geocoder(this.context);
        List<Address> addresses = null;

        // Either source gives a two-letter code, which the geocoder takes as a place name.
        String countryCode = null;
        TelephonyManager simCard = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if(simCard != null) {
            countryCode = simCard.getSimCountryIso();
        }

        // With no SIM, or an empty ISO code, the locale country is used instead.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }

        // At most one match is asked for; a failed lookup leaves addresses null.
        try {
            // use geocoder to get final address-list from country code
            addresses = geocoder.getFromLocationName(countryCode, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Check if any address found
        if ( addresses != null && addresses.size() > 0 ) {
            // return found address
            return addresses.get(0);
        }

        // Reached when the geocoder failed or found nothing; onPostExecute then skips the
        // callback.
        return null;
    }

    @Override
    protected void onPostExecute(Address address) {
        // The caller gets no callback at all on failure, so it must not wait for one.
        if ( address != null ) {
            callback.countryLocatorFoundCountry(address);
        }
    }
}
