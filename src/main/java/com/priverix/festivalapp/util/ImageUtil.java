/*
 * Loads bitmaps off the UI thread, keeps downloads in a disk cache, and reshapes bitmaps into
 * round avatars. Both loaders start a new thread, try the disk cache first, then fetch over HTTP.
 * They report through BitmapListener via runOnUiThread, so the context must be an Activity.
 * getBitmap also writes each download to the cache and, when the download fails, checks the cache
 * a second time with the other flag value.
 */
package com.priverix.festivalapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.priverix.festivalapp.util.image.cache.DiskCache;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

public class ImageUtil {

    public static void getBitmap(final Context context, final String imageId, final BitmapListener listener) {

        // Reported at once on the caller's thread, before any thread starts.
        if(context == null) {
            listener.onException(new NullPointerException("getBitmap Context is null"));
            return;
        }

        new Thread() {
            @Override
            public void run() {

                final DiskCache diskCache = new DiskCache();

                // First cache pass with the flag true: a hit returns early, while a read error is
                // reported through onException and the code still goes on to download.
                if (diskCache.isCached(context, imageId, true)) {
                    try {
                        final Bitmap bitmap = diskCache.readFromDisk(context, imageId, true);

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onBitmapLoaded(bitmap);
                            }
                        });

                        return;
                    } catch (final Exception e) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onException(e);
                            }
                        });
                    }
                }

                try {
                    // The address is the festivalapp.server system property, or a built-in
                    // default, followed by festivalapp/images/ and the image id. decodeStream
                    // returns null for data it cannot decode, which becomes an IOException so the
                    // fallback below runs.
                    final Bitmap bitmap = BitmapFactory.decodeStream(new URL(System.getProperty("festivalapp.server", "https://cloud.festival-images.example/") + "festivalapp/images/" + imageId).openConnection().getInputStream());
                    if (bitmap == null) {
                        throw new IOException("no image " + imageId);
                    }

                    // Stores the download as lossless PNG, where the quality value is ignored,
                    // under the image id; try-with-resources closes the stream even if compress
                    // throws.
                    try (OutputStream outputStream = diskCache.getOutputStream(context, imageId)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    }

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBitmapLoaded(bitmap);
                        }
                    });
                } catch (final IOException e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onException(e);
                        }
                    });

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after the onException posted just above, so a listener may see
                            // an error followed by a bitmap; this second cache pass uses the flag
                            // false.
                            if (diskCache.isCached(context, imageId, false)) {
                                try {
                                    listener.onBitmapLoaded(diskCache.readFromDisk(context, imageId, false));
                                    return;
                                } catch (Exception ex) {
                                    listener.onException(ex);
                                }
                            }

                            // Reached on a miss and also after a failed read, so that path reports
                            // two further errors after the first.
                            listener.onException(new Exception("not found!"));
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Returns a new square bitmap, wantedWidth on each side, holding a centre crop masked to a
     * circle. The shorter side is scaled to wantedWidth first so the crop fits: 200x100 at 50
     * scales to 100x50, and the square runs from x 25 to 75.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap, int wantedWidth, Context context) {

        // Only a scaled copy is ours to recycle afterwards
        boolean scaled = false;
        if (bitmap.getWidth() != wantedWidth || bitmap.getHeight() != wantedWidth) {
            float wantedHeightRatio = (float) Math.min(bitmap.getWidth(), bitmap.getHeight()) / wantedWidth;
            Bitmap source = bitmap;
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / wantedHeightRatio), (int) (bitmap.getHeight() / wantedHeightRatio), false);
            // At the same size an immutable bitmap comes back as it is, and it stays the caller's.
            scaled = bitmap != source;
        }

        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedWidth, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        // Half the surplus on each axis centres the square; the axis already equal to wantedWidth
        // gets offset 0.
        int srcLeft = (bitmap.getWidth() - wantedWidth) / 2;
        int srcTop = (bitmap.getHeight() - wantedWidth) / 2;
        Rect srcRect = new Rect(srcLeft, srcTop, wantedWidth + srcLeft, wantedWidth + srcTop);
        Rect desRect = new Rect(0, 0, wantedWidth, wantedWidth);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Clears to transparent and draws an opaque disc; SRC_IN then keeps bitmap pixels only
        // where the disc was drawn, leaving the corners transparent.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(wantedWidth / 2, wantedWidth / 2, wantedWidth / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, desRect, paint);

        if (scaled) {
            bitmap.recycle();
        }

        return output;
    }

    public static Bitmap getBitmapByName(Context context, String name) {
        Resources resources = context.getResources();
        final int resourceId = resources.getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier returns 0 when the app package has no drawable of that name, so null means
        // not found.
        if (resourceId != 0) {
            return BitmapFactory.decodeResource(resources, resourceId);
        } else {
            return null;
        }
    }

    public static void getBitmapFromUrl(final Context context, final String imageUrl, final BitmapListener listener) {

        if (context == null) {
            listener.onException(new NullPointerException("getBitmap Context is null"));
            return;
        }

        new Thread() {
            @Override
            public void run() {

                DiskCache diskCache = new DiskCache();

                // Cache entries here are looked up by the full image URL.
                if (diskCache.isCached(context, imageUrl, true)) {
                    try {
                        final Bitmap bitmap = diskCache.readFromDisk(context, imageUrl, true);

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onBitmapLoaded(bitmap);
                            }
                        });

                        return;
                    } catch (final Exception e) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onException(e);
                            }
                        });
                    }
                }

                try {
                    // Unlike getBitmap, this download is not written to the cache and has no
                    // second cache pass, and a stream that fails to decode reaches onBitmapLoaded
                    // as null.
                    final Bitmap bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openConnection().getInputStream());

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBitmapLoaded(bitmap);
                        }
                    });

                } catch (final IOException e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onException(e);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Both loaders call back on the UI thread, except the null-context error, which arrives on the
     * caller's thread.
     */
    public interface BitmapListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onException(Exception e);
    }
}
