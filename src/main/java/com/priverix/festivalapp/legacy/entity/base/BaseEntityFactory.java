package com.priverix.festivalapp.legacy.entity.base;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds entities of one type from their json.
 * @param <T> the type of entity this factory creates
 */
public abstract class BaseEntityFactory<T extends BaseEntity> {

    public abstract T create(JSONObject json) throws JSONException;

    /**
     * @return one entity per element, in order. The list is an ArrayList, so entities holding it
     * stay Serializable and can travel in a Bundle.
     */
    public List<T> createList(JSONArray array) throws JSONException {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(create(array.getJSONObject(i)));
        }
        return result;
    }
}
