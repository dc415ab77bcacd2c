/*
 * Runs a camera preview that scans for QR codes with the Play Services vision barcode detector and
 * passes the first value read to the subclass through onQRDetected. Setup starts in
 * initUIAfterActionBar: it finds the preview view, then either builds the camera source or asks
 * for camera permission, and a granted result also builds it. onResume starts the preview with
 * that source, onPause stops it and onDestroy releases it. The handlingQR flag is shared by the
 * detector thread and the UI thread. It is set when a code is seen and stays set until the
 * subclass calls doneHandlingQR, so no further codes are reported in between.
 */
package com.priverix.festivalapp.merchandise.helper.qr;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public abstract class AbstractQRScanFragment extends BaseTitleFragment {

    /**
     * Request code that ties the permission result in onRequestPermissionsResult back to
     * requestCameraPermission.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    private CameraSourcePreview mPreview;
    private CameraSource mCameraSource;
    /**
     * Written on the detector thread and cleared from the UI thread, hence volatile. While it is
     * true, receiveDetections drops every detection.
     */
    private volatile boolean handlingQR = false;

    /**
     * Subclasses call this once they have finished with a code, so that the next detected code is
     * reported.
     */
    public void doneHandlingQR() {
        this.handlingQR = false;
    }

    // UI

    @Override
    public void initUIAfterActionBar() {
        // The view comes from the barcode_capture layout returned by getRootLayout.
        mPreview = (CameraSourcePreview) findViewById(R.id.preview);

        int rc = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * If no rationale needs showing, permission is asked for at once; otherwise it is asked on the
     * next tap on the layout. The request goes through this fragment, so the result arrives at
     * onRequestPermissionsResult under RC_HANDLE_CAMERA_PERM.
     */
    private void requestCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            requestPermissions(permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }
        // The listener stays on topLayout, so each tap asks again until permission is granted.
        View.OnClickListener listener = view -> requestPermissions(permissions, RC_HANDLE_CAMERA_PERM);
        findViewById(R.id.topLayout).setOnClickListener(listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the camera is allowed the source is made; the resume after the request starts it.
        if (requestCode == RC_HANDLE_CAMERA_PERM && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        }
    }

    private void createCameraSource() {
        // The detector is limited to QR codes, so other barcode formats never reach the processor.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getContext())
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {

            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // The flag is set before handing off to the UI thread, so later frames that arrive
                // while the code is being handled are ignored.
                if (!handlingQR && detections.getDetectedItems().size() > 0) {
                    handlingQR = true;
                    ((Activity) getContext()).runOnUiThread(() -> {
                        // getDetectedItems is a SparseArray. When several codes are in view, only
                        // the one at index 0 is used.
                        String qr = detections.getDetectedItems().valueAt(0).rawValue;
                        onQRDetected(qr);
                    });
                }
            }
        });
        // Uses the back camera and asks for a 1600x1024 preview at 15 frames per second.
        CameraSource.Builder builder = new CameraSource.Builder(getContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f);
        // Autofocus is turned on only from API level 14 upward; older devices build without it.
        mCameraSource = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                builder.setAutoFocusEnabled(true) : builder)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        startCameraSource();
    }

    @Override
    public void onPause() {
        // mPreview is null if initUIAfterActionBar never ran, so stop is skipped.
        if (mPreview != null) {
            mPreview.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mPreview != null) {
            mPreview.release();
        }
        super.onDestroy();
    }

    //==============================================================================================
    // Camera Source Preview
    //==============================================================================================

    /**
     * Starts or restarts the camera source, if it exists.
     */
    private void startCameraSource() throws SecurityException {
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());
        // mCameraSource is null until permission is granted, or after a failed start, and then
        // nothing starts.
        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource);
            } catch (IOException e) {
                // A failed start releases and drops the source, so later resumes do nothing until
                // createCameraSource runs again.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    //==============================================================================================
    // Abstract
    //==============================================================================================

    public abstract void onQRDetected(String qr);

    @Override
    public int getRootLayout() {
        // The layout must contain the preview and topLayout ids that this class looks up.
        return R.layout.barcode_capture;
    }

}
