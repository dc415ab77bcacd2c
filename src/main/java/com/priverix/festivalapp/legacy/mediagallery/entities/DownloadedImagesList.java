/*
 * Holds the user's saved-photo marks for an event: getListForEvent() makes the empty request for
 * the current event, and the JSON factory fills the list from the reply's "DownloadedImage" array.
 */
package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos of an event that the user saved.
 */
public class DownloadedImagesList extends EventImagesList<DownloadedImage> {

    /**
     * Returns the held list itself; each read replaces it with a newly built list.
     */
    public List<DownloadedImage> getDownloadedImages() {
        return list;
    }

    public static class Factory extends BaseRemoteEntityFactory<DownloadedImagesList> {
        @Override
        public DownloadedImagesList create(JSONObject jsonObject) throws JSONException {
            // Version, EventId and the array must all be present, or read() throws JSONException.
            return new DownloadedImagesList().read(jsonObject, "DownloadedImage", new DownloadedImage.Factory());
        }

        public DownloadedImagesList getListForEvent() {
            return new DownloadedImagesList().forEvent();
        }
    }
}
