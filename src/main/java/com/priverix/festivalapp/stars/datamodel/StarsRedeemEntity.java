package com.priverix.festivalapp.stars.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StarsRedeemEntity implements Serializable {

    /**
     * The stars redeemed. Left null in a request, so the body is empty and the server redeems its
     * own RedeemStars amount.
     */
    @SerializedName("Stars")
    public Integer stars;
}
