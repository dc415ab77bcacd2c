package com.priverix.festivalapp.util;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.priverix.festivalapp.R;

/**
 * Runtime permission checks for fine location and external storage writes. Requests go through the
 * Fragment, so results arrive at that fragment's onRequestPermissionsResult.
 */
public class PermissionUtility {

    private static final String REQUIRED_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String REQUIRED_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Remembers the storage request type across the asynchronous permission prompt so it can be
     * handed back on grant. A second storage check overwrites it.
     */
    private static int permissionRequestType;

    /**
     * onRequestPermissionsResult dispatches on these two codes.
     */
    public static final int LOCATION_PERMISSION_REQUEST_ID = 654;
    public static final int STORAGE_PERMISSION_REQUEST_ID = 789;

    /**
     * Marker type. onRequestPermissionsResult casts it to the sub-interface that matches the
     * request code.
     */
    public interface PermissionListener {

    }

    public interface PermissionRequestListener extends PermissionListener {

        Fragment getFragment();

        void permissionWasGranted();

    }

    public interface StoragePermissionRequestListener extends PermissionListener {

        Fragment getFragment();

        void storagePermissionWasGranted(int requestCode);
    }

    /**
     * Calls back immediately if already granted. Otherwise it shows the rationale dialog when the
     * system asks for one, or requests directly. A denial produces no callback.
     */
    public static void checkLocationPermissions(final PermissionRequestListener listener) {
        FragmentActivity activity = listener.getFragment().getActivity();
        int checkPermissionResult = ContextCompat.checkSelfPermission(activity, REQUIRED_LOCATION_PERMISSION);

        if (checkPermissionResult != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, REQUIRED_LOCATION_PERMISSION)) {
                showLocationPermissionExplanationDialog(listener.getFragment());
            } else {
                requestLocationPermission(listener.getFragment());
            }
        } else {
            listener.permissionWasGranted();
        }
    }

    private static void showLocationPermissionExplanationDialog(final Fragment fragment) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(fragment.getActivity());
        alertBuilder.setTitle(R.string.location_permission_explain_title);
        alertBuilder.setMessage(R.string.android_location_permission_explain_body);
        // Cancel only closes the dialog, so the listener hears nothing.
        alertBuilder.setNegativeButton(android.R.string.cancel, null);
        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestLocationPermission(fragment);
            }
        });
        alertBuilder.create().show();
    }

    private static void requestLocationPermission(final Fragment fragment) {
        fragment.requestPermissions(new String[] { REQUIRED_LOCATION_PERMISSION }, LOCATION_PERMISSION_REQUEST_ID);
    }

    /**
     * The listener must implement the interface matching requestCode, or the cast throws. The
     * grant is re-read with checkSelfPermission instead of grantResults. Other request codes are
     * ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_ID) {
            PermissionRequestListener permissionRequestListener = (PermissionRequestListener) listener;
            int checkPermissionResult = ContextCompat.checkSelfPermission(permissionRequestListener.getFragment().getActivity(), REQUIRED_LOCATION_PERMISSION);
            if (checkPermissionResult == PackageManager.PERMISSION_GRANTED) {
                permissionRequestListener.permissionWasGranted();
            }
        } else if (requestCode == STORAGE_PERMISSION_REQUEST_ID) {
            StoragePermissionRequestListener storagePermissionRequestListener = (StoragePermissionRequestListener) listener;
            int checkPermissionResult = ContextCompat.checkSelfPermission(storagePermissionRequestListener.getFragment().getActivity(), REQUIRED_STORAGE_PERMISSION);
            if (checkPermissionResult == PackageManager.PERMISSION_GRANTED) {
                // Passes back the stored request type, not requestCode.
                storagePermissionRequestListener.storagePermissionWasGranted(permissionRequestType);
            }
        }
    }

    public static void checkStoragePermissions(final StoragePermissionRequestListener listener) {
        checkStoragePermissions(listener, STORAGE_PERMISSION_REQUEST_ID);
    }

    public static void checkStoragePermissions(final StoragePermissionRequestListener listener, int storageRequestType) {

        FragmentActivity activity = listener.getFragment().getActivity();
        // Stored before the check so the asynchronous path can return it later.
        permissionRequestType = storageRequestType;

        int checkPermissionResult = ContextCompat.checkSelfPermission(activity, REQUIRED_STORAGE_PERMISSION);

        if (checkPermissionResult != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, REQUIRED_STORAGE_PERMISSION)) {
                showStoragePermissionExplanationDialog(listener.getFragment());
            } else {
                requestStoragePermission(listener.getFragment());
            }
        } else {
            listener.storagePermissionWasGranted(storageRequestType);
        }
    }

    private static void showStoragePermissionExplanationDialog(final Fragment fragment) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(fragment.getActivity());
        alertBuilder.setTitle(R.string.storage_permission_explain_title);
        alertBuilder.setMessage(R.string.android_storage_permission_explain_body);

        alertBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestStoragePermission(fragment);
            }
        });

        alertBuilder.create().show();
    }

    private static void requestStoragePermission(final Fragment fragment) {
        fragment.requestPermissions(new String[] { REQUIRED_STORAGE_PERMISSION }, STORAGE_PERMISSION_REQUEST_ID);
    }
}
