/*
 * Checks that locking a canvas's drawing surface gives the PortManager for the canvas's window,
 * with a device, a port whose origin follows the canvas, and bounds in canvas coordinates. Moving
 * the canvas changes the seed that the next lock returns, so a caller can tell the surface
 * changed.
 */
package com.apple.mrj.internal.awt.basepeers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;


import jdk13.sun.awt.DrawingSurface;
import jdk13.sun.awt.DrawingSurfaceInfo;
import macosx.SubPorts;
import macosx.Windows;
import sun.awt.AWTAccessor;

/**
 * Native drawing into a canvas through its drawing surface.
 */
class MacCanvasPeerTest {
	@Test
	void aLockedSurfaceIsTheCanvasViewsPortInItsWindow() {
		Frame frame = new Frame("Surface");
		Canvas canvas = new Canvas();
		canvas.setBounds(20, 30, 100, 50);
		frame.setLayout(null);
		frame.add(canvas);
		frame.setBounds(100, 500, 300, 200);
		frame.setVisible(true);
		DrawingSurfaceInfo info = ((DrawingSurface) AWTAccessor.getComponentAccessor().getPeer(canvas)).getDrawingSurfaceInfo();

		int seed = info.lock();
		PortManager surface = (PortManager) info.getSurface();
		Point p = canvas.getLocationOnScreen();
		assertEquals(Windows.windowAt(p.x, p.y), surface.getWindow());
		assertNotEquals(0, surface.getDevice());
		Insets insets = frame.getInsets();
		// The port origin is the canvas position less the frame's insets: (20 - left, 30 - top).
		assertEquals(new Point(20 - insets.left, 30 - insets.top), SubPorts.origin(surface.getPort()));
		// The bounds are in canvas coordinates: the canvas's own 100 by 50 at (0, 0).
		assertEquals(new Rectangle(0, 0, 100, 50), info.getBounds());
		info.unlock();

		canvas.setLocation(40, 30);
		// After the move, a new lock returns a different seed and the origin follows to (40 -
		// left, 30 - top).
		assertNotEquals(seed, info.lock());
		assertEquals(new Point(40 - insets.left, 30 - insets.top), SubPorts.origin(surface.getPort()));
		info.unlock();
		frame.dispose();
	}
}
