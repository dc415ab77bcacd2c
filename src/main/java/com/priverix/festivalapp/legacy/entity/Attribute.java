/*
 * Holds one key/value pair that its Factory reads from JSON. It has no setters and no
 * toJSONObject, so it is only ever read.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One key/value setting of a Module, from its "Attribute" array.
 */
public class Attribute extends BaseEntity {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public static class Factory extends BaseEntityFactory<Attribute> {
        @Override
        public Attribute create(JSONObject json) throws JSONException {
            Attribute attribute = new Attribute();
            // Both keys are required: if either is missing, getString throws JSONException and no
            // attribute is built.
            attribute.key = json.getString("Key");
            attribute.value = json.getString("Value");
            return attribute;
        }
    }
}
