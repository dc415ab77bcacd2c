/*
 * Logic-layer module attribute; it adds nothing to AttributeEntity.
 */
package com.priverix.festivalapp.module.logic;

import com.priverix.festivalapp.module.datamodel.AttributeEntity;

public class Attribute extends AttributeEntity {

    public Attribute(String key) {
        super(key);
    }

}
