/*
 * Turns a module into the resource id shown in its header row.
 */
package com.priverix.festivalapp.artist.viewmodel;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.logic.ArtistDetails;

public class ModuleHeaderViewModel {
    public int icon;

    public ModuleHeaderViewModel(ArtistDetails.Module module) {
        this.icon = getIcon(module);
    }

    /**
     * Both favorite ids, Instagram, Facebook and Website get their own drawables; Info and
     * Merchandise fall to the default, R.color.primary, a color resource rather than a drawable,
     * which setImageResource then shows.
     */
    private int getIcon(ArtistDetails.Module module) {
        switch (module.id) {
            case FavoriteInsert:
                return R.drawable.icon_favorite_insert;
            case FavoriteDelete:
                return R.drawable.icon_favorite_delete;
            case Instagram:
                return R.drawable.icon_instagram;
            case Facebook:
                return R.drawable.icon_facebook;
            case Website:
                return R.drawable.icon_website;
            default:
                return R.color.primary;
        }
    }
}
