/*
 * Picks the icon for a module shown as a header action, chosen by the module's id.
 */
package com.priverix.festivalapp.event.viewmodel;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.logic.EventDetails;

public class ModuleHeaderViewModel {

    public int icon;

    public ModuleHeaderViewModel(@NonNull EventDetails.Module module) {
        this.icon = this.getIcon(module);
    }

    private @DrawableRes int getIcon(@NonNull EventDetails.Module module) {
        // module.id must be non-null, since a switch on a null enum throws; any id outside these
        // five, such as the ones ModuleViewModel handles, reaches the default.
        switch (module.id) {
            case FavoriteInsert:
                return R.drawable.icon_favorite_insert;
            case FavoriteDelete:
                return R.drawable.icon_favorite_delete;
            case Info:
                return R.drawable.icon_info;
            case Map:
                return R.drawable.icon_map;
            case Zendesk:
                return R.drawable.icon_zendesk;
            default:
                return R.color.primary;
        }
    }
}
