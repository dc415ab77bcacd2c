/*
 * Hosts one SurfaceView that a CameraSource draws into and sizes it to cover this view at the
 * camera's aspect ratio. Two flags gate the start: startRequested is set by start(),
 * surfaceAvailable by the surface callbacks, and startIfReady() is called from both sides. It
 * clears startRequested after a successful start, so one request starts the source once. stop()
 * and release() act on the held source, and release() also drops it.
 */
package com.priverix.festivalapp.merchandise.helper.qr;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows the frames of a CameraSource in a SurfaceView. The source starts as soon as both it is
 * given and the surface exists, whichever comes last.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    private boolean startRequested;
    /**
     * Cleared when the surface goes, so a start() after that waits for the next surfaceCreated.
     */
    private boolean surfaceAvailable;
    private CameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                try {
                    // The checked IOException cannot leave this callback, so a failed start is
                    // only logged here.
                    startIfReady();
                } catch (IOException | SecurityException e) {
                    Log.e(TAG, "Could not start the camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the flag changes here; the source is not stopped.
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource) throws IOException, SecurityException {
        this.cameraSource = cameraSource;
        // Set before the check so that, when the surface does not exist yet, surfaceCreated starts
        // this source later.
        startRequested = true;
        startIfReady();
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            // Nulled so that stop() and onLayout() no longer use the released source; a later
            // start() must pass a new one.
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException, SecurityException {
        if (startRequested && surfaceAvailable) {
            cameraSource.start(surfaceView.getHolder());
            // Cleared only after the start succeeds: if it throws, the request stays and the next
            // surfaceCreated tries again.
            startRequested = false;
            // Layout is redone now that the source runs, so onLayout can size the surface by its
            // preview size.
            requestLayout();
        }
    }

    /**
     * The preview fills this view and keeps the shape of the camera's frames; what sticks out is
     * cut off.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int childWidth = width;
        int childHeight = height;
        // With no source or no preview size yet, the surface simply fills the view.
        Size size = cameraSource == null ? null : cameraSource.getPreviewSize();
        if (size != null && width > 0 && height > 0) {
            // The camera's frames are landscape; upright the screen shows them turned.
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int previewWidth = portrait ? size.getHeight() : size.getWidth();
            int previewHeight = portrait ? size.getWidth() : size.getHeight();
            // The larger ratio makes the preview cover both sides. E.g. a 1080x1800 portrait view
            // and a 1280x720 preview turned to 720x1280: the scales are 1.5 and 1.40625, so 1.5
            // gives 1080x1920 and 60 px go off the top and the bottom.
            float scale = Math.max((float) width / previewWidth, (float) height / previewHeight);
            childWidth = Math.round(previewWidth * scale);
            childHeight = Math.round(previewHeight * scale);
        }
        // Negative when the child is larger than the view, which centres it and cuts equal parts
        // from both sides.
        int x = (width - childWidth) / 2;
        int y = (height - childHeight) / 2;
        // Every child gets the same box; the constructor adds only surfaceView.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(x, y, x + childWidth, y + childHeight);
        }
    }
}
