/*
 * Holds one favourite event's id, which Gson reads and writes under the JSON key EventId.
 */
package com.priverix.festivalapp.user.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavoriteEntity implements Serializable {

    @SerializedName("EventId")
    public String eventId;

    public FavoriteEntity(String eventId) {
        this.eventId = eventId;
    }
}
