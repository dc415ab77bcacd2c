/*
 * Groups the pending friend requests addressed to one receiver, together with a version string.
 * The nested Factory fills the receiver, the version and the request list from JSON, parsing each
 * array entry with PendingFriendRequest's factory. toJSONObject writes only the base fields plus
 * Version and ReceiverId, so its output has no request array.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingFriendRequestList extends BaseRemoteEntity {

    public final static String VERSION = "Version";
    public final static String RECEIVER_ID = "ReceiverId";
    public final static String PENDING_FRIEND_REQUEST = "PendingFriendRequest";

    private String version;
    private String receiverId;
    /**
     * Starts as an empty list, so getPendingFriendRequest and setPendingFriendRequest work on any
     * instance made by a constructor.
     */
    private List<PendingFriendRequest> pendingFriendRequestList = new ArrayList<PendingFriendRequest>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public List<PendingFriendRequest> getPendingFriendRequest() {
        return pendingFriendRequestList;
    }

    /**
     * Appends rather than replaces: calling it twice with the same request leaves two entries.
     */
    public void setPendingFriendRequest(PendingFriendRequest pendingFriendRequest) {
        this.pendingFriendRequestList.add(pendingFriendRequest);
    }

    public PendingFriendRequestList() {
    }

    public PendingFriendRequestList(long timeToLive) {
        super(timeToLive);
    }

    /**
     * Used to start a list for one receiver: the version begins at "0" and the request list stays
     * empty.
     */
    public PendingFriendRequestList(String receiverId) {
        this.setVersion("0");
        this.setReceiverId(receiverId);
    }


    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        json.put(VERSION, this.getVersion());
        json.put(RECEIVER_ID, this.getReceiverId());
        return  json;
    }

    public static class Factory extends BaseRemoteEntityFactory<PendingFriendRequestList> {
        @Override
        public PendingFriendRequestList create(JSONObject json) throws JSONException {
            PendingFriendRequestList list = new PendingFriendRequestList();
            // Unlike in PendingFriendRequest, Version is required here, so a missing key throws
            // JSONException.
            list.setVersion(json.getString(VERSION));
            list.setReceiverId(json.getString(RECEIVER_ID));

            // The parsed list replaces the initial empty one, so any requests added before this
            // line are dropped.
            list.pendingFriendRequestList = new PendingFriendRequest.Factory().createList(json.getJSONArray(PENDING_FRIEND_REQUEST));
            return list;
        }


    }
}
