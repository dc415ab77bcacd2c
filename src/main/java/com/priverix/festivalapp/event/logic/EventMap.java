/*
 * Logic-layer versions of the map entity types, which the EventMapEntity lists declare as element
 * types so Gson builds them directly. The map, Overlay and the two corner classes only forward
 * constructor arguments. PointOfInterest adds the one piece of behavior, turning its type into a
 * drawable resource id to use as its icon.
 */
package com.priverix.festivalapp.event.logic;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.datamodel.EventMapEntity;

import java.util.List;

public class EventMap extends EventMapEntity {

    public EventMap(List<Overlay> overlayList, List<PointOfInterest> pointOfInterestList) {
        super(overlayList, pointOfInterestList);
    }

    public static class Overlay extends EventMapEntity.OverlayEntity {

        public Overlay(String imageUrl, Double zoomLevelAppear, Double zoomLevelDisappear, TopLeft topLeft, BottomRight bottomRight) {
            super(imageUrl, zoomLevelAppear, zoomLevelDisappear, topLeft, bottomRight);
        }

        /**
         * Adds nothing to the entity fields; it exists so the declared Overlay corner field types
         * are the logic-layer classes.
         */
        public static class TopLeft extends EventMapEntity.OverlayEntity.TopLeftEntity {

            public TopLeft(Double latitude, Double longitude) {
                super(latitude, longitude);
            }
        }

        public static class BottomRight extends EventMapEntity.OverlayEntity.BottomRightEntity {

            public BottomRight(Double latitude, Double longitude) {
                super(latitude, longitude);
            }
        }
    }

    public static class PointOfInterest extends EventMapEntity.PointOfInterestEntity {

        public PointOfInterest(Double latitude, Double longitude, PointOfInterestType pointOfInterestType) {
            super(latitude, longitude, pointOfInterestType);
        }

        /**
         * Maps this point's type to a drawable id, one resource per enum constant.
         */
        public int getIconResource() {
            // If pointOfInterestType is null, which Gson leaves for a missing or unknown type,
            // this switch throws NullPointerException rather than reaching default.
            switch (pointOfInterestType) {
                case Entrance:
                    return R.drawable.map_entrance;

                case BlockedStreet:
                    return R.drawable.map_blocked_street;

                case Money:
                    return R.drawable.map_money;

                case Ticket:
                    return R.drawable.map_ticket;

                case Toilet:
                    return R.drawable.map_toilet;

                case Food:
                    return R.drawable.map_food;

                case Drinks:
                    return R.drawable.map_drinks;

                case Info:
                    return R.drawable.map_info;

                case Wheelchair:
                    return R.drawable.map_wheelchair;

                case Security:
                    return R.drawable.map_security;

                case Support:
                    return R.drawable.map_support;

                case Announcement:
                    return R.drawable.map_announcement;

                case Merchandise:
                    return R.drawable.map_merchandise;

                case Stage:
                    return R.drawable.map_stage;

                case Stairs:
                    return R.drawable.map_stairs;

                case MeetingPoint:
                    return R.drawable.map_meeting_point;

                case FirstAid:
                    return R.drawable.map_first_aid;

                case Water:
                    return R.drawable.map_water;

                case LostProperty:
                    return R.drawable.map_lost_property;

                case Vip:
                    return R.drawable.map_vip;

                case Taxi:
                    return R.drawable.map_taxi;

                // Unreachable while every PointOfInterestType constant has a case above. For a
                // constant added later without a case, it returns 0, which is not a valid resource
                // id.
                default:
                    return 0;
            }
        }
    }
}
