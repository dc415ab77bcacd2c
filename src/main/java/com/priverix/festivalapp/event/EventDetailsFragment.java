/*
 * Fetches one event's details from EventDetailsService and shows them as a list. The list header
 * carries the event name, image and a horizontal row of icon modules, and every remaining module
 * becomes a row below. The event arrives through setArguments; refreshImpl loads the details into
 * eventDetails, and updateUI then has both adapters split the module list through filterModules.
 * Taps open the matching screen through open or openFragment, change the favourite through
 * saveFavorite, or start support through openSupport. openSupport finds the event again among the
 * legacy active events by the id that onResumeImpl stored.
 */
package com.priverix.festivalapp.event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.ArtistDetailsFragment;
import com.priverix.festivalapp.booking.serviceproviders.accommodation.BookingComFragment;
import com.priverix.festivalapp.coach.EventRoutesFragment;
import com.priverix.festivalapp.event.datamodel.EventDetailsEntity;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.event.logic.EventDetails;
import com.priverix.festivalapp.event.service.EventDetailsService;
import com.priverix.festivalapp.event.viewholder.ModuleHeaderViewHolder;
import com.priverix.festivalapp.event.viewholder.ModuleViewHolder;
import com.priverix.festivalapp.event.viewmodel.ModuleHeaderViewModel;
import com.priverix.festivalapp.event.viewmodel.ModuleViewModel;
import com.priverix.festivalapp.fragment.FeedbackFragment;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.priverix.festivalapp.legacy.async.ServerAsync;
import com.priverix.festivalapp.legacy.entity.ActiveEvents;
import com.priverix.festivalapp.legacy.entity.Module;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.merchandise.MerchandiseFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.parkpnp.ParkingSpacesFragment;
import com.priverix.festivalapp.user.logic.Favorite;
import com.priverix.festivalapp.user.service.FavoriteService;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.ModuleHelper;
import com.priverix.festivalapp.util.Prefs;
import com.priverix.festivalapp.util.ZendeskEventConfig;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.util.ui.SnackbarUtil;
import com.priverix.festivalapp.viewholder.HeaderViewHolder;
import com.priverix.festivalapp.viewholder.NoResultsViewHolder;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one event's details. Modules in HEADER_MODULES become icons in the list header, every other
 * module becomes a row. The event shown last becomes the app's current event.
 */
public class EventDetailsFragment extends RefreshFragment {

    /**
     * Filled in setArguments, so arguments must be set before the fragment is shown;
     * getDynamicTitle, onResumeImpl and refreshImpl all dereference it.
     */
    private Event event;
    /**
     * Null until the first fetch completes. filterModules reads it, so the adapters only split
     * modules once onDone has stored a result.
     */
    private EventDetails eventDetails;

    /**
     * Ids of the modules that go into the header icon row instead of the list. Only membership
     * counts, because filterModules uses contains, so the order of the adds has no effect.
     */
    private static final List<EventDetailsEntity.ModuleEntity.Id> HEADER_MODULES = new ArrayList<>();

    static {
        HEADER_MODULES.add(EventDetailsEntity.ModuleEntity.Id.FavoriteInsert);
        HEADER_MODULES.add(EventDetailsEntity.ModuleEntity.Id.FavoriteDelete);
        HEADER_MODULES.add(EventDetailsEntity.ModuleEntity.Id.Info);
        HEADER_MODULES.add(EventDetailsEntity.ModuleEntity.Id.Map);
        HEADER_MODULES.add(EventDetailsEntity.ModuleEntity.Id.Zendesk);
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_event_details;
    }

    @Override
    public int getTitle() {
        return R.string.no_value;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        event = ArgsUtil.fromArgs(args, Event.class);
    }

    @Override
    public String getDynamicTitle() {
        return event.name;
    }

    @Override
    public void onResumeImpl() {
        // The legacy screens read the current event from these two keys.
        Prefs.getInstance().putData(Prefs.CURRENT_EVENT_ID, event.eventId);
        Prefs.getInstance().putData(Prefs.CURRENT_EVENT_NAME, event.name);
    }

