/*
 * Copies a Firebase sign-in provider entry (uid, email, display name, provider id and photo URI)
 * into a plain entity when it is constructed. It serialises that entry under the key names User
 * defines. Only setEmail is public, and the other setters are used only by the constructor. The
 * getters are package-private, so code outside this package sees the data only through
 * toJSONObject.
 */
package com.priverix.festivalapp.legacy.entity;

import android.net.Uri;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.google.firebase.auth.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProviderUser extends BaseEntity {

    private String puid;
    private String email;
    private String providerId;
    private String fullName;
    private Uri photoUrl;

    public ProviderUser(UserInfo userInfo) {
        setEmail(userInfo.getEmail());
        setFullName(userInfo.getDisplayName());
        setProviderId(userInfo.getProviderId());
        setPuid(userInfo.getUid());
        setPhotoUrl(userInfo.getPhotoUrl());
    }

    private void setFullName(String value) {
        this.fullName = value;
    }
    public void setEmail(String value) {
        this.email = value;
    }

    private void setProviderId(String value) {
        this.providerId = value;
    }

    private void setPuid(String value) {
        this.puid = value;
    }

    String getPuid() {
        return this.puid;
    }

    String getEmail() {
        return this.email;
    }

    String getProviderId() {
        return this.providerId;
    }

    String getFullName() {
        return this.fullName;
    }

    /**
     * Returns an empty string instead of null when the provider gave no photo URI.
     */
    String getPhotoUrl() {
        if (this.photoUrl != null) {
            return this.photoUrl.toString();
        }
        return "";
    }

    private void setPhotoUrl(Uri photoUrl) {this.photoUrl = photoUrl;}

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        json.put(User.FULL_NAME, fullName);
        json.put(User.EMAIL, email);
        json.put(User.PROVIDER_ID, providerId);
        json.put(User.PROVIDER_USER_ID, puid);
        return json;
    }


}
