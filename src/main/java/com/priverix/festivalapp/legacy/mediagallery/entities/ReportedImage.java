/*
 * Builds marks for reported photos of the current event: reportImage() makes one from a photo's
 * URL to send, and the JSON factory rebuilds one from the server's reply.
 */
package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo of the current event that the user reported.
 */
public class ReportedImage extends EventImage {

    public static class Factory extends BaseRemoteEntityFactory<ReportedImage> {
        @Override
        public ReportedImage create(JSONObject jsonObject) throws JSONException {
            return new ReportedImage().read(jsonObject);
        }

        /**
         * The event id is whatever Prefs holds when this is called, and the version stays "0".
         */
        public ReportedImage reportImage(String fileUrl) {
            return new ReportedImage().of(fileUrl);
        }
    }
}
