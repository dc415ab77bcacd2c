/*
 * Fetches the active-event list on each refresh and looks in it for the event whose id Prefs holds
 * under CURRENT_EVENT_ID. On a match the event is kept in currentEvent, its name is saved in Prefs
 * and the subclass's updateUI runs. With no match both saved entries are removed and the screen is
 * replaced by an EventsFragment. Errors go to showException, and doneRefreshing closes the refresh
 * cycle that RefreshFragment opened.
 */
package com.priverix.festivalapp.fragment.base;

import android.app.Activity;

import com.priverix.festivalapp.event.EventsFragment;
import com.priverix.festivalapp.legacy.async.ServerAsync;
import com.priverix.festivalapp.legacy.entity.ActiveEvents;
import com.priverix.festivalapp.legacy.entity.Event;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.util.Prefs;

public abstract class BaseCurrentEventFragment extends RefreshFragment {
    protected Event currentEvent;

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {
        final ActiveEvents events= new ActiveEvents();

        // The cacheAllowed flag from RefreshFragment.refresh is passed straight through to the
        // factory.
        new ActiveEvents.Factory().get(new ServerAsync(), activity, events, cacheAllowed, new BaseRemoteEntityFactory.Listener<ActiveEvents>() {
            @Override
            public void onResult(ActiveEvents item) {

                String currentEventId= Prefs.getInstance().getString(Prefs.CURRENT_EVENT_ID);

                // Found again on each result, so an event that left the active list is not kept.
                currentEvent= null;
                for(Event event: item.getEventList()) {

                    // If no id is saved, equals(null) is false for every event, so nothing matches
                    // and the clearing branch runs.
                    if (event.getEventId().equals(currentEventId)) {
                        currentEvent= event;
                        Prefs.getInstance().putData(Prefs.CURRENT_EVENT_NAME, currentEvent.getName());
                        break;
                    }
                }

                if (currentEvent == null) {

                    Prefs.getInstance().removePreference(Prefs.CURRENT_EVENT_ID);
                    Prefs.getInstance().removePreference(Prefs.CURRENT_EVENT_NAME);
                    // This branch returns before doneRefreshing because this fragment is swapped
                    // out for the event list.
                    replaceFragment(new EventsFragment());
                    return;
                } else {

                    updateUI();
                }

                doneRefreshing();
            }

            @Override
            public void onException(Exception e) {
                showException(e);
                doneRefreshing();
            }
        });
    }

    /**
     * Called only after currentEvent has been set to a non-null event.
     */
    protected  abstract void updateUI();
}
