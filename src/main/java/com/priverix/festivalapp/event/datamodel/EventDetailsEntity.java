/*
 * Gson-mapped holder for an event's detail payload. It extends Event, so it carries the base event
 * fields, and adds a "Module" list whose elements are declared as the logic-layer
 * EventDetails.Module subclass. Gson therefore builds those subclasses directly from the list's
 * generic type. Nested ModuleEntity and AttributeEntity describe one module and its key/value
 * attributes.
 */
package com.priverix.festivalapp.event.datamodel;

import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.event.logic.EventDetails;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EventDetailsEntity extends Event implements Serializable {

    @SerializedName("Module")
    public List<EventDetails.Module> moduleList;

    public EventDetailsEntity(String eventId, String name, String startDateTime, String endDateTime, List<EventDetails.Module> moduleList) {
        super(eventId, name, startDateTime, endDateTime);
        this.moduleList = moduleList;
    }

    public static class ModuleEntity implements Serializable {

        /**
         * Gson matches JSON "Id" strings against these constant names exactly, and an unlisted
         * value deserializes to null.
         */
        public enum Id {
            FavoriteInsert,
            FavoriteDelete,
            Coach,
            BookingCom,
            Info,
            ParkPnP,
            Map,
            Zendesk,
            Merchandise
        }

        @SerializedName("Id")
        public Id id;

        @SerializedName("Title")
        public String title;

        @SerializedName("Attribute")
        public List<EventDetails.Module.Attribute> attributeList;

        public ModuleEntity(Id id, String title, List<EventDetails.Module.Attribute> attributeList) {
            this.id = id;
            this.title = title;
            this.attributeList = attributeList;
        }

        public static class AttributeEntity implements Serializable {

            @SerializedName("Key")
            public String key;

            @SerializedName("Value")
            public String value;

            /**
             * Only the key is set here; value stays null unless Gson fills it from the JSON.
             */
            public AttributeEntity(String key) {
                this.key = key;
            }
        }
    }
}
