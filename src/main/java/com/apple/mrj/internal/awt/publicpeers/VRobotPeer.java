/*
 * Backs java.awt.Robot with native calls for the mouse, keys and single pixels; reading an area is
 * built in Java from one native read per pixel.
 */
package com.apple.mrj.internal.awt.publicpeers;

import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.peer.RobotPeer;

/**
 * Synthetic input and screen reading for java.awt.Robot, done by the library "awt" in global
 * screen coordinates.
 */
class VRobotPeer implements RobotPeer {
	VRobotPeer(Robot robot, GraphicsDevice screen) {
	}

	public native void mouseMove(int x, int y);

	public native void mousePress(int buttons);

	public native void mouseRelease(int buttons);

	public void mouseWheel(int wheelAmount) {
	}

	public native void keyPress(int keycode);

	public native void keyRelease(int keycode);

	public native int getRGBPixel(int x, int y);

	public int[] getRGBPixels(Rectangle bounds) {
		// The array is row-major, with one native call per pixel: for a 3x2 rectangle at (10, 20),
		// index 4 holds the pixel at (11, 21).
		int[] pixels = new int[bounds.width * bounds.height];
		for (int y = 0; y < bounds.height; y++)
			for (int x = 0; x < bounds.width; x++)
				pixels[y * bounds.width + x] = getRGBPixel(bounds.x + x, bounds.y + y);
		return pixels;
	}
}
