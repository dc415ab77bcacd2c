/*
 * Logic-layer subclasses of EventDetailsEntity and its nested module and attribute types. They add
 * no fields or behavior and only forward constructor arguments, serving as the concrete types that
 * the entity lists declare so Gson instantiates them.
 */
package com.priverix.festivalapp.event.logic;

import com.priverix.festivalapp.event.datamodel.EventDetailsEntity;

import java.util.List;

public class EventDetails extends EventDetailsEntity {

    public EventDetails(String eventId, String name, String startDateTime, String endDateTime, List<Module> moduleList) {
        super(eventId, name, startDateTime, endDateTime, moduleList);
    }

    public static class Module extends EventDetailsEntity.ModuleEntity {

        public Module(Id id, String title, List<Module.Attribute> attributeList) {
            super(id, title, attributeList);
        }

        public static class Attribute extends EventDetailsEntity.ModuleEntity.AttributeEntity {

            public Attribute(String key) {
                super(key);
            }
        }
    }
}
