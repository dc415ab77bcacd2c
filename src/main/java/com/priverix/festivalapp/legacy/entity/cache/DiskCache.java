/*
 * Keeps remote entities' JSON as files in the app cache directory, one file per cache key. Each
 * method rebuilds that path from the context and the key. isCached and isExpired can be checked
 * before readFromDisk, which throws when the file is missing, while writeToDisk swallows its
 * errors.
 */
package com.priverix.festivalapp.legacy.entity.cache;

import android.content.Context;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.util.ReadWriteUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class DiskCache {

    public boolean isCached(Context context, BaseRemoteEntity entity) {

        File file = new File(context.getCacheDir(), entity.getCacheKey());
        return file.exists();
    }

    /**
     * Opening a missing file throws FileNotFoundException, an IOException, and malformed content
     * throws JSONException.
     */
    public JSONObject readFromDisk(Context context, BaseRemoteEntity entity) throws IOException, JSONException {

        File file = new File(context.getCacheDir(), entity.getCacheKey());
        FileInputStream fis = new FileInputStream(file);

        return new JSONObject(ReadWriteUtil.readStream(fis));
    }

    public void writeToDisk(Context context, BaseRemoteEntity entity, JSONObject jsonObject) {

        File file = new File(context.getCacheDir(), entity.getCacheKey());
        try {

            // The stream creates the file or truncates an existing entry, so fresh data replaces
            // the old and the modification time restarts its age. A failed write leaves no entry.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file, false));
            bos.write(jsonObject.toString(0).getBytes(Charset.defaultCharset()));
            bos.flush();
            bos.close();

        } catch (Exception e) {
            file.delete();
        }
    }

    /**
     * The file's age in milliseconds is compared with the entity's time to live. With a TTL of
     * 60000, a file written 90000 ms ago is expired, and one exactly 60000 ms old is not. A
     * missing file reports modification time 0, so it counts as expired.
     */
    public boolean isExpired(Context context, BaseRemoteEntity entity) {

        File file = new File(context.getCacheDir(), entity.getCacheKey());
        return System.currentTimeMillis() - file.lastModified() > entity.getTimeToLive();
    }
}
