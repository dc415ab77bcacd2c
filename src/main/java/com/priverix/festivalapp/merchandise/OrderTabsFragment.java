/*
 * Shows orders as two tabbed pages, each an OrdersFragment built from this fragment's arguments;
 * the second page also gets "collected" set to true. Refreshing loads nothing and reports done at
 * once. initUIAfterRefresh fills the tabs list and attaches the pager adapter. The adapter reads
 * its pages and titles from that same list.
 */
package com.priverix.festivalapp.merchandise;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.BaseTitleSubFragment;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderTabsFragment extends RefreshFragment {

    private List<Fragment> tabs = new ArrayList<>();

    @Override
    public void initUIAfterRefresh() {
        // Clearing first keeps the list at two pages when this runs again, rather than adding a
        // second pair.
        tabs.clear();

        Fragment recent = new OrdersFragment();
        recent.setArguments(getArguments());
        tabs.add(recent);

        Fragment collected = new OrdersFragment();
        // Bundle's copy constructor gives the second page its own bundle, so setting "collected"
        // here leaves the first page's arguments unchanged.
        Bundle bundle = new Bundle(getArguments());
        bundle.putBoolean("collected", true);
        collected.setArguments(bundle);
        tabs.add(collected);

        ((ViewPager) findViewById(R.id.pager)).setOffscreenPageLimit(tabs.size());
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new DetailsPagerAdapter(getChildFragmentManager()));

        //Set up the tabs after the next layout pass
        findViewById(R.id.tabs).post(() -> {
            ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager((ViewPager) findViewById(R.id.pager));
        });
    }

    @Override
    public List<Fragment> getSubFragments() {
        return tabs;
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {
        // There is nothing to fetch at this level; each OrdersFragment page loads its own data.
        doneRefreshing();
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_orders_tabs;
    }

    @Override
    public int getTitle() {
        return R.string.orders;
    }

    public class DetailsPagerAdapter extends FragmentPagerAdapter {

        public DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are matched by identity against the current list; a fragment that is no longer
            // there gets POSITION_NONE.
            for (int index = 0; index < tabs.size(); index++) {
                if (tabs.get(index) == object) return index;
            }
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The cast means every page in the list must be a BaseTitleSubFragment; the tab text
            // is that page's own getTitle resource.
            return getString(((BaseTitleSubFragment) tabs.get(position)).getTitle());
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }
}
