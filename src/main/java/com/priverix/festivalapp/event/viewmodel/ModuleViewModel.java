/*
 * Turns a module into a list row's title and icon, mapping four module ids to their own drawables.
 */
package com.priverix.festivalapp.event.viewmodel;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.logic.EventDetails;

public class ModuleViewModel {

    public String title;
    public int icon;

    public ModuleViewModel(@NonNull EventDetails.Module module) {
        this.title = module.title;
        this.icon = this.getIcon(module);
    }

    private @DrawableRes int getIcon(@NonNull EventDetails.Module module) {
        // module.id must be non-null; every other id, including the header ids that
        // ModuleHeaderViewModel maps, gets the primary color resource as its icon.
        switch (module.id) {
            case Coach:
                return R.drawable.icon_coach;
            case BookingCom:
                return R.drawable.icon_booking_com;
            case ParkPnP:
                return R.drawable.icon_parkpnp;
            case Merchandise:
                return R.drawable.icon_merchandise;
            default:
                return R.color.primary;
        }
    }
}
