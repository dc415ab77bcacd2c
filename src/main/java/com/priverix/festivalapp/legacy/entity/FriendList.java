/*
 * Wraps a single friend id as an entity that can be read from JSON and written back under the same
 * FriendId key.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendList extends BaseEntity {
    /**
     * Package-private key shared by the factory and toJSONObject, keeping parsing and serializing
     * symmetric.
     */
    static final String FRIEND_ID="FriendId";
    private String friendId;

    public FriendList(String friendId) {
        this.friendId = friendId;
    }

    public FriendList() {

    }

    public static class Factory extends BaseEntityFactory<FriendList> {
        @Override
        public FriendList create(JSONObject jo) throws JSONException {
            FriendList list = new FriendList();
            list.friendId = jo.getString(FRIEND_ID);
            return list;
        }
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Builds on the base-class JSON and adds the friend id, so fields from BaseEntity come out
        // alongside it.
        JSONObject jo = super.toJSONObject();
        jo.put(FRIEND_ID, friendId);
        return jo;
    }


}
