// Stand-in for Nearby Messages' BleSignal (play-services-nearby, not served): only a parameter type here.
package com.google.android.gms.nearby.messages;

public interface BleSignal {
}
