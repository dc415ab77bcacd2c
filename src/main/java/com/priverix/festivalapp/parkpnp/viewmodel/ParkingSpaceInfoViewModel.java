/*
 * Prepares a parking space's name, address and a details line for display.
 */
package com.priverix.festivalapp.parkpnp.viewmodel;

import com.priverix.festivalapp.parkpnp.logic.ParkingSpaces;
import com.priverix.festivalapp.util.DateUtil;

public class ParkingSpaceInfoViewModel {
    public String name;
    public String address;
    public String details;

    public ParkingSpaceInfoViewModel(ParkingSpaces.ParkingSpace data) {
        name = data.name;
        address = data.address;
        // Both ends use the same pattern and are joined by a spaced hyphen, giving a single
        // start-to-end line.
        details = DateUtil.createClientTimestampString(data.start, "EEE d MMM, HH:mm") + " - " + DateUtil.createClientTimestampString(data.end, "EEE d MMM, HH:mm");
    }
}
