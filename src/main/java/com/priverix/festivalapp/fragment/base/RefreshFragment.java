package com.priverix.festivalapp.fragment.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priverix.festivalapp.R;

import java.util.List;

/**
 * Ties the swipe-to-refresh spinner to refreshImpl() and to any RefreshableSubFragments. The
 * spinner stops only once this fragment and every sub fragment have finished.
 */
public abstract class RefreshFragment extends BaseTitleFragment {
    private boolean refreshing= false;

    @Override
    public final void initUIAfterActionBar() {
        // The swipe container is optional. Without it, refreshes still run but no spinner is
        // shown.
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public void onRefresh() {
                    refresh(false);
                }
            });

            // Set the spinner color to the primary color.
            swipeLayout.setColorSchemeResources(R.color.primary);
        }

        initUIAfterRefresh();
    }

    public abstract void initUIAfterRefresh();

    @Override
    public final void onResume() {
        // Each resume starts a refresh that is allowed to use the local cache.
        refresh(true);
        onResumeImpl();
        super.onResume();
    }

    public void onResumeImpl() {}

    @Override
    public final void onPause() {
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.destroyDrawingCache();
            swipeLayout.clearAnimation();
        }

        // The flag is cleared so a load still running at pause cannot block the refresh started by
        // the next onResume(). A late doneRefreshing() from that load then returns early.
        refreshing= false;

        super.onPause();
    }

    public void doneRefreshing() {
        // Calls made while no refresh is active are ignored, so extra or late calls have no
        // effect.
        if (!refreshing) return;

        List<Fragment> fragments= getSubFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof RefreshableSubFragment) {
                    // A sub fragment that is still loading defers completion. Its own
                    // doneRefreshing() calls back here, and the last one to finish clears the
                    // flag.
                    if (((RefreshableSubFragment) fragment).isRefreshing()) return;
                }
            }
        }

        refreshing= false;
        Activity activity= getActivity();

        if (activity != null) {
            // This may be called from a background callback, so the spinner is stopped through the
            // UI thread and a post to the view.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (findViewById(R.id.swipe_container) != null)
                    findViewById(R.id.swipe_container).post(new Runnable() {
                        @Override
                        public void run() {
                            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
                        }
                    });
                }
            });
        }
    }

    /**
     * A request made while a refresh is active is dropped, and that includes swipe gestures.
     */
    protected synchronized void refresh(boolean cacheAllowed) {
        if (refreshing) return;

        refreshing= true;

        if (findViewById(R.id.swipe_container) != null) findViewById(R.id.swipe_container).post(new Runnable() {
            @Override
            public void run() {
                ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(true);
            }
        });

        List<Fragment> fragments= getSubFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof RefreshableSubFragment) {
                    // Sub fragments that are already loading are not restarted.
                    if (!((RefreshableSubFragment) fragment).isRefreshing())
                        ((RefreshableSubFragment) fragment).refresh(cacheAllowed);
                }
            }
        }

        refreshImpl(cacheAllowed, getActivity());
    }

    /**
     * Implement this function to get the actual fragment data and update the UI.
     * Once all the data is retrieved you must call doneRefreshing(), but if there
     * are any sub fragments with the getSubFragments function, then doneRefreshing()
     * is only completed after all sub fragments are done reloading.
     * @param cacheAllowed In case this function is call frequently and there is local cache, use local cache
     * @param activity The activity that can be used for a call to runOnUiThread()
     */
    public abstract void refreshImpl(boolean cacheAllowed, Activity activity);

    /**
     * Override this function to retrieve a list of refreshable sub fragments. When not overridden
     * null is returned and no sub fragments are used.
     * @return List of refreshable sub fragments
     */
    public List<Fragment> getSubFragments() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each action returned by refreshFor() triggers refresh(false) when broadcast. A null or
        // empty array registers nothing. onDestroy() unregisters only if refreshFor() still
        // returns actions.
        if (refreshFor() == null || refreshFor().length == 0) return;

        IntentFilter filter= new IntentFilter();

        for (String item : refreshFor()) filter.addAction(item);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        if (refreshFor() != null && refreshFor().length != 0) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    public String[] refreshFor() {
        return null;
    }

    /**
     * Broadcasts that arrive after the fragment is detached from its activity are ignored.
     */
    public BroadcastReceiver receiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity= getActivity();

            if (activity == null) return;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh(false);
                }
            });
        }
    };
}
