/*
 * Holds its own Rectangle, copied at construction; translate moves only that copy.
 */
package com.apple.mrj.internal.awt.region;

import java.awt.Rectangle;

/**
 * A copy of a region that can be moved into another coordinate space.
 */
public class RegionBuffer {
	Rectangle fBounds;

	RegionBuffer(Rectangle bounds) {
		fBounds = new Rectangle(bounds);
	}

	public void translate(int dx, int dy) {
		fBounds.translate(dx, dy);
	}
}