    @Override
    public void initUIAfterRefresh() {
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        list.setAdapter(new ModuleAdapter());
    }

    @Override
    public void refreshImpl(final boolean cacheAllowed, final Activity activity) {
        // Every refresh fetches the details by the eventId of the event from the arguments.
        // cacheAllowed is passed straight on to the caller factory.
        HttpApiCaller.getEntityCaller(activity, cacheAllowed)
                .create(EventDetailsService.class)
                .getEventDetails(event.eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EventDetails>() {

                    @Override
                    public void onBeforeCallback() {
                        doneRefreshing();
                    }

                    @Override
                    public void onDone(EventDetails eventDetails) {
                        // Qualified with the outer class because the parameter has the same name
                        // and would otherwise shadow the field.
                        EventDetailsFragment.this.eventDetails = eventDetails;
                        updateUI();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return activity;
                    }
                });
    }

    /**
     * Returns, in the server's order, the modules whose header membership equals headerModules.
     * With moduleList [Info, Coach, Map, Merchandise], true gives [Info, Map] and false gives
     * [Coach, Merchandise]. Each module therefore lands in exactly one of the two adapters.
     */
    private List<EventDetails.Module> filterModules(boolean headerModules) {
        List<EventDetails.Module> modules = new ArrayList<>();

        for (EventDetails.Module module : eventDetails.moduleList) {
            if (HEADER_MODULES.contains(module.id) == headerModules) {
                modules.add(module);
            }
        }

        return modules;
    }

    /**
     * Goes through ModuleAdapter, which refreshes the header adapter too. The list's adapter is
     * the ModuleAdapter that initUIAfterRefresh installed.
     */
    protected void updateUI() {
        ((ModuleAdapter) ((RecyclerView) findViewById(R.id.list)).getAdapter()).notifyContentChanged();
    }

    private class ModuleAdapter extends AdvancedRecyclerViewAdapter<ModuleViewHolder, EventDetails.Module> {

        /**
         * One header adapter for each ModuleAdapter. Every header bind attaches this same
         * instance, so its sections are not lost when the header view is bound again.
         */
        private ModuleHeaderAdapter moduleHeaderAdapter = new ModuleHeaderAdapter();

        ModuleAdapter() {
            super(true);
        }

        private void notifyContentChanged() {
            // The header icons are refreshed first and then this adapter's rows are replaced. Both
            // read the same eventDetails.
            moduleHeaderAdapter.notifyContentChanged();

            List<AdapterSection<EventDetails.Module>> modules = new ArrayList<>();
            // false selects the modules whose ids are not in HEADER_MODULES.
            modules.add(new AdapterSection<>(filterModules(false)));
            setSections(modules);
        }

