/*
 * Base activity that, once fine location is granted, builds a single GoogleApiClient for the
 * Nearby Messages API limited to BLE and lets the library tie its connection to this activity's
 * lifecycle. The client is built from onResume when the permission is already held, or from the
 * permission result callback after a request made with this class's request code. On stop,
 * BackgroundMessageIntentService is told to stop advertising and scanning before the activity
 * stops. The connection callbacks do nothing beyond logging.
 */
package com.priverix.festivalapp.activity.base;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.priverix.festivalapp.legacy.bluetooth.BackgroundMessageIntentService;
import com.priverix.festivalapp.legacy.bluetooth.MyBtMessageListener;
import com.priverix.festivalapp.util.MyContextWrapper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.MessagesOptions;
import com.google.android.gms.nearby.messages.NearbyPermissions;

/**
 * Base activity that connects to the Nearby Messages API for nearby bluetooth devices.
 */
public class NearbyBluetoothActivity extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "NearbyBluetoothActivity";
    /**
     * Request code matched in onRequestPermissionsResult; results arriving with any other code are
     * ignored.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1111;
    /**
     * Stays null until the location permission is granted; once set it is never replaced.
     */
    public GoogleApiClient mGoogleApiClient;
    private MyBtMessageListener mMessageListener;

    /*
     * Activity Lifecycle
     */

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageListener = new MyBtMessageListener();
    }

    public void onStart() {
        super.onStart();
    }

    protected void onStop() {
        Log.i(TAG, "Unsubscribing stop.");
        // Both are switched off before super.onStop, so advertising and scanning end each time the
        // activity stops being visible.
        BackgroundMessageIntentService.advertise(false);
        BackgroundMessageIntentService.scanDevices(false);
        super.onStop();
    }

    protected void onResume() {
        super.onResume();
        // Checked on each resume; without the permission no client is built here, and only the
        // permission callback can build one.
        if (havePermissions()) {
            buildGoogleApiClient();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds a GoogleApiClient. Uses {@code #enableAutoManage} to automatically manage the
     * API Client lifecycle.
     */
    private synchronized void buildGoogleApiClient() {
        // The null check inside a synchronized method keeps this to one client per activity, which
        // matters because enableAutoManage rejects a second auto-managed client on the same
        // activity.
        if (mGoogleApiClient != null) {
            return;
        }
        // With enableAutoManage the library connects the client in onStart, disconnects it in
        // onStop and sends unresolved connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(MyContextWrapper.getActivityContext())
                .addApi(Nearby.MESSAGES_API, new MessagesOptions.Builder()
                        .setPermissions(NearbyPermissions.BLE)
                        .build())
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .build();
    }

    /**
     * Determines if the fine location permission has been granted.
     */
    private boolean havePermissions() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // Each granted entry calls buildGoogleApiClient, which does nothing once a client
                // exists; each denied entry is only logged.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.i(TAG, "Permission denied with 'NEVER ASK AGAIN': " + permission);
                    } else {
                        Log.i(TAG, "Permission granted, building GoogleApiClient");
                        buildGoogleApiClient();
                    }
                }
                break;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "GoogleApiClient connected");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.w(TAG, "Connection suspended. Error code: " + cause);
    }

    @NonNull
    private PendingIntent getPendingIntent() {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent for this
        // service and replaces its extras instead of creating a new one.
        return PendingIntent.getService(this, 0, getBackgroundSubscribeServiceIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @NonNull
    private Intent getBackgroundSubscribeServiceIntent() {
        return new Intent(this, BackgroundMessageIntentService.class);
    }
}
