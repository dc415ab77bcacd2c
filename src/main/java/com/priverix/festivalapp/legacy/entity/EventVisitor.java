package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another visitor of the event as the discoverability screens show them (nearby visitors, friend
 * requests, friends). It travels to UserProfile in a Bundle.
 */
public class EventVisitor extends BaseRemoteEntity {
    public static final String USER_ID = "UserId";
    public static final String FULL_NAME = "FullName";
    public static final String PHOTO_URL = "PhotoUrl";
    public static final String LOYALTY = "Loyalty";

    private String userId;
    private String fullName;
    private String photoUrl;
    /**
     * Shown as text, so it is kept as a String.
     */
    private String loyalty = "";
    /**
     * The list rows show the part after their fragment's path; the fragments' path is "".
     */
    private String path = "";

    public String getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getLoyalty() {
        return loyalty;
    }

    public String getPath() {
        return path;
    }

    public static class Factory extends BaseRemoteEntityFactory<EventVisitor> {
        @Override
        public EventVisitor create(JSONObject json) throws JSONException {
            EventVisitor visitor = new EventVisitor();
            visitor.userId = json.getString(USER_ID);
            visitor.fullName = json.getString(FULL_NAME);
            visitor.photoUrl = json.getString(PHOTO_URL);
            visitor.loyalty = json.optString(LOYALTY);
            return visitor;
        }

        /**
         * The visitor as a fetched User shows them. A User has no loyalty, so it stays "".
         */
        public EventVisitor storeVisitorFromRetrievedUser(User user) {
            EventVisitor visitor = new EventVisitor();
            visitor.userId = user.getUserUuid();
            visitor.fullName = user.getName();
            visitor.photoUrl = user.getPhotoUrl();
            return visitor;
        }
    }
}
