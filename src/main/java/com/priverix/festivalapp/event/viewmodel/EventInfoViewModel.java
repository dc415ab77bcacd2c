/*
 * Derives the title shown in an event-info row.
 */
package com.priverix.festivalapp.event.viewmodel;

import androidx.annotation.NonNull;

import com.priverix.festivalapp.event.logic.EventInfo;

public class EventInfoViewModel {

    public String title;

    public EventInfoViewModel(@NonNull String path, @NonNull EventInfo.Info info) {
        // Category paths show the second '/'-separated piece of the tail, so a tail "a/b/c" gives
        // "b"; other paths show info.title.
        this.title = info.isCategory(path) ? info.getTailSegments(path).split("/")[1] : info.title;
    }
}
