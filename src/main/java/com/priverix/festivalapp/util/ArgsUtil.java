package com.priverix.festivalapp.util;

import android.os.Bundle;

import java.io.Serializable;

public class ArgsUtil {

    public static Bundle asBundle(Serializable obj, Class clazz) {
        return asBundle(obj, clazz, "");
    }

    public static Bundle asBundle(Serializable obj, Class clazz, String userType) {
        Bundle args = new Bundle();
        if (obj != null) {
            args.putSerializable(clazz.getName() + userType, obj);
        }
        return args;
    }

    public static <T> T fromArgs(Bundle bundle, Class<T> clazz) {
        return fromArgs(bundle, clazz, "");
    }

    public static <T> T fromArgs(Bundle bundle, Class<T> clazz, String userType) {
        return (T) bundle.getSerializable(clazz.getName() + userType);
    }
}
