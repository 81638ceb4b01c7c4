// Stand-in for com.google.android.gms.location.LocationSettingsResponse: the settings check passed.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
