/*
 * Downloads a photo from a URL into the current event's public album folder and asks the media
 * scanner to index it. imageDownload starts a new thread and returns at once. That thread opens
 * the URL stream and creates the target file through PhotoAlbumUtil.createImageFile, which also
 * records the file in PhotoAlbumUtil's static image and in Prefs. It copies the bytes across and
 * then broadcasts a scan request through the activity held by MyContextWrapper.
 */
package com.priverix.festivalapp.legacy.mediagallery.handlers;

import android.content.Intent;
import android.net.Uri;

import com.priverix.festivalapp.legacy.mediagallery.utils.PhotoAlbumUtil;
import com.priverix.festivalapp.util.MyContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class StorePublicPhoto {
    private static final String TAG = "StorePubPhoto";
    public static File image;

    public void imageDownload(final String imageUrl) throws IOException {

        new Thread(new Runnable() {
            @Override
            public void run() {
                File image = null;
                InputStream input = null;
                try {
                    input = new URL(imageUrl).openStream();
                } catch (IOException e) {
                    // Nothing can be read, so no file is made.
                    return;
                }
                try {
                    // The file is created only after the stream has opened, so an unreachable URL
                    // leaves no empty file on disk.
                    image = new PhotoAlbumUtil().createImageFile("download");
                    OutputStream output = new FileOutputStream(image);

                    try {
                        byte[] buffer = new byte[1024];
                        int bytesRead = 0;
                        // read returns -1 at the end of the stream. A read of 0 bytes writes
                        // nothing, and the loop goes on.
                        while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
                            output.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        output.close();
                    }
                } catch (IOException e) {
                    // No file, or only a part of the photo: nothing is kept or handed to the scanner.
                    if (image != null) {
                        image.delete();
                    }
                    return;
                } finally {
                    try {
                        input.close();
                    } catch (IOException e) {

                    }
                }
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(image);
                mediaScanIntent.setData(contentUri);
                MyContextWrapper.getActivity().sendBroadcast(mediaScanIntent);
            }
        }).start();
    }
}
