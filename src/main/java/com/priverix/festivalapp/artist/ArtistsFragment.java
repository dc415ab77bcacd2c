/*
 * Lists all artists, narrowed by a text filter supplied through updateFilter, and opens an
 * artist's details screen when a row is tapped. refreshImpl fetches the list, stores it in artists
 * and calls updateUI, which makes the adapter rebuild its single section from
 * artists.filter(filter). updateFilter also triggers a rebuild, but only once a list has arrived.
 */
package com.priverix.festivalapp.artist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.logic.Artist;
import com.priverix.festivalapp.artist.logic.Artists;
import com.priverix.festivalapp.artist.service.ArtistsService;
import com.priverix.festivalapp.artist.viewholder.ArtistViewHolder;
import com.priverix.festivalapp.artist.viewmodel.ArtistViewModel;
import com.priverix.festivalapp.home.FilterableFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ArtistsFragment extends FilterableFragment {

    private Artists artists;
    /**
     * Null until updateFilter is first called; the adapter passes it to Artists.filter unchanged.
     */
    private String filter;

    @Override
    public int getRootLayout() {
        return R.layout.fragment_list;
    }

    @Override
    public void updateFilter(String filter) {
        // Keep the filter so that later loads apply it too, then rebuild the list at once if loaded.
        this.filter = filter;

        if (artists != null) updateUI();
    }

    @Override
    public void initUI() {
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The adapter starts empty and is filled only by updateUI.
        list.setAdapter(new ArtistAdapter());
    }

    @Override
    public void refreshImpl(final boolean cacheAllowed, final Activity activity) {
        HttpApiCaller.getEntityCaller(activity, cacheAllowed)
                .create(ArtistsService.class)
                .getArtists()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Artists>() {

                    @Override
                    public void onBeforeCallback() {
                        // Ends the refresh indicator through the observer's hook before the result
                        // itself is handled.
                        doneRefreshing();
                    }

                    @Override
                    public void onDone(Artists artists) {
                        // Stored before updateUI, because the adapter reads this field when it
                        // rebuilds.
                        ArtistsFragment.this.artists = artists;

                        updateUI();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return activity;
                    }
                });
    }

    protected void updateUI() {
        // Assumes that initUI has already installed an ArtistAdapter and that artists has been
        // set.
        ArtistAdapter adapter = (ArtistAdapter) ((RecyclerView)findViewById(R.id.list)).getAdapter();

        adapter.notifyContentChanged();
    }

    @Override
    public int getTitle() {
        return R.string.store;
    }

    private class ArtistAdapter extends AdvancedRecyclerViewAdapter<ArtistViewHolder, Artist> {

        ArtistAdapter() {
            super(false);
        }

        private void notifyContentChanged() {
            List<AdapterSection<Artist>> artists = new ArrayList<>();

            // The whole filtered result becomes one section, rebuilt in full on each call.
            artists.add(new AdapterSection<>(ArtistsFragment.this.artists.filter(filter)));

            setSections(artists);
        }

        @Override
        public ArtistViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new ArtistViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(ArtistViewHolder viewHolder, final Artist artist) {
            viewHolder.fillWith(new ArtistViewModel(artist));

            viewHolder.itemView.setOnClickListener(view -> {
                ArtistDetailsFragment artistDetailsFragment = new ArtistDetailsFragment();

                // The details fragment reads this Artist back in its setArguments, so the class
                // passed here must match the one it reads with.
                Bundle bundle = new Bundle();
                bundle.putAll(ArgsUtil.asBundle(artist, Artist.class));

                artistDetailsFragment.setArguments(bundle);

                openFragment(artistDetailsFragment);
            });
        }
    }
}
