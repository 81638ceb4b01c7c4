// Stand-in for com.google.android.gms.location.SettingsClient: checks Android's location providers.
// An enabled provider passes; providers that are all off need the user to turn one on in the
// location settings screen; no provider at all cannot be fixed. The passive provider does not count.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

import java.util.List;

public class SettingsClient {

    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        List<String> providers = locationManager.getProviders(false);
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        for (String provider : providers) {
            if (locationManager.isProviderEnabled(provider)) {
                return Task.forResult(new LocationSettingsResponse());
            }
        }
        if (providers.isEmpty()) {
            return Task.forException(new ApiException(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE));
        }
        return Task.forException(new ResolvableApiException(CommonStatusCodes.RESOLUTION_REQUIRED,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
    }
}
