/*
 * Subscribes or unsubscribes the shared listener to Nearby messages over BLE, depending on the
 * condition extra of the intent the background service forwards. Each subscribe builds a fresh
 * filter and fresh options. Unsubscribing is keyed by the listener, so it only ends a subscription
 * made with that same instance.
 */
package com.priverix.festivalapp.legacy.bluetooth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.MessageFilter;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeOptions;

class ScanDevices {

    private static final String TAG = "ScanDevices";

    static void handle(Intent intent, Context context, MessageListener messageListener) {
        // A missing extra reads as false, which leads to an unsubscribe.
        Boolean bluetoothSubscribe = intent.getBooleanExtra(BackgroundMessageIntentService.ACTION_CONDITION, false);

        if (bluetoothSubscribe) {
            start(context, messageListener);
        } else {
            stop(context, messageListener);
        }
    }

    static private void start(Context context, MessageListener messageListener) {
        // The filter accepts this app's own message types plus the namespaced ADVERTISE type that
        // Advertise publishes.
        final MessageFilter messageFilter =
                new MessageFilter.Builder()
                        .includeAllMyTypes()
                        .includeNamespacedType(BackgroundMessageIntentService.NamespacedTypeConstants.ADVERTISE, BackgroundMessageIntentService.NamespacedTypeConstants.NULL)
                        .build();

        final SubscribeOptions options =
                new SubscribeOptions.Builder()
                        .setStrategy(Strategy.BLE_ONLY)
                        .setFilter(messageFilter)
                        .build();

        Nearby.getMessagesClient(context).subscribe(messageListener, options);
    }


    static private void stop(Context context, MessageListener messageListener) {
        // Passing a different listener instance here would leave the earlier subscription running.
        Nearby.getMessagesClient(context).unsubscribe(messageListener);
    }
}
