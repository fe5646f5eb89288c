/*
 * Keeps a rectangle; toRegionBuffer hands out a copy, so translating the buffer leaves the region
 * where it was.
 */
package com.apple.mrj.internal.awt.region;

import java.awt.Rectangle;

/**
 * An area of a view, passed to and returned by the native code. null stands for the whole area.
 */
public class Region {
	Rectangle fBounds;

	public Region(int x, int y, int width, int height) {
		fBounds = new Rectangle(x, y, width, height);
	}

	public RegionBuffer toRegionBuffer() {
		return new RegionBuffer(fBounds);
	}
}
