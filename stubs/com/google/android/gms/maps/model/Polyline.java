// Stand-in for Google Maps' Polyline (play-services-maps, not on the class path): a line kept and drawn by the GoogleMap stand-in.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<LatLng> points;
	private final Runnable removed;

	/** Made by the GoogleMap stand-in; it is told of the removal. */
	public Polyline(PolylineOptions options, Runnable removed) {
		points = new ArrayList<>(options.getPoints());
		this.removed = removed;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<>(points);
	}

	public void remove() {
		removed.run();
	}
}
