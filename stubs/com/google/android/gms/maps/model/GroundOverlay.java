// Stand-in for Google Maps' GroundOverlay (play-services-maps, not on the class path): an image over given bounds, kept and shown by the GoogleMap stand-in.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
	private final LatLngBounds bounds;
	private final Runnable changed;
	private final Runnable removed;
	private float zIndex;
	private boolean visible = true;
	private Object tag;

	/** Made by the GoogleMap stand-in; it is told of a change or removal. */
	public GroundOverlay(GroundOverlayOptions options, Runnable changed, Runnable removed) {
		bounds = options.getBounds();
		this.changed = changed;
		this.removed = removed;
	}

	public LatLngBounds getBounds() {
		return bounds;
	}

	public float getZIndex() {
		return zIndex;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
		changed.run();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		changed.run();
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
