/*
 * Entity error whose message is JSON text; the user-facing text is taken from its Message field.
 */
package com.priverix.festivalapp.legacy.entity.base;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidationException extends EntityException {
    public ValidationException(int code, String message, Context parent) {
        super(code, message, parent);
    }
    @Override
    public String getUserFriendlyError() {
        try {
            // Strips the server prefix, so "Validation exception : Name required" becomes "Name
            // required"; a non-JSON message or a missing Message field falls back to the resource
            // text.
            return new JSONObject(this.getMessage()).getString("Message").replace("Validation exception : ", "");
        } catch (JSONException e) {
            return super.getUserFriendlyError();
        }
    }
}
