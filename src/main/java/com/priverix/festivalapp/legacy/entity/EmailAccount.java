/*
 * Models an email sign-in account and moves it between JSON, a ProviderUser and a process-wide
 * shared instance. The Factory offers three ways in: create builds a fresh object from capitalized
 * JSON keys, storeFromProviderUser overwrites the shared instance from getInstance, and
 * storeFromGraphResponse builds a fresh object from lowercase keys. toJSONObject writes the same
 * capitalized keys that create reads, on top of the base-class fields. Both store methods take the
 * user id from LoggedUser, so that user's UUID should be set before they run.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailAccount extends BaseRemoteEntity {

    private String version;
    private String id;
    private String name;
    private String userId;
    private String email;
    /**
     * These constants are the JSON keys both for reading in create and for writing in
     * toJSONObject, so renaming one changes both sides of the round trip.
     */
    static public final String VERSION = "Version";
    static public final String ID = "Id";
    static public final String NAME = "Name";
    static public final String USER_ID = "UserId";

    static public final String EMAIL = "Email";
    /**
     * Shared instance filled by storeFromProviderUser; it is public and static, so any code can
     * replace it directly.
     */
    public static EmailAccount instance;

    public EmailAccount() {

    }

    public EmailAccount(String id) {
        setId(id);
        setVersion("0");
    }

    public static EmailAccount getInstance() {
        if (instance == null) {
            instance = new EmailAccount();
        }
        return instance;
    }
    /**
     * Creates the shared instance with the given time-to-live on first use; on later calls a
     * nonzero value replaces the stored one while 0 leaves it unchanged, e.g. getInstance(49L)
     * after getInstance() sets it to 49.
     */
    public static EmailAccount getInstance(long timeToLive) {
        if (instance ==null){
            instance =new EmailAccount(timeToLive);
        }
        if(timeToLive !=0L){
            instance.setTimeToLive(timeToLive);
        }


        return instance;
    }


    public EmailAccount(long timeToLive) {
        super(timeToLive);
    }

    public static class Factory extends BaseRemoteEntityFactory<EmailAccount> {
        @Override
        public EmailAccount create(JSONObject jo) throws JSONException {
            EmailAccount instance = new EmailAccount();

            // Version is reset to "0" here rather than read from the JSON.
            instance.setVersion("0");
            instance.setId(jo.getString(ID));
            instance.setName(jo.getString(NAME));
            instance.setUserId(jo.getString(USER_ID));
            instance.setEmail(jo.getString(EMAIL));

            return instance;
        }
        public  EmailAccount storeFromProviderUser(ProviderUser pu){
            // Mutates and returns the shared instance, so every earlier holder of getInstance sees
            // the new values.
            EmailAccount instance=EmailAccount.getInstance();


            instance.setVersion("0");
            instance.setId(pu.getPuid());
            instance.setName(pu.getFullName());
            instance.setUserId(LoggedUser.getInstance().getUserUuid());
            instance.setEmail(pu.getEmail());
            return instance;
        }

        public static EmailAccount storeFromGraphResponse(JSONObject object) throws JSONException {
            EmailAccount user =new EmailAccount();
            user.setVersion("0");
            // Reads lowercase forms of the key constants, so this expects "id", "name" and "email"
            // rather than the capitalized keys used by create.
            user.setId(object.getString(ID.toLowerCase()) == null ? user.getId() : object.getString(ID.toLowerCase()));
            user.setName(object.getString(NAME.toLowerCase()) == null ? user.getName() : object.getString(NAME.toLowerCase()));
            user.setUserId(user.getUserId());
            user.setEmail(object.getString(EMAIL.toLowerCase()) == null ? user.getEmail() : object.getString(EMAIL.toLowerCase()));
            user.setUserId(LoggedUser.getInstance().getUserUuid());
            return  user;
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

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        jo.put(VERSION, getVersion());
        jo.put(ID, getId());
        jo.put(NAME, getName());
        jo.put(USER_ID, getUserId());
        jo.put(EMAIL, getEmail());
        return jo;

    }
}
