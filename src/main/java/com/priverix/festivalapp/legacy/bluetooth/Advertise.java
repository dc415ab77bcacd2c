/*
 * Publishes or withdraws a Nearby message that carries the stored user id, chosen by the boolean
 * extra of the intent the background service forwards. The published message is kept in a static
 * field so that a later stop call can unpublish that same object. A stop before any start does
 * nothing.
 */
package com.priverix.festivalapp.legacy.bluetooth;

import android.content.Context;
import android.content.Intent;

import com.priverix.festivalapp.util.Prefs;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;

class Advertise {

    /**
     * The last published message, or null when nothing is published. It is static because each
     * command arrives through a separate call to handle.
     */
    static private Message message;
    private static final String TAG = "Advert";

    static void handle(Intent intent, Context context) {
        // A missing extra reads as false, so an intent without ACTION_CONDITION stops advertising.
        Boolean bluetoothAdvertise = intent.getBooleanExtra(BackgroundMessageIntentService.ACTION_CONDITION, false);
        if (bluetoothAdvertise) {
            start(context);
        } else {
            stop(context);
        }
    }

    static private void start(Context context) {
        String userId = Prefs.getInstance().getString("USER_ID");

        // The content is the user id encoded with getBytes() under the namespaced ADVERTISE type,
        // which is the same namespace and type pair that ScanDevices filters on.
        message = new Message(userId.getBytes(), BackgroundMessageIntentService.NamespacedTypeConstants.ADVERTISE, BackgroundMessageIntentService.NamespacedTypeConstants.NULL);
        Nearby.getMessagesClient(context).publish(message);
    }

    static private void stop(Context context) {
        if (null != message) {
            Nearby.getMessagesClient(context).unpublish(message);
            // Clearing the field makes a second stop a no-op.
            message = null;
        }
    }
}
