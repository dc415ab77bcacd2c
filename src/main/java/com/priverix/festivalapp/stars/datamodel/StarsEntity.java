/*
 * Gson model of the Stars reply: the user's star balance, the current redeem offer and the list of
 * transactions. The fields are boxed, so a key absent from the reply leaves null.
 */
package com.priverix.festivalapp.stars.datamodel;

import com.priverix.festivalapp.stars.logic.Stars;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StarsEntity implements Serializable {

    /**
     * Boxed, so a caller must check it for null before unboxing.
     */
    @SerializedName("Balance")
    public Integer balance;

    /**
     * Voucher value in cents; null while the balance is too low to redeem.
     */
    @SerializedName("RedeemValue")
    public Integer redeemValue;

    @SerializedName("RedeemStars")
    public Integer redeemStars;

    @SerializedName("RedeemEmail")
    public String redeemEmail;

    @SerializedName("RedeemInsufficientText")
    public String redeemInsufficientText;

    /**
     * Declared with the subclass Stars.Transaction, so that is the type Gson builds for each
     * element.
     */
    @SerializedName("Transactions")
    public List<Stars.Transaction> transactionList;

    /**
     * One line of the star history, parsed by Gson from an element of Transactions.
     */
    public static class TransactionEntity implements Serializable {

        /**
         * Signed: earned stars are positive, redeemed stars negative.
         */
        @SerializedName("Stars")
        public Integer stars;

        @SerializedName("Description")
        public String description;

        /**
         * yyyy-MM-dd'T'HH:mm:ssZ
         */
        @SerializedName("Timestamp")
        public String timestamp;
    }
}
