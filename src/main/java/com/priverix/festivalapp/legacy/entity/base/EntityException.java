/*
 * Carries a remote error's code and raw message plus user-facing text, which is resolved once at
 * construction from the context's string resources.
 */
package com.priverix.festivalapp.legacy.entity.base;

import android.content.Context;

import com.priverix.festivalapp.R;

public class EntityException extends Exception {
    private final int code;
    private final String userFriendlyError;
    public EntityException(int code, String JSONMessage, Context parent) {
        super(JSONMessage);
        this.code = code;
        // Code 404 looks up entity_errormessage_404; getIdentifier returns 0 when that resource is
        // missing, so the generic 000 text is used instead.
        int friendlyIndex = parent.getResources().getIdentifier("entity_errormessage_" + code, "string", parent.getPackageName());
        if(friendlyIndex !=0){
            userFriendlyError = parent.getString(friendlyIndex);
        } else {
            userFriendlyError = parent.getString(R.string.entity_errormessage_000);
        }
    }
    public int getCode() {
        return code;
    }
    public String getUserFriendlyError() {
        return userFriendlyError;
    }
    @Override
    public String toString() {
        return code + " " + getUserFriendlyError() + " " + getMessage();
    }
}
