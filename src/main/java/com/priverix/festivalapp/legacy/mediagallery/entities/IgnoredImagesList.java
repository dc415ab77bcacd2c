/*
 * Holds the user's swiped-away marks for an event: getListForEvent() makes the empty request for
 * the current event, and the JSON factory fills the list from the reply's "IgnoredImage" array.
 */
package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos of an event that the user swiped away.
 */
public class IgnoredImagesList extends EventImagesList<IgnoredImage> {

    /**
     * Returns the held list itself; each read replaces it with a newly built list.
     */
    public List<IgnoredImage> getIgnoredImages() {
        return list;
    }

    public static class Factory extends BaseRemoteEntityFactory<IgnoredImagesList> {
        @Override
        public IgnoredImagesList create(JSONObject jsonObject) throws JSONException {
            // Version, EventId and the array must all be present, or read() throws JSONException.
            return new IgnoredImagesList().read(jsonObject, "IgnoredImage", new IgnoredImage.Factory());
        }

        public IgnoredImagesList getListForEvent() {
            return new IgnoredImagesList().forEvent();
        }
    }
}
