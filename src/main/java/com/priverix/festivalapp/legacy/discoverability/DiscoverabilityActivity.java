/*
 * Shows a three-tab pager and keeps the list of nearby visitors found through Nearby Messages. The
 * floating button starts both advertising and scanning through BackgroundMessageIntentService.
 * While the activity is resumed, a receiver gets the found and lost broadcasts. A found id is
 * looked up on the server and the visitor is inserted at the top of the list; a lost id removes
 * the matching visitors. The list starts empty on every resume and pause, and the nearby fragment
 * is notified after each change.
 */
package com.priverix.festivalapp.legacy.discoverability;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.activity.base.NearbyBluetoothActivity;
import com.priverix.festivalapp.legacy.async.ServerAsync;
import com.priverix.festivalapp.legacy.bluetooth.BackgroundMessageIntentService;
import com.priverix.festivalapp.legacy.discoverability.user.UserProfile;
import com.priverix.festivalapp.legacy.entity.EventVisitor;
import com.priverix.festivalapp.legacy.entity.User;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DiscoverabilityActivity extends NearbyBluetoothActivity implements NearbyVisitorsFragment.OnListFragmentInteractionListener, PendingFriendRequestsFragment.OnPendingFriendRequestInteractionListener {

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Besides serving pages, the adapter records the nearby and pending fragments in the
     * activity's fields when it creates or restores them.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private TabLayout tabLayout;
    /**
     * Visitors currently in range. The list is replaced with an empty one on both resume and
     * pause, so no entry survives a pause.
     */
    public List<EventVisitor> eventVisitorList;
    /**
     * A new receiver is created in each onResume and unregistered in onPause, so each registration
     * has a matching unregister.
     */
    BroadcastReceiver mReceiver;

    NearbyVisitorsFragment nearbyVisitorsFragment;
    PendingFriendRequestsFragment pendingFriendRequestsFragment;

    public List<EventVisitor> visitorList() {
        return eventVisitorList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discoverability);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so the action bar exists at this
        // point.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        tabLayout = findViewById(R.id.tabs );
        // setupWithViewPager listens for adapter changes on the pager, so the tabs are filled when
        // setAdapter runs on the next line even though it comes later.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both calls pass true, so one tap starts publishing this user's id and listening
                // for others. Nothing in this activity sends false.
                BackgroundMessageIntentService.advertise(true);
                BackgroundMessageIntentService.scanDevices(true);

                    Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        eventVisitorList = new ArrayList<>();

        // Both actions share one receiver and are told apart by getAction in onReceive.
        IntentFilter rcvrFilter = new IntentFilter();
        rcvrFilter.addAction(BackgroundMessageIntentService.BROADCAST_MESSAGE_ACTION);
        rcvrFilter.addAction(BackgroundMessageIntentService.BROADCAST_MESSAGE_LOST);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (BackgroundMessageIntentService.BROADCAST_MESSAGE_ACTION.equals(action)) {
                    Message message = intent.getParcelableExtra(BackgroundMessageIntentService.RESULT_MESSAGE);
                    // The content is the sender's user id bytes as published by Advertise. The id
                    // is resolved to a user on the server before it is listed.
                    getUserFromFirebaseId(new String(message.getContent()));
                } else if (BackgroundMessageIntentService.BROADCAST_MESSAGE_LOST.equals(action)) {
                    Message message = intent.getParcelableExtra(BackgroundMessageIntentService.RESULT_MESSAGE);
                    // A lost message needs no server call because the id alone is matched against
                    // the listed visitors.
                    removeVisitorFromList(new String(message.getContent()));
                }
            }
        };

        // RECEIVER_NOT_EXPORTED accepts broadcasts from this app only, which matches the
        // package-scoped intents that MyBtMessageListener sends.
        registerReceiver(mReceiver, rcvrFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public void getUserFromFirebaseId(String firebaseId) {

        // A User that carries only the uuid and version "0" serves as the lookup key for
        // User.Factory.get.
        User user = new User();
        user.setUserUuid(firebaseId);
        user.setVersion("0");

        User.Factory factory = new User.Factory();

        // The result arrives on the listener. A null result or an exception leaves the visitor
        // list unchanged.
        factory.get(new ServerAsync(), this, user, true,  new BaseRemoteEntityFactory.Listener<User>() {
            @Override
            public void onResult(User result) {
                if (result == null) {
                    return;
                } else {
                    addUserToList(result);
                }
            }

            @Override
            public void onException(Exception e) {

            }
        });
    }

    /**
     * A uuid that is already listed is ignored, so repeated onFound calls do not add duplicates.
     * New visitors go to the top. nearbyVisitorsFragment is only set once the adapter has built
     * or restored page 1.
     */
    public void addUserToList(User result) {
        for (EventVisitor visitor : eventVisitorList) {
            if (visitor.getUserId().equals(result.getUserUuid())){
                return;
            }
        }
        EventVisitor visitor = new EventVisitor.Factory().storeVisitorFromRetrievedUser(result);
        eventVisitorList.add(0, visitor);
        // The nearby fragment is told about the change only after the insert, so it sees the
        // updated list.
        nearbyVisitorsFragment.itemAddedToList();
    }

    /**
     * Matches are collected first and removed afterwards, because removing inside the for-each
     * would throw ConcurrentModificationException. Every entry with the id is removed, so
     * duplicates are cleared as well.
     */
    private void removeVisitorFromList(String user) {

        Boolean userRemoved = false;

        List<EventVisitor> removableUsers = new ArrayList<EventVisitor>();

        for (EventVisitor visitor : eventVisitorList) {
            if (visitor.getUserId().equals(user)) {
                removableUsers.add(visitor);
                userRemoved = true;
            }
        }

        // The fragment is notified only when something was removed. A lost id that was never
        // listed, for example, changes nothing.
        if (userRemoved) {
            eventVisitorList.removeAll(removableUsers);
            nearbyVisitorsFragment.itemRemovedFromList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Together with the reset in onResume, this empties the list. Once the receiver is
        // unregistered on the next line, no found or lost broadcasts arrive until the next resume.
        eventVisitorList = new ArrayList<EventVisitor>();
        unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_discoverability, menu);
        return true;
    }

    /**
     * Accepting and declining pending requests have no effect in this activity.
     */
    @Override
    public void onAcceptPendingFriendRequest(EventVisitor item) {

    }

    @Override
    public void onDeclinePendingFriendRequest(EventVisitor item) {
    }

    /**
     * Opens UserProfile for the tapped visitor. The EventVisitor is stored as a Serializable
     * inside a nested Bundle under USER_EXTRA, and the intent carries the VISIT_PROFILE action.
     */
    @Override
    public void onListFragmentInteraction(EventVisitor item) {
        Log.e("AC USER selected: ", "ID: " + item.getUserId());

        Bundle extraData = new Bundle();

        extraData.putSerializable(UserProfile.USER_OBJ, item);

        Intent userProfExtra = new Intent(this, UserProfile.class);
        userProfExtra.setAction(UserProfile.VISIT_PROFILE);
        userProfExtra.putExtra(UserProfile.USER_EXTRA, extraData);

        startActivity(userProfExtra);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number travels in the fragment arguments, so it is still there when the
            // system recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_discoverability, container, false);
            TextView textView = rootView.findViewById(R.id.section_label);
            // Shows the 1-based section number through the section_format string. Page 0, for
            // example, shows section 1.
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            switch (position) {
                case 0:
                    return PlaceholderFragment.newInstance(position + 1);
                case 1:
                    nearbyVisitorsFragment = new NearbyVisitorsFragment();
                    return nearbyVisitorsFragment;
                case 2:
                    pendingFriendRequestsFragment = new PendingFriendRequestsFragment();
                    return pendingFriendRequestsFragment;
                default:
                    return PlaceholderFragment.newInstance(position + 1);
            }

        }

        /**
         * After the activity is recreated (e.g. on rotation) the pager restores its saved fragments
         * without calling getItem, so the fragments of pages 1 and 2 are recorded here as well.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super either returns a restored fragment or calls getItem, and the type checks below
            // catch both cases.
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof NearbyVisitorsFragment) {
                nearbyVisitorsFragment = (NearbyVisitorsFragment) fragment;
            } else if (fragment instanceof PendingFriendRequestsFragment) {
                pendingFriendRequestsFragment = (PendingFriendRequestsFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles fill the tabs through setupWithViewPager. Positions outside 0–2 fall
            // back to "Page n", so position 3 gives "Page 4".
            switch (position){
                case 0:
                    return "Friends";
                case 1:
                    return "Nearby";
                case 2:
                    return "Friend Requests";
            }
            return "Page " + (position + 1);
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }
    }
}
