/*
 * Contract for a list section: title, items, and no-results and add-button flags.
 */
package com.priverix.festivalapp.util.ui;

import java.util.List;

public interface RecyclerViewAdapterSection<T> {

    boolean hasNoResults();

    boolean hasAddButton();

    String getTitle();
    List<T> getSectionItems();
}
