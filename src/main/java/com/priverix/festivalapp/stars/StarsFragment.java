/*
 * Hosts the stars screen: a balance header above two tabs, a shop tab and a transaction-history
 * tab, each of which loads the same stars data itself. refreshImpl fetches the stars off the main
 * thread and shows the balance, and initUIAfterRefresh rebuilds the tab list and the pager. The
 * same tabs list backs both getSubFragments and the pager adapter. refreshFor returns the
 * STARS_UPDATED action, which StarsShopFragment broadcasts after a redemption.
 */
package com.priverix.festivalapp.stars;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.BaseTitleSubFragment;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.stars.logic.Stars;
import com.priverix.festivalapp.stars.service.StarsService;
import com.priverix.festivalapp.util.Prefs;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StarsFragment extends RefreshFragment {
    /**
     * Action broadcast by StarsShopFragment after a successful redemption and named in refreshFor.
     */
    public static final String STARS_UPDATED = "STARS_UPDATED";

    /**
     * Read by position in the adapter; rebuilt in initUIAfterRefresh so index 0 is the shop tab
     * and index 1 the transactions tab.
     */
    private List<Fragment> tabs = new ArrayList<>();
    private Stars stars;

    public StarsFragment() {
        // Without this call the fragment's onCreateOptionsMenu below is never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void initUIAfterRefresh() {
        // A restored screen gets its earlier tabs back too, and the pager would show those in
        // place of the new ones below, which then never load: they are dropped.
        FragmentTransaction restored = getChildFragmentManager().beginTransaction();
        for (Fragment tab : getChildFragmentManager().getFragments()) restored.remove(tab);
        restored.commitNow();

        // Clearing first keeps the list at exactly two entries however often this method runs.
        tabs.clear();
        tabs.add(new StarsShopFragment());
        tabs.add(new StarsTransactionFragment());

        ((ViewPager) findViewById(R.id.pager)).setOffscreenPageLimit(tabs.size());
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new DetailsPagerAdapter(getChildFragmentManager()));
        findViewById(R.id.tabs).post(() -> ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager((ViewPager) findViewById(R.id.pager)));

        // Marked as shown before the dialog opens, so it appears on the first run only even if
        // this method runs again.
        if (!Prefs.getInstance().getBoolean(Prefs.HAS_SHOWN_STARZ_INFO_DIALOG)) {
            Prefs.getInstance().putData(Prefs.HAS_SHOWN_STARZ_INFO_DIALOG, true);
            showInfo();
        }
    }

    @Override
    public synchronized void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_starz, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The info menu item reopens the same dialog shown on first run.
        if (item.getItemId() == R.id.info) {
            showInfo();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showInfo() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_stars, null, false);

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .setCancelable(true)
                .create();

        // The layout's own close button dismisses the dialog; back or an outside tap also closes
        // it because it is cancelable.
        dialogView.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    @Override
    public String[] refreshFor() {
        return new String[] {STARS_UPDATED};
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {
        // The request runs on the io scheduler and every callback comes back on the main thread,
        // where the views are touched.
        HttpApiCaller.getEntityCaller(getContext(), cacheAllowed).create(StarsService.class).getStars()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Stars>() {
                    @Override
                    public void onBeforeCallback() {
                        doneRefreshing();
                    }

                    @Override
                    public void onDone(Stars stars) {
                        StarsFragment.this.stars = stars;
                        updateUI();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return StarsFragment.this.getContext();
                    }
                });
    }

    /**
     * Only the balance is shown in this header; the tabs fetch and show the voucher and
     * transactions themselves.
     */
    private void updateUI() {
        ((TextView) findViewById(R.id.stars)).setText(String.valueOf(stars.balance));
    }

    @Override
    public List<Fragment> getSubFragments() {
        return tabs;
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_stars;
    }

    @Override
    public int getTitle() {
        return R.string.stars;
    }

    public class DetailsPagerAdapter extends FragmentPagerAdapter {
        DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Fragments still in tabs keep their index, and any other gets POSITION_NONE so the pager
         * drops it; for example the shop tab reports 0, while a fragment from an earlier tab list
         * reports POSITION_NONE.
         */
        @Override
        public int getItemPosition(Object object) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) == object) {
                    return i;
                }
            }

            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each entry in tabs is cast to BaseTitleSubFragment for its title resource, so any
            // tab added to the list must be one.
            return getString(((BaseTitleSubFragment) tabs.get(position)).getTitle());
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }
}
