// Stand-in for com.google.android.gms.maps.model.Marker: one marker on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public class Marker {

    private final GoogleMap map;
    private final String id;
    private final MarkerOptions options;
    private final View view;

    public Marker(GoogleMap map, String id, MarkerOptions options, View view) {
        this.map = map;
        this.id = id;
        this.options = options;
        this.view = view;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void remove() {
        map.removeMarker(this, view);
    }
}
