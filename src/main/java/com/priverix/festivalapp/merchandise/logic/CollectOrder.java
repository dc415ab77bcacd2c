/*
 * Subclass of CollectOrderEntity that passes the unique code unchanged to the superclass.
 */
package com.priverix.festivalapp.merchandise.logic;

import com.priverix.festivalapp.merchandise.datamodel.CollectOrderEntity;

public class CollectOrder extends CollectOrderEntity {

    public CollectOrder(String uniqueCode) {
        super(uniqueCode);
    }

}
