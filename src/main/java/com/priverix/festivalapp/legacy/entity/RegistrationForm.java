/*
 * Holds a form id and an ordered list of FormItem entries, and converts between this shape and
 * JSON. toJSONObject writes "FormId" and a "FormItem" array built from each item's own
 * toJSONObject, in list order. The nested Factory reads only the "FormItem" array, so a parsed
 * form has a null formId. User's factory reads such items to fill a profile.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationForm extends BaseRemoteEntity {

    private String formId;
    private List<FormItem> formItemList = new ArrayList<>();

    public RegistrationForm() {
    }

    public RegistrationForm(String formId) {
        this.formId = formId;
    }

    public void setFormItemList(List<FormItem> formItemList) {
        this.formItemList = formItemList;
    }

    public List<FormItem> getFormItemList() {
        return formItemList;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        json.put("FormId", formId);
        JSONArray formItemsJSON = new JSONArray();
        // formItemList must not be null here; setFormItemList accepts null, and this loop would
        // then throw NullPointerException.
        for (FormItem f : formItemList) {
            formItemsJSON.put(f.toJSONObject());
        }
        json.put("FormItem", formItemsJSON);
        return json;
    }

    public static class Factory extends BaseRemoteEntityFactory<RegistrationForm> {

        @Override
        public RegistrationForm create(JSONObject json) throws JSONException {
            RegistrationForm registrationForm = new RegistrationForm();
            registrationForm.formItemList = new FormItem.Factory().createList(json.getJSONArray("FormItem"));
            return registrationForm;
        }

    }

}
