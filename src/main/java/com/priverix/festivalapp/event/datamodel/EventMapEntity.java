/*
 * Gson-mapped map payload for an event, holding a list of image overlays and a list of points of
 * interest. Both lists declare the logic-layer EventMap subclasses as their element types, so
 * parsed objects carry helpers such as getIconResource. An overlay holds an image URL, a zoom
 * range and two corner coordinates. A point of interest has a coordinate, a type from a fixed
 * enum, and an optional name, description and color. Every numeric field is a boxed Double, so an
 * absent JSON value stays null rather than zero.
 */
package com.priverix.festivalapp.event.datamodel;

import com.priverix.festivalapp.event.logic.EventMap;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EventMapEntity implements Serializable {

    @SerializedName("Overlay")
    public List<EventMap.Overlay> overlayList;

    @SerializedName("PointOfInterest")
    public List<EventMap.PointOfInterest> pointOfInterestList;

    public EventMapEntity(List<EventMap.Overlay> overlayList, List<EventMap.PointOfInterest> pointOfInterestList) {
        this.overlayList = overlayList;
        this.pointOfInterestList = pointOfInterestList;
    }

    public static class OverlayEntity implements Serializable {

        @SerializedName("ImageUrl")
        public String imageUrl;

        /**
         * Boxed, so a missing zoom bound is null instead of 0.0; callers must check for null
         * before unboxing.
         */
        @SerializedName("ZoomLevelAppear")
        public Double zoomLevelAppear;

        @SerializedName("ZoomLevelDisappear")
        public Double zoomLevelDisappear;

        /**
         * Each corner is a latitude/longitude pair, declared as the EventMap subclass type.
         */
        @SerializedName("TopLeft")
        public EventMap.Overlay.TopLeft topLeft;

        @SerializedName("BottomRight")
        public EventMap.Overlay.BottomRight bottomRight;

        public OverlayEntity(String imageUrl, Double zoomLevelAppear, Double zoomLevelDisappear, EventMap.Overlay.TopLeft topLeft, EventMap.Overlay.BottomRight bottomRight) {
            this.imageUrl = imageUrl;
            this.zoomLevelAppear = zoomLevelAppear;
            this.zoomLevelDisappear = zoomLevelDisappear;
            this.topLeft = topLeft;
            this.bottomRight = bottomRight;
        }

        /**
         * TopLeftEntity and BottomRightEntity have identical fields but are distinct types, so one
         * corner cannot be passed where the other is expected.
         */
        public static class TopLeftEntity implements Serializable {

            @SerializedName("Latitude")
            public Double latitude;

            @SerializedName("Longitude")
            public Double longitude;

            public TopLeftEntity(Double latitude, Double longitude) {
                this.latitude = latitude;
                this.longitude = longitude;
            }
        }

        public static class BottomRightEntity implements Serializable {

            @SerializedName("Latitude")
            public Double latitude;

            @SerializedName("Longitude")
            public Double longitude;

            public BottomRightEntity(Double latitude, Double longitude) {
                this.latitude = latitude;
                this.longitude = longitude;
            }
        }
    }

    public static class PointOfInterestEntity implements Serializable {

        /**
         * Gson matches "PointOfInterestType" strings against these names exactly, and an unknown
         * value leaves the field null. EventMap.PointOfInterest.getIconResource has one case per
         * constant, so a constant added here needs a matching case there or it gets icon 0.
         */
        public enum PointOfInterestType {
            Entrance,
            BlockedStreet,
            Money,
            Ticket,
            Toilet,
            Food,
            Drinks,
            Info,
            Wheelchair,
            Security,
            Support,
            Announcement,
            Merchandise,
            Stage,
            Stairs,
            MeetingPoint,
            FirstAid,
            Water,
            LostProperty,
            Vip,
            Taxi
        }

        @SerializedName("Latitude")
        public Double latitude;

        @SerializedName("Longitude")
        public Double longitude;

        @SerializedName("PointOfInterestType")
        public PointOfInterestType pointOfInterestType;

        @SerializedName("Name")
        public String name;

        @SerializedName("Description")
        public String description;

        @SerializedName("Color")
        public String color;

        /**
         * Name, description and color are not set here and remain null unless they are present in
         * the JSON.
         */
        public PointOfInterestEntity(Double latitude, Double longitude, PointOfInterestType pointOfInterestType) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.pointOfInterestType = pointOfInterestType;
        }
    }
}
