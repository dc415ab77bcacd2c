/*
 * Refresh logic for a nested fragment that a parent RefreshFragment or RefreshableSubFragment
 * waits on. refresh marks the fragment busy and either calls refreshImpl at once or, when there is
 * no activity or view yet, saves the cache flag and runs it later in onViewCreated or onResume.
 * doneRefreshing clears the busy flag and reports to the parent, which checks again whether all of
 * its sub fragments have finished. Broadcasts for the actions from refreshFor trigger
 * refresh(false).
 */
package com.priverix.festivalapp.fragment.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class RefreshableSubFragment extends BaseTitleSubFragment {
    private boolean isRefreshing= false;
    private boolean shouldRefresh= false;
    private boolean useCacheForRefresh= false;

    public final void refresh(boolean cacheAllowed) {
        FragmentActivity activity= getActivity();

        // Set before the deferral check, so a parent sees this fragment as busy even while the
        // refresh is still pending.
        isRefreshing= true;

        // If refresh is called again before the view exists, the latest flag wins: refresh(true)
        // followed by refresh(false) gives a deferred run with false.
        if (activity == null || getRoot() == null) {
            useCacheForRefresh= cacheAllowed;
            shouldRefresh= true;
            return;
        }

        refreshImpl(cacheAllowed, activity);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flag is cleared before running, so the onResume that follows does not start the same
        // refresh a second time.
        if (shouldRefresh) {
            shouldRefresh= false;
            refreshImpl(useCacheForRefresh, getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (shouldRefresh) {
            shouldRefresh= false;
            refreshImpl(useCacheForRefresh, getActivity());
        }
    }

    public final boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * Call this function when done refreshing
     */
    public void doneRefreshing() {
        isRefreshing= false;

        // Reports to the parent only; RefreshFragment.doneRefreshing then returns early while any
        // other sub fragment still reports isRefreshing.
        if (getParentFragment() instanceof RefreshableSubFragment) {
            ((RefreshableSubFragment) getParentFragment()).doneRefreshing();
        } else if (getParentFragment() instanceof RefreshFragment) {
            ((RefreshFragment) getParentFragment()).doneRefreshing();
        }
    }

    @Override
    public void initUI() {
        // Runs in the first onCreateView after root is assigned, so refresh normally calls
        // refreshImpl at once with cache allowed.
        refresh(true);
    }

    /**
     * Implement this function to get the actual fragment data and update the UI.
     * Once all the data is retrieved you must call doneRefreshing()
     * @param cacheAllowed In case this function is call frequently and there is local cache, use local cache
     * @param activity The activity that can be used for a call to runOnUiThread()
     */
    public abstract void refreshImpl(boolean cacheAllowed, Activity activity);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // refreshFor is checked here and again in onDestroy, so it must return the same actions
        // both times for registration and unregistration to match.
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
     * Refreshes without the cache on the UI thread, and ignores the broadcast while no activity is
     * attached.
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
