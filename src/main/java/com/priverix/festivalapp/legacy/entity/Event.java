/*
 * Represents one festival event parsed from a single JSON object that nests every piece of content
 * it shows. Event.Factory reads the scalar fields as strings, then delegates each nested array or
 * object to the matching entity factory, so one create call builds the whole tree of modules, ads,
 * map, points of interest, routes, registration form and info pages. All fields are private and
 * set only by the constructor and the factory; the class exposes getters and no setters.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends BaseEntity {

    private String backgroundImageId;
    private String lanyardImageId;
    private List<Ad> adList;
    private List<Module> moduleList;
    /**
     * Map is this package's entity with its own Factory, not java.util.Map, which is not imported
     * here.
     */
    private Map map;
    private List<PointOfInterest> pointOfInterestList;
    private List<Route> routeList;
    /**
     * Dates, times and coordinates are kept as the raw strings from the JSON; no parsing or
     * validation happens in this class.
     */
    private String endDateTime;
    private String eventId;
    private String latitude;
    private String longitude;
    private String location;
    private String name;
    private String publishEndDateTime;
    private String publishStartDateTime;
    private String startDateTime;
    private RegistrationForm registrationForm;
    private List<EventInfo> eventInfoList;

    public String getBackgroundImageId() {
        return backgroundImageId;
    }

    public String getLanyardImageId() {
        return lanyardImageId;
    }

    public List<Ad> getAdList() {
        return adList;
    }

    public List<Module> getModuleList() {
        return moduleList;
    }

    public List<PointOfInterest> getPointOfInterestList() {
        return pointOfInterestList;
    }

    public List<Route> getRouteList() {
        return routeList;
    }

    public Map getMap() {
        return map;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getEventId() {
        return eventId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getPublishEndDateTime() {
        return publishEndDateTime;
    }

    public String getPublishStartDateTime() {
        return publishStartDateTime;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public RegistrationForm getRegistrationForm() {
        return registrationForm;
    }

    public List<EventInfo> getEventInfoList() {
        return eventInfoList;
    }

    /**
     * The event id is the only value set through the constructor; everything else is filled by the
     * factory.
     */
    public Event(String eventId) {
        this.eventId = eventId;
    }

    public static class Factory extends BaseEntityFactory<Event> {
        @Override
        public Event create(JSONObject jo) throws JSONException {
            // Every key read below is required: if any is missing, getString, getJSONArray or
            // getJSONObject throws JSONException and the whole event fails to parse, including its
            // nested lists.
            Event instance = new Event(jo.getString("EventId"));

            instance.name = jo.getString("Name");
            instance.backgroundImageId = jo.getString("BackgroundImageId");
            instance.lanyardImageId = jo.getString("LanyardImageId");
            instance.startDateTime = jo.getString("StartDateTime");
            instance.endDateTime = jo.getString("EndDateTime");
            instance.location = jo.getString("Location");
            instance.latitude = jo.getString("Latitude");
            instance.longitude = jo.getString("Longitude");
            instance.publishStartDateTime = jo.getString("PublishStartDateTime");
            instance.publishEndDateTime = jo.getString("PublishEndDateTime");

            // Each nested factory is created per call and given only its own sub-tree, so a
            // malformed Route array, for example, aborts this Event as well.
            instance.moduleList = new Module.Factory().createList(jo.getJSONArray("Module"));
            instance.adList = new Ad.Factory().createList(jo.getJSONArray("Ad"));
            instance.map = new Map.Factory().create(jo.getJSONObject("Map"));
            instance.pointOfInterestList = new PointOfInterest.Factory().createList(jo.getJSONArray("PointOfInterest"));
            instance.routeList = new Route.Factory().createList(jo.getJSONArray("Route"));
            instance.registrationForm = new RegistrationForm.Factory().create(jo.getJSONObject("RegistrationForm"));
            instance.eventInfoList = new EventInfo.Factory().createList(jo.getJSONArray("EventInfo"));

            return instance;
        }
    }
}
