/*
 * Stores and reads one Serializable in a Bundle under the key class name plus an optional suffix;
 * for example, User.class with suffix Guest gives com.priverix.festivalapp.user.logic.UserGuest. A
 * null value leaves the Bundle empty.
 */
package com.priverix.festivalapp.util;

import android.os.Bundle;

import java.io.Serializable;

public class ArgsUtil {

    public static Bundle asBundle(Serializable value, Class clazz) {
        return asBundle(value, clazz, "");
    }

    public static Bundle asBundle(Serializable value, Class clazz, String userType) {
        Bundle args = new Bundle();
        if (value != null) {
            args.putSerializable(clazz.getName() + userType, value);
        }
        return args;
    }

    public static <T> T fromArgs(Bundle bundle, Class<T> clazz) {
        return fromArgs(bundle, clazz, "");
    }

    public static <T> T fromArgs(Bundle bundle, Class<T> clazz, String userType) {
        // Returns null when nothing is stored under the key; the cast is unchecked.
        return (T) bundle.getSerializable(clazz.getName() + userType);
    }
}
