/*
 * Hosts the map screen: during UI setup it first makes sure the ZoomTables.data asset is copied to
 * app storage, then installs a MapFragment as a child with the same arguments, and finally fills
 * an ad slot for the current event.
 */
package com.priverix.festivalapp.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.legacy.entity.Event;
import com.priverix.festivalapp.util.AdUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MapContainerFragment extends BaseTitleFragment {
    private Event currentEvent;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        currentEvent = (Event) args.getSerializable("currentEvent");
    }

    // Copies the bundled ZoomTables.data asset into the app's files directory once.
    private void offlineHack() {
        try {
            File file = new File(getActivity().getFilesDir(), "ZoomTables.data");
            if (file.exists()) {
                return;
            }
            // Try-with-resources closes both streams before the catch below runs, so the file is
            // already closed when it is deleted.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                 InputStream inputStream = new BufferedInputStream(getActivity().getAssets().open("ZoomTables.data"))) {
                int read;
                byte[] data = new byte[1024];
                read = inputStream.read(data);
                // read returns the byte count or -1 at the end; writing only read bytes keeps the
                // short last chunk free of stale data, so a 2500-byte asset writes 1024, 1024,
                // then 452.
                while(read != -1)
                {
                    fileOutputStream.write(data,0,read);
                    read = inputStream.read(data);
                }
            }
        } catch (Exception e) {
            // A copy cut short is removed, so that the next start copies it again.
            new File(getActivity().getFilesDir(), "ZoomTables.data").delete();
        }
    }

    @Override
    public void initUIAfterActionBar() {
        offlineHack();

        // Create and setup sub-fragment for Map
        Fragment mapFragment = new MapFragment();
        // The child gets this fragment's own bundle, including currentEvent.
        mapFragment.setArguments(getArguments());

        // Install it
        FragmentManager childFragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.map, mapFragment, mapFragment.getClass().getSimpleName());
        transaction.commit();
        // Runs the commit now rather than later, so the map fragment is attached before the ad is
        // filled.
        childFragmentManager.executePendingTransactions();

        AdUtil.fillAd(getActivity(), currentEvent, (ImageView) findViewById(R.id.ad));
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_map_container;
    }

    @Override
    public int getTitle() {
        return R.string.map;
    }
}
