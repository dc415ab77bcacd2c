// Stand-in for Nearby Messages' Strategy (play-services-nearby, not served): which medium to use.
package com.google.android.gms.nearby.messages;

public class Strategy {
	public static final Strategy BLE_ONLY = new Strategy();
}
