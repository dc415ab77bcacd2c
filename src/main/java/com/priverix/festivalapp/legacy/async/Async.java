package com.priverix.festivalapp.legacy.async;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Common contract for the HTTP source (ServerAsync) and the asset-file source (DiskAsync).
 * ServerAsync calls the listener on the UI thread. DiskAsync calls it synchronously on the calling
 * thread, before the method returns.
 */
public interface Async {

    /**
     * Listener interface for the Async call local method.
     */
    interface Listener
    {
        /**
         * This function is called when a JSON-response has been received.
         * @param json JSON response object that has been received.
         */
        void onResult( JSONObject json );

        /**
         * This function is called when an exception has occured.
         * @param exception exception that occurred during the async-call
         */
        void onException( final Exception exception );
    }


    // interface for calling a async GET call
    void get(Activity activity, final String service, final JSONObject request, final Listener listener );

    // interface for calling a async POST call
    void post(Activity activity, final String service, final JSONObject request, final Listener listener );

    // interface for calling a async PUT call
    void put(Activity activity, final String service, final JSONObject request, final Listener listener );

    // interface for calling a async DELETE call
    void delete(Activity activity, final String service, final JSONObject request, final Listener listener );
}
