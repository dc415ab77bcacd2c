package com.priverix.festivalapp.legacy.entity.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for entities which are retrieved from the remote api in json format.
 * The json of every entity carries a version field.
 */
public abstract class BaseRemoteEntity extends BaseEntity {
    private static final String VERSION = "0";
    /**
     * Time to live after which the entity should no longer be valid
     */
    private long timeToLive;

    public BaseRemoteEntity() {

    }

    public BaseRemoteEntity(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = super.toJSONObject();
        // Every remote entity's JSON carries "Version" set to the string "0", so overrides must
        // start from super.toJSONObject() to keep it.
        result.put("Version", VERSION);
        return result;
    }

    /**
     * @return get the time to live
     */
    public long getTimeToLive() {
        return timeToLive;
    }

    /**
     * @param timeToLive set the time to live
     */
    public void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    /**
     * This is a unique key which identifies this entity in the cache
     * @return a unique key for this entity
     */
    public final String getCacheKey() {
        // The simple class name is prefixed so two entity classes with the same id key never share
        // a cache entry.
        return this.getClass().getSimpleName() + "-" + getCacheIdKey();
    }

    /**
     * @return a unique id for this entity
     */
    protected String getCacheIdKey() {
        return "";
    }
}
