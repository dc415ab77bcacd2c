package com.priverix.festivalapp.util;

import android.text.Editable;

public class MoneyUtil {

    /**
     * Null quantity counts as 0. Text that is not an integer throws NumberFormatException.
     * Example: 3 × 1250 cents gives "€37.50", with the default locale's decimal separator.
     */
    public static String getTotalPriceFromCents(int priceInCents, Editable quantity) {
        int quantityNum = 0;

        if (quantity != null) {
            String quantityValue = String.valueOf(quantity);
            quantityNum = Integer.parseInt(quantityValue);
        }

        float totalPrice = (quantityNum * priceInCents) / 100f;
        return String.format("€%.2f", totalPrice);
    }

    /**
     * Same quantity parsing. The result stays in cents.
     */
    public static int getTotalPriceInCents(int priceUnit, Editable quantity) {
        int quantityNum = 0;

        if (quantity != null) {
            String quantityValue = String.valueOf(quantity);
            quantityNum = Integer.parseInt(quantityValue);
        }

        return quantityNum * priceUnit;
    }

    public static String getPriceInCents(int priceInCents) {
        return String.format("€%.2f", priceInCents / 100.0);
    }
}
