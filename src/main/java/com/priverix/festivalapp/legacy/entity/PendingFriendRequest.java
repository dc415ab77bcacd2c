/*
 * Represents a friend request from a sender id to a receiver id, with a version string.
 * toJSONObject writes it to JSON and the nested Factory reads it back. Both directions share the
 * key constants, so renaming one changes both what is written and what is expected on read. New
 * outgoing requests come from createFriendRequestFromId, which takes the sender from the stored
 * "USER_ID" preference and the receiver from its argument.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingFriendRequest extends BaseRemoteEntity {

    public final static String VERSION = "Version";
    public final static String SENDER_ID = "SenderId";
    public final static String RECEIVER_UUID = "ReceiverId";

    private String version;
    private String senderId;

    private String receiverId;


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public PendingFriendRequest() {

    }

    /**
     * Starts a new request at version "0"; the receiver stays null until setReceiverId is called.
     */
    public PendingFriendRequest(String senderId) {
        setSenderId(senderId);
        setVersion("0");
    }

    public PendingFriendRequest(long timeToLive) {
        super(timeToLive);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        json.put(VERSION, this.getVersion());
        json.put(SENDER_ID, this.getSenderId());
        json.put(RECEIVER_UUID, this.getReceiverId());
        return json;
    }


    public static class Factory extends BaseRemoteEntityFactory<PendingFriendRequest> {
        @Override
        public PendingFriendRequest create(JSONObject json) throws JSONException {
            PendingFriendRequest pendingFriendRequest = new PendingFriendRequest();
            // Version is optional on read and becomes null when absent. SenderId and ReceiverId
            // are required, and a missing one throws JSONException.
            pendingFriendRequest.setVersion(json.optString(VERSION, null));
            pendingFriendRequest.setSenderId(json.getString(SENDER_ID));
            pendingFriendRequest.setReceiverId(json.getString(RECEIVER_UUID));
            return pendingFriendRequest;
        }

        public PendingFriendRequest createFriendRequestFromId(String id) {
            PendingFriendRequest pendingFriendRequest = new PendingFriendRequest(Prefs.getInstance().getString("USER_ID"));
            pendingFriendRequest.setReceiverId(id);
            return pendingFriendRequest;
        }
    }
}