        /**
         * Unlike ModuleHeaderAdapter, this adapter passes true and overrides getHeaderLayout and
         * onBindHeaderViewHolder. The header's icon row uses a reversed horizontal
         * LinearLayoutManager, so the first header module is placed at the end of the row.
         */
        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder viewHolder) {
            ((TextView) viewHolder.itemView.findViewById(R.id.name)).setText(event.name);

            // Without an imageUrl, the image view is left untouched.
            if (event.imageUrl != null) {
                Picasso.get().load(event.imageUrl).into((ImageView) viewHolder.itemView.findViewById(R.id.image));
            }

            ((RecyclerView) viewHolder.itemView.findViewById(R.id.info_modules)).setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true));
            ((RecyclerView) viewHolder.itemView.findViewById(R.id.info_modules)).setAdapter(moduleHeaderAdapter);
        }

        @Override
        public ModuleViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new ModuleViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(ModuleViewHolder viewHolder, final EventDetails.Module module) {
            // What a tap does depends on module.id. Ids without a case here do nothing, and the
            // header ids never reach this adapter.
            viewHolder.fillWith(new ModuleViewModel(module));

            viewHolder.itemView.setOnClickListener(view -> {
                switch (module.id) {
                    case Coach:
                        // Coach opens with the event only: null is passed for the module.
                        open(new EventRoutesFragment(), null);
                        break;
                    case BookingCom:
                        Fragment bookingFragment = new BookingComFragment();
                        Bundle bundle = new Bundle();
                        // The booking screen gets only the module's url attribute, under "url". If
                        // the module has no such attribute, attributeValue returns null.
                        bundle.putString("url", attributeValue(module, "url"));
                        bookingFragment.setArguments(bundle);
                        openFragment(bookingFragment);
                        break;
                    case ParkPnP:
                        // ParkPnP and Merchandise receive both the event and the tapped module, so
                        // they can read that module's data.
                        open(new ParkingSpacesFragment(), module);
                        break;
                    case Merchandise:
                        open(new MerchandiseFragment(), module);
                        break;
                }
            });
        }

        @Override
        public int getHeaderLayout() {
            // The header layout must contain the ids name, image and info_modules, which
            // onBindHeaderViewHolder looks up.
            return R.layout.list_item_header_event;
        }

        @Override
        public void onBindNoResultsViewHolder(final NoResultsViewHolder viewHolder) {
            // When there are no row modules, no no-results row is shown.
            viewHolder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Feeds the horizontal icon row inside the header with the modules whose ids are in
     * HEADER_MODULES.
     */
    private class ModuleHeaderAdapter extends AdvancedRecyclerViewAdapter<ModuleHeaderViewHolder, EventDetails.Module> {

        ModuleHeaderAdapter() {
            super(false);
        }

        private void notifyContentChanged() {
            List<AdapterSection<EventDetails.Module>> modules = new ArrayList<>();
            // true selects only the modules whose ids are in HEADER_MODULES.
            modules.add(new AdapterSection<>(filterModules(true)));
            setSections(modules);
        }

        @Override
        public ModuleHeaderViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new ModuleHeaderViewHolder(parent);
        }

        @Override
        public void onBindNoResultsViewHolder(final NoResultsViewHolder viewHolder) {
            // Hidden, so an event with no header modules shows an empty icon row rather than a
            // no-results item.
            viewHolder.itemView.setVisibility(View.GONE);
        }

        @Override
        public void onBindContentViewHolder(ModuleHeaderViewHolder viewHolder, final EventDetails.Module module) {
            viewHolder.fillWith(new ModuleHeaderViewModel(module));

            viewHolder.itemView.setOnClickListener(view -> {
                switch (module.id) {
                    case FavoriteInsert:
                        // Both favourite ids go through saveFavorite; only the insert flag
                        // differs.
                        saveFavorite(true);
                        break;
                    case FavoriteDelete:
                        saveFavorite(false);
                        break;
                    case Info:
                        Fragment infoFragment = new EventInfoFragment();
                        // Built by hand rather than through open because Info needs the extra path
                        // argument and no module.
                        Bundle bundle = ArgsUtil.asBundle(event, Event.class);
                        // The root of the info tree is the empty path.
                        bundle.putString("path", "");
                        infoFragment.setArguments(bundle);
                        openFragment(infoFragment);
                        break;
                    case Map:
                        open(new EventMapFragment(), module);
                        break;
                    case Zendesk:
                        openSupport();
                        break;
                }
            });
        }
    }

    /**
     * Opens the fragment with the event and, when given, the tapped module.
     */
    private void open(Fragment fragment, EventDetails.Module module) {
        // Event and module are merged into one Bundle with putAll. On a duplicate key the later
        // putAll wins, so a module key would overwrite an event key with the same name.
        Bundle bundle = new Bundle();
        bundle.putAll(ArgsUtil.asBundle(event, Event.class));
        bundle.putAll(ArgsUtil.asBundle(module, EventDetails.Module.class));
        fragment.setArguments(bundle);
        openFragment(fragment);
    }

    /**
     * Linear search where the first matching key wins. Given attributes [(url, A), (url, B)] and
     * key "url", it returns A; if no key matches, it returns null.
     */
    private static String attributeValue(EventDetails.Module module, String key) {
        for (EventDetails.Module.Attribute attribute : module.attributeList) {
            if (key.equals(attribute.key)) {
                return attribute.value;
            }
        }
        return null;
    }

    /**
     * Adds (insert true) or removes the event as a favorite, then reloads and tells other screens.
     */
    private void saveFavorite(boolean insert) {
        // The dialog cannot be cancelled, so no other favourite icon can be tapped until
        // onBeforeCallback dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.saving));
        dialog.show();

        // Here the caller is always built with caching allowed, unlike refreshImpl, which takes
        // that flag from its parameter.
        FavoriteService service = HttpApiCaller.getEntityCaller(getContext(), true).create(FavoriteService.class);

        (insert ? service.insertFavorite(event.eventId, new Favorite(event.eventId)) : service.removeFavorite(event.eventId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Favorite>() {

                    @Override
                    public void onBeforeCallback() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDone(Favorite object) {
                        // Loads the details again, and with them the header modules that decide
                        // which favourite icon appears.
                        refresh(false);

                        // The broadcast carries no extras, so receivers learn only that favourites
                        // changed, not which event changed.
                        LocalBroadcastManager.getInstance(getContextForObserver()).sendBroadcast(new Intent(ArtistDetailsFragment.FAVORITES_CHANGED));
                    }

                    @Override
                    public Context getContextForObserver() {
                        return EventDetailsFragment.this.getContext();
                    }
                });
    }

    /**
     * Support goes through the legacy "feedback" module of the current event, found in the legacy
     * active events. Zendesk is set up from that module before the feedback screen opens.
     */
    private void openSupport() {
        // Captured once because the listener runs later and uses the activity both for Zendesk
        // setup and for the snackbar.
        final Activity activity = getActivity();

        new ActiveEvents.Factory().get(new ServerAsync(), activity, new ActiveEvents(), true, new BaseRemoteEntityFactory.Listener<ActiveEvents>() {
            @Override
            public void onResult(ActiveEvents result) {
                // The id is read from Prefs when the result arrives, so it belongs to the event
                // whose details were resumed last, which onResumeImpl wrote.
                String currentEventId = Prefs.getInstance().getString(Prefs.CURRENT_EVENT_ID);

                for (com.priverix.festivalapp.legacy.entity.Event legacyEvent : result.getEventList()) {
                    // Only an event whose id matches has its feedback module looked up. Every
                    // other event yields null, and the loop moves on.
                    Module module = legacyEvent.getEventId().equals(currentEventId) ? ModuleHelper.findModule("feedback", legacyEvent) : null;

                    if (module != null) {
                        ZendeskEventConfig config = ZendeskEventConfig.createFromEvent(legacyEvent);
                        // Zendesk setup is skipped when the event yields no config, but the
                        // feedback screen still opens.
                        if (config != null) {
                            config.initZendesk(legacyEvent, activity);
                        }

                        Fragment fragment = new FeedbackFragment();
                        Bundle bundle = new Bundle();
                        // The legacy event and its module are passed as Serializable extras under
                        // "currentEvent" and "module".
                        bundle.putSerializable("currentEvent", legacyEvent);
                        bundle.putSerializable("module", module);
                        fragment.setArguments(bundle);
                        openFragment(fragment);
                        // Returns on the first match, so at most one feedback screen opens.
                        return;
                    }
                }

                // Reached when no legacy event has the current id, or when the matching event has
                // no feedback module.
                SnackbarUtil.showText(activity, activity.getString(R.string.no_expected_result));
            }

            @Override
            public void onException(Exception exception) {
                // Failures of the legacy load are shown through the fragment's own exception
                // display.
                showException(exception);
            }
        });
    }
}
