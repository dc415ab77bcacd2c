package com.priverix.festivalapp.event.viewmodel;

import androidx.annotation.NonNull;

import com.priverix.festivalapp.event.logic.EventInfo;

public class EventInfoViewModel {

    public String title;

    public EventInfoViewModel(@NonNull String categoryId, @NonNull EventInfo.Info info) {
        // For category entries the title is the second "/" segment of the tail, so "a/b/c" gives
        // "b".
        this.title = info.isCategory(categoryId) ? info.getTailSegments(categoryId).split("/")[1] : info.title;
    }
}
