// Stand-in for com.google.android.gms.location.LocationSettingsStatusCodes: the code this app reads.
package com.google.android.gms.location;

public class LocationSettingsStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
