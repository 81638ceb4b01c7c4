/*
 * Shows service centers as markers on a Google map hosted in a child SupportMapFragment, along
 * with a marker for the user's position. Three things arrive in any order: the map from
 * getMapAsync, the center list from a ContentLoader or saved state, and a selection from
 * selectServiceCenter. Each handler therefore stores its result in a field, and setupMarkers
 * builds the markers only when both map and list exist. The user's position comes from
 * MapLocationManger, and CountryLocator centers the camera on a country while no position is
 * known. Tapping an info window opens center details, and the list, camera and user position
 * survive recreation through the saved-state bundle.
 */
package com.calletro.customerservice.ui.map;

import android.content.Context;
import android.content.res.Resources;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calletro.customerservice.R;
import com.calletro.customerservice.data.ContentLoader;
import com.calletro.customerservice.data.ContentLoaderCallback;
import com.calletro.customerservice.data.model.MainMenuItem;
import com.calletro.customerservice.data.model.ServiceCenterItem;
import com.calletro.customerservice.ui.base.BaseContentFragment;
import com.calletro.customerservice.util.DialogWrapperFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MapFragment extends BaseContentFragment implements ContentLoaderCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback, MapLocationManger.Callback, CountryLocator.Callback {

    private final static String ARGUMENT_MENU_ITEM = "ARGUMENT_MENU_ITEM";

    private MainMenuItem menuItem;
    private ArrayList<ServiceCenterItem> serviceCenterList;
    private GoogleMap map;

    /**
     * Maps each marker built by setupMarkers to its center. It stays null until the markers exist,
     * and once it is non-null setupMarkers will not build them again.
     */
    private HashMap<Marker, ServiceCenterItem> serviceCenterItems;
    /**
     * Holds a selection requested before the markers existed; setupMarkers applies it and
     * selectMarkerForCenter clears it.
     */
    private ServiceCenterItem selectedCenterItem;

    private MapLocationManger mapLocationManger;
    private CountryLocator countryLocator;
    /**
     * The last known user position, kept across recreation. While it is null, no distances are
     * computed and the my-location action asks MapLocationManger for a fix.
     */
    private Location userLocation;
    private Marker userLocationMarker;
    /**
     * A camera restored from saved state, applied once in onMapReady and then cleared, so that
     * later saves take the live camera.
     */
    private CameraPosition cameraPosition;

    @Override
    public void countryLocatorFoundCountry(Address address) {
        if (map != null) {
            // Zoom 4 gives a wider country view than the zoom 7 used for the user's own position.
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(address.getLatitude(), address.getLongitude()), 4.0f);
            map.moveCamera(center);
        }
    }

    private int calculateDistance(LatLng destination) {
        Location destinationLocation = new Location("Destination");
        destinationLocation.setLatitude(destination.latitude);
        destinationLocation.setLongitude(destination.longitude);
        // Gives the distance in whole kilometres: the float metres are cast to int and then
        // divided as integers, so 1999.9 m becomes 1999 / 1000 = 1 km. Callers check that
        // userLocation is non-null first.
        return (int) userLocation.distanceTo(destinationLocation) / 1000;
    }

    private void loadServiceNetwork() {
        if (getActivity() != null) {
            // Skipped while the fragment has no activity, which also ends the retry loop started
            // by contentLoaderDidFail. Results come back through contentLoaderDidFinish or
            // contentLoaderDidFail.
            ContentLoader loader = new ContentLoader(getActivity().getApplicationContext(), this,
                    ContentLoader.ContentType.ContentTypeCenter, menuItem);
            loader.loadContent();
        }
    }

    public static MapFragment newInstance(MainMenuItem menuItem) {
        Bundle args = new Bundle();
        // The menu item travels in the arguments bundle, so onCreate can read it back after the
        // system recreates the fragment.
        args.putSerializable(ARGUMENT_MENU_ITEM, menuItem);
        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void selectMarkerForCenter(ServiceCenterItem centerItem) {
        // The pending selection is cleared first, so a stored request is applied at most once even
        // when no marker matches it.
        selectedCenterItem = null;
        Set<Map.Entry<Marker, ServiceCenterItem>> entries = serviceCenterItems.entrySet();
        for (Map.Entry<Marker, ServiceCenterItem> entry : entries) {
            ServiceCenterItem ci = entry.getValue();

            // Matches on uid rather than reference, so an equal center from another list instance
            // still finds its marker; the loop stops at the first match.
            if (ci.getUid().equals(centerItem.getUid())) {
                Marker marker = entry.getKey();
                marker.showInfoWindow();
                CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(ci.getLatitude(), ci.getLongitude()));
                map.moveCamera(center);
                break;
            }
        }
    }

    private void setupMarkers() {
        // Builds markers only when map and list are both present, and only once, because a
        // non-null serviceCenterItems means the markers were already added.
        if (map == null || serviceCenterList == null || serviceCenterItems != null) {
            return;
        }
        map.setInfoWindowAdapter(this);
        map.setOnInfoWindowClickListener(this);

        serviceCenterItems = new HashMap<>();
        for (ServiceCenterItem serviceCenter : serviceCenterList) {
            BitmapDescriptor icon;
            // Picks one of four icons: main versus other center type, each with a full variant
            // when getAog is non-empty. getAog is dereferenced, so every center needs a non-null
            // value.
            if (serviceCenter.getType() == ServiceCenterItem.CenterType.CenterTypeMain) {
                if (serviceCenter.getAog().length() > 0) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_full);
                } else {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker);
                }
            } else {
                if (serviceCenter.getAog().length() > 0) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_light_full);
                } else {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_light);
                }
            }

            LatLng position = new LatLng(serviceCenter.getLatitude(), serviceCenter.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions().position(position)
                    .title(serviceCenter.getName())
                    .anchor(0.5f, 0.9f)
                    .icon(icon);

            Marker marker = map.addMarker(markerOptions);
            serviceCenterItems.put(marker, serviceCenter);
        }

        // Applies a selection that was stored while the markers were missing.
        if (selectedCenterItem != null) {
            selectMarkerForCenter(selectedCenterItem);
        }
    }

    private void showUserLocation()
    {
        // With no cached position, a fresh fix is requested; it returns later through
        // locationManagerDidUpdateLocation.
        if (userLocation == null) {
            mapLocationManger.getCurrentLocation();
        } else {
            updateUserLocation(userLocation);
        }
    }

    private void updateUserLocation(Location location) {
        userLocation = location;

        // Removing the old marker keeps a single user marker across repeated updates.
        if (userLocationMarker != null) {
            userLocationMarker.remove();
        }

        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_position);
        LatLng position = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions().position(position)
                .title(getString(R.string.map_location_user))
                .icon(icon);
        userLocationMarker = map.addMarker(markerOptions);

        // This camera move runs after any restored camera in onMapReady and replaces it.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(
                userLocation.getLatitude(), userLocation.getLongitude()), 7.0f);
        map.moveCamera(center);
    }

    // ContentLoaderCallback

    @Override
    public void contentLoaderDidFail() {
        // Retries the whole load after 5 seconds, with no limit on attempts. The no-argument
        // Handler posts to the looper of the thread that creates it.
        new Handler().postDelayed(this::loadServiceNetwork, 5000);
    }

    @Override
    public void contentLoaderDidFinish(ArrayList contentList) {
        // If the map is not ready yet, setupMarkers returns early and onMapReady builds the markers
        // later.
        serviceCenterList = contentList;
        setupMarkers();
    }

    // InfoWindowAdapter

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null here and from getInfoContents makes the map use its default info window,
        // which shows the user marker's title.
        if (userLocationMarker != null && marker.getId().equals(userLocationMarker.getId())) {
            return null;
        }
        // Every other marker was added to serviceCenterItems by setupMarkers, so this lookup is
        // expected to find its center.
        ServiceCenterItem item = serviceCenterItems.get(marker);

        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View infoWindow = inflater.inflate(R.layout.map_center_info, null);

        TextView title = infoWindow.findViewById(R.id.title);
        TextView address = infoWindow.findViewById(R.id.address);
        TextView icao = infoWindow.findViewById(R.id.icao);
        TextView distanceView = infoWindow.findViewById(R.id.distance);

        title.setText(item.getName());
        address.setText(item.getOangabe() + " - " + item.getCountryName());
        icao.setText("ICAO code: " + item.getIcao());

        if (userLocation != null) {
            int distance = calculateDistance(marker.getPosition());
            // Kilometres are the default when the DISTANCE_KM preference was never set.
            boolean isDistanceKm = PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getBoolean("DISTANCE_KM", true);
            if (isDistanceKm) {
                distanceView.setText("Distance: " + distance + " km");
            } else {
                // Converts the already truncated kilometre value and then truncates again: 100 km
                // gives 53.961, shown as 53 NM.
                double distanceNm = distance * 0.53961;
                distanceView.setText("Distance: " + ((int) distanceNm) + " NM");
            }
        }

        return infoWindow;
    }

    @Override
    public String getTitle() {
        return getString(R.string.map_title);
    }

    // MapLocationManger.Callback

    @Override
    public void locationManagerDidUpdateLocation(Location location) {
        updateUserLocation(location);
    }

    @Override
    public void locationManagerFailed() {
        // Every failure path of MapLocationManger ends in this one toast.
        Toast.makeText(getActivity(), R.string.map_my_location_error, Toast.LENGTH_LONG).show();
    }

    /**
     * The host activity must call this with the result of the settings dialog started under
     * MapLocationManger.REQUEST_CHECK_SETTINGS; nothing in this fragment calls it.
     */
    public void locationSettingsResult(int resultCode) {
        mapLocationManger.locationSettingsResult(resultCode);
    }

    // Fragment

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager needs the activity, so it is created here. showUserLocation,
        // locationSettingsResult and onStop all use it and depend on this step having run.
        mapLocationManger = new MapLocationManger(getActivity(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // getArguments is dereferenced, which works when the fragment comes from newInstance.
        menuItem = (MainMenuItem) getArguments().getSerializable(ARGUMENT_MENU_ITEM);
        if (savedInstanceState != null) {
            // A restored list lets onMapReady build the markers without a new load.
            serviceCenterList = (ArrayList<ServiceCenterItem>) savedInstanceState.getSerializable("CENTER_LIST");
            cameraPosition = savedInstanceState.getParcelable("CAMERA_POSITION");
            userLocation = savedInstanceState.getParcelable("USER_LOCATION");
        }

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // onMapReady runs later, once the map is ready; until then map stays null.
        mapFragment.getMapAsync(this);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adding the map through the child fragment manager ties its lifecycle to this fragment.
        fragmentTransaction.replace(R.id.cont_map, mapFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    // OnInfoWindowClickListener

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only center markers are in the map, so a tap on the user marker's window does nothing.
        if (serviceCenterItems.containsKey(marker)) {
            ServiceCenterItem item = serviceCenterItems.get(marker);

            // The distance passed on stays 0 when no user position is known.
            int distance = 0;
            if (userLocation != null) {
                distance = calculateDistance(marker.getPosition());
            }

            Resources resources = getResources();
            // R.bool.isTablet chooses between a dialog and replacing the main content.
            boolean isTablet = resources.getBoolean(R.bool.isTablet);
            if (isTablet) {
                CenterDetailFragment contentFragment = CenterDetailFragment.newInstance(item, distance);
                DialogWrapperFragment dialogFragment = DialogWrapperFragment.newInstance(contentFragment);
                dialogFragment.show(getChildFragmentManager(), null);
            } else {
                CenterDetailFragment newFragment = CenterDetailFragment.newInstance(item, distance);
                getMainCallback().replaceContent(newFragment, true);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // The restored camera is applied once and cleared, so a later onSaveInstanceState stores
        // the live camera.
        if (cameraPosition != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            cameraPosition = null;
        }

        // A known position redraws the user marker. Otherwise CountryLocator centers the map
        // through countryLocatorFoundCountry.
        if (userLocation != null) {
            updateUserLocation(userLocation);
        } else {
            countryLocator = new CountryLocator(getActivity(), this);
            countryLocator.execute();
        }

        // A restored list builds the markers at once. Otherwise a load starts when a menu item was
        // given, and contentLoaderDidFinish builds the markers.
        if (serviceCenterList != null) {
            setupMarkers();
        } else if (menuItem != null) {
            loadServiceNetwork();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.my_location) {
            showUserLocation();
        }
        if (item.getItemId() == R.id.favorites) {
            getMainCallback().showRightMenu();
        }
        // Both actions still pass the item on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            // Captures the live camera. If the map never became ready, any restored position is
            // saved again unchanged.
            cameraPosition = map.getCameraPosition();
        }

        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onCreate.
        outState.putSerializable("CENTER_LIST", serviceCenterList);
        outState.putParcelable("CAMERA_POSITION", cameraPosition);
        outState.putParcelable("USER_LOCATION", userLocation);
    }

    @Override
    public void onStart() {
        super.onStart();
        getMainCallback().setTitle(getString(R.string.map_title));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Drops any running location update request.
        mapLocationManger.release();

        if (countryLocator != null) {
            // Cancels a country lookup started by onMapReady.
            countryLocator.cancel(true);
        }
    }

    /**
     * Before the map and its markers exist, the selection is stored and applied by setupMarkers.
     */
    public void selectServiceCenter(ServiceCenterItem centerItem)
    {
        if (map == null || serviceCenterItems == null) {
            selectedCenterItem = centerItem;
        } else {
            selectMarkerForCenter(centerItem);
        }
    }
}
