/*
 * Tracks a component's offset and size within its window, both top-down and in Quartz bottom-up
 * terms.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.Rectangle;

/**
 * Where a component lies in its window, worked out from the frame down: x and y from the top
 * left, and y from the bottom as Quartz counts it. The window's graphics area is windowHeight
 * high, and the frame reaches baseline below it.
 */
public final class GraphicsRenderingInfo {
	int fBaseline;
	int fWindowHeight;
	int fX, fY, fWidth, fHeight;

	public GraphicsRenderingInfo(int baseline, int windowHeight, int x, int y, int width, int height) {
		fBaseline = baseline;
		fWindowHeight = windowHeight;
		fX = x;
		fY = y;
		fWidth = width;
		fHeight = height;
	}

	/**
	 * Narrows to a child with these bounds in this component.
	 */
	public void adjustForSubbounds(Rectangle bounds) {
		// Offsets add up while the size is replaced, so bounds must be relative to the current
		// component: x 10, then a child at x 5, gives 15.
		fX += bounds.x;
		fY += bounds.y;
		fWidth = bounds.width;
		fHeight = bounds.height;
	}

	public int getXOffset() {
		return fX;
	}

	public int getYOffset() {
		return fY;
	}

	public int getBottomOfWindowBasedYOffset() {
		// Counts up from the bottom: windowHeight 400, baseline 22, y 10 and height 50 give 400 +
		// 22 - 10 - 50 = 362.
		return fWindowHeight + fBaseline - fY - fHeight;
	}

	public int getWidth() {
		return fWidth;
	}

	public int getHeight() {
		return fHeight;
	}

	public String toString() {
		return "GraphicsRenderingInfo x = " + fX + " y = " + fY + " width = " + fWidth + " height = " + fHeight + " bottom y = " + getBottomOfWindowBasedYOffset();
	}
}
