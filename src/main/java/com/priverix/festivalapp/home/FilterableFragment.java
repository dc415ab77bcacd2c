/*
 * Refreshable sub-fragment base whose content a parent narrows with filter text.
 */
package com.priverix.festivalapp.home;

import com.priverix.festivalapp.fragment.base.RefreshableSubFragment;

public abstract class FilterableFragment extends RefreshableSubFragment {
    public abstract void updateFilter(String filter);
}
