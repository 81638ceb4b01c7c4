/*
 * Finds the device's current location once and reports it, or a failure, to a Callback.
 * getCurrentLocation asks for coarse location permission through Dexter and then tries the fused
 * provider's last known location. If that is null, it checks the location settings and, when they
 * pass, requests updates and keeps only the first result. When the user can fix the settings, a
 * system dialog is started; the host must feed its result back through locationSettingsResult,
 * which repeats the settings check.
 */
package com.calletro.customerservice.ui.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;

import java.util.List;

public class MapLocationManger {

    /**
     * The fragment implements both methods: one receives the found location, the other a failure.
     */
    public interface Callback {

        public void locationManagerDidUpdateLocation(Location location);

        public void locationManagerFailed();
    }

    /**
     * The request code given to startResolutionForResult; the dialog's result returns to the
     * activity under this code.
     */
    public static final int REQUEST_CHECK_SETTINGS = 1;

    private final Activity activity;
    private FusedLocationProviderClient fusedLocationClient;
    private final Callback callback;

    /**
     * A single shared instance, so stopLocationUpdate removes the same registration that
     * startLocationUpdate added.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();
            // Only the newest location of the batch, its last, is used, and updates stop right
            // after it, so each request yields a single callback.
            Location location = locationList.get(locationList.size() - 1);

            callback.locationManagerDidUpdateLocation(location);

            stopLocationUpdate();
        }
    };

    public MapLocationManger(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        // The clients are built from the application context, while the activity itself is kept
        // for Dexter and the resolution dialog.
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity.getApplicationContext());
    }

    private void checkLocationSettingsAndGetLocation() {
        LocationRequest locationRequest = createLocationRequest();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(activity.getApplicationContext());
        // The check passes only if the device settings can satisfy this request.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener((locationSettingsResponse) -> {
            startLocationUpdate(locationRequest);
        });

        task.addOnFailureListener((Exception ex) -> {
            // The failure is cast to ApiException to read its status code.
            int statusCode = ((ApiException) ex).getStatusCode();
            switch (statusCode) {
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    ResolvableApiException resolvable = (ResolvableApiException) ex;
                    // The dialog's outcome reaches the activity under REQUEST_CHECK_SETTINGS and
                    // must be passed on to locationSettingsResult.
                    resolvable.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException sendEx) {
                    // Without the dialog the settings stay as they are.
                    callback.locationManagerFailed();
                }
                break;
            // Any other status code, such as a network or internal error, fails too.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
            default:
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                callback.locationManagerFailed();
                break;
            }
        });
    }

    private void checkPermissionAndGetLocation() {
        // Coarse permission is enough for the balanced-accuracy request. A denial reports failure.
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new BasePermissionListener() {

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Tries the cached location first, which needs no settings check.
                        getLastKnownLocation();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        callback.locationManagerFailed();
                    }
                }).check();
    }

    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        // Asks for updates every 10 s and at most every 5 s, but updates stop after the first
        // result, so only that first delivery is used.
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        return locationRequest;
    }

    /**
     * getLastKnownLocation has a single caller, the permission-granted branch, so the permission
     * is held when it runs.
     */
    @SuppressLint("MissingPermission")
    private void getLastKnownLocation() {
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener((Location location) -> {
                    // A null last location means none is cached, so a fresh request goes through
                    // the settings check.
                    if (location != null) {
                        callback.locationManagerDidUpdateLocation(location);
                    } else {
                        checkLocationSettingsAndGetLocation();
                    }
                });
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdate(LocationRequest request) {
        // With a null looper, callbacks run on the calling thread's looper.
        fusedLocationClient.requestLocationUpdates(request, locationCallback, null);
    }

    private void stopLocationUpdate() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    public void getCurrentLocation() {
        checkPermissionAndGetLocation();
    }

    /**
     * RESULT_OK repeats the settings check and goes on to request updates if it passes; any other
     * result is reported as a failure.
     */
    public void locationSettingsResult(int result) {
        if (result == Activity.RESULT_OK) {
            checkLocationSettingsAndGetLocation();
        } else {
            callback.locationManagerFailed();
        }
    }

    /**
     * Called from the fragment's onStop to drop any pending update request.
     */
    public void release() {
        stopLocationUpdate();
    }
}
