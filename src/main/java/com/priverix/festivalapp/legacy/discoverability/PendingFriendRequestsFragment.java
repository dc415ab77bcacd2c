package com.priverix.festivalapp.legacy.discoverability;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.priverix.festivalapp.legacy.async.ServerAsync;
import com.priverix.festivalapp.legacy.entity.EventVisitor;
import com.priverix.festivalapp.legacy.entity.Friendship;
import com.priverix.festivalapp.legacy.entity.PendingFriendRequest;
import com.priverix.festivalapp.legacy.entity.PendingFriendRequestList;
import com.priverix.festivalapp.legacy.entity.User;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.util.MyContextWrapper;
import com.priverix.festivalapp.util.Prefs;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.viewholder.PendingFriendRequestsViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists incoming friend requests for the user stored under USER_ID in Prefs and lets them be
 * accepted or declined. The host activity must implement
 * OnPendingFriendRequestInteractionListener.
 */
public class PendingFriendRequestsFragment extends RefreshFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnPendingFriendRequestInteractionListener mListener;
    private String path = "";
    PendingFriendRequestsListAdapter pendingFriendRequestsListAdapter;

    public List<EventVisitor> pendingFriendsList;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PendingFriendRequestsFragment() {
    }

    @Override
    public void initUIAfterRefresh() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.pending_friend_requests_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(pendingFriendRequestsListAdapter);
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {

    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_pending_friend_requests_list;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingFriendRequestsListAdapter = new PendingFriendRequestsListAdapter();
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start discards earlier entries and fetches the requests again, so entries from a
        // previous start are not duplicated.
        pendingFriendsList = new ArrayList<>();
        getListOfPendingFriendRequests();
    }

    @Override
    public void onStop() {
        // Lookups still running when the fragment stops will add into this fresh list, not the one
        // that was shown.
        pendingFriendsList = new ArrayList<>();
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPendingFriendRequestInteractionListener) {
            mListener = (OnPendingFriendRequestInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnPendingFriendRequestInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public String getPath() {
        return path;
    }

    public void acceptPendingFriendRequest(final EventVisitor eventVisitor) {
        // The friendship is created for the request's sender. The pending request is deleted only
        // after the server accepts it.
        final Friendship newFriendship = new Friendship.Factory().createFriendRequestFromId(eventVisitor.getUserId());
        Friendship.Factory friendshipfactory = new Friendship.Factory();
        friendshipfactory.post(new ServerAsync(), getActivity(), newFriendship, new BaseRemoteEntityFactory.Listener<Friendship>() {
            @Override
            public void onResult(Friendship friendship) {
                deletePendingFriendRequest(eventVisitor);
            }

            @Override
            public void onException(Exception e) {
                showException(e);
            }
        });
        // The listener is told straight away, before the server has answered and even if the post
        // later fails.
        mListener.onAcceptPendingFriendRequest(eventVisitor);
    }

    public void declinePendingFriendRequest(EventVisitor eventVisitor) {
        // Declining only deletes the request, and the listener is told without waiting for the
        // result.
        deletePendingFriendRequest(eventVisitor);
        mListener.onDeclinePendingFriendRequest(eventVisitor);
    }

    public void deletePendingFriendRequest(final EventVisitor eventVisitor) {
        // A pending request is identified by its sender, which is the visitor, and its receiver,
        // which is the stored USER_ID.
        PendingFriendRequest newFriendRequest = new PendingFriendRequest(eventVisitor.getUserId());
        newFriendRequest.setReceiverId(Prefs.getInstance().getString("USER_ID"));
        PendingFriendRequest.Factory factory = new PendingFriendRequest.Factory();
        factory.delete(new ServerAsync(), MyContextWrapper.getActivity(), newFriendRequest, new BaseRemoteEntityFactory.Listener<PendingFriendRequest>() {

            @Override
            public void onResult(PendingFriendRequest pendingFriendRequest) {
                Log.e("Request deleted", "BOOOOOOM");
                // If the list was replaced by onStart or onStop in the meantime, the visitor may
                // not be found; remove then changes nothing.
                pendingFriendsList.remove(eventVisitor);
                itemRemovedFromList();
            }

            @Override
            public void onException(Exception e) {
                // A failed delete is only logged, and the entry stays in the list.
                Log.e("Request sent", "FAIIIIL");
            }
        });
    }

    public void itemAddedToList() {
        pendingFriendRequestsListAdapter.setSections(Collections.singletonList(new AdapterSection<>(pendingFriendsList)));
    }

    public void itemRemovedFromList() {
        pendingFriendRequestsListAdapter.setSections(Collections.singletonList(new AdapterSection<>(pendingFriendsList)));
    }

    public void getListOfPendingFriendRequests() {
        PendingFriendRequestList newFriendRequestsList = new PendingFriendRequestList("1");
        newFriendRequestsList.setVersion("0");
        // Requests are fetched for the stored user as receiver.
        newFriendRequestsList.setReceiverId(Prefs.getInstance().getString("USER_ID"));
        PendingFriendRequestList.Factory friendRequestListFactory = new PendingFriendRequestList.Factory();
        friendRequestListFactory.get(new ServerAsync(), MyContextWrapper.getActivity(), newFriendRequestsList, true, new BaseRemoteEntityFactory.Listener<PendingFriendRequestList>() {
            @Override
            public void onResult(PendingFriendRequestList pendingFriendRequestList) {
                // A null result leaves the list empty.
                if (pendingFriendRequestList == null) {
                    return;
                }
                for (PendingFriendRequest friendRequest : pendingFriendRequestList.getPendingFriendRequest()) {
                    // Each sender needs its own user lookup. These finish independently, so the
                    // list order follows completion order, not the order the server returned.
                    getUserFromFirebaseId(friendRequest.getSenderId());
                }
            }

            @Override
            public void onException(Exception e) {
                Log.e("Friend request fragment", e.toString());
            }
        });
    }

    public void getUserFromFirebaseId(String firebaseId) {
        User userParam = new User();
        userParam.setUserUuid(firebaseId);
        userParam.setVersion("0");
        User.Factory userFactory = new User.Factory();
        userFactory.get(new ServerAsync(), MyContextWrapper.getActivity(), userParam, true, new BaseRemoteEntityFactory.Listener<User>() {
            @Override
            public void onResult(User user) {
                // Senders whose user cannot be found are skipped, so the list may be shorter than
                // the number of requests.
                if (user == null) {
                    return;
                }
                addUserToList(user);
            }

            @Override
            public void onException(Exception e) {
                Log.e("Discoverability activ", e.toString());
            }
        });
    }

    public void addUserToList(User user) {
        EventVisitor eventVisitor = new EventVisitor.Factory().storeVisitorFromRetrievedUser(user);

        // Inserted at the top, so the most recently resolved sender appears first.
        pendingFriendsList.add(0, eventVisitor);
        itemAddedToList();
    }

    /**
     * Returns the live list that the callbacks modify, not a snapshot.
     */
    public List<EventVisitor> pendingFriendsList() {
        return pendingFriendsList;
    }

    private class PendingFriendRequestsListAdapter extends AdvancedRecyclerViewAdapter<PendingFriendRequestsViewHolder, EventVisitor> {
        public PendingFriendRequestsListAdapter() {
            super(false);
        }

        @Override
        public PendingFriendRequestsViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new PendingFriendRequestsViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(PendingFriendRequestsViewHolder holder, EventVisitor visitor) {
            holder.bindContent(PendingFriendRequestsFragment.this, visitor);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnPendingFriendRequestInteractionListener {
        void onAcceptPendingFriendRequest(EventVisitor visitor);

        void onDeclinePendingFriendRequest(EventVisitor visitor);
    }
}
