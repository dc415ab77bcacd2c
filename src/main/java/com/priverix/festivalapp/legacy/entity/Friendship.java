/*
 * Models a friendship link between two user ids and its JSON form under the UserId_1, UserId_2 and
 * Version keys. The Factory either parses a link from JSON or builds an outgoing request whose
 * first id comes from the USER_ID preference and whose second id is the target user.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class Friendship extends BaseRemoteEntity {
    private String userid1;
    private String version;
    public static final String VERSION = "Version";
    private String userid2;
    public static final String USERID1 = "UserId_1";
    public static final String USERID2 = "UserId_2";
    

    public Friendship() {
    }

    /**
     * Used for new requests: sets the first user id and starts the version at "0".
     */
    public Friendship(String userID1) {
        setUserid1(userID1);
        setVersion("0");
    }

    public Friendship(long timeToLive) {
        super(timeToLive);
    }

    public static class Factory extends BaseRemoteEntityFactory<Friendship> {
        @Override
        public Friendship create(JSONObject jo) throws JSONException {
            // Only the two user ids are read; version stays null, and org.json's put drops a null
            // value, so re-serializing this object emits no Version key.
            Friendship instance = new Friendship();
            instance.setUserid1(jo.getString(USERID1));
            instance.setUserid2(jo.getString(USERID2));
            return instance;
        }
        public Friendship createFriendRequestFromId(String userId2){
            // The sender id is whatever string Prefs holds under "USER_ID" at call time.
            Friendship friendship=new Friendship(Prefs.getInstance().getString("USER_ID"));
            friendship.setUserid2(userId2);
            return friendship;
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUserid1() {
        return userid1;
    }

    public void setUserid1(String userid1) {
        this.userid1 = userid1;
    }

    public String getUserid2() {
        return userid2;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        jo.put(VERSION, getVersion());
        jo.put(USERID1, getUserid1());
        jo.put(USERID2, getUserid2());
        return jo;
    }

    public void setUserid2(String userid2) {
        this.userid2 = userid2;
    }
}
