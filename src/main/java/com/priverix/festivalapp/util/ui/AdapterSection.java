/*
 * Holds one group of list items for AdvancedRecyclerViewAdapter. A null title gives the section no
 * header row. hasNoResults, true unless a constructor sets it, decides whether an empty section
 * still shows a single no-results row or is left out entirely.
 */
package com.priverix.festivalapp.util.ui;

import java.util.List;

public class AdapterSection<T> {

    private List<T> elements;
    private String title;
    private boolean hasNoResults = true;

    public AdapterSection(final String title,
                          final List<T> elements) {
        super();
        this.title = title;
        this.elements = elements;
    }

    public AdapterSection(final String title,
                          final List<T> elements,
                          final boolean hasNoResults) {
        super();
        this.title = title;
        this.elements = elements;
        this.hasNoResults = hasNoResults;
    }

    public AdapterSection(final List<T> elements) {
        super();
        this.elements = elements;
    }

    public final String getTitle() {
        return title;
    }

    public final List<T> getElements() {
        return elements;
    }

    public final boolean hasNoResults() {
        return hasNoResults;
    }

}
