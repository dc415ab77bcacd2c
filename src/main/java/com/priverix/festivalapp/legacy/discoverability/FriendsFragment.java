/*
 * A RefreshFragment that shows a friends list in a RecyclerView backed by FriendListAdapter. Each
 * time the fragment starts, it requests the signed-in Facebook user's profile and friends. A
 * server lookup by user id turns a User into an EventVisitor, inserts it at the top of friendsList
 * and redraws the adapter. The host context must implement OnFriendInteractionListener, or
 * attaching throws.
 */
package com.priverix.festivalapp.legacy.discoverability;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.priverix.festivalapp.legacy.async.ServerAsync;
import com.priverix.festivalapp.legacy.entity.EventVisitor;
import com.priverix.festivalapp.legacy.entity.User;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.util.MyContextWrapper;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.viewholder.FriendsViewHolder;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFragment extends RefreshFragment {

    /**
     * Argument key read in onCreate. mColumnCount stays 1 when the fragment has no arguments.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnFriendInteractionListener mListener;
    private static final String TAG = "FriendsFragment";
    private String path = "";

    /**
     * Replaced with an empty list on every start and every stop, so entries last only from onStart
     * to onStop.
     */
    public List<EventVisitor> friendsList;
    FriendListAdapter friendListAdapter;

    public FriendsFragment() {
        // Required empty public constructor
    }

    @Override
    public void initUIAfterRefresh() {
        // The adapter built once in onCreate is reattached after each refresh. A vertical
        // LinearLayoutManager places one item per row.
        RecyclerView listView = (RecyclerView) findViewById(R.id.friend_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(friendListAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance. itemAddedToList and itemRemovedFromList both notify
        // this same adapter.
        friendListAdapter = new FriendListAdapter();

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start clears friendsList and then issues a new Graph request.
        friendsList = new ArrayList<EventVisitor>();
        getFacebookFriends();
    }

    @Override
    public void onStop() {
        friendsList = new ArrayList<EventVisitor>();
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks OnFriendInteractionListener makes attach throw at once. mListener is
        // therefore set for as long as the fragment is attached, and onDetach clears it.
        if (context instanceof OnFriendInteractionListener) {
            mListener = (OnFriendInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFriendInteractionListener");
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

    /**
     * Sends an asynchronous Graph "me" request for the fields listed below. Without a current
     * access token it only prints a line. In the callback, a missing key throws JSONException,
     * which the empty catch swallows.
     */
    public void getFacebookFriends() {

        // Requests the user's profile and friends from Facebook.
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {
                                String email = object.getString("email");
                                String gender = object.getString("gender");
                                JSONObject friends = object.getJSONObject("friends");
                                JSONArray friendsArray = friends.getJSONArray("data");
                            } catch (JSONException e) {
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // The fields parameter limits which user fields Graph returns. friends comes back as
            // an object whose data array is read in the callback.
            parameters.putString("fields", "id,title,email,gender,birthday,friends"); // Parameters that you want to get.
            request.setParameters(parameters);
            // executeAsync returns at once, and onCompleted runs later with the response.
            request.executeAsync();
        } else {
            System.out.println("Access Token NULL");
        }
    }

    /**
     * Both notify methods redraw the whole list through notifyDataSetChanged without passing item
     * positions.
     */
    public void itemAddedToList() {
        friendListAdapter.notifyDataSetChanged();
    }

    public void itemRemovedFromList() {
        friendListAdapter.notifyDataSetChanged();
    }

    /**
     * The same server lookup as in DiscoverabilityActivity, but with MyContextWrapper's activity
     * as the context. A null result or an exception adds nothing.
     */
    public void getUserFromFirebaseId(String firebaseId) {

        User user = new User();
        user.setUserUuid(firebaseId);
        user.setVersion("0");

        User.Factory factory = new User.Factory();

        factory.get(new ServerAsync(), MyContextWrapper.getActivity(), user,true,  new BaseRemoteEntityFactory.Listener<User>() {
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
     * Inserts at index 0 without a duplicate check, so every successful lookup adds an entry even
     * when the id is already listed.
     */
    public void addUserToList(User result) {
        EventVisitor visitor = new EventVisitor.Factory().storeVisitorFromRetrievedUser(result);
        friendsList.add(0, visitor);
        itemAddedToList();
    }

    public List<EventVisitor> friendsList() {
        return friendsList;
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_friend_list;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {

    }

    /**
     * Callbacks for accepting or declining a pending friend request. onAttach requires the host
     * context to implement this interface.
     */
    public interface OnFriendInteractionListener {
        void onAcceptPendingFriendRequest(EventVisitor item);
        void onDeclinePendingFriendRequest(EventVisitor item);
    }

    /**
     * Creates a FriendsViewHolder for each row and binds each EventVisitor with this fragment
     * passed in, so the holder can reach the fragment.
     */
    private class FriendListAdapter extends AdvancedRecyclerViewAdapter<FriendsViewHolder, EventVisitor> {

        public FriendListAdapter() {
            super(false);
        }

        @Override
        public FriendsViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new FriendsViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(FriendsViewHolder holder, EventVisitor content) {
            holder.bindContent(FriendsFragment.this, content);
        }
    }
}
