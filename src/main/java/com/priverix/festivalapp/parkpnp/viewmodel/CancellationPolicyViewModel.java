/*
 * Turns one cancellation policy into display strings, copying name and description and converting
 * the integer price to text through MoneyUtil.getPriceInCents.
 */
package com.priverix.festivalapp.parkpnp.viewmodel;

import com.priverix.festivalapp.parkpnp.logic.ParkingSpaces;
import com.priverix.festivalapp.util.MoneyUtil;

public class CancellationPolicyViewModel {

    public String name;
    public String description;
    public String price;

    public CancellationPolicyViewModel(ParkingSpaces.ParkingSpace.CancellationPolicy data) {
        name = data.name;
        description = data.description;
        price = MoneyUtil.getPriceInCents(data.price);
    }

}
