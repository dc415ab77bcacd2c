/*
 * Models a user profile and the conversions around it. toJSONObject writes it to JSON, the nested
 * Factory's create reads it from JSON, and the Factory's store methods copy a LoggedUser, another
 * User or a RegistrationForm into a fresh User at version "0". ProviderUser's serialisation also
 * uses the FULL_NAME, EMAIL, PROVIDER_ID and PROVIDER_USER_ID constants. setStarzId has a side
 * effect: each call, including those made during parsing and copying, also passes the value to
 * Prefs under "STARZ_ID".
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseRemoteEntity {

    /**
     * These are the JSON key names. Their lowercase forms also serve as the form item keys matched
     * in storeUserFromForm; for example, BIRTHDATE gives "birthdate".
     */
    public final static String VERSION = "Version";
    public final static String USER_UUID = "UserId";
    public final static String FULL_NAME = "FullName";
    public final static String EMAIL = "Email";
    public final static String BIRTHDATE = "BirthDate";
    public final static String GENDER = "Gender";
    public final static String PHONE_NUMBER = "PhoneNumber";
    public final static String PHOTO_URL = "PhotoUrl";
    public final static String USER = "User";
    public final static String PROVIDER_ID = "ProviderId";
    public final static String PROVIDER_USER_ID = "ProviderUserId";
    public final static String STARZ_ID = "StarzId";

    public final static String FACEBOOK_PROVIDER = "facebook.com";
    public final static String GOOGLE_PROVIDER = "google.com";
    public final static String FIREBASE_PROVIDER = "firebase";
    public final static String PHONE_PROVIDER = "phone";
    public final static String PASSWORD = "password";

    private String userUuid;
    private String name;
    private String version;
    private String email;
    private String birthdate;
    private String gender;
    private String phoneNumber;
    private String photoUrl;

    private String starzId;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }


    public User() {

    }

    public User(long timeToLive) {
        super(timeToLive);
    }

    public String getStarzId() {
        return starzId;
    }

    /**
     * Besides setting the field, this writes the value to Prefs under "STARZ_ID". Parsing or
     * copying a User with create or storeFromMongo therefore replaces the stored value.
     */
    public void setStarzId(String starzId) {
        this.starzId = starzId;

        Prefs.getInstance().putData("STARZ_ID", starzId);
    }

    /**
     * Supplies the user's uuid as the cache id key the base class asks for; the key is null until
     * setUserUuid has run.
     */
    @Override
    protected String getCacheIdKey() {
        return getUserUuid();
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // With org.json, both putOpt and put leave a key out when its value is null, so unset
        // fields are omitted rather than written as JSON null.
        json.putOpt(VERSION, this.getVersion());
        json.put(USER_UUID, this.getUserUuid());
        json.put(FULL_NAME, this.getName());
        json.put(EMAIL, this.getEmail());
        json.put(BIRTHDATE, this.getBirthdate());
        json.put(PHONE_NUMBER, this.getPhoneNumber());
        json.put(PHOTO_URL, this.getPhotoUrl());
        json.put(GENDER, this.getGender());
        json.put(STARZ_ID, this.getStarzId());
        return json;
    }

    public static class Factory extends BaseRemoteEntityFactory<User> {

        @Override
        public User create(JSONObject json) throws JSONException {
            User myUser = new User();
            myUser.setVersion("0");
            myUser.setName(json.getString(FULL_NAME));
            myUser.setGender(json.getString(GENDER));
            myUser.setBirthdate(json.getString(BIRTHDATE));
            myUser.setEmail(json.getString(EMAIL));
            myUser.setUserUuid(json.getString(USER_UUID));
            myUser.setPhoneNumber(json.getString(PHONE_NUMBER));
            myUser.setPhotoUrl(json.getString(PHOTO_URL));
            myUser.setStarzId(json.getString(STARZ_ID));
            return myUser;
        }

        /**
         * Copies the LoggedUser profile fields into a new User at version "0". The starz id is not
         * copied, so it stays null and Prefs is not touched.
         */
        public User storeLoggedInUser(LoggedUser loggedUser) {
            User myUser = new User();
            myUser.setVersion("0");
            myUser.setName(loggedUser.getName());
            myUser.setGender(loggedUser.getGender());
            myUser.setBirthdate(loggedUser.getBirthdate());
            myUser.setEmail(loggedUser.getEmail());
            myUser.setUserUuid(loggedUser.getUserUuid());
            myUser.setPhoneNumber(loggedUser.getPhoneNumber());
            myUser.setPhotoUrl(loggedUser.getPhotoUrl());
            return myUser;
        }

        /**
         * Builds a fresh User from another one and resets the version to "0". The starz id is
         * copied through setStarzId, so the Prefs entry is rewritten.
         */
        public User storeFromMongo(User mogoDbUser) {
            User myUser = new User();
            myUser.setVersion("0");
            myUser.setName(mogoDbUser.getName());
            myUser.setGender(mogoDbUser.getGender());
            myUser.setBirthdate(mogoDbUser.getBirthdate());
            myUser.setEmail(mogoDbUser.getEmail());
            myUser.setUserUuid(mogoDbUser.getUserUuid());
            myUser.setPhoneNumber(mogoDbUser.getPhoneNumber());
            myUser.setPhotoUrl(mogoDbUser.getPhotoUrl());
            myUser.setStarzId(mogoDbUser.getStarzId());
            return myUser;
        }

        /**
         * Starts from the LoggedUser copy, then lets each form item override one profile field and
         * writes the same value back into loggedUser, so the caller's LoggedUser changes too.
         * Items with a null value are skipped. Keys must equal the lowercased constant exactly,
         * because equals is case-sensitive, and when two items share a key the later one wins. For
         * example, an item with key "phonenumber" and value "123" sets the phone number of both
         * objects to "123", while the key "PhoneNumber" matches nothing.
         */
        public User storeUserFromForm(RegistrationForm form, LoggedUser loggedUser) {
            User myUser = storeLoggedInUser(loggedUser);
            form.getFormItemList().forEach(f -> {
                if (f.getValue() != null) {
                    if (f.getKey().equals(FULL_NAME.toLowerCase())) {
                        myUser.setName(f.getValue());
                        loggedUser.setName(f.getValue());
                    }
                    if (f.getKey().equals(EMAIL.toLowerCase())) {
                        myUser.setEmail(f.getValue());
                        loggedUser.setEmail(f.getValue());
                    }
                    if (f.getKey().equals(BIRTHDATE.toLowerCase())) {
                        myUser.setBirthdate(f.getValue());
                        loggedUser.setBirthdate(f.getValue());
                    }
                    if (f.getKey().equals(PHONE_NUMBER.toLowerCase())) {
                        myUser.setPhoneNumber(f.getValue());
                        loggedUser.setPhoneNumber(f.getValue());
                    }
                    if (f.getKey().equals(PHOTO_URL.toLowerCase())) {
                        myUser.setPhotoUrl(f.getValue());
                        loggedUser.setPhotoUrl(f.getValue());
                    }
                    if (f.getKey().equals(GENDER.toLowerCase())) {
                        myUser.setGender(f.getValue());
                        loggedUser.setGender(f.getValue());
                    }
                }

            });

            return myUser;

        }




    }
}
