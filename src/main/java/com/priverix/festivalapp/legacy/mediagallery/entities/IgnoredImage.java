/*
 * Builds marks for swiped-away photos of the current event: ignore() makes one from a photo's URL
 * to send, and the JSON factory rebuilds one from the server's reply.
 */
package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo of the current event that the user swiped away.
 */
public class IgnoredImage extends EventImage {

    public static class Factory extends BaseRemoteEntityFactory<IgnoredImage> {
        @Override
        public IgnoredImage create(JSONObject jsonObject) throws JSONException {
            return new IgnoredImage().read(jsonObject);
        }

        /**
         * The event id is whatever Prefs holds when this is called, and the version stays "0".
         */
        public IgnoredImage ignore(String fileUrl) {
            return new IgnoredImage().of(fileUrl);
        }
    }
}
