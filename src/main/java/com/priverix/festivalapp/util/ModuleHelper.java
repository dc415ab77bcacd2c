package com.priverix.festivalapp.util;

import com.priverix.festivalapp.legacy.entity.Attribute;
import com.priverix.festivalapp.legacy.entity.Event;
import com.priverix.festivalapp.legacy.entity.Module;

import java.util.List;

public class ModuleHelper {

    public static String findAttributeValue(String attributeKey, Module module) {
        return findAttributeValue(attributeKey, module, null);
    }

    /**
     * First match wins. Attributes with a null key or a null value are skipped, so a key whose
     * only match has a null value yields defaultValue.
     */
    public static String findAttributeValue(String attributeKey, Module module, String defaultValue) {
        for (Attribute attribute : module.getAttributeList()) {
            if (attribute.getKey() != null && attribute.getKey().equals(attributeKey) && attribute.getValue() != null) {
                return attribute.getValue();
            }
        }
        return defaultValue;
    }

    /**
     * Unlike findAttributeValue, this expects every key to be non-null and returns the attribute
     * even when its value is null.
     */
    public static Attribute findAttribute(String attributeKey, Module module) {
        for (Attribute attribute : module.getAttributeList()) {
            if (attribute.getKey().equals(attributeKey)) {
                return attribute;
            }
        }
        return null;
    }

    public static Module findModule(String moduleId, Event event) {
        return findModule(moduleId, event.getModuleList());
    }

    /**
     * Depth-first, pre-order search: a module is tested before its children. A null list yields
     * null.
     */
    public static Module findModule(String moduleId, List<Module> moduleList) {
        if (moduleList != null) {
            for (Module module : moduleList) {
                if (module.getId().equals(moduleId)) {
                    return module;
                }
                Module foundModule = findModule(moduleId, module.getModuleList());
                if (foundModule != null) {
                    return foundModule;
                }
            }
        }
        return null;
    }
}
