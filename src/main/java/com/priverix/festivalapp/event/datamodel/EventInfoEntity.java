/*
 * Gson-mapped list of info entries under the JSON key "Info", with each element typed as the
 * logic-layer EventInfo.Info so its path helpers are available right after parsing.
 */
package com.priverix.festivalapp.event.datamodel;

import com.priverix.festivalapp.event.logic.EventInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EventInfoEntity implements Serializable {

    @SerializedName("Info")
    public List<EventInfo.Info> infoList;

    public EventInfoEntity(List<EventInfo.Info> infoList) {
        this.infoList = infoList;
    }

    public static class InfoEntity implements Serializable {

        /**
         * EventInfo.Info strips a prefix from this value to get the segments that follow it.
         */
        @SerializedName("Path")
        public String path;

        @SerializedName("Title")
        public String title;

        @SerializedName("Description")
        public String description;

        public InfoEntity(String path, String title, String description) {
            this.path = path;
            this.title = title;
            this.description = description;
        }
    }
}
