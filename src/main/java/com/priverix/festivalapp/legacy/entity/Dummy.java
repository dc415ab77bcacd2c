/*
 * Carries nothing but the time-to-live held by its base class; its Factory builds one from the
 * TimeToLive key of a JSON object and throws JSONException when that key is missing.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Dummy extends BaseRemoteEntity {

    public Dummy() {
    }

    public Dummy(long timeToLive) {
        super(timeToLive);
    }

    public static class Factory extends BaseRemoteEntityFactory<Dummy> {
        @Override
        public Dummy create(JSONObject jo) throws JSONException {
            return new Dummy(jo.getLong("TimeToLive"));
        }
    }
}
