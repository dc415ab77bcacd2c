package com.priverix.festivalapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Holds static wrappers around the application context and the latest activity context.
 */
public class MyContextWrapper extends ContextWrapper {

    private static MyContextWrapper instance = null;
    private static MyContextWrapper activityInstance = null;

    private MyContextWrapper(Context base) {
        super(base);
    }

    /**
     * Only the first call takes effect. Later calls are ignored.
     */
    public static void setAppInstance(Context context){
        if(null != instance) return;
        instance = new MyContextWrapper(context);
    }

    public static MyContextWrapper getAppInstance(){
        if(null == instance) return null;
        return instance;
    }

    public static void setActivityInstance(Context context){
        // Replaced on every call, so it always wraps the most recently set context.
        activityInstance = new MyContextWrapper(context);
    }

    public static MyContextWrapper getActivityInstance(){
        if(null == activityInstance) return null;
        return activityInstance;
    }

    public static Context getActivityContext() {
        if (null == activityInstance) {
            return null;
        }

        return activityInstance.getBaseContext();
    }

    /**
     * The context given to setActivityInstance must be an Activity, otherwise this cast throws
     * ClassCastException.
     */
    public static Activity getActivity() {
        if (null == activityInstance) {
            return null;
        }

        return (Activity) activityInstance.getBaseContext();
    }

}
