/*
 * Builds marks for saved photos of the current event: download() makes one from a photo's URL to
 * send, and the JSON factory rebuilds one from the server's reply.
 */
package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo of the current event that the user saved.
 */
public class DownloadedImage extends EventImage {

    public static class Factory extends BaseRemoteEntityFactory<DownloadedImage> {
        @Override
        public DownloadedImage create(JSONObject jsonObject) throws JSONException {
            return new DownloadedImage().read(jsonObject);
        }

        /**
         * The event id is whatever Prefs holds when this is called, and the version stays "0".
         */
        public DownloadedImage download(String fileUrl) {
            return new DownloadedImage().of(fileUrl);
        }
    }
}
