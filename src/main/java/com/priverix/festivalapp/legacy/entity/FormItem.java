/*
 * Reads a form field's key, type, name and value from JSON in its Factory. toJSONObject writes the
 * same four keys back, so a field sent to the server keeps the key names it arrived with.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One field of a RegistrationForm. The type picks the view (text, date, dropdown, checkbox, link,
 * image) and the value is its initial content in that view's format.
 */
public class FormItem extends BaseEntity {
    private String key;
    private String type;
    private String name;
    private String value;

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // The base class's JSON is extended, not replaced, so anything it writes stays next to the
        // four keys.
        JSONObject json = super.toJSONObject();
        json.put("Key", key);
        json.put("Type", type);
        json.put("Name", name);
        json.put("Value", value);
        return json;
    }

    public static class Factory extends BaseEntityFactory<FormItem> {
        @Override
        public FormItem create(JSONObject json) throws JSONException {
            FormItem formItem = new FormItem();
            // All four keys are required. A missing one makes getString throw JSONException, and
            // the item is not built.
            formItem.key = json.getString("Key");
            formItem.type = json.getString("Type");
            formItem.name = json.getString("Name");
            formItem.value = json.getString("Value");
            return formItem;
        }
    }
}
