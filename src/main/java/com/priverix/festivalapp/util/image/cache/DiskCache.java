/*
 * Finds and loads bitmaps for an image id from two sources: files in the app's cache directory and
 * files bundled under the "images" asset folder. A lookup either wants the exact file name or,
 * when not exact, any file sharing the id's part before its last underscore, so variants such as
 * name_100.png and name_200.png match one another. readFromDisk ranks each source's candidates by
 * the number between the last underscore and the last dot and decodes the highest one.
 * getOutputStream writes new files into the same cache directory, where later lookups will find
 * them. The class keeps no state of its own.
 */
package com.priverix.festivalapp.util.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class DiskCache {
    public boolean isCached(final Context context, final String imageid, final boolean exactly) {
        boolean isCached = false;
        try {
            // Because of the short-circuit, assets are listed only when the cache directory has no
            // match, and an IOException from listing assets leaves the result false.
            isCached = (matchingDiskCacheFiles(context, imageid, exactly).size() > 0 || matchingAssetFiles(context, imageid, exactly).size() > 0);
        } catch (IOException e) {
        }
        return isCached;
    }

    private List<String> matchingDiskCacheFiles(final Context context, final String imageid, final boolean exactly) {
        String[] matchingCachedFiles = context.getCacheDir().list(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                if (exactly) {
                    return filename.equals(imageid);
                } else {
                    // Non-exact matching keeps the id up to its last underscore, so "logo_300.png"
                    // accepts any cached name starting with "logo".
                    return filename.startsWith(imageid.substring(0, imageid.lastIndexOf('_')));
                }
            }

        });
        return Arrays.asList(matchingCachedFiles);
    }

    private List<String> matchingAssetFiles(final Context context, final String imageid, final boolean exactly) throws IOException {
        List<String> assetFiles = Arrays.asList(context.getAssets().list("images"));
        List<String> matchingAssetFiles = new ArrayList<>();
        for (String assetFile : assetFiles) {
            if (exactly) {
                if (assetFile.equals(imageid)) {
                    matchingAssetFiles.add(assetFile);
                }
            } else {
                if (assetFile.startsWith(imageid.substring(0, imageid.lastIndexOf('_')))) {
                    matchingAssetFiles.add(assetFile);
                }
            }
        }
        return matchingAssetFiles;
    }

    public Bitmap readFromDisk(Context context, String imageid, boolean exactly) throws IOException, JSONException {
        List<String> matchingAssetFiles = matchingAssetFiles(context, imageid, exactly);
        List<String> matchingCachedFiles = matchingDiskCacheFiles(context, imageid, exactly);
        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                // The rank is the integer between the last underscore and the last dot, e.g. 200
                // for "logo_200.png"; a name without that shape makes parseInt throw.
                int firstNumber = Integer.parseInt(first.substring(first.lastIndexOf('_') + 1, first.lastIndexOf('.')));
                int secondNumber = Integer.parseInt(second.substring(second.lastIndexOf('_') + 1, second.lastIndexOf('.')));
                return firstNumber - secondNumber;
            }
        };
        // Sorting ascending and then reversing leaves the highest-ranked candidate of each source
        // at index 0.
        Collections.sort(matchingAssetFiles, comparator);
        Collections.reverse(matchingAssetFiles);
        Collections.sort(matchingCachedFiles, comparator);
        Collections.reverse(matchingCachedFiles);

        // If we found matches in the assets folder, we will take the image that matches the most
        // from the assets folder
        // Otherwise we will take the image from the cache directory
        System.out.println("size in assets: " + matchingAssetFiles.size() + ", disk: " + matchingCachedFiles.size());
        // The asset wins when it ranks at least as high as the best cached file; e.g. asset
        // logo_100.png against cached logo_200.png compares 100 - 200 < 0, so the cached file is
        // decoded instead.
        if (matchingAssetFiles.size() > 0 && (matchingCachedFiles.size() == 0 || comparator.compare(matchingAssetFiles.get(0), matchingCachedFiles.get(0)) >= 0)) {
            System.out.println("imageid: " + imageid + " asset... " + matchingAssetFiles.get(0));
            try (InputStream fis = context.getAssets().open("images/" + matchingAssetFiles.get(0))) {
                return BitmapFactory.decodeStream(fis);
            }
        } else {
            System.out.println("imageid: " + imageid + " disk... " + matchingCachedFiles.get(0));
            // TODO we need to do is null check here
            try (FileInputStream fileInputStream = new FileInputStream(new File(context.getCacheDir(), matchingCachedFiles.get(0)))) {
                return BitmapFactory.decodeStream(fileInputStream);
            }
        }
    }

    public OutputStream getOutputStream(Context context, String fullName) throws FileNotFoundException {
        File f = new File(context.getCacheDir(), fullName);
        // Passing false truncates any existing file of that name; the caller owns the returned
        // stream and must close it so the buffer is flushed to disk.
        return new BufferedOutputStream(new FileOutputStream(f, false));
    }

}
