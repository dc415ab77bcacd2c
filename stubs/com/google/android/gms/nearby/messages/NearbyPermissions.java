// Stand-in for Nearby Messages' NearbyPermissions (play-services-nearby, not served).
package com.google.android.gms.nearby.messages;

public class NearbyPermissions {
	public static final int BLE = 2;
}
