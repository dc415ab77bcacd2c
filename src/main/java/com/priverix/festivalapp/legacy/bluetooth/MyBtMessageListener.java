/*
 * Turns Nearby Messages callbacks into app-local broadcasts. Found and lost messages are wrapped
 * in intents with the service's action constants and carry the Message as a parcelable extra. BLE
 * signal and distance changes are only logged. Every broadcast is addressed to this app's own
 * package through MyContextWrapper's activity context.
 */
package com.priverix.festivalapp.legacy.bluetooth;

import android.content.Intent;
import android.util.Log;

import com.priverix.festivalapp.util.MyContextWrapper;
import com.google.android.gms.nearby.messages.BleSignal;
import com.google.android.gms.nearby.messages.Distance;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;

public class MyBtMessageListener extends MessageListener {

    private static final String TAG = "MSGListener";

    @Override
    public void onFound(Message message) {
        Intent brdcstIntent = new Intent();
        brdcstIntent.setAction(BackgroundMessageIntentService.BROADCAST_MESSAGE_ACTION);
        // setPackage limits delivery to this app, which matches the not-exported receiver
        // registered in DiscoverabilityActivity.
        brdcstIntent.setPackage(MyContextWrapper.getActivityContext().getPackageName());
        brdcstIntent.putExtra(BackgroundMessageIntentService.RESULT_MESSAGE, message);
        MyContextWrapper.getActivityContext().sendBroadcast(brdcstIntent);
    }

    @Override
    public void onLost(Message message) {
        // The content is decoded with the default charset, the same way Advertise encoded the user
        // id with getBytes().
        Log.e(TAG, "Lost sight of message: " + new String(message.getContent()));

        Intent brdcstIntent = new Intent();
        brdcstIntent.setAction(BackgroundMessageIntentService.BROADCAST_MESSAGE_LOST);
        brdcstIntent.setPackage(MyContextWrapper.getActivityContext().getPackageName());
        // Receivers tell found from lost only by the action, because both broadcasts use the same
        // extra key.
        brdcstIntent.putExtra(BackgroundMessageIntentService.RESULT_MESSAGE, message);
        MyContextWrapper.getActivityContext().sendBroadcast(brdcstIntent);
    }

    @Override
    public void onBleSignalChanged(Message message, BleSignal bleSignal) {
        Log.i(TAG, "Message: " + message + " has new BLE signal information: " + bleSignal);
    }

    @Override
    public void onDistanceChanged(Message message, Distance distance) {
        Log.i(TAG, "Distance changed, message: " + message + ", new distance: " + distance);
    }
}
