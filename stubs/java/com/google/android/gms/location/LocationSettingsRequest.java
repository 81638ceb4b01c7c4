// Stand-in for com.google.android.gms.location.LocationSettingsRequest and its Builder. The
// stand-in SettingsClient checks the providers whatever the requests ask for.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
