package com.priverix.festivalapp.legacy.entity.base;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for all entities; subclasses add their own fields to the object returned by
 * super.toJSONObject() so that fields added higher up are kept.
 */
public class BaseEntity implements Serializable {
    public BaseEntity() {

    }

    /**
     * @return a json object which can be used to send this entity to the webservice
     * @throws JSONException
     */
    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject();
    }
}
