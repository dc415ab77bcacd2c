// Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps, not on the class path).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	/** The bitmap is copied, so the caller may recycle it afterwards. */
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap.copy(Bitmap.Config.ARGB_8888, false), 0);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, resourceId);
	}
}
