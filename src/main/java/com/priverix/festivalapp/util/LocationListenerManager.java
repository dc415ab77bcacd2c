package com.priverix.festivalapp.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fans fused location updates out to the registered listeners. Drive it from the host's onResume,
 * onPause and onStop.
 */
public class LocationListenerManager implements LocationListener {

    public interface CustomLocationListener extends LocationListener {

        void locationUpdateFailed();

    }

    /**
     * Listeners are notified in insertion order. addListener ignores a listener that is already
     * registered.
     */
    private final List<CustomLocationListener> locationListeners = Collections.synchronizedList(new ArrayList<CustomLocationListener>());

    /**
     * Set only after the update request reports success, and cleared in stopLocationMonitor. It
     * keeps start from registering twice and stop from removing updates that were never requested.
     */
    private boolean monitoringLocation;

    private GoogleApiClient googleApiClient;

    /**
     * Milliseconds, as passed to LocationRequest.setInterval.
     */
    public static final int LOCATION_UPDATE_INTERVAL = 50;

    /**
     * Tears down only a connected client. A client that is still connecting stays in place, and
     * its onConnected callback starts monitoring later.
     */
    public void onStop() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            stopLocationMonitor();
            googleApiClient.disconnect();
            // Clearing the field makes the next onResume build and connect a fresh client.
            googleApiClient = null;
        }
    }

    /**
     * Removes updates but keeps the client connected, so onResume can re-register without
     * reconnecting.
     */
    public void onPause() {
        if (googleApiClient != null) {
            stopLocationMonitor();
        }
    }

    /**
     * If the client is not yet connected, startLocationMonitor does nothing and onConnected starts
     * the updates instead.
     */
    public void onResume(Context context) {
        if (googleApiClient != null) {
            startLocationMonitor();
        } else {
            createGoogleApiClient(context);
        }
    }

    /**
     * Builds the client at most once, then connects it if it is not connected. Calling it again is
     * harmless.
     */
    public void createGoogleApiClient(Context context) {
        if (googleApiClient == null) {

            GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    // A failed connection reaches every listener as locationUpdateFailed.
                    notifyFailure();
                }
            };

            GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle connectionHint) {
                    startLocationMonitor();
                }

                @Override
                public void onConnectionSuspended(int reasonCode) {
                    stopLocationMonitor();
                }
            };

            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(mConnectionCallbacks)
                    .addOnConnectionFailedListener(mConnectionFailedListener)
                    .addApi(LocationServices.API)
                    .build();
        }

        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    private void startLocationMonitor() {
        if (googleApiClient != null && googleApiClient.isConnected() && !monitoringLocation) {
            requestLocationUpdates();
        }
    }

    public Intent getGotoGPSSettingsIntent() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    public boolean isGPSEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Requests high-accuracy updates. A SecurityException, thrown when location permission is
     * missing, is reported to listeners as a failure.
     */
    private void requestLocationUpdates() {
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(LOCATION_UPDATE_INTERVAL)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        try {
            PendingResult<Status> updatesStatus = LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            updatesStatus.setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    onRequestLocationUpdatesStatusUpdate(status);
                }
            });
        } catch (SecurityException e) {
            notifyFailure();
        }
    }

    private void notifyFailure() {
        for (int i = 0; i < locationListeners.size(); i++) {
            locationListeners.get(i).locationUpdateFailed();
        }
    }

    /**
     * Only SUCCESS marks monitoring. Any other status is silently ignored and monitoringLocation
     * stays false.
     */
    private void onRequestLocationUpdatesStatusUpdate(Status status) {
        if (status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS) {
            monitoringLocation = true;
            try {
                // The last known location is pushed right away. getLastLocation can return null
                // before any fix, so listeners must accept null.
                Location initialLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                onLocationChanged(initialLocation);
            } catch (SecurityException e) {
                notifyFailure();
            }
        }
    }

    private void stopLocationMonitor() {
        if (monitoringLocation) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            monitoringLocation = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        for (int i = 0; i < locationListeners.size(); i++) {
            locationListeners.get(i).onLocationChanged(location);
        }
    }

    public void addListener(CustomLocationListener listener) {
        if (!locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
    }

    /**
     * Accepts any LocationListener. It does nothing if the listener is not registered.
     */
    public void removeListener(LocationListener listener) {
        if (locationListeners.contains(listener)) {
            locationListeners.remove(listener);
        }
    }

    public void clearListeners() {
        locationListeners.clear();
    }
}
