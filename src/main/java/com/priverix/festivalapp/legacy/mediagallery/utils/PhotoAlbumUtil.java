/*
 * Makes and finds photo files under Pictures/Evntz/<event name><year> in public external storage,
 * reading the event name from Prefs. createImageFile leaves the newest file both in the static
 * image and in Prefs under CURRENT_PHOTO_PATH. deleteImageFile and getPhotoDir read that state
 * back, so they refer to the last file created.
 */
package com.priverix.festivalapp.legacy.mediagallery.utils;

import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.priverix.festivalapp.util.Prefs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PhotoAlbumUtil extends FileProvider {

    private static final String TAG = "PhotoAlbum";
    public static File image;

    public static final int REQUEST_TAKE_PHOTO = 1796;
    public static final int RESULT_LOAD_IMAGE = 9815;

    public static String getImageIdFromUrl(String url){
        // Keeps the text after the last "v1/" up to the first dot and turns %20 into spaces. For
        // example, ".../v1/My%20Pic.jpg" gives "My Pic". When "v1/" is absent, lastIndexOf gives
        // -1, so the key starts at index 2.
        String key = url.substring(url.lastIndexOf("v1/") + 3);
        String keyName = key.split("\\.")[0];
        keyName = keyName.replace("%20", " ");

        return keyName;
    }

    public static File createImageFile(String user) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = user + "_" + timeStamp + "_";
        File evntzDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Evntz");
        File storageDirectory = new File(evntzDir, Prefs.getInstance().getString("CURRENT_EVENT_NAME") + Calendar.getInstance().get(Calendar.YEAR));
        File parent = storageDirectory.getParentFile();
        // mkdirs on the album folder also creates the missing Evntz parent. Both branches end with
        // the same call, and the parent step only adds a log line.
        if(!storageDirectory.exists()) {
            if (parent.mkdirs()) {
                Log.e(TAG, "Successfully created the parent dir:" + parent.getName());
            } else {
                Log.e(TAG, "Failed to create the parent dir:" + parent.getName());
            }
            storageDirectory.mkdirs();
        } else {
            storageDirectory.mkdirs();
        }

        // createTempFile puts a generated number between the prefix and ".jpg", so two photos
        // taken in the same second still get distinct names.
        image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDirectory      /* directory */
        );

        Prefs.getInstance().putData("CURRENT_PHOTO_PATH", image.getAbsolutePath());
        return image;
    }

    public String getPhotoDir(){
        return Prefs.getInstance().getString("CURRENT_PHOTO_PATH");
    }

    /**
     * Precondition: createImageFile must have run in this process, because image starts as null.
     */
    public static boolean deleteImageFile(){
        return image.delete();
    }

    public static String getParentDir(){
        File evntzDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Evntz");
        File photoAlbumDir = new File(evntzDir, Prefs.getInstance().getString("CURRENT_EVENT_NAME") + Calendar.getInstance().get(Calendar.YEAR));
        return photoAlbumDir.getAbsolutePath();
    }

    public static String getPathFromFile(File file){
        return file.getAbsolutePath();
    }

}
