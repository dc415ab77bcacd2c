/*
 * Holds a module's title and the icon for its row.
 */
package com.priverix.festivalapp.artist.viewmodel;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.logic.ArtistDetails;

public class ModuleViewModel {
    public String title;
    public int icon;

    public ModuleViewModel(ArtistDetails.Module module) {
        this.title = module.title;
        this.icon = getIcon(module);
    }

    /**
     * Only Merchandise has a dedicated drawable; every other id, Info included, gets
     * R.color.primary.
     */
    private int getIcon(ArtistDetails.Module module) {
        switch (module.id) {
            case Merchandise:
                return R.drawable.icon_merchandise;
            default:
                return R.color.primary;
        }
    }
}
