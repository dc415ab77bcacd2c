/*
 * Models modules as a tree: each module has an id, a name, an image id, a crew flag and an
 * attribute list, and may hold child modules of the same type. The nested Factory builds a module
 * from JSON and recurses into an optional "Module" array. setModuleList lets callers replace the
 * children afterwards.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Module extends BaseEntity {

    private String id;
    private String name;
    private boolean crew;
    private String imageId;
    private List<Attribute> attributeList;
    private List<Module> moduleList;

    public String getName() {
        return name;
    }

    public List<Attribute> getAttributeList() {
        return attributeList;
    }

    public String getId() {
        return id;
    }

    public String getImageId() {
        return imageId;
    }

    public List<Module> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<Module> moduleList) {
        this.moduleList = moduleList;
    }

    public static class Factory extends BaseEntityFactory<Module> {

        @Override
        public Module create(JSONObject json) throws JSONException {
            Module module = new Module();
            module.id = json.getString("Id");
            module.name = json.getString("Name");
            module.crew = json.getBoolean("Crew");
            module.imageId = json.getString("ImageId");
            module.attributeList = new Attribute.Factory().createList(json.getJSONArray("Attribute"));
            // Children are optional: without a "Module" key, moduleList stays null rather than
            // empty, so readers of getModuleList must check for null. The nested array goes to
            // this same factory's createList.
            if (json.has("Module")) {
                module.moduleList = createList(json.getJSONArray("Module"));
            }

            return module;
        }
    }

}
