// Stand-in for com.google.android.gms.maps.GoogleMap. It keeps the markers and the camera, and
// shows each marker as a plain view labelled with its title and icon. Tapping a marker opens its
// info window (the adapter's view, or the title) at the top; tapping that window calls the
// info-window click listener.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final ViewGroup container;
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private View infoWindow;
    private int nextMarkerId;

    GoogleMap(ViewGroup container) {
        this.container = container;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView view = new TextView(container.getContext());
        view.setText(options.getTitle());
        if (options.getIcon() != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().getResourceId(), 0, 0, 0);
        }
        view.setPadding(16, 16, 16, 16);
        Marker marker = new Marker(this, "m" + nextMarkerId++, options, view);
        view.setOnClickListener(v -> marker.showInfoWindow());
        container.addView(view);
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.change.apply(cameraPosition);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Called by Marker. */
    public void showInfoWindow(Marker marker) {
        hideInfoWindow();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                // The contents view becomes the whole window here, without the default frame that
                // the Maps SDK draws around it.
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            // Shows the title only, while the Maps SDK's default window also shows the snippet.
            TextView title = new TextView(container.getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindow = window;
        container.addView(window, 0);
    }

    /** Called by Marker. */
    public void removeMarker(Marker marker, View view) {
        // Hides any open info window, unlike the Maps SDK, which hides only the removed marker's
        // own window.
        hideInfoWindow();
        container.removeView(view);
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            container.removeView(infoWindow);
            infoWindow = null;
        }
    }
}
