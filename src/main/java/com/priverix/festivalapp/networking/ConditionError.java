/*
 * Helpers over a Violations JSON object whose keys are condition codes and whose values are
 * messages: tests for codes and builds display text from the messages.
 */
package com.priverix.festivalapp.networking;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConditionError {

    /**
     * True when any given code is an exact key; with no codes it is false.
     */
    public static boolean contains(JSONObject dataConditionErrors, String... codes) throws JSONException {
        for (String code : codes) {
            if (dataConditionErrors.has(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any key starts with any given code, e.g. code "WARNING" matches key
     * "WARNING_LATE".
     */
    public static boolean containsStartsWith(JSONObject dataConditionErrors, String... codes) throws JSONException {
        for (String code : codes) {
            Iterator<String> iterator = dataConditionErrors.keys();
            while (iterator.hasNext()) {
                if (iterator.next().startsWith(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when every key starts with WARNING, so an empty object also gives true.
     */
    public static boolean onlyWarningConditionErrors(JSONObject dataConditionErrors) throws JSONException {
        Iterator<String> iterator = dataConditionErrors.keys();
        while (iterator.hasNext()) {
            if (!iterator.next().startsWith("WARNING")) {
                return false;
            }
        }
        return true;
    }

    public static String toString(Context context, JSONObject dataConditionErrors) throws JSONException {
        return toString(context, dataConditionErrors, "", "\n");
    }

    public static String toUserFriendlyMessage(Context context, JSONObject dataConditionErrors) throws JSONException {
        return toString(context, dataConditionErrors, "\u2022 ", "\n\n");
    }

    /**
     * Joins prefixed messages in the order keys() yields them, e.g. {"A":"x","B":"y"} in the
     * friendly form gives "• x\n\n• y".
     */
    private static String toString(Context context, JSONObject dataConditionErrors, String prefix, String delimiter) throws JSONException {
        List<String> errors = new ArrayList<>();
        Iterator<String> iterator = dataConditionErrors.keys();
        while (iterator.hasNext()) {
            errors.add(prefix + dataConditionErrors.getString(iterator.next()));
        }

        return TextUtils.join(delimiter, errors);
    }
}
