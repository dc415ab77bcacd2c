/*
 * Shows one artist's details. The Artist arrives through the fragment arguments, and the details
 * are fetched on each refresh. Their module list is split between a horizontal icon strip in the
 * list header and the vertical list below it. refreshImpl stores the result in artistDetails and
 * calls updateUI, which makes the list adapter refill its header adapter and its own single
 * section through filterModules. Tapping a header icon adds or removes the artist as a favorite or
 * opens a link, and a favorite change triggers a new load and a local FAVORITES_CHANGED broadcast;
 * tapping a Merchandise row opens the merchandise screen.
 */
package com.priverix.festivalapp.artist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.datamodel.ArtistDetailsEntity;
import com.priverix.festivalapp.artist.logic.Artist;
import com.priverix.festivalapp.artist.logic.ArtistDetails;
import com.priverix.festivalapp.artist.service.ArtistDetailsService;
import com.priverix.festivalapp.artist.viewholder.ModuleHeaderViewHolder;
import com.priverix.festivalapp.artist.viewholder.ModuleViewHolder;
import com.priverix.festivalapp.artist.viewmodel.ModuleHeaderViewModel;
import com.priverix.festivalapp.artist.viewmodel.ModuleViewModel;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.priverix.festivalapp.merchandise.ArtistMerchandiseFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.user.logic.FavoriteArtist;
import com.priverix.festivalapp.user.service.FavoriteArtistService;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.viewholder.HeaderViewHolder;
import com.priverix.festivalapp.viewholder.NoResultsViewHolder;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailsFragment extends RefreshFragment {

    /**
     * Set from the arguments in setArguments. The title, the header and every request read it, so
     * arguments carrying an Artist must be set before the fragment is shown or any of those runs.
     */
    private Artist artist;
    /**
     * Null until the first load completes. filterModules reads it, so neither adapter may be
     * refilled before onDone has stored a result.
     */
    private ArtistDetails artistDetails;

    /**
     * Action of the local broadcast sent after a favorite is added or removed; it is public so
     * that receivers elsewhere in the app can register for it.
     */
    public static final String FAVORITES_CHANGED = "FAVORITES_CHANGED";

    // Modules shown as icons in the header instead of in the list
    private static final List<ArtistDetailsEntity.ModuleEntity.Id> HEADER_MODULES = new ArrayList<>();

    static {
        // Each id listed here also has a case in the header click handler, so every icon in the
        // strip reacts to a tap; a new id added here needs a case there too.
        HEADER_MODULES.add(ArtistDetailsEntity.ModuleEntity.Id.FavoriteInsert);
        HEADER_MODULES.add(ArtistDetailsEntity.ModuleEntity.Id.FavoriteDelete);
        HEADER_MODULES.add(ArtistDetailsEntity.ModuleEntity.Id.Facebook);
        HEADER_MODULES.add(ArtistDetailsEntity.ModuleEntity.Id.Instagram);
        HEADER_MODULES.add(ArtistDetailsEntity.ModuleEntity.Id.Website);
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_artist_details;
    }

    @Override
    public int getTitle() {
        return R.string.no_value;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Reads back the Artist that ArtistsFragment packs with ArgsUtil.asBundle under the same
        // Artist class.
        artist = ArgsUtil.fromArgs(args, Artist.class);
    }

    @Override
    public String getDynamicTitle() {
        return artist.name;
    }

    @Override
    public void initUIAfterRefresh() {
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The adapter starts empty and is filled only through updateUI once a load has finished.
        list.setAdapter(new ModuleAdapter());
    }

    @Override
    public void refreshImpl(final boolean cacheAllowed, final Activity activity) {
        // The request runs on the io scheduler and its callbacks on the main thread, because
        // onDone ends up changing views.
        HttpApiCaller.getEntityCaller(activity, cacheAllowed)
                .create(ArtistDetailsService.class)
                .getArtistDetails(artist.artistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArtistDetails>() {

                    @Override
                    public void onBeforeCallback() {
                        // Ends the refresh indicator through the observer's hook before the result
                        // itself is handled.
                        doneRefreshing();
                    }

                    @Override
                    public void onDone(ArtistDetails artistDetails) {
                        // Stored first, because updateUI reaches filterModules, which reads this
                        // field.
                        ArtistDetailsFragment.this.artistDetails = artistDetails;

                        updateUI();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return activity;
                    }
                });
    }

    /**
     * Splits moduleList into two disjoint parts, keeping the server's order. true returns the
     * modules whose id is in HEADER_MODULES, and false returns the rest. Example: [Facebook,
     * Merchandise, FavoriteInsert] gives [Facebook, FavoriteInsert] for true and [Merchandise] for
     * false.
     */
    private List<ArtistDetails.Module> filterModules(boolean headerModules) {
        List<ArtistDetails.Module> modules = new ArrayList<>();

        for (ArtistDetails.Module module : artistDetails.moduleList) {
            if (HEADER_MODULES.contains(module.id) == headerModules) {
                modules.add(module);
            }
        }

        return modules;
    }

    protected void updateUI() {
        // Relies on initUIAfterRefresh having installed a ModuleAdapter on the list; the cast
        // fails without it.
        ModuleAdapter adapter = (ModuleAdapter) ((RecyclerView)findViewById(R.id.list)).getAdapter();

        adapter.notifyContentChanged();
    }

    private class ModuleAdapter extends AdvancedRecyclerViewAdapter<ModuleViewHolder, ArtistDetails.Module> {

        /**
         * One header adapter lives as long as this list adapter and is reattached on every header
         * bind, so the icon strip keeps its content when the header is rebound.
         */
        private ModuleHeaderAdapter moduleHeaderAdapter = new ModuleHeaderAdapter();

        ModuleAdapter() {
            super(true);
        }

        private void notifyContentChanged() {
            // Both adapters are refilled from the same artistDetails: the header strip gets the
            // icon modules and this list gets the remaining ones as a single section.
            moduleHeaderAdapter.notifyContentChanged();

            List<AdapterSection<ArtistDetails.Module>> modules = new ArrayList<>();

            modules.add(new AdapterSection<>(filterModules(false)));

            setSections(modules);
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder viewHolder) {
            ((TextView)viewHolder.itemView.findViewById(R.id.name)).setText(artist.name);

            // Without an image URL nothing is loaded, and the ImageView keeps whatever it already
            // shows.
            if (artist.imageUrl != null) {
                Picasso.get().load(artist.imageUrl).into((ImageView)viewHolder.itemView.findViewById(R.id.image));
            }

            ((RecyclerView)viewHolder.itemView.findViewById(R.id.info_modules)).setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true));
            ((RecyclerView)viewHolder.itemView.findViewById(R.id.info_modules)).setAdapter(moduleHeaderAdapter);
        }

        @Override
        public ModuleViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new ModuleViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(ModuleViewHolder viewHolder, final ArtistDetails.Module module) {
            viewHolder.fillWith(new ModuleViewModel(module));

            // Only Merchandise rows react to taps; any other module id falls through the switch
            // and does nothing.
            viewHolder.itemView.setOnClickListener(view -> {
                switch (module.id) {
                    case Merchandise:
                        ArtistMerchandiseFragment merchandiseFragment = new ArtistMerchandiseFragment();

                        // The merchandise screen receives both the artist and the tapped module,
                        // merged into one bundle.
                        Bundle bundle = new Bundle();
                        bundle.putAll(ArgsUtil.asBundle(artist, Artist.class));
                        bundle.putAll(ArgsUtil.asBundle(module, ArtistDetails.Module.class));

                        merchandiseFragment.setArguments(bundle);

                        openFragment(merchandiseFragment, true, true);
                        break;
                }
            });
        }

        @Override
        public int getHeaderLayout() {
            return R.layout.list_item_header_artist;
        }

        @Override
        public void onBindNoResultsViewHolder(final NoResultsViewHolder viewHolder) {
            // Hides the empty placeholder, so a response without list modules shows just the
            // header.
            viewHolder.itemView.setVisibility(View.GONE);
        }
    }

    private class ModuleHeaderAdapter extends AdvancedRecyclerViewAdapter<ModuleHeaderViewHolder, ArtistDetails.Module> {

        ModuleHeaderAdapter() {
            super(false);
        }

        private void notifyContentChanged() {
            List<AdapterSection<ArtistDetails.Module>> modules = new ArrayList<>();

            modules.add(new AdapterSection<>(filterModules(true)));

            setSections(modules);
        }

        @Override
        public ModuleHeaderViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new ModuleHeaderViewHolder(parent);
        }

        @Override
        public void onBindNoResultsViewHolder(final NoResultsViewHolder viewHolder) {
            viewHolder.itemView.setVisibility(View.GONE);
        }

        @Override
        public void onBindContentViewHolder(ModuleHeaderViewHolder viewHolder, final ArtistDetails.Module module) {
            viewHolder.fillWith(new ModuleHeaderViewModel(module));

            // Favorite ids go to the network calls below, and the three link ids go to openUrl.
            viewHolder.itemView.setOnClickListener(view -> {
                switch (module.id) {
                    case FavoriteInsert:
                        insertFavorite();
                        break;
                    case FavoriteDelete:
                        deleteFavorite();
                        break;
                    case Facebook:
                    case Instagram:
                    case Website:
                        openUrl(module);
                        break;
                }
            });
        }
    }

    private void insertFavorite() {
        // A non-cancelable progress dialog blocks further taps while the request runs; the
        // observer's onBeforeCallback dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.saving));
        dialog.show();

        HttpApiCaller.getEntityCaller(getContext(), true)
                .create(FavoriteArtistService.class)
                .insertFavoriteArtist(artist.artistId, new FavoriteArtist(artist.artistId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<FavoriteArtist>() {

                    @Override
                    public void onBeforeCallback() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDone(FavoriteArtist object) {
                        // Reloads the details with false, so the header shows whichever favorite
                        // module the server now returns, and then tells local receivers that
                        // favorites changed.
                        refresh(false);

                        LocalBroadcastManager.getInstance(getContextForObserver()).sendBroadcast(new Intent(FAVORITES_CHANGED));
                    }

                    @Override
                    public Context getContextForObserver() {
                        return ArtistDetailsFragment.this.getContext();
                    }
                });
    }

    private void deleteFavorite() {
        // Mirrors insertFavorite, with removeFavoriteArtist in place of the insert call.
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.saving));
        dialog.show();

        HttpApiCaller.getEntityCaller(getContext(), true)
                .create(FavoriteArtistService.class)
                .removeFavoriteArtist(artist.artistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<FavoriteArtist>() {

                    @Override
                    public void onBeforeCallback() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDone(FavoriteArtist object) {
                        refresh(false);

                        LocalBroadcastManager.getInstance(getContextForObserver()).sendBroadcast(new Intent(FAVORITES_CHANGED));
                    }

                    @Override
                    public Context getContextForObserver() {
                        return ArtistDetailsFragment.this.getContext();
                    }
                });
    }

    private void openUrl(ArtistDetails.Module module) {
        // Opens the first attribute keyed url with a view intent. The break stops after that
        // match, and a module without such an attribute does nothing.
        for (ArtistDetails.Module.Attribute attribute : module.attributeList) {
            if (attribute.key.equals("url")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(attribute.value));

                startActivity(intent);

                break;
            }
        }
    }
}
