// Stand-in for Google Maps' Marker (play-services-maps, not on the class path): a marker kept by the GoogleMap stand-in, which shows it as a view.
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;
	private final Runnable changed;
	private final Runnable removed;
	private LatLng position;
	private Object tag;

	/** Made by the GoogleMap stand-in; it is told of a change or removal. */
	public Marker(MarkerOptions options, Runnable changed, Runnable removed) {
		this.options = options;
		this.changed = changed;
		this.removed = removed;
		position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		changed.run();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void remove() {
		removed.run();
	}
}
