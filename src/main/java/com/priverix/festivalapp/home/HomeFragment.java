/*
 * Shows an artists tab and an events tab in a ViewPager under a search bar, and sends the search
 * text to both tabs as a filter. initUIAfterRefresh drops any restored child fragments, rebuilds
 * the tab list, wires the search listeners and attaches the pager adapter. Until it runs, tabs is
 * empty, so the adapter and updateTabs see no tabs. refreshImpl has nothing to load, so it reports
 * done at once.
 */
package com.priverix.festivalapp.home;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.ArtistsFragment;
import com.priverix.festivalapp.event.EventsFragment;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends RefreshFragment {
    /**
     * Tab instances in pager order. Both the adapter and updateTabs read this list, so it must
     * only be replaced inside initUIAfterRefresh.
     */
    private List<FilterableFragment> tabs = new ArrayList<>();
    /**
     * Latest search text, or null after cancel.
     */
    private String filter;

    /**
     * Without this call onCreateOptionsMenu is never called, so the search item would not appear.
     */
    public HomeFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public synchronized void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item and the search bar view share the id R.id.search; selecting the item
        // reveals the bar, and the event still goes on to super.
        if (item.getItemId() == R.id.search) {
            findViewById(R.id.search).setVisibility(View.VISIBLE);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initUIAfterRefresh() {
        // A restored screen gets its earlier tabs back too, and the pager would show those in
        // place of the new ones below, which then never load: they are dropped.
        FragmentTransaction restored = getChildFragmentManager().beginTransaction();
        for (Fragment tab : getChildFragmentManager().getFragments()) restored.remove(tab);
        // commitNow finishes the removal before the new adapter is set; a later commit could leave
        // old fragments attached when the pager asks for pages.
        restored.commitNow();

        // Cleared first so that another refresh does not append duplicates; Artists becomes
        // position 0 and Events position 1.
        tabs.clear();
        tabs.add(new ArtistsFragment());
        tabs.add(new EventsFragment());

        findViewById(R.id.cancel).setOnClickListener(v -> {
            findViewById(R.id.search).setVisibility(View.GONE);
            ((EditText) findViewById(R.id.text)).setText(null);

            // setText(null) above has already fired onTextChanged with empty text, so filter was
            // briefly ""; this resets it, and updateTabs below sends null to each tab.
            filter = null;

            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            updateTabs();
        });
        ((EditText) findViewById(R.id.text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so each keystroke re-filters every tab, including off-screen
                // ones.
                filter = s.toString();
                updateTabs();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ((ViewPager) findViewById(R.id.pager)).setOffscreenPageLimit(tabs.size());
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new DetailsPagerAdapter(getChildFragmentManager()));
        // Posted so the link is made on a later pass of the message queue, after the adapter set
        // above; tab labels come from getPageTitle.
        findViewById(R.id.tabs).post(() -> ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager((ViewPager) findViewById(R.id.pager)));
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public List<Fragment> getSubFragments() {
        // A new list, so callers can't change tabs, though the fragments in it are shared.
        List<Fragment> out = new ArrayList<>();
        out.addAll(tabs);
        return out;
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, final Activity activity) {
        doneRefreshing();
    }

    @Override
    public int getTitle() {
        return R.string.home;
    }

    /**
     * Passes the same filter, possibly null, to each tab in list order.
     */
    private void updateTabs() {
        for (FilterableFragment tab : tabs) {
            tab.updateFilter(filter);
        }
    }

    public class DetailsPagerAdapter extends FragmentPagerAdapter {

        public DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Matches by identity: a fragment still in tabs keeps its index, while one dropped by
            // tabs.clear() gets POSITION_NONE.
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
            // getTitle gives a string resource id, which is resolved with the host fragment's
            // getString.
            return getString(tabs.get(position).getTitle());
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }
}
