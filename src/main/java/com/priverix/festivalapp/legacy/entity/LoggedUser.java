/*
 * Keeps the signed-in user as one process-wide LoggedUser, built on User, and fills it from
 * several sources: backend JSON, a ProviderUser, a FirebaseUser, or another User. Every Factory
 * method writes into the shared instance from getInstance rather than a new object, so the last
 * call wins field by field. storeProviderUser routes by provider id to one helper per sign-in
 * method; the Google, email and Facebook helpers also fill their own account objects first. Most
 * helpers copy only non-null values, so fields the source lacks keep what an earlier call stored.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggedUser extends User {

    /**
     * Public and static, so any code can read or replace the shared user directly.
     */
    public static LoggedUser instance;
    private String provider;

    public LoggedUser() {

    }

    public static LoggedUser getInstance() {
        if (instance == null) {
            instance = new LoggedUser();
        }
        return instance;
    }

    public LoggedUser(long timeToLive) {
        super(timeToLive);
    }

    /**
     * Creates the shared user with this time-to-live if none exists; afterwards a nonzero value
     * overwrites the stored one and 0 keeps it, e.g. getInstance(1L) then getInstance(49L) leaves
     * 49.
     */
    public static LoggedUser getInstance(long timeToLive) {
        if (instance ==null){
            instance =new LoggedUser(timeToLive);
        }
        if(timeToLive !=0L){
            instance.setTimeToLive(timeToLive);
        }


        return instance;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public static class Factory extends BaseRemoteEntityFactory<LoggedUser> {
        @Override
        public LoggedUser create(JSONObject jo) throws JSONException {
            // Overwrites the shared user in place, and every key is required, so a missing one
            // throws JSONException after earlier setters may already have changed fields.
            LoggedUser instance = LoggedUser.getInstance();

            instance.setName(jo.getString("FullName"));
            instance.setEmail(jo.getString("Email"));
            instance.setBirthdate(jo.getString("BirthDate"));
            instance.setPhoneNumber(jo.getString("PhoneNumber"));
            instance.setPhotoUrl(jo.getString("PhotoUrl"));
            instance.setGender(jo.getString("Gender"));

            return instance;
        }

        public LoggedUser storeProviderUser(ProviderUser pu) {
            LoggedUser loggedUser = null;
            String providerId = pu.getProviderId();
            // Unmatched provider ids fall to default and the method returns null; a null id makes
            // the String switch throw NullPointerException.
            switch (providerId) {
                case "firebase":
                    loggedUser = storeFirebaseUser(pu);
                    break;
                case "google.com":
                    loggedUser = storeGoogleUser(pu);
                    break;
                case "facebook.com":
                    loggedUser = storeFacebookUser(pu);
                    break;

                case "phone":
                    loggedUser = storePhoneUser(pu);
                    break;
                case "password":
                    loggedUser = storeEmailUser(pu);
                    break;
                default:
                    break;
            }

            return loggedUser;
        }

        LoggedUser storeFirebaseUser(ProviderUser pu) {
            // Does not set the provider field, unlike the other helpers, and is the only
            // ProviderUser helper that copies the puid into userUuid.
            LoggedUser user = LoggedUser.getInstance(49L);

            if (pu.getFullName() != null)
                user.setName(pu.getFullName());
            if (pu.getEmail() != null)
                user.setEmail(pu.getEmail());
            if (pu.getPuid() != null)
                user.setUserUuid(pu.getPuid());
            return user;
        }

        LoggedUser storeGoogleUser(ProviderUser pu) {
            // GoogleAccount reads the user UUID from this same shared LoggedUser, so it receives
            // whatever UUID an earlier call stored; this helper sets none itself.
            new GoogleAccount.Factory().storeFromProviderUser(pu);

            // Uses getInstance without a time-to-live, so the stored value is left unchanged,
            // unlike the Facebook, phone and email helpers, which pass 49.
            LoggedUser user = LoggedUser.getInstance();
            user.setProvider(pu.getProviderId());
            if (pu.getFullName() != null)
                user.setName(pu.getFullName());
            if (pu.getEmail() != null)
                user.setEmail(pu.getEmail());
            if (pu.getPhotoUrl() != null)
                user.setPhotoUrl(pu.getPhotoUrl());
            return user;
        }

        LoggedUser storeFacebookUser(ProviderUser pu) {
            new FacebookAccount.Factory().storeFromProviderUser(pu);

            LoggedUser loggedUser = LoggedUser.getInstance(49L);
            loggedUser.setProvider(pu.getProviderId());
            if (pu.getFullName() != null)
                loggedUser.setName(pu.getFullName());
            if (pu.getEmail() != null)
                loggedUser.setEmail(pu.getEmail());
            if (pu.getPhotoUrl() != null)
                loggedUser.setPhotoUrl(pu.getPhotoUrl());
            return loggedUser;
        }

        LoggedUser storePhoneUser(ProviderUser pu) {
            // Copies only provider, name and email; photo and user UUID keep their earlier values.
            LoggedUser loggedUser = LoggedUser.getInstance(49L);
            loggedUser.setProvider(pu.getProviderId());
            if (pu.getFullName() != null)
                loggedUser.setName(pu.getFullName());
            if (pu.getEmail() != null)
                loggedUser.setEmail(pu.getEmail());

            return loggedUser;
        }

        LoggedUser storeEmailUser(ProviderUser pu) {
            // Fills the EmailAccount singleton first, which copies the user UUID from this shared
            // user as it stands before this call.
            new EmailAccount.Factory().storeFromProviderUser(pu);

            LoggedUser loggedUser = LoggedUser.getInstance(49L);
            loggedUser.setProvider(pu.getProviderId());
            if (pu.getFullName() != null)
                loggedUser.setName(pu.getFullName());
            if (pu.getEmail() != null)
                loggedUser.setEmail(pu.getEmail());
            return loggedUser;
        }

        public LoggedUser storeAuthenticatedUser(FirebaseUser user){
            // Passing 1 sets the stored time-to-live to 1 on every call, since the value is
            // nonzero.
            LoggedUser loggedUser = LoggedUser.getInstance(1L);

            // The provider id is copied even when null; the other fields are copied only when
            // present.
            loggedUser.setProvider(user.getProviderId());
            if (user.getDisplayName() != null)
                loggedUser.setName(user.getDisplayName());
            if (user.getEmail() != null)
                loggedUser.setEmail(user.getEmail());
            if (user.getPhoneNumber() != null)
                loggedUser.setPhoneNumber(user.getPhoneNumber());
            if (user.getUid() != null)
                loggedUser.setUserUuid(user.getUid());
            return loggedUser;
        }

        public LoggedUser storeFromMongo(User user) {
            // Copies every non-null field of the given User, including starzId and version, which
            // no other method here sets.
            LoggedUser loggedUser = LoggedUser.getInstance(49L);

            if (user.getName() != null)
                loggedUser.setName(user.getName());
            if (user.getEmail() != null)
                loggedUser.setEmail(user.getEmail());
            if (user.getPhoneNumber() != null)
                loggedUser.setPhoneNumber(user.getPhoneNumber());
            if (user.getUserUuid() != null)
                loggedUser.setUserUuid(user.getUserUuid());
            if (user.getStarzId() != null)
                loggedUser.setStarzId(user.getStarzId());
            if (user.getBirthdate() != null)
                loggedUser.setBirthdate(user.getBirthdate());
            if (user.getGender() != null)
                loggedUser.setGender(user.getGender());
            if (user.getPhotoUrl() != null)
                loggedUser.setPhotoUrl(user.getPhotoUrl());
            if (user.getVersion() != null)
                loggedUser.setVersion(user.getVersion());
            return loggedUser;
        }
    }

}
