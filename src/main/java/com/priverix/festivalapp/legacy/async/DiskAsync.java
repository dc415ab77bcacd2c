/*
 * Answers Async GET requests from JSON files bundled in the app's assets, using the service name
 * as the asset path and ignoring the request object. get runs on the caller's thread and calls the
 * listener before it returns. post, put and delete throw.
 */
package com.priverix.festivalapp.legacy.async;

import android.app.Activity;
import android.content.Context;

import com.priverix.festivalapp.util.ReadWriteUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DiskAsync  implements Async {
    // reads the service as a JSON file from the assets, synchronously
    @Override
    public void get(Activity activity, final String service, final JSONObject request, final Listener listener ) {

        try {
            JSONObject json = readJSONFileFromAssets( activity, service);
            listener.onResult(json);
        } catch (IOException e) {
            listener.onException(e);
        } catch (JSONException e) {
            listener.onException(e);
        }
    }

    @Override
    public void post(Activity activity, final String service, final JSONObject request, final Listener listener ) {
        // These throw instead of calling the listener, so callers get an unchecked exception
        // rather than onException.
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void put(Activity activity, final String service, final JSONObject request, final Listener listener ) {
        throw new RuntimeException("Not implemented");

    }

    @Override
    public void delete(Activity activity, final String service, final JSONObject request, final Listener listener ) {
        throw new RuntimeException("Not implemented");

    }


    /**
     * Reads the whole asset into a string, then parses it. A missing file throws IOException and
     * malformed text throws JSONException; get passes both to onException.
     */
    private JSONObject readJSONFileFromAssets(final Context context, final String file) throws IOException, JSONException {
        String value = ReadWriteUtil.readStream(context.getAssets().open(file));
        return new JSONObject(value);
    }


}
