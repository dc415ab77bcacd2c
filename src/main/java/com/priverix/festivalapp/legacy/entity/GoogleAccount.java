/*
 * Models a Google sign-in account with an id, name, email, picture URL and owning user id, and
 * converts it to and from JSON. Its Factory either builds a new object from capitalized JSON keys
 * or copies a ProviderUser into the process-wide instance that getInstance hands out. toJSONObject
 * writes the same keys create reads, on top of the base-class fields. The owning user id is copied
 * from LoggedUser, so that user's UUID has to be set before storeFromProviderUser runs.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAccount extends BaseRemoteEntity {

    private String version;
    private String id;
    private String name;
    private String userId;
    private String email;
    private String picture;
    static public final String VERSION = "Version";
    static public final String ID = "Id";
    static public final String NAME = "Name";
    static public final String USER_ID = "UserId";

    static public final String EMAIL = "Email";
    static public final String PICTURE = "Picture";
    /**
     * Shared instance used by getInstance and overwritten in place by storeFromProviderUser; it is
     * public and static, so other code can replace it directly.
     */
    public static GoogleAccount instance;

    public GoogleAccount() {

    }

    public GoogleAccount(String id) {
        setId(id);
        setVersion("0");
    }

    public static GoogleAccount getInstance() {
        if (instance == null) {
            instance = new GoogleAccount();
        }
        return instance;
    }
    /**
     * The first call creates the instance with this time-to-live; afterwards a nonzero argument
     * replaces the stored value and 0 keeps it, e.g. getInstance(0L) after getInstance(49L) still
     * holds 49.
     */
    public static GoogleAccount getInstance(long timeToLive) {
        if (instance ==null){
            instance =new GoogleAccount(timeToLive);
        }
        if(timeToLive !=0L){
            instance.setTimeToLive(timeToLive);
        }


        return instance;
    }


    public GoogleAccount(long timeToLive) {
        super(timeToLive);
    }

    public static class Factory extends BaseRemoteEntityFactory<GoogleAccount> {
        @Override
        public GoogleAccount create(JSONObject jo) throws JSONException {
            GoogleAccount instance = new GoogleAccount();

            // Version is set to "0" instead of being read, so a parsed account always starts at
            // that version.
            instance.setVersion("0");
            instance.setId(jo.getString(ID));
            instance.setName(jo.getString(NAME));
            instance.setUserId(jo.getString(USER_ID));
            instance.setEmail(jo.getString(EMAIL));
            instance.setPicture(jo.getString(PICTURE));

            return instance;
        }
        public  GoogleAccount storeFromProviderUser(ProviderUser pu){
            // Works on the shared instance, not a fresh object, so earlier references see these
            // new values.
            GoogleAccount instance=GoogleAccount.getInstance();

            instance.setVersion("0");
            instance.setId(pu.getPuid());
            instance.setName(pu.getFullName());
            instance.setUserId(LoggedUser.getInstance().getUserUuid());
            instance.setEmail(pu.getEmail());
            instance.setPicture(pu.getPhotoUrl());

            return instance;
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        jo.put(VERSION, getVersion());
        jo.put(ID, getId());
        jo.put(NAME, getName());
        jo.put(USER_ID, getUserId());
        jo.put(EMAIL, getEmail());
        jo.put(PICTURE, getPicture());
        return jo;

    }
}
