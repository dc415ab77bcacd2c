/*
 * Shows the user's events in two tabs, upcoming and previous, held in a ViewPager tied to a
 * TabLayout. No data is loaded here: refreshImpl ends the refresh at once, and initUIAfterRefresh
 * builds both tab fragments anew each time it runs. The tabs list is shared by the pager adapter
 * and getSubFragments, so both see the same fragment instances.
 */
package com.priverix.festivalapp.event;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.ArtistDetailsFragment;
import com.priverix.festivalapp.fragment.base.BaseTitleSubFragment;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class UserEventsFragment extends RefreshFragment {

    private List<Fragment> tabs = new ArrayList<>();

    @Override
    public String[] refreshFor() {
        // A one-element array holding ArtistDetailsFragment.FAVORITES_CHANGED.
        return new String[] {ArtistDetailsFragment.FAVORITES_CHANGED};
    }

    @Override
    public void initUIAfterRefresh() {
        // A restored screen gets its earlier tabs back too, and the pager would show those in
        // place of the new ones below, which then never load: they are dropped.
        FragmentTransaction restored = getChildFragmentManager().beginTransaction();
        for (Fragment tab : getChildFragmentManager().getFragments()) restored.remove(tab);
        // commitNow runs the removal at once, so the old fragments are gone before the new adapter
        // is set.
        restored.commitNow();

        tabs.clear();
        tabs.add(new UserUpcomingEventsFragment());
        tabs.add(new UserPreviousEventsFragment());
        ((ViewPager) findViewById(R.id.pager)).setOffscreenPageLimit(tabs.size());
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new DetailsPagerAdapter(getChildFragmentManager()));
        // Linking the tabs to the pager is posted to the tab view's queue, so it runs after this
        // method has returned.
        findViewById(R.id.tabs).post(() -> ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager((ViewPager) findViewById(R.id.pager)));
    }

    @Override
    public List<Fragment> getSubFragments() {
        return tabs;
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {
        doneRefreshing();
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_user_events;
    }

    @Override
    public int getTitle() {
        return R.string.my_events;
    }
    
    public class DetailsPagerAdapter extends FragmentPagerAdapter {

        public DetailsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getItemPosition(Object o) {
            // Looks a fragment up by reference. A fragment no longer in tabs, such as one from
            // before a rebuild, gets POSITION_NONE, so the pager drops it.
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) == o) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            return tabs.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab must extend BaseTitleSubFragment, whose title string resource becomes the
            // tab label.
            return getString(((BaseTitleSubFragment) tabs.get(position)).getTitle());
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }
}
