/*
 * Runs Nearby BLE advertising and scanning on the IntentService worker thread. The static
 * advertise and scanDevices helpers start this service with an action and a boolean condition
 * extra, using the activity context held by MyContextWrapper. onHandleIntent then routes each
 * intent to Advertise or ScanDevices. One static MyBtMessageListener, created in the first
 * onCreate, is shared by subscribe, unsubscribe and Nearby's handleIntent, so found and lost
 * results turn into in-app broadcasts.
 */
package com.priverix.festivalapp.legacy.bluetooth;

import android.app.IntentService;
import android.content.Intent;

import com.priverix.festivalapp.util.MyContextWrapper;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.MessageFilter;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeOptions;

public class BackgroundMessageIntentService extends IntentService {

    static MessageListener mMessageListener;
    static SubscribeOptions.Builder optionsBuilder;
    static MessageFilter.Builder filterBuilder;
    /**
     * Extra key for the boolean that makes Advertise and ScanDevices start (true) or stop (false).
     */
    static final String ACTION_CONDITION = "ActionCondition";
    /**
     * These broadcast actions are sent by MyBtMessageListener and received in
     * DiscoverabilityActivity. RESULT_MESSAGE is the extra key that holds the Nearby Message.
     */
    public static final String BROADCAST_MESSAGE_ACTION = "BroadcastMessageAction";
    public static final String BROADCAST_MESSAGE_LOST = "BroadcastMessageLost";
    public static final String RESULT_MESSAGE = "ResultMessage";
    private static final String TAG = "BGMSGIntSer";

    /**
     * Intent actions that onHandleIntent dispatches on. An intent with any other action only
     * reaches handleIntent.
     */
    public final class ActionConstants {
        final static String ADVERTISE = "festivalapp.nearby.advertise";
        final static String SCAN = "festivalapp.nearby.scan";
    }

    /**
     * Namespace and type pair used both when Advertise publishes and in the ScanDevices filter, so
     * changing either constant stops devices from finding each other.
     */
    final class NamespacedTypeConstants {
        final static String ADVERTISE = "festivalapp.nearby.ns.advertise";
        final static String NULL = "";
    }

    public BackgroundMessageIntentService() {
        super("BackgroundMessageIntentService");
    }


    @Override
    public void onCreate() {
        // The static builders survive across service instances, so these null checks build each
        // one only once per process.
        if (null == filterBuilder) {
            filterBuilder = new MessageFilter.Builder();
        }

        if (null == optionsBuilder) {
            optionsBuilder = new SubscribeOptions.Builder().setStrategy(Strategy.BLE_ONLY);
        }

        // The same listener goes to ScanDevices and to handleIntent, so found and lost messages
        // reach MyBtMessageListener either way. It outlives the service instance, so a later stop
        // unsubscribes the listener that an earlier start subscribed.
        if (null == mMessageListener) {
            mMessageListener = new MyBtMessageListener();
        }

        super.onCreate();
    }

    /**
     * Each call queues one intent. IntentService handles queued intents one at a time on its
     * worker thread, so an advertise and a scan request run in the order they were sent.
     */
    public static void advertise(boolean bluetoothAdvertise) {
        Intent intent = new Intent(MyContextWrapper.getActivityContext(), BackgroundMessageIntentService.class);
        intent.setAction(ActionConstants.ADVERTISE);
        intent.putExtra(ACTION_CONDITION, bluetoothAdvertise);
        MyContextWrapper.getActivityContext().startService(intent);
    }

    public static void scanDevices(boolean bluetoothSubscribe) {
        Intent intent = new Intent(MyContextWrapper.getActivityContext(), BackgroundMessageIntentService.class);
        intent.setAction(ActionConstants.SCAN);
        intent.putExtra(ACTION_CONDITION, bluetoothSubscribe);
        MyContextWrapper.getActivityContext().startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped entirely, including the handleIntent call below.
        if (null != intent) {
            final String action = intent.getAction();

            if (ActionConstants.ADVERTISE.equals(action)) {
                Advertise.handle(intent, MyContextWrapper.getActivityContext());
            } else if (ActionConstants.SCAN.equals(action)) {
                ScanDevices.handle(intent, MyContextWrapper.getActivityContext(), mMessageListener);
            }

            // Every non-null intent, including the advertise and scan commands, is also passed to
            // Nearby. Any found or lost messages it carries then reach the shared listener.
            Nearby.Messages.handleIntent(intent, mMessageListener);
        }
    }
}
