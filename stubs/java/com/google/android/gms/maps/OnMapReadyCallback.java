// Stand-in for com.google.android.gms.maps.OnMapReadyCallback. Not the real library.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
