package com.priverix.festivalapp.stars.logic;

import com.priverix.festivalapp.stars.datamodel.StarsRedeemEntity;

/**
 * Request body and response of StarsRedeemService.insertStarsRedeem.
 */
public class StarsRedeem extends StarsRedeemEntity {

    public StarsRedeem() {
    }
}
