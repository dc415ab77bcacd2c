package com.priverix.festivalapp.stars.logic;

import com.priverix.festivalapp.stars.datamodel.StarsEntity;

/**
 * Return type of StarsService; Gson creates the nested Transaction instances.
 */
public class Stars extends StarsEntity {

    public static class Transaction extends StarsEntity.TransactionEntity {
    }
}
