/*
 * Keeps a Facebook account's id, name, email, picture and owning user id. It is built either from
 * server JSON by Factory.create or from a ProviderUser by storeFromProviderUser, which also takes
 * the uuid from LoggedUser. toJSONObject writes the fields back under the same key constants as
 * create reads, plus VERSION.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Facebook account a user signed in with, kept as GoogleAccount keeps the Google one.
 */
public class FacebookAccount extends BaseRemoteEntity {

    /**
     * Never read from JSON: both build paths set it to "0". An account built by create and written
     * by toJSONObject therefore gains a Version key its input did not have.
     */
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
     * Shared instance used by getInstance and storeFromProviderUser; create builds a separate
     * object.
     */
    public static FacebookAccount instance;

    public static FacebookAccount getInstance() {
        // Created lazily on first use; later calls return that same object until the field is
        // reassigned.
        if (instance == null) {
            instance = new FacebookAccount();
        }
        return instance;
    }

    public static class Factory extends BaseRemoteEntityFactory<FacebookAccount> {
        @Override
        public FacebookAccount create(JSONObject jo) throws JSONException {
            FacebookAccount instance = new FacebookAccount();
            instance.version = "0";
            // Each of the five keys is required. getString throws JSONException when one is
            // missing, and no account is returned.
            instance.id = jo.getString(ID);
            instance.name = jo.getString(NAME);
            instance.userId = jo.getString(USER_ID);
            instance.email = jo.getString(EMAIL);
            instance.picture = jo.getString(PICTURE);
            return instance;
        }

        /**
         * Mutates and returns the shared instance. UserId copies the LoggedUser uuid present at
         * call time.
         */
        public FacebookAccount storeFromProviderUser(ProviderUser pu) {
            FacebookAccount instance = FacebookAccount.getInstance();
            instance.version = "0";
            instance.id = pu.getPuid();
            instance.name = pu.getFullName();
            instance.userId = LoggedUser.getInstance().getUserUuid();
            instance.email = pu.getEmail();
            instance.picture = pu.getPhotoUrl();
            return instance;
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Adds the six fields to whatever JSON the base class produces, rather than replacing it.
        JSONObject jo = super.toJSONObject();
        jo.put(VERSION, version);
        jo.put(ID, id);
        jo.put(NAME, name);
        jo.put(USER_ID, userId);
        jo.put(EMAIL, email);
        jo.put(PICTURE, picture);
        return jo;
    }
}
