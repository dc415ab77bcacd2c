/*
 * Reads a date field as its raw string; a missing key throws JSONException.
 */
package com.priverix.festivalapp.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONLoadUtil {

    public static String getDate(JSONObject jsonObject, String param) throws JSONException {
        return jsonObject.getString(param);
    }
}
